package calvitec.com.game.yfmm;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import mm.purchasesdk.OnPurchaseListener;

/**
 * Main-thread side of billing: closes the wait dialog; a paid order is granted by
 * GTCGame.BuyIsDone, an unpaid one grants nothing.
 */
class IAPHandler extends Handler {
    static final int INIT_FINISH = 1;
    static final int BILLING_FINISH = 2;
    private final GTS gts;

    IAPHandler(GTS activity) {
        super(Looper.getMainLooper());
        gts = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        gts.dismissProgressDialog();
        if (msg.what != BILLING_FINISH)
            return;
        if (msg.arg1 == OnPurchaseListener.PAID) {
            GTP.gm.GameBuyID = GTR.buyID;
            GTP.gm.BuyIsDone();
        } else {
            GTR.buyID = 0;
            GUI.TipStringBig("购买未成功，未扣费，未获得物品。");
        }
    }
}
