/*
 * Runs against a real new game, which NewGame builds before each test and closes after, and calls
 * GTMSence's rules directly instead of through taps. It checks that SetFinalValue recomputes the
 * role's totals from the worn items, that three like blades count as one pair in EquipToWeapType,
 * what SaleItem pays, and which skills CheckSkillCond allows before and after the role's values
 * are raised.
 */
package calvitec.com.game.yfmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 6: what worn gear adds through SetFinalValue, sale prices, the conditions of skills. */
@RunWith(RobolectricTestRunner.class)
public class RoleRulesTest {
	private NewGame g;
	private GTMMan role;

	@Before
	public void newGame() {
		g = new NewGame();
		role = g.sm.Role;
	}

	@After
	public void end() {
		g.close();
	}

	@Test
	public void wornGearAddsItsBonusAndTakingItOffRemovesIt() {
		int life = role.Data[44], att = role.Data[46];
		// AddItem returns the bag row, and EquipItem takes that row together with a slot.
		int belt = role.Item.AddItem(174), sword = role.Item.AddItem(168);
		g.sm.EquipItem(role, belt, 0);
		g.sm.EquipItem(role, sword, 1);
		GTMSence.SetFinalValue(role);
		assertEquals(life + 100, role.Data[44]);
		assertEquals(att + 36, role.Data[46]);
		// Life is filled to the raised top before Equip[5] is cleared, so the recompute has to
		// bring life back down along with the top.
		role.Data[34] = role.Data[44];
		role.Equip[5] = -1;
		GTMSence.SetFinalValue(role);
		assertEquals(life, role.Data[44]);
		assertEquals("life no more than its top", life, role.Data[34]);
	}

	@Test
	public void threeLikeBladesInHandMakeOnePair() {
		for (int s = 0; s < 3; s++)
			g.sm.EquipItem(role, role.Item.AddItem(168), s);
		g.sm.EquipToWeapType(role);
		int pairs = 0;
		for (int i = 0; i < role.WeapTypeCnt; i++)
			if (role.WeapType[i][0] == 1)
				pairs++;
		assertEquals(1, pairs);
	}

	@Test
	public void salePaysAFifthPlusTheTradeSkill() {
		int money = g.sm.RoleMoney, rows = role.Item.Cnt;
		g.sm.SaleItem(role, 4);
		// 30 x 22% is 6.6, and 6 is paid, so the fraction is dropped; with SKLev[4] at 5 the rate
		// is 30%, so 100 pays 30 more, 36 in all.
		assertEquals("30 x 22%", money + 6, g.sm.RoleMoney);
		assertEquals(9, role.Item.GetItemCnt(32));
		role.SKLev[4] = 5;
		g.sm.SaleItem(role, 6);
		assertEquals("100 x 30%", money + 36, g.sm.RoleMoney);
		assertEquals(rows - 1, role.Item.Cnt);
	}

	@Test
	public void skillsNeedTheirLevelValueOrSkill() {
		assertTrue(g.sm.CheckSkillCond(role, 11));
		assertFalse(g.sm.CheckSkillCond(role, 9));
		assertFalse(g.sm.CheckSkillCond(role, 14));
		assertFalse(g.sm.CheckSkillCond(role, 44));
		// Raising these three values together meets the conditions of skills 9, 14 and 44.
		role.Data[36] = 3;
		role.Data[19] = 3;
		role.SKLev[42] = 2;
		assertTrue(g.sm.CheckSkillCond(role, 9));
		assertTrue(g.sm.CheckSkillCond(role, 14));
		assertTrue(g.sm.CheckSkillCond(role, 44));
	}
}
