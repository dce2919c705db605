/*
 * Tests making through the real UI. MedicMakeStart or WeaponLevupStart opens the list, make picks
 * a row and confirms, and waitState(18) waits for the making to end. Each case first checks a
 * refusal without materials, then the exact counts taken and given once the materials are added.
 */
package calvitec.com.game.yfmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 7: making takes exactly the recipe's materials, is refused without them, levels the chosen row. */
@RunWith(RobolectricTestRunner.class)
public class CraftRulesTest {
	private NewGame g;
	private GameDriver d;
	private GTMItem bag;

	@Before
	public void newGame() {
		g = new NewGame();
		d = g.d;
		bag = GTP.gm.sm.Role.Item;
	}

	@After
	public void end() {
		g.close();
	}

	/** Picks row kid of the making list, asks to make it and says yes. */
	private void make(int kid) {
		d.tapUi(29, kid);
		d.tapUi(29, 8);
		d.tapUi(20, 0);
	}

	@Test
	public void medicineTakesItsHerbsOrIsRefused() {
		GTP.gm.sm.MedicMakeStart();
		// Row 1 uses item 11 and yields item 32. After three herbs are added, one is used (3 to 2)
		// and item 32 rises from 10 to 11.
		make(1);
		assertEquals("no herb: refused", 30, d.state());
		assertEquals(10, bag.GetItemCnt(32));
		bag.AddItem(11, 3);
		make(1);
		assertTrue(d.waitState(18, 20000));
		assertEquals(2, bag.GetItemCnt(11));
		assertEquals(11, bag.GetItemCnt(32));
	}

	@Test
	public void armourLevelUpTakesItsMaterialOrIsRefused() {
		GTP.gm.sm.WeaponLevupStart();
		make(1);
		// A refusal leaves SKillMKState at 0 and the first slot, item 101, at level 1 in
		// Data[..][3].
		assertEquals("no cloth: refused", 0, GTR.SKillMKState);
		assertEquals(101, bag.Data[0][0]);
		assertEquals(1, bag.Data[0][3]);
		bag.AddItem(3, 1);
		make(1);
		assertTrue(d.waitState(18, 20000));
		assertEquals(2, bag.Data[0][3]);
		assertEquals(0, bag.GetItemCnt(3));
	}

	@Test
	public void levelUpRaisesTheChosenWeaponWhenItsOreRunsOut() {
		bag.AddItem(16, 1);
		// AddItem returns a 1-based slot, hence blade - 1 below. The list preselects it as
		// SKillItem[3], and row 4 lifts only that weapon to level 2.
		int blade = bag.AddItem(73);
		GTP.gm.sm.WeaponLevupStart();
		assertEquals(blade, GTR.SKillItem[3]);
		make(4);
		assertTrue(d.waitState(18, 20000));
		assertEquals(0, bag.GetItemCnt(16));
		assertEquals(73, bag.Data[blade - 1][0]);
		assertEquals(2, bag.Data[blade - 1][3]);
		assertEquals(1, bag.Data[1][3]);
		assertEquals(1, bag.Data[6][3]);
	}
}
