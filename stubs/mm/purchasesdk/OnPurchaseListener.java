// Stand-in for the MM billing SDK (not the real SDK): the answers that billing gives the game.
package mm.purchasesdk;

public interface OnPurchaseListener {
	int PAID = 1;
	int UNPAID = 2;
	int INIT_DONE = 3;

	/** Billing is ready (code INIT_DONE). */
	void onInitFinish(int code);

	/** An order ended: PAID, or UNPAID when nothing was charged. */
	void onBillingFinish(int code, String paycode);
}
