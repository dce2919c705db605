// Stand-in for the MM billing SDK (not the real SDK): it answers on the main thread, and every
// order is answered unpaid. Only a test's own call of payOrdersForTest(true) makes it answer paid.
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Purchase {
	private static final Purchase INSTANCE = new Purchase();
	private static boolean paid;

	private Purchase() {
	}

	public static Purchase getInstance() {
		return INSTANCE;
	}

	/** For tests only: whether the following orders are answered as paid. */
	public static void payOrdersForTest(boolean pay) {
		paid = pay;
	}

	public void setAppInfo(String appId, String appKey) {
	}

	public void init(Context context, final OnPurchaseListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onInitFinish(OnPurchaseListener.INIT_DONE));
	}

	public String order(Context context, final String paycode, int count, final OnPurchaseListener listener) {
		final int code = paid ? OnPurchaseListener.PAID : OnPurchaseListener.UNPAID;
		new Handler(Looper.getMainLooper()).post(() -> listener.onBillingFinish(code, paycode));
		return null;
	}
}
