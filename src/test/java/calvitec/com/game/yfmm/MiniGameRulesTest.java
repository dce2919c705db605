/*
 * Exercises three minigames (the lock, the gathering reels and fishing) on plain objects, with no
 * Android runner. Each test creates a game, steps it with Update, gives input through its key or
 * Input method, and then reads the result fields. The helpers tap, play and fish loop Update under
 * an iteration cap, so a game that never reaches the expected point fails an assertion instead of
 * hanging.
 */
package calvitec.com.game.yfmm;

import static org.junit.Assert.*;

import java.util.Arrays;
import org.junit.Test;

public class MiniGameRulesTest {

	/** Runs the lock until the cursor is (or is not) inside the zone, then taps; returns Update's answer. */
	private static int tap(GTGUnLock g, boolean in) {
		// Update answers 0 while the lock runs; the tests below expect 2 for a hit with more
		// stages to go, 3 for the last hit and 1 for a miss.
		for (int i = 0; i < 1000; i++) {
			// The zone includes both of its ends, ZoneX and ZoneX + ZoneW.
			if ((g.Pos >= g.ZoneX && g.Pos <= g.ZoneX + g.ZoneW) == in) {
				g.KeyDoOk();
				return g.Update();
			}
			assertEquals(0, g.Update());
		}
		throw new AssertionError("cursor never got there");
	}

	@Test
	public void lockOpensStepByStepAndKeepsItsContent() {
		GTGUnLock g = new GTGUnLock();
		// Calling Create again on the same object resets it, so the first width is saved to
		// compare with the second.
		g.Create(75, 2, 1, 5);
		int wide = g.ZoneW;
		g.Create(75, 2, 3, 1);
		assertTrue("a higher lock-pick level widens the zone", wide > g.ZoneW);
		// This lock opens after three hits: 2, 2, then 3.
		assertEquals(2, tap(g, true));
		assertEquals(2, tap(g, true));
		assertEquals(3, tap(g, true));
		assertEquals(75, g.ItemId);
		assertEquals(2, g.ItemCnt);
	}

	@Test
	public void tapOutsideTheZoneFailsTheLock() {
		GTGUnLock g = new GTGUnLock();
		g.Create(75, 2, 3, 1);
		assertEquals(2, tap(g, true));
		assertEquals(1, tap(g, false));
	}

	/** Stops the three reels one tap at a time and waits for the end. */
	private static void play(GTGFruitMachine m) {
		for (int i = 0; i < 3; i++) {
			assertEquals(0, m.Update());
			m.KeyDoOK();
		}
		// Once the third reel is stopped, the round may take up to 100 more updates to report its
		// end.
		int t = 0;
		while (m.Update() != 1) assertTrue(++t < 100);
	}

	private static void reels(GTGFruitMachine m, int a, int b, int c) {
		// With every cell of a strip set to one symbol, the reel stops on that symbol wherever it
		// halts, so timing cannot change the outcome.
		Arrays.fill(m.Strip[0], a);
		Arrays.fill(m.Strip[1], b);
		Arrays.fill(m.Strip[2], c);
	}

	@Test
	public void gatheringGivesHerbsOrOresAndMoreForMatchingReels() {
		GTGFruitMachine m = new GTGFruitMachine();
		for (int type = 1; type <= 2; type++) {
			m.Create(34, 3, type);
			play(m);
		}
		m.Create(34, 3, 2);
		reels(m, 18, 18, 18);
		play(m);
		assertEquals(18, m.GetResult());
		// Three matching reels give 4; two matching (12, 14, 12) give 2 of the pair's symbol; none
		// give 1 of the highest.
		assertEquals(4, m.RCnt);
		m.Create(34, 3, 1);
		reels(m, 12, 14, 12);
		play(m);
		assertEquals(12, m.GetResult());
		assertEquals(2, m.RCnt);
		m.Create(34, 3, 1);
		reels(m, 11, 13, 12);
		play(m);
		assertEquals("no match: the best herb shown, once", 13, m.GetResult());
		assertEquals(1, m.RCnt);
	}

	/** Plays a fishing round; taps on every bite when hook is true, else taps once too early. */
	private static int[] fish(int lev, boolean hook) {
		GTGFishing f = new GTGFishing("/anim/yu.anu", "/anim/yu.png");
		f.Init(lev);
		// An Input before any bite is the early tap that spoils the round.
		if (!hook) f.Input(5);
		int t = 0;
		while (f.Update() != 1) {
			if (hook && f.State == 1) f.Input(5);
			assertTrue(++t < 2000);
		}
		return f.Result;
	}

	@Test
	public void fishingCatchesOnBitesOnly() {
		int n = GTR.CntGetFish;
		int[] r = fish(3, true);
		assertEquals("level 3 gives 4 casts, every bite hooked", 4, r[2] + r[3]);
		assertEquals("each catch counts for the achievements", n + 4, GTR.CntGetFish);
		r = fish(0, false);
		assertEquals("early tap and missed bites catch nothing", 0, r[2] + r[3]);
		assertEquals(3, r[1]);
		assertEquals(n + 4, GTR.CntGetFish);
	}
}
