package calvitec.com.game.yfmm;

import org.loon.framework.android.game.core.graphics.device.LGraphics;

class GAnimObj {
    boolean RunFlag;
    int spx;
    int spy;
    GAnimObj(GAnim a0) {}
    void StartAction(int a0) { }
    void SetXY(int a0, int a1) { }
    void RunAction() { }
    void RunActionLoop() { }
    void SetActMirror(int a0) { }
    int getAnimation() { return 0; }
    void draw(LGraphics a0, int a1, int a2) { }
}
