package calvitec.com.game.yfmm;

import org.loon.framework.android.game.core.graphics.LImage;

class GAnim {
    GAnim() {}
    void LoadAnimData(String a0) { }
    void LoadAnimImg(int a0, LImage a1) { }
    void LinkToAnimData(GAnim a0) { }
}
