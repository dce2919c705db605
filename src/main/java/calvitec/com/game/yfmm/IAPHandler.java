package calvitec.com.game.yfmm;

import android.os.Handler;

class IAPHandler extends Handler {
    IAPHandler(GTS a0) {}
}
