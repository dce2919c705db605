/*
 * Tests GTMTrade's buying with two plain bags and no Android runner: a shop holding 5 herbs at 10
 * and one blade at 100, and an empty bag of 80 rows. BuyItem only adds to the order and sums its
 * cost into MoneyF; Done then checks the money, moves the items and leaves the rest in MoneyR. For
 * example, 2 herbs and the blade cost 120, so 150 leaves 30.
 */
package calvitec.com.game.yfmm;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

/** Issue 7: a shop's sums, the purchase that money does not cover, a full bag. */
public class TradeRulesTest {
	private final GTMItem shop = new GTMItem(), bag = new GTMItem();
	private final GTMTrade t = new GTMTrade();

	@Before
	public void setUp() {
		// 1 herb at 10 (stacks), 2 blade at 100
		GTR.ItemDef = new int[3][23];
		GTR.ItemDef[1][0] = 1;
		GTR.ItemDef[1][1] = 11;
		GTR.ItemDef[1][5] = 10;
		GTR.ItemDef[2][0] = 2;
		GTR.ItemDef[2][1] = 41;
		GTR.ItemDef[2][5] = 100;
		shop.Create(10);
		shop.AddItem(1, 5);
		shop.AddItem(2);
		bag.Create(80);
	}

	@Test
	public void purchasesAddUpAndDonePaysAndMovesThem() {
		t.CreateBuy(shop, bag, 0, 150, 0, 0);
		assertEquals(0, t.BuyItem(0));
		assertEquals(0, t.BuyItem(0));
		assertEquals(0, t.BuyItem(1));
		assertEquals(-120, t.MoneyF);
		assertEquals(0, t.Done(shop, bag));
		assertEquals(30, t.MoneyR);
		assertEquals(3, shop.GetItemCnt(1));
		assertEquals(0, shop.GetItemCnt(2));
		assertEquals(2, bag.GetItemCnt(1));
		assertEquals(1, bag.GetItemCnt(2));
	}

	@Test
	public void shortMoneyIsRefusedAndNothingMoves() {
		t.CreateBuy(shop, bag, 0, 100, 0, 0);
		t.BuyItem(1);
		t.BuyItem(0);
		// Done answers 2 when the order (120) costs more than the money (100), and nothing moves.
		assertEquals(2, t.Done(shop, bag));
		assertEquals(100, t.MoneyR);
		assertEquals(5, shop.GetItemCnt(1));
		assertEquals(1, shop.GetItemCnt(2));
		assertEquals(0, bag.Cnt);
	}

	@Test
	public void fullBagOrEmptySlotBuysNothing() {
		for (int i = 0; i < 80; i++)
			bag.AddItem(2);
		t.CreateBuy(shop, bag, 0, 1000, 0, 0);
		// BuyItem answers 1 for a full bag and 2 for a shop row with nothing in it, and the order
		// total stays 0.
		assertEquals(1, t.BuyItem(1));
		assertEquals(2, t.BuyItem(5));
		assertEquals(0, t.MoneyF);
	}
}
