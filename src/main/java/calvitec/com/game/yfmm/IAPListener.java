package calvitec.com.game.yfmm;

import mm.purchasesdk.OnPurchaseListener;

class IAPListener implements OnPurchaseListener {
    IAPListener(GTS a0, IAPHandler a1) {}
    public void onInitFinish(int code) {}
    public void onBillingFinish(int code, String paycode) {}
}
