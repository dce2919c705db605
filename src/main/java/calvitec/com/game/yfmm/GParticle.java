/*
 * Animates 40 weather particles. Open picks the type and scatters them at random positions, each
 * with a random speed class in q[2]. Update moves them every tick and Draw blits one 8x8 cell
 * each. Type 0 skips both.
 */
package calvitec.com.game.yfmm;

import org.loon.framework.android.game.core.graphics.LImage;

/**
 * Weather over the scene: type 1 rain, 2 snow, anything else none. The sheet holds 8x8 cells:
 * rain at x 0, snow at x 8.
 */
class GParticle {
    private final LImage img;
    private final int[][] p = new int[40][3];
    private int type;

    GParticle(String path) {
        img = GUI.readImgFormFile(path);
    }

    void Open(int t) {
        type = t == 1 || t == 2 ? t : 0;
        for (int[] q : p) {
            q[0] = GUI.GtsRandom(GTR.scWidth);
            q[1] = GUI.GtsRandom(GTR.scHeight);
            q[2] = GUI.GtsRandom(3);
        }
    }

    void Update() {
        if (type == 0) return;
        for (int[] q : p) {
            if (type == 1) {
                q[0] -= 2;
                q[1] += 8 + q[2] * 2;
            } else {
                q[0] += GUI.GtsRandom(-1, 1);
                q[1] += 1 + q[2];
            }
            // A particle that falls below the screen re-enters at y -8, one cell above the top, at
            // a new random x whose range is 40 px wider than the screen.
            if (q[1] > GTR.scHeight) {
                q[1] = -8;
                q[0] = GUI.GtsRandom(GTR.scWidth + 40);
            }
        }
    }

    void Draw() {
        if (type == 0) return;
        for (int[] q : p) GUI.DrawRegion(img, (type - 1) * 8, 0, 8, 8, q[0], q[1]);
    }
}
