package calvitec.com.game.yfmm;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

import org.loon.framework.android.game.core.graphics.LFont;
import org.loon.framework.android.game.core.graphics.LImage;
import org.loon.framework.android.game.core.graphics.device.LGraphics;

/**
 * The drawing surface g (logical screen size), text and box drawing, tips, digit sheets, item
 * icons, screen effects and the asset loaders. Text modes (drawStr and the last argument of
 * drawCutString): 0 plain, 1 with a dark shadow one pixel down and right.
 */
class GUI {
    static LGraphics g;
    static LFont font;
    static int fontWidth = 12;
    static int fontHeight = 12;
    static LImage ImgCP;
    static LImage ImgDlgBG;
    static LImage ImgStar;
    static LImage ImgTitle;
    static LImage[] ImgWd;
    static int InP;
    static int InX;
    static int InY;
    static String InputStr;
    /** [0] frames left, [i] the colour filled on frame i. */
    static int[] ScrFlash = new int[9];
    /** [0][0] frames left, [i] the x, y shake added on frame i. */
    static int[][] ScrRock = new int[13][2];
    static int TipEffId;
    static int TipY;
    static String strFile;
    static String[] strArray;
    static String strGameTip;
    static String strTemp;

    /** Line height of wrapped text; digit sheet glyph order. */
    private static final int LH = 14;
    private static final String DIGITS = "0123456789/+-";
    private static final Random rnd = new Random();
    /** Tips waiting to show, the one showing first. */
    static final ArrayList<String> tips = new ArrayList<>();
    private static String tipBig;
    private static int tipCnt, tipBigCnt, tipEffCnt;
    static int cursor;
    private String dlgText;
    private int dlgPage, dlgPages = 1, dlgShown, dlgLen = 1;

    GUI() {
        g = new LGraphics(GTR.scWidth, GTR.scHeight);
        font = new LFont(Typeface.DEFAULT, 12);
        g.setFont(font);
        fontWidth = 12;
        fontHeight = 12;
        ImgCP = readImgFormFile("/pic/logo.png");
        ImgDlgBG = readImgFormFile("/pic/dlgbg.png");
        ImgStar = readImgFormFile("/pic/star.png");
    }

    void LoadTitleImage() {
        ImgTitle = readImgFormFile("/pic/title.png");
    }

    void FreeTitleImage() {
        ImgTitle = null;
    }

    /**
     * Dialog box at the bottom, h pixels high, with the speaker's name on its first line. The text
     * appears two characters a frame, a page of lines at a time.
     */
    void drawDialog(String name, String text, int h) {
        if (text != dlgText) {
            dlgText = text;
            dlgPage = 0;
            dlgShown = 0;
        }
        int y = GTR.scHeight - h, n = (h - 6) / LH;
        drawView(0, y, GTR.scWidth, h);
        if (name != null) {
            drawStr(name, 6, y + 3, 0xffefc500, 1);
            y += LH;
            n--;
        }
        String[] ln = Wrap(text, GTR.scWidth - 12);
        n = Math.max(1, n);
        dlgPages = Math.max(1, (ln.length + n - 1) / n);
        int left = dlgShown, len = 0;
        for (int i = dlgPage * n; i < ln.length && i < dlgPage * n + n; i++, y += LH) {
            len += ln[i].length();
            if (left > 0) drawStr(ln[i].substring(0, Math.min(left, ln[i].length())), 6, y + 3, -1, 1);
            left -= ln[i].length();
        }
        dlgLen = len;
        dlgShown += 2;
    }

    /** A tap on the dialog: shows the rest of the page, then the next page; 1 once all was read. */
    int DialogKeyOK() {
        if (dlgShown < dlgLen) {
            dlgShown = dlgLen;
            return 0;
        }
        if (dlgPage + 1 < dlgPages) {
            dlgPage++;
            dlgShown = 0;
            return 0;
        }
        dlgText = null;
        dlgPages = dlgLen = 1;
        dlgShown = 0;
        return 1;
    }

    static LImage readImgFormFile(String path) {
        try (InputStream in = GD.Open(path)) {
            Bitmap b = BitmapFactory.decodeStream(in);
            return b == null ? null : new LImage(b);
        } catch (Exception e) {
            Log.e("GUI", "cannot load image " + path, e);
            return null;
        }
    }

    static String LoadStrFromFile(String path) {
        strFile = GD.ReadText(path);
        return strFile;
    }

    /** Lines of the text ('\r' dropped); line i is entry i. */
    static String[] Str2Array(String s) {
        return s == null || s.isEmpty() ? new String[0] : s.replace("\r", "").split("\n");
    }

    /** Fields split on commas and blanks. */
    static String[] Str2Arr(String s) {
        return s == null ? new String[0] : s.trim().split("[,\\s]+");
    }

    private static int Opaque(int c) {
        return (c >>> 24) == 0 ? c | 0xff000000 : c;
    }

    static void CleanScreen(int c) {
        g.clear(Opaque(c));
    }

    static void DrawRegion(LImage img, int sx, int sy, int w, int h, int x, int y) {
        g.drawRegion(img, sx, sy, w, h, 0, x, y, 0);
    }

    static void DrawRegion(LImage img, int sx, int sy, int w, int h, int x, int y, int anchor) {
        g.drawRegion(img, sx, sy, w, h, 0, x, y, anchor);
    }

    private static int CharW(char c) {
        return c < 0x80 ? fontWidth / 2 : fontWidth;
    }

    static int GetStrWidth(String s) {
        int w = 0;
        for (int i = 0; s != null && i < s.length(); i++) w += CharW(s.charAt(i));
        return w;
    }

    /** Height of a boxed note of this text across the screen (drawCutString mode 2). */
    static int GetStrColCnt(String s) {
        return Wrap(s, GTR.scWidth - 8).length * LH + 8;
    }

    /** Breaks text into lines no wider than w; "\n" and "&&" break a line. */
    static String[] Wrap(String s, int w) {
        ArrayList<String> l = new ArrayList<>();
        if (s != null) for (String p : s.replace("\r", "").replace("&&", "\n").split("\n", -1)) {
            int st = 0, x = 0;
            for (int i = 0; i < p.length(); i++) {
                int cw = CharW(p.charAt(i));
                if (x + cw > w && i > st) {
                    l.add(p.substring(st, i));
                    st = i;
                    x = 0;
                }
                x += cw;
            }
            l.add(p.substring(st));
        }
        return l.toArray(new String[0]);
    }

    static int GtsAbs(int v) {
        return v < 0 ? -v : v;
    }

    /** 0..n-1 (0 when n < 1). */
    static int GtsRandom(int n) {
        return n < 1 ? 0 : rnd.nextInt(n);
    }

    /** lo..hi. */
    static int GtsRandom(int lo, int hi) {
        return hi <= lo ? lo : lo + rnd.nextInt(hi - lo + 1);
    }

    /** Name input: only state 21 calls it, and no line enters that state. */
    static int InputWordKey(int key) {
        return 0;
    }

    static void FreeWordInput() {
    }

    /** Scrolls the text of drawCutString mode 1: -1 (drag up) three lines on, -2 three back. */
    static void KeyPress(int key) {
        if (key == -1) cursor += 3;
        if (key == -2) cursor = Math.max(0, cursor - 3);
    }

    static void ResetCursor() {
        cursor = 0;
    }

    /** Eight frames alternating white and black. */
    static void ScreenFlash() {
        for (int i = 1; i < ScrFlash.length; i++) ScrFlash[i] = i % 2 == 1 ? 0xffffffff : 0xff000000;
        ScrFlash[0] = ScrFlash.length - 1;
    }

    /** Twelve frames of shaking whose offsets sum to zero. */
    static void ScreenRock() {
        for (int i = 1; i < ScrRock.length; i++) {
            ScrRock[i][0] = i % 2 == 1 ? -4 : 4;
            ScrRock[i][1] = i % 4 < 2 ? 2 : -2;
        }
        ScrRock[0][0] = ScrRock.length - 1;
    }

    /** Achievement effect (type 0) for id: shown by drawTipEffect for 50 frames. */
    static void TipEffect(int type, int id) {
        tipEffCnt = 50;
        if (GTR.AnimTipEffObj != null) {
            GTR.AnimTipEffObj.StartAction(0);
            GTR.AnimTipEffObj.SetXY(GTR.scWidth / 2, GTR.scHeight / 2);
        }
        TipEffId = id;
    }

    static void drawTipEffect() {
        if (GTR.AnimTipEffObj != null) {
            GTR.AnimTipEffObj.RunAction();
            GTR.AnimTipEffObj.draw(g, 0, 0);
        }
        drawStr("获得成就", (GTR.scWidth - fontWidth * 4) / 2, GTR.scHeight / 2 - 20 - fontHeight, 0xffffdf2b, 1);
        if (--tipEffCnt <= 0) TipEffId = 0;
    }

    /** A one-line tip that slides in at the top for 40 frames, after the tips given before it. */
    static synchronized void TipString(String s) {
        if (tips.isEmpty() || !tips.get(tips.size() - 1).equals(s)) tips.add(s);
    }

    /** A boxed message in the middle of the screen for 60 frames. */
    static void TipStringBig(String s) {
        tipBig = s;
        tipBigCnt = 60;
    }

    static synchronized void drawTipStr() {
        if (tips.isEmpty()) return;
        String s = tips.get(0);
        if (tipCnt <= 0) {
            TipY = -LH;
            tipCnt = 40;
        }
        if (--tipCnt <= 0) tips.remove(0);
        TipY = Math.min(TipY + 4, 40);
        int w = GetStrWidth(s) + 16;
        g.setColor(0xc0000000);
        g.fillRect((GTR.scWidth - w) / 2, TipY, w, LH + 4);
        drawStr(s, (GTR.scWidth - w) / 2 + 8, TipY + 3, 0xffffdf2b, 1);
    }

    static void drawTipStrBig() {
        String s = tipBig;
        if (tipBigCnt <= 0 || s == null) return;
        tipBigCnt--;
        int w = GTR.scWidth * 2 / 3, h = Wrap(s, w - 16).length * LH + 16, x = (GTR.scWidth - w) / 2, y = (GTR.scHeight - h) / 2;
        drawView(x, y, w, h, 0xe0202840);
        drawCutString(s, x + 8, y + 8, w - 16, h - 16, 0, -1, 1);
    }

    /** drawArrowLT, drawArrowRT, drawButton and drawSoundLev: only never-entered states call them. */
    static void drawArrowLT(int x, int y) {
    }

    static void drawArrowRT(int x, int y) {
    }

    /** A w x h bar filled val pixels (0..w). */
    static void drawBar(int x, int y, int w, int h, int val, int c) {
        g.setColor(0xff303030);
        g.fillRect(x, y, w, h);
        g.setColor(c);
        g.fillRect(x, y, Math.max(0, Math.min(val, w)), h);
        g.setColor(0xffa0a0a0);
        g.drawRect(x, y, w, h);
    }

    static void drawButton(int x, int y, String s) {
    }

    /**
     * Wrapped text in the box x, y, w, h. bk: 0 plain, 1 scrolled by KeyPress, 2 on a dark box
     * with a 4-pixel margin. Lines that do not fit in h are not drawn.
     */
    static void drawCutString(String s, int x, int y, int w, int h, int bk, int c, int mode) {
        int pad = bk == 2 ? 4 : 0, first = 0;
        if (bk == 2) drawView(x, y, w, h, 0xb0000000);
        String[] ln = Wrap(s, w - pad * 2);
        if (bk == 1) first = cursor = Math.max(0, Math.min(cursor, ln.length - h / LH));
        for (int i = first; i < ln.length && (i - first + 1) * LH <= h - pad * 2; i++)
            drawStr(ln[i], x + pad, y + pad + (i - first) * LH, c, mode);
    }

    static void drawImgCenter(LImage img) {
        g.drawImage(img, GTR.scWidth / 2, GTR.scHeight / 2, 3);
    }

    /** "title value". */
    static void drawInfo(int x, int y, String t, int v, int c) {
        drawStr(t + " " + v, x, y, c, 1);
    }

    /** "title value/max". */
    static void drawInfo(int x, int y, String t, int v, int max, int c) {
        drawStr(t + " " + v + "/" + max, x, y, c, 1);
    }

    /**
     * Item icon: the cell of the item's type in /pic/items.png (28x28 cells, 10 a row, cell =
     * type) with the first character of the item's name over it. Ids out of the table draw nothing.
     */
    static void drawItem(int id, int x, int y, int mode) {
        if (id <= 0 || GTR.ItemDef == null || id >= GTR.ItemDef.length) return;
        int t = GTR.ItemDef[id][1];
        DrawRegion(GTR.ImgItems, t % 10 * 28, t / 10 * 28, 28, 28, x, y);
        if (GTR.ItemName != null && id < GTR.ItemName.length && !GTR.ItemName[id].isEmpty())
            drawStr(GTR.ItemName[id].substring(0, 1), x + 8, y + 8, -1, 1);
    }

    static void drawLifeBar(LImage img, int x, int y, int v, int max) {
        if (img == null || max <= 0) return;
        int w = img.getWidth() * Math.max(0, Math.min(v, max)) / max;
        if (w > 0) DrawRegion(img, 0, 0, w, img.getHeight(), x, y);
    }

    static void drawNight() {
        g.setColor(0x80000030);
        g.fillRect(0, 0, GTR.scWidth, GTR.scHeight);
    }

    /**
     * Digits from a sheet of 13 equal cells in a row: "0123456789/+-". mode 1 shows the sign of
     * a positive value too.
     */
    static void drawNumber(LImage img, int x, int y, int v, int mode) {
        DrawDigits(img, x, y, (mode == 1 && v > 0 ? "+" : "") + v);
    }

    /** "a/b" from a digit sheet. */
    static void drawTwoNumber(LImage img, int x, int y, int a, long b) {
        DrawDigits(img, x, y, a + "/" + b);
    }

    private static void DrawDigits(LImage img, int x, int y, String s) {
        if (img == null) return;
        int w = img.getWidth() / DIGITS.length();
        for (int i = 0; i < s.length(); i++)
            DrawRegion(img, DIGITS.indexOf(s.charAt(i)) * w, 0, w, img.getHeight(), x + i * w, y);
    }

    /** Battle: the screen pulses red while the role has under a quarter of its life. */
    static void drawScreenBlood() {
        GTMSence sm = GTP.gm.sm;
        GTMMan r = sm == null || sm.War == null ? null : sm.War.Role;
        if (r == null || r.DataWar == null || r.DataWar[9] * 4 >= r.Data[44] || GTR.tickcnt % 16 >= 8) return;
        g.setColor(0x50ff0000);
        g.fillRect(0, 0, GTR.scWidth, GTR.scHeight);
    }

    static void drawSelBox(int x, int y, int w, int h) {
        g.setColor(GTR.tickcnt % 10 < 5 ? 0xffffdf2b : 0xffef7300);
        g.drawRect(x, y, w - 1, h - 1);
        g.drawRect(x + 1, y + 1, w - 3, h - 3);
    }

    static void drawSoundLev(int x, int y, int lev) {
    }

    /** Scene switch (n = 1..20): black bars from top and bottom open up. */
    static void drawStartEffect(int n) {
        int h = GTR.scHeight * Math.max(0, 20 - n) / 40;
        g.setColor(0xff000000);
        g.fillRect(0, 0, GTR.scWidth, h);
        g.fillRect(0, GTR.scHeight - h, GTR.scWidth, h);
    }

    static void drawStr(String s, int x, int y, int c, int mode) {
        if (s == null) return;
        if (mode == 1) {
            g.setColor(0xc0000000);
            g.drawString(s, x + 1, y + 1, 20);
        }
        g.setColor(c);
        g.drawString(s, x, y, 20);
    }

    static void drawView(int x, int y, int w, int h) {
        drawView(x, y, w, h, 0xc0182040);
    }

    /** A box filled with c (alpha 0 counts as opaque) and a light border. */
    static void drawView(int x, int y, int w, int h, int c) {
        g.setColor(Opaque(c));
        g.fillRect(x, y, w, h);
        g.setColor(0xffa0a8c0);
        g.drawRect(x, y, w - 1, h - 1);
    }
}
