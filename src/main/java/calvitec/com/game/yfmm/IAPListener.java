/*
 * Turns the billing library's two callbacks into messages for an IAPHandler, so they are handled
 * on the main looper; the result code travels in arg1.
 */
package calvitec.com.game.yfmm;

import mm.purchasesdk.OnPurchaseListener;

/**
 * Billing answers, passed on to the main thread's IAPHandler.
 */
class IAPListener implements OnPurchaseListener {
    private final IAPHandler handler;

    IAPListener(GTS gts, IAPHandler h) {
        handler = h;
    }

    public void onInitFinish(int code) {
        handler.obtainMessage(IAPHandler.INIT_FINISH, code, 0).sendToTarget();
    }

    public void onBillingFinish(int code, String paycode) {
        // The pay code rides along as obj; the handler reads only what and arg1.
        handler.obtainMessage(IAPHandler.BILLING_FINISH, code, 0, paycode).sendToTarget();
    }
}
