/*
 * Drives paid and unpaid orders through the real activity, and Purchase.payOrdersForTest decides
 * how orders are answered. Each test opens menu 5 (state 37), and paying is switched off again
 * afterwards. answered checks that the wait dialog closed, which IAPHandler does for every
 * message.
 */
package calvitec.com.game.yfmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Issue 9: the paid shop, the seed shop and the pack and revive-stone offers through the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BillingJobTest {
	private NewGame g;
	private GameDriver d;
	private GTMSence sm;

	@Before
	public void newGame() {
		g = new NewGame();
		d = g.d;
		sm = g.sm;
		g.menu(5);
		assertEquals(37, d.state());
	}

	@After
	public void end() {
		Purchase.payOrdersForTest(false);
		g.close();
	}

	private void answered() {
		assertFalse("the wait dialog is gone", ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void paidOfferIsGrantedOnce() {
		int paid = GTCGame.SaveHead.fGame[1];
		d.tapUi(30, 2);
		Purchase.payOrdersForTest(true);
		d.tapUi(30, 5);
		answered();
		assertEquals(36, d.state());
		assertEquals(1500, sm.RoleFunSeed);
		assertEquals(paid + 10, GTCGame.SaveHead.fGame[1]);
		// A second PAID answer sent straight to a fresh listener must not grant the offer again:
		// seeds and fGame[1] keep their values.
		new IAPListener(d.act, new IAPHandler(d.act)).onBillingFinish(OnPurchaseListener.PAID, "again");
		// Runs the main looper so the posted message is handled before the checks.
		GameDriver.idle();
		assertEquals(1500, sm.RoleFunSeed);
		assertEquals(paid + 10, GTCGame.SaveHead.fGame[1]);

		d.tapUi(21, 0);
		g.menu(5);
		d.tapUi(30, 4);
		d.tapUi(31, 1);
		d.tapUi(31, 13);
		// One item 164 from the seed shop costs 15 seeds, taking 1500 to 1485.
		assertEquals("seeds buy 状元糕", 1485, sm.RoleFunSeed);
		assertEquals(1, sm.Role.Item.GetItemCnt(164));
	}

	@Test
	public void unpaidOrdersGrantNothing() {
		d.tapUi(30, 5);
		answered();
		assertEquals(37, d.state());
		assertEquals(0, sm.RoleFunSeed);

		d.tapUi(30, 4);
		d.tapUi(31, 2);
		d.tapUi(31, 13);
		assertEquals("no seeds", 0, sm.Role.Item.GetItemCnt(165));
		d.tapUi(31, 0);

		GTP.gm.SetGameState((short) 35); // as the merchant's script does
		d.tapUi(20, 0);
		answered();
		assertEquals(35, d.state());
		// An unpaid order leaves money at 1000 and the state at 35.
		assertEquals(1000, sm.RoleMoney);
		d.tapUi(20, 1);
		assertEquals(18, d.state());

		// With the five stones (item 40) gone, state 31 offers stones in state 33, and an unpaid
		// answer keeps the count at 0.
		sm.Role.Item.DecItem(40, 5);
		GTP.gm.SetGameState((short) 31);
		d.tapUi(20, 0);
		assertEquals("no stones: offer", 33, d.state());
		d.tapUi(20, 0);
		answered();
		assertEquals(33, d.state());
		assertEquals(0, sm.Role.Item.GetItemCnt(40));
		d.tapUi(20, 1);
		assertEquals(31, d.state());
	}
}
