/*
 * Plays the shops through taps in one new game. Talking at (4,10) opens state 25, where two taps
 * on row 2 followed by OK buy one item 102 and take the starting 1000 down to 700. The same taps
 * for a dearer item are refused at 700. At (4,11), the Max of the number picker is limited first
 * by money and then by room in the army.
 */
package calvitec.com.game.yfmm;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 7: buying at the weapon seller, a purchase money does not cover, hiring soldiers within the limits. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobTest {
	private NewGame g;

	@After
	public void end() {
		g.close();
	}

	@Test
	public void buyRefuseAndHire() {
		g = new NewGame();
		GameDriver d = g.d;
		GTMSence sm = g.sm;

		g.talk(4, 10, 0, () -> d.state() == 25);
		d.tapUi(27, 2);
		d.tapUi(27, 2);
		d.tapUi(27, 11);
		d.tapUi(20, 0);
		assertEquals(18, d.state());
		assertEquals(700, sm.RoleMoney);
		assertEquals(1, sm.Role.Item.GetItemCnt(102));

		g.talk(4, 10, 0, () -> d.state() == 25);
		d.tapUi(27, 2);
		d.tapUi(27, 2);
		d.tapUi(27, 11);
		d.tapUi(20, 0);
		assertEquals("800 is more than 700", 25, d.state());
		assertEquals(700, sm.RoleMoney);
		d.tapUi(27, 0);
		d.tapUi(20, 0);
		assertEquals(18, d.state());
		assertEquals(0, sm.Role.Item.GetItemCnt(103));

		// With 120, two soldiers cost 100, leaving 20.
		sm.RoleMoney = 120;
		g.talk(4, 11, 1, () -> d.state() == 27);
		assertEquals("money pays for 2", 2, sm.InNum.Max);
		d.tapUi(26, 3);
		d.tapUi(26, 2);
		assertEquals(2, sm.Role.ArmyCnt);
		assertEquals(20, sm.RoleMoney);
		sm.RoleMoney = 1000;
		g.talk(4, 11, 1, () -> d.state() == 27);
		assertEquals("room for 8 more", 8, sm.InNum.Max);
	}
}
