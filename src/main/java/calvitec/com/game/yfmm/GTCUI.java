package calvitec.com.game.yfmm;

import java.util.ArrayList;

import org.loon.framework.android.game.core.graphics.LImage;

/**
 * The UI sheet and layouts: action n of ui.anu draws layout n, and its O/S lines give
 * uiInfo[n].OptArea (touch rects) and ShowArea (places to draw), in logical screen coordinates.
 */
class GTCUI {
    static LImage ImgUI;
    GAnim animUi;
    GAnimObj[] animUiLev;
    GTSUiUnit[] uiInfo;
    private GTCGame gm;

    GTCUI() {}

    void Create(GTCGame g, String anu, String png) {
        gm = g;
        ImgUI = GUI.readImgFormFile(png);
        animUi = new GAnim();
        animUi.LoadAnimData(anu);
        animUi.LoadAnimImg(0, ImgUI);
        animUiLev = new GAnimObj[5];
        for (int i = 0; i < animUiLev.length; i++) animUiLev[i] = new GAnimObj(animUi);
        ArrayList<ArrayList<int[]>> opt = new ArrayList<>(), show = new ArrayList<>();
        String s = GD.ReadText(anu);
        if (s != null) for (String ln : s.split("\n")) {
            String[] t = ln.trim().split("\\s+");
            if (t[0].equals("A")) {
                opt.add(new ArrayList<>());
                show.add(new ArrayList<>());
            } else if ((t[0].equals("O") || t[0].equals("S")) && !opt.isEmpty()) {
                int[] r = new int[4];
                for (int k = 0; k < 4; k++) r[k] = Integer.parseInt(t[k + 1]);
                (t[0].equals("O") ? opt : show).get(opt.size() - 1).add(r);
            }
        }
        uiInfo = new GTSUiUnit[Math.max(39, opt.size())];
        for (int i = 0; i < uiInfo.length; i++) {
            uiInfo[i] = new GTSUiUnit();
            uiInfo[i].OptArea = i < opt.size() ? opt.get(i).toArray(new int[0][]) : new int[0][4];
            uiInfo[i].ShowArea = i < show.size() ? show.get(i).toArray(new int[0][]) : new int[0][4];
        }
    }

    /** Index of the first OptArea rect of layout n holding (x, y), or -1. */
    int PointScreen(int n, int x, int y) {
        return n >= 0 && n < uiInfo.length ? Hit(uiInfo[n].OptArea, x, y) : -1;
    }

    int PointScreenShowArea(int n, int x, int y) {
        return n >= 0 && n < uiInfo.length ? Hit(uiInfo[n].ShowArea, x, y) : -1;
    }

    private static int Hit(int[][] r, int x, int y) {
        for (int i = 0; i < r.length; i++)
            if (x >= r[i][0] && y >= r[i][1] && x < r[i][0] + r[i][2] && y < r[i][1] + r[i][3]) return i;
        return -1;
    }

    /**
     * Skill training (states 61, 62): while the train button is held, each tick turns one point of
     * the role's 历练 (Data[43]) into one point of experience of the selected skill.
     */
    void Update() {
        if (GTR.KeyXL != 1 || !GTR.CanStudy) return;
        GTMMan r = gm.sm.Role;
        int id = GTR.SkillId[GTR.SelSkillType][GTR.SelSkillID];
        if (r.SKLev[id] >= GTR.SkillDefine[id][6]) {
            GTR.KeyXL = 0;
            GUI.TipString(GTR.SkillName[id] + "已修炼到最高级");
        } else if (r.Data[43] < 1) {
            GTR.KeyXL = 0;
            GUI.TipString("历练不足，无法修炼");
        } else {
            r.Data[43]--;
            if (GTMSence.AddWXExp(r, id, 1) == 1) {
                GUI.TipString(GTR.SkillName[id] + "升到" + r.SKLev[id] + "级");
                gm.CheckAchm(24, 0);
                gm.CheckAchm(25, 0);
                gm.CheckAchm(26, 0);
            }
        }
    }
}
