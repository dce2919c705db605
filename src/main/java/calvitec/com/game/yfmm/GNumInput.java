/*
 * Holds the quantity box drawn from UI layout 26. Show resets it and must come before Draw,
 * because Draw reads Title and Max. DoKey changes Val, Draw paints the panel, the Val/Max text and
 * four buttons, and Update advances the blink counter that Draw uses for the selection frame.
 */
package calvitec.com.game.yfmm;

/**
 * 数量输入框（布局 26）：14 加一，15 减一，16 取最大值；Val 保持在 0..Max。
 * Sel 为高亮的控件：0 数字，1 最大，2 确定。
 */
class GNumInput {
    static final String[] BTN = {"减少", "增加", "确定", "最大"};
    int Sel;
    int Val;
    int Max;
    int Blink;
    String Title;

    GNumInput() {}

    void Show(int max, String title) {
        Max = max;
        // Starts at 1 when at least one unit is available, else at 0, so Val stays within 0..Max.
        Val = max >= 1 ? 1 : 0;
        Title = title;
        Sel = 0;
        Blink = 0;
    }

    void DoKey(int key) {
        if (key == 14 && Val < Max) Val++;
        else if (key == 15 && Val > 0) Val--;
        else if (key == 16) Val = Max;
    }

    void Draw(GTCUI ui) {
        GTSUiUnit u = ui.uiInfo[26];
        int[] p = u.ShowArea[0], t = u.ShowArea[1], n = u.ShowArea[2];
        GUI.drawView(p[0], p[1], p[2], p[3], 0xff2c3440);
        GUI.drawStr(Title, t[0], t[1], 0xffffe080, 0);
        String s = Val + "/" + Max;
        GUI.drawStr(s, n[0] + (n[2] - GUI.GetStrWidth(s)) / 2, n[1] + (n[3] - GUI.fontHeight) / 2, -1, 0);
        for (int i = 0; i < 4; i++) {
            int[] o = u.OptArea[i];
            GUI.drawView(o[0], o[1], o[2], o[3], i == 2 ? 0xff3a7a3a : 0xff4a5a78);
            GUI.drawStr(BTN[i], o[0] + (o[2] - GUI.GetStrWidth(BTN[i])) / 2, o[1] + (o[3] - GUI.fontHeight) / 2, -1, 0);
        }
        // Blink/5%2 shows the frame for 5 ticks and hides it for 5: Blink 0..4 draws it, 5..9 does
        // not.
        if (Blink / 5 % 2 == 0) {
            // Sel 1 frames OptArea[3] and Sel 2 frames OptArea[2], matching the BTN labels 最大 and
            // 确定.
            int[] b = Sel == 0 ? n : u.OptArea[Sel == 1 ? 3 : 2];
            GUI.drawSelBox(b[0], b[1], b[2], b[3]);
        }
    }

    void Update() {
        Blink++;
    }
}
