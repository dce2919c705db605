package calvitec.com.game.yfmm;

import java.util.ArrayList;
import java.util.Arrays;

import org.loon.framework.android.game.core.graphics.LImage;

/**
 * Key-frame animation data (.anu text): actions of frames, a frame being its tick count followed
 * by pieces of 7 values (slot, sx, sy, w, h, dx, dy) cut from one of six image slots.
 */
class GAnim {
    LImage[] Img = new LImage[6];
    int[][][] Act = new int[0][][];

    GAnim() {}

    void LoadAnimData(String path) {
        ArrayList<ArrayList<int[]>> acts = new ArrayList<>();
        String s = GD.ReadText(path);
        if (s != null) for (String ln : s.split("\n")) {
            String[] t = ln.trim().split("\\s+");
            String c = t[0];
            if (c.equals("A")) acts.add(new ArrayList<>());
            else if (acts.isEmpty()) continue;
            ArrayList<int[]> fl = acts.get(acts.size() - 1);
            if (c.equals("F")) fl.add(new int[]{Math.max(1, Integer.parseInt(t[1]))});
            else if (c.equals("P") && !fl.isEmpty()) {
                int[] f = fl.get(fl.size() - 1);
                int n = f.length;
                f = Arrays.copyOf(f, n + 7);
                for (int k = 0; k < 7; k++) f[n + k] = Integer.parseInt(t[k + 1]);
                fl.set(fl.size() - 1, f);
            }
        }
        Act = new int[acts.size()][][];
        for (int i = 0; i < Act.length; i++) Act[i] = acts.get(i).toArray(new int[0][]);
    }

    void LoadAnimImg(int slot, LImage img) {
        if (slot >= 0 && slot < Img.length) Img[slot] = img;
    }

    /** Shares the other's actions; the image slots stay this object's own. */
    void LinkToAnimData(GAnim o) {
        if (o != null) Act = o.Act;
    }

    /** Frames of action a, or null if the file has no such action. */
    int[][] Frames(int a) {
        return a >= 0 && a < Act.length ? Act[a] : null;
    }
}
