/*
 * Drives one new game through the role's menus by tapping UI layouts, and after each tap checks
 * the GameState or the role's numbers. It covers a formation that is refused until learned,
 * dismissing a soldier group, training a skill by holding a button, spending points, wearing,
 * using and selling bag items, and opening an achievement. Each step relies on the screen the
 * previous step left open, so the taps must stay in this order.
 */
package calvitec.com.game.yfmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 6: the role's menus from the map, one action of each, a refusal, and the achievements. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobTest {
	private NewGame g;

	@After
	public void end() {
		g.close();
	}

	@Test
	public void menuActions() {
		g = new NewGame();
		GameDriver d = g.d;
		GTMMan role = g.sm.Role;
		g.talk(21, 11, 1, () -> role.PartnerCnt == 2);
		g.menu(0);
		d.tapUi(1, 1);
		assertEquals(53, d.state());
		// TechFlag[10] is cleared first, so both the refused choice and the accepted one show in
		// it.
		GTR.TechFlag[10] = 0;
		d.tapUi(2, 2);
		d.tapUi(2, 3);
		assertEquals("formation 2 is not learned", 0, GTR.TechFlag[10]);
		d.tapUi(2, 1);
		d.tapUi(2, 3);
		assertEquals(1, GTR.TechFlag[10]);

		g.sm.AddArmy(role, 31, 2);
		d.tapUi(2, 0);
		d.tapUi(1, 2);
		d.tapUi(3, 4);
		d.tapUi(20, 0);
		assertEquals(1, role.ArmyCnt);
		d.tapUi(3, 0);

		g.menu(1);
		d.tapUi(5, 1);
		d.tapUi(5, 1);
		assertEquals(61, d.state());
		int[] r = GTP.gm.ui.uiInfo[6].OptArea[1];
		// This is the area's centre at a scale of 2, computed as (r[0] + r[2] / 2) * 2; the finger
		// stays down until the skill reaches level 2.
		d.down(r[0] * 2 + r[2], r[1] * 2 + r[3]);
		assertTrue("trained a step", d.waitFor(() -> role.SKLev[1] == 2, 20000));
		d.up(r[0] * 2 + r[2], r[1] * 2 + r[3]);
		d.tapUi(6, 0);
		d.tapUi(5, 14);
		d.tapUi(5, 2);
		d.tapUi(5, 2);
		d.tapUi(7, 2);
		assertEquals(42, role.Data[25]);
		d.tapUi(5, 0);

		// Life is lowered by 100 so that using bag row 4 shows up later as life ending 40 below
		// its top.
		int armour = role.Item.AddItem(102), def = role.Data[47], money = g.sm.RoleMoney;
		role.Data[34] -= 100;
		g.menu(2);
		open(armour);
		d.tapUi(9, 1);
		assertEquals(armour, role.Equip[2]);
		assertEquals("皮甲 6 for 布衣 3", def + 3, role.Data[47]);
		open(4);
		d.tapUi(9, 1);
		assertEquals(role.Data[44] - 40, role.Data[34]);
		open(6);
		d.tapUi(9, 2);
		d.tapUi(20, 0);
		assertEquals(money + 22, g.sm.RoleMoney);
		open(armour - 1);
		d.tapUi(9, 2);
		d.tapUi(20, 0);
		// A worn row is not sold, so it still holds item 102.
		assertEquals("worn: not sold", 102, role.Item.GetItemID(armour - 1));

		d.back();
		d.tapUi(20, 0);
		d.tapUi(14, 4);
		r = GTP.gm.ui.uiInfo[13].ShowArea[0];
		d.tap(r[0] * 2 + r[2], r[1] * 2 + r[3]);
		assertEquals(75, d.state());
		assertEquals(1, GTR.SelAchm);
		d.tapUi(21, 0);
		assertEquals(72, d.state());
	}

	/** Opens the submenu of bag row i on the item screen. */
	private void open(int i) {
		// Taps at most twice, and only while the item screen (state 63) shows; bag row i is
		// OptArea i + 1 of layout 8.
		for (int t = 0; t < 2 && g.d.state() == 63; t++)
			g.d.tapUi(8, i + 1);
	}
}
