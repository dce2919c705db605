/*
 * Tests battle rules on a GTMSenceWarA built directly with no game thread, and WarIsEnd inside a
 * full game. man fills the Info and Data slots these tests rely on, war places the two fighters in
 * scene 3, and run steps Update until a condition holds.
 */
package calvitec.com.game.yfmm;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Battle rules: damage and the fall, win and loss detection, and WarIsEnd after sparring and a loss. */
@RunWith(RobolectricTestRunner.class)
public class BattleRulesTest {
	private static GTMMan man(int att, int def, int hit, int life) {
		GTMMan m = new GTMMan();
		m.Info = new int[24];
		m.Info[16] = 4;
		m.Data = new int[50];
		m.Data[46] = att;
		m.Data[47] = def;
		m.Data[48] = hit;
		// Data[34] is current life and Data[44] full life, as the later loss and revive checks
		// show.
		m.Data[44] = m.Data[34] = life;
		m.Data[18] = 4;
		m.Data[36] = 1;
		return m;
	}

	private static GTMSenceWarA war(GTMMan role, GTMMan dr) {
		GTMSenceWarA w = new GTMSenceWarA(null, 0);
		w.CreateMan(3, role, dr);
		return w;
	}

	/** Runs the battle until cond holds. */
	private static void run(GTMSenceWarA w, java.util.function.BooleanSupplier cond) {
		for (int t = 0; !cond.getAsBoolean(); t++) {
			// Fails the test instead of hanging when the condition never comes within 3000
			// Updates.
			assertTrue(t < 3000);
			w.Update();
		}
	}

	@Before
	public void keys() {
		// GTR keys and flags are static and shared by all tests, so each test starts with nothing
		// held and no war flag.
		GTR.KeyU = GTR.KeyD = GTR.KeyL = GTR.KeyR = GTR.KeyE = GTR.KeyF = GTR.HorsePowerMax = GTR.WarFlg = 0;
	}

	@Test
	public void blowsLessHalfTheDefenceFellTheEnemyAndWinTwentyTicksLater() {
		GTMMan role = man(60, 10, 20, 100), wolf = man(0, 20, 0, 200);
		role.Info[16] = 3;
		GTMSenceWarA w = war(role, wolf);
		GTR.KeyR = GTR.KeyF = 1;
		run(w, () -> wolf.DataWar[9] < 200);
		int d = 200 - wolf.DataWar[9];
		// bare hands: 60 * 70% * (90..110%) less 20 / 2, twice that when critical
		assertTrue("damage " + d, d >= 27 && d <= 36 || d >= 54 && d <= 72);
		run(w, () -> wolf.DataWar[9] == 0);
		// The flag must stay 0 for 19 more Updates after the fall and become 2 on the 20th.
		for (int i = 0; i < 19; i++) {
			w.Update();
			assertEquals(0, GTR.WarFlg);
		}
		w.Update();
		assertEquals(2, GTR.WarFlg);
		w.GetWarResult();
		assertTrue("a level-1 enemy is worth a level", w.WarPnt >= 100);
		assertTrue(GTMSenceWarA.WarMoney > 0);
	}

	@Test
	public void theRoleFallingLosesAndEarnsNothing() {
		// With attack 5 against defence 50 and life 30 against 500, the role is expected to fall
		// first; flag 3 marks the loss.
		GTMMan role = man(5, 0, 0, 30), bandit = man(40, 50, 60, 500);
		role.Info[16] = 3;
		GTMSenceWarA w = war(role, bandit);
		run(w, () -> GTR.WarFlg != 0);
		assertEquals(0, role.DataWar[9]);
		assertEquals(3, GTR.WarFlg);
		w.GetWarResult();
		assertEquals(0, w.WarPnt);
		assertEquals(0, GTMSenceWarA.WarMoney);
	}

	@Test
	public void warIsEndAfterSparringAndALoss() {
		GameDriver d = GameDriver.newGame();
		try {
			GTMSence sm = GTP.gm.sm;
			d.pause(); // the game thread stops; the test ends the battles as GTCGame does
			GTMMan role = sm.Role, sparrer = sm.Man[13];
			int money = sm.RoleMoney;
			// A won sparring: flag 2 for GetWarResult, then 20 for WarIsEnd; money is unchanged
			// and the sparrer stays, with Info[13] above 0.
			sm.WarIsStart(sparrer, 1);
			GTR.WarFlg = 2;
			sm.War.GetWarResult();
			GTR.WarFlg = 20;
			sm.WarIsEnd();
			assertEquals("sparring pays nothing", money, sm.RoleMoney);
			assertTrue(sparrer.Info[13] > 0);
			sm.WarIsStart(sparrer, 1);
			// Flag 30 takes the loss path: life drops to 1 and play returns to state 18.
			GTR.WarFlg = 30;
			sm.WarIsEnd();
			assertEquals("a lost sparring leaves 1 life", 1, role.Data[34]);
			assertEquals(18, d.state());
			// The same loss flag after WarIsStart with 3 instead of 1 ends in state 31.
			sm.WarIsStart(sm.Man[22], 3);
			GTR.WarFlg = 30;
			sm.WarIsEnd();
			assertEquals("game over", 31, d.state());
		} finally {
			d.resume();
			d.close();
		}
	}
}
