/*
 * Plays the field through the real activity and its game thread, so every step waits on game state
 * with a timeout instead of stepping frames. toField starts a game and walks the role through the
 * town gate into scene 3. hold keeps a pad key down until a condition holds. okAt places and turns
 * the role, then presses OK. leaveResult closes the result screen. The two tests cover a won
 * battle and its command UI, a lost battle revived with a stone, chests, gathering and fishing.
 */
package calvitec.com.game.yfmm;

import static org.junit.Assert.*;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issues 5 and 8 in the field (scene 3): a battle won and one lost; chests, gathering, fishing. */
@RunWith(RobolectricTestRunner.class)
public class FieldJobsTest {
	private GameDriver d;
	private GTMSence sm;

	@After
	public void end() {
		d.close();
	}

	/** A new game with its opening talk closed, then through the town gate into the field. */
	private void toField() {
		d = GameDriver.newGame();
		sm = GTP.gm.sm;
		sm.MoveMan(sm.Role, 2, 27, 10);
		hold(38, 4, () -> sm.SenceNow == 3);
	}

	private void hold(int layout, int kid, BooleanSupplier until) {
		int[] r = GTP.gm.ui.uiInfo[layout].OptArea[kid];
		// OptArea rows hold x, y, width and height in layout units; scaling by GTR.scaleX and
		// scaleY gives the screen pixel of the centre, as tapUi does.
		float x = (r[0] + r[2] / 2f) * GTR.scaleX, y = (r[1] + r[3] / 2f) * GTR.scaleY;
		d.down(x, y);
		// The finger stays down while the game thread runs, so the key counts as held.
		assertTrue(d.waitFor(until, 40000));
		d.up(x, y);
	}

	/** Stands on cell (x,y), turns with pad key kid to face dir, presses OK. */
	private void okAt(int x, int y, int kid, int dir) {
		sm.MoveMan(sm.Role, 3, x, y);
		// Role Info[5] is the facing; the key is released once it equals dir.
		hold(38, kid, () -> sm.Role.Info[5] == dir);
		// OK is ignored for a few frames after a script or a scene change: press until it answers.
		assertTrue(d.waitFor(() -> { d.tapUi(38, 0); d.waitMs(100); return d.state() != 18; }, 20000));
	}

	private void leaveResult(int state) {
		// Taps until the result screen (state 14) closes, then checks which state follows.
		assertTrue(d.waitFor(() -> { d.tap(400, 240); d.waitMs(200); return d.state() != 14; }, 20000));
		assertEquals(state, d.state());
	}

	@Test
	public void battleWonThenLostAndRevived() {
		toField();
		GTMMan role = sm.Role, wolf = sm.Man[23];
		int money = sm.RoleMoney, stones = role.Item.GetItemCnt(40);
		sm.MoveMan(role, 3, 19, 11);
		assertTrue("the wolf meets the role", d.waitState(19, 20000));
		GTMSenceWarA w = sm.War;
		// Button 0 opens the order pad. Row 2 is stored in OrdPad[0], and button 13 closes the
		// pad, applies the order and resets the slot to -1.
		d.tapUi(24, 0);
		assertTrue(w.ShowOrd);
		d.tapUi(25, 2);
		assertEquals(2, w.OrdPad[0]);
		d.tapUi(25, 13);
		assertFalse(w.ShowOrd);
		assertEquals("applied", -1, w.OrdPad[0]);
		d.tapUi(24, 0);
		// Button 12 asks first (state 26); yes returns to battle with AmmySpud set.
		d.tapUi(25, 12);
		assertEquals(26, d.state());
		d.tapUi(20, 0);
		assertEquals(19, d.state());
		assertTrue(w.AmmySpud);
		d.down(154, 382);
		d.waitMs(500);
		d.up(154, 382);
		int mp = role.DataWar[11];
		d.tapUi(24, 1);
		assertTrue("skill 42 takes inner force", role.DataWar[11] < mp);
		// Holding OK fights on until the result screen, with win flag 2.
		hold(38, 0, () -> d.state() == 14);
		assertEquals(2, GTR.WarFlg);
		assertEquals(0, wolf.DataWar[9]);
		leaveResult(15);
		// After the win, Data[36] is 2, money rises by WarMoney and the wolf's Info[13] is 0.
		assertEquals(2, role.Data[36]);
		assertEquals(money + GTMSenceWarA.WarMoney, sm.RoleMoney);
		assertEquals("the wolf is gone", 0, wolf.Info[13]);
		d.tapUi(28, 0);
		assertEquals(18, d.state());

		// No input is given here; the bandit is expected to win (flag 3).
		sm.MoveMan(role, 3, 24, 15);
		assertTrue("the bandit meets the role", d.waitState(19, 20000));
		assertTrue(d.waitState(14, 60000));
		assertEquals(3, GTR.WarFlg);
		leaveResult(31);
		// Accepting the offer in state 31 spends one stone (item 40) and refills life to full.
		d.tapUi(20, 0);
		assertEquals(stones - 1, role.Item.GetItemCnt(40));
		assertEquals(role.Data[44], role.Data[34]);
	}

	@Test
	public void chestsGatheringAndFishing() {
		toField();
		GTMItem bag = sm.Role.Item;
		GTGUnLock l = GTP.gm.LockGame;
		// The lock game can fail, so the fixed chest is tried up to three times until item 110
		// appears.
		for (int k = 0; k < 3 && bag.GetItemCnt(110) == 0; k++) {
			okAt(22, 4, 1, 0);
			assertEquals(23, d.state());
			// Taps while Pos is inside the zone, 8 clear of the edge it moves toward. For example,
			// with ZoneX 100 and ZoneW 40 moving right, Pos must be 100 to 131.
			assertTrue(d.waitFor(() -> l.Dir > 0 ? l.Pos >= l.ZoneX && l.Pos < l.ZoneX + l.ZoneW - 8
					: l.Pos > l.ZoneX + 8 && l.Pos <= l.ZoneX + l.ZoneW, 20000));
			d.tap(400, 240);
			assertTrue(d.waitState(18, 5000));
		}
		assertEquals("the fixed chest gave its item", 1, bag.GetItemCnt(110));
		int keys = bag.GetItemCnt(43);
		okAt(18, 4, 1, 0);
		// Tapping more than 12 outside the zone fails; the key is still used and chest Man[20]
		// stays.
		assertTrue(d.waitFor(() -> l.Pos < l.ZoneX - 12 || l.Pos > l.ZoneX + l.ZoneW + 12, 20000));
		d.tap(400, 240);
		assertTrue(d.waitState(18, 5000));
		assertEquals(keys - 1, bag.GetItemCnt(43));
		assertTrue("a failed chest stays", sm.Man[20].Info[13] > 0);
		// With every key gone, OK must not start the lock game.
		bag.DecItem(43, keys - 1);
		d.tapUi(38, 0);
		assertEquals("no key, no lock game", 18, d.state());

		// Gathering (state 24) ends by tapping until state 18. It gives one of items 11 to 14 and
		// leaves Man[16].Info[7] at 1. The second spot gives one of items 16 to 19.
		okAt(5, 6, 1, 0);
		assertEquals(24, d.state());
		assertTrue(d.waitFor(() -> { d.tap(400, 240); d.waitMs(100); return d.state() == 18; }, 20000));
		assertTrue(bag.GetItemCnt(11) + bag.GetItemCnt(12) + bag.GetItemCnt(13) + bag.GetItemCnt(14) > 0);
		assertEquals("used up", 1, sm.Man[16].Info[7]);
		d.waitMs(100);
		d.tapUi(38, 0);
		assertEquals(18, d.state());
		okAt(5, 14, 2, 1);
		assertEquals(24, d.state());
		assertTrue(d.waitFor(() -> { d.tap(400, 240); d.waitMs(100); return d.state() == 18; }, 20000));
		assertTrue(bag.GetItemCnt(16) + bag.GetItemCnt(17) + bag.GetItemCnt(18) + bag.GetItemCnt(19) > 0);

		GTGFishing f = GTP.gm.FishGame;
		// Fishing needs bait, item 42, of which two are held. Whenever f.State reaches 1 the
		// screen is tapped, until play leaves state 43.
		okAt(10, 7, 4, 3);
		assertEquals(43, d.state());
		assertEquals(2, bag.GetItemCnt(42));
		while (d.state() == 43)
			if (d.waitFor(() -> f.State == 1 || d.state() != 43, 20000) && d.state() == 43)
				d.tap(400, 240);
		assertTrue("a fish in the bag", bag.GetItemCnt(27) + bag.GetItemCnt(28) > 0);
		bag.DecItem(42, 2);
		d.waitMs(100);
		d.tapUi(38, 0);
		assertEquals("no bait, no fishing", 18, d.state());
	}
}
