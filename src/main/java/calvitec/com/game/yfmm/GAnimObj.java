package calvitec.com.game.yfmm;

import org.loon.framework.android.game.core.graphics.LImage;
import org.loon.framework.android.game.core.graphics.device.LGraphics;

/**
 * A running GAnim: current action, frame and tick, drawn at the SetXY position (spx, spy).
 */
class GAnimObj {
    boolean RunFlag;
    int spx;
    int spy;
    private final GAnim anim;
    private int act, frm, tck, mirror;

    GAnimObj(GAnim a) {
        anim = a;
    }

    void StartAction(int a) {
        act = a;
        frm = 0;
        tck = 0;
        RunFlag = true;
    }

    void SetXY(int x, int y) {
        spx = x;
        spy = y;
    }

    /** One tick; past the last frame the object stays on it and stops. */
    void RunAction() {
        Step(false);
    }

    /** One tick; past the last frame it starts over. */
    void RunActionLoop() {
        Step(true);
    }

    private void Step(boolean loop) {
        int[][] f = anim.Frames(act);
        if (!RunFlag) return;
        if (f == null || f.length == 0) {
            RunFlag = loop;
            return;
        }
        if (++tck < f[frm][0]) return;
        tck = 0;
        if (frm + 1 < f.length) frm++;
        else if (loop) frm = 0;
        else {
            tck = f[frm][0] - 1;
            RunFlag = false;
        }
    }

    void SetActMirror(int m) {
        mirror = m;
    }

    int getAnimation() {
        return act;
    }

    void draw(LGraphics g, int camX, int camY) {
        int[][] f = anim.Frames(act);
        if (f == null || frm >= f.length) return;
        int[] p = f[frm];
        int x = spx - camX, y = spy - camY;
        for (int i = 1; i + 6 < p.length; i += 7) {
            LImage im = p[i] >= 0 && p[i] < anim.Img.length ? anim.Img[p[i]] : null;
            if (mirror == 0) g.drawRegion(im, p[i + 1], p[i + 2], p[i + 3], p[i + 4], 0, x + p[i + 5], y + p[i + 6], 0);
            else g.drawRegion(im, p[i + 1], p[i + 2], p[i + 3], p[i + 4], LGraphics.TRANS_MIRROR, x - p[i + 5] - p[i + 3], y + p[i + 6], 0);
        }
    }
}
