package calvitec.com.game.yfmm;

import org.loon.framework.android.game.core.graphics.LFont;
import org.loon.framework.android.game.core.graphics.device.LGraphics;
import org.loon.framework.android.game.core.graphics.LImage;

class GUI {
    static LGraphics g;
    static LFont font;
    static int fontWidth;
    static int fontHeight;
    static LImage ImgCP;
    static LImage ImgDlgBG;
    static LImage ImgStar;
    static LImage ImgTitle;
    static LImage[] ImgWd;
    static int InP;
    static int InX;
    static int InY;
    static String InputStr;
    static int[] ScrFlash;
    static int[][] ScrRock;
    static int TipEffId;
    static int TipY;
    static String strFile;
    static String[] strArray;
    static String strGameTip;
    static String strTemp;
    GUI() {}
    void FreeTitleImage() { }
    void LoadTitleImage() { }
    int DialogKeyOK() { return 0; }
    void drawDialog(String a0, String a1, int a2) { }
    static LImage readImgFormFile(String a0) { return null; }
    static String LoadStrFromFile(String a0) { return null; }
    static String[] Str2Array(String a0) { return null; }
    static String[] Str2Arr(String a0) { return null; }
    static void CleanScreen(int a0) { }
    static void DrawRegion(LImage a0, int a1, int a2, int a3, int a4, int a5, int a6) { }
    static void DrawRegion(LImage a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7) { }
    static void FreeWordInput() { }
    static int GetStrColCnt(String a0) { return 0; }
    static int GetStrWidth(String a0) { return 0; }
    static int GtsAbs(int a0) { return 0; }
    static int GtsRandom(int a0) { return 0; }
    static int GtsRandom(int a0, int a1) { return 0; }
    static int InputWordKey(int a0) { return 0; }
    static void KeyPress(int a0) { }
    static void ResetCursor() { }
    static void ScreenFlash() { }
    static void ScreenRock() { }
    static void TipEffect(int a0, int a1) { }
    static void TipString(String a0) { }
    static void TipStringBig(String a0) { }
    static void drawArrowLT(int a0, int a1) { }
    static void drawArrowRT(int a0, int a1) { }
    static void drawBar(int a0, int a1, int a2, int a3, int a4, int a5) { }
    static void drawButton(int a0, int a1, String a2) { }
    static void drawCutString(String a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7) { }
    static void drawImgCenter(LImage a0) { }
    static void drawInfo(int a0, int a1, String a2, int a3, int a4) { }
    static void drawInfo(int a0, int a1, String a2, int a3, int a4, int a5) { }
    static void drawItem(int a0, int a1, int a2, int a3) { }
    static void drawLifeBar(LImage a0, int a1, int a2, int a3, int a4) { }
    static void drawNight() { }
    static void drawNumber(LImage a0, int a1, int a2, int a3, int a4) { }
    static void drawScreenBlood() { }
    static void drawSelBox(int a0, int a1, int a2, int a3) { }
    static void drawSoundLev(int a0, int a1, int a2) { }
    static void drawStartEffect(int a0) { }
    static void drawStr(String a0, int a1, int a2, int a3, int a4) { }
    static void drawTipEffect() { }
    static void drawTipStr() { }
    static void drawTipStrBig() { }
    static void drawTwoNumber(LImage a0, int a1, int a2, int a3, long a4) { }
    static void drawView(int a0, int a1, int a2, int a3) { }
    static void drawView(int a0, int a1, int a2, int a3, int a4) { }
}
