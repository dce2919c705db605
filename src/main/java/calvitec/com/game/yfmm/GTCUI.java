package calvitec.com.game.yfmm;

import org.loon.framework.android.game.core.graphics.LImage;

class GTCUI {
    static LImage ImgUI;
    GAnim animUi;
    GAnimObj[] animUiLev;
    GTSUiUnit[] uiInfo;
    GTCUI() {}
    void Create(GTCGame a0, String a1, String a2) { }
    int PointScreen(int a0, int a1, int a2) { return 0; }
    int PointScreenShowArea(int a0, int a1, int a2) { return 0; }
    void Update() { }
}
