/*
 * Builds three reels of n random item symbols. Update scrolls the reels that still run. Each
 * KeyDoOK stops the leftmost running reel and snaps it to a whole cell. After the third stop,
 * KeyDoOK scores the middle row into Res and RCnt. Update returns 1 only after 20 more ticks,
 * which leaves the result on screen. Draw paints five cells per reel, clipped to a window three
 * cells high.
 */
package calvitec.com.game.yfmm;

/**
 * 采集小游戏（转轮机）：三个转轮转动，每点一下停一个。
 * 每个转轮的符号带有 Create 第一个参数个符号，符号是四种草药（11..14）或矿石（16..19），
 * 技能越高好的越多。中间一行相同的越多得到越多：1 个 1 份，2 个 2 份，3 个 4 份。
 */
class GTGFruitMachine {
    static final int CW = 56, CH = 32; // 格子宽高
    int RCnt;
    int Type;
    int[][] Strip; // [转轮][符号] 物品 id
    int[] Off;     // 转轮滚动量（像素）
    int Stopped;   // 已停转轮数
    int Wait;      // 全停后显示结果的帧数
    int Res;

    GTGFruitMachine() {}

    void Create(int n, int skill, int type) {
        Type = type;
        skill = Math.max(0, Math.min(skill, 10));
        // The weights for the symbol tiers add up to 18 + 3·skill, the random bound, and the while
        // loop subtracts weights until v falls inside one. Skill 0 gives 12, 4, 2, 0, so the
        // fourth tier cannot appear. Skill 10 gives 12, 14, 12, 10.
        int[] w = {12, 4 + skill, 2 + skill, skill};
        int base = type == 1 ? 11 : 16;
        Strip = new int[3][n];
        Off = new int[3];
        for (int r = 0; r < 3; r++) {
            for (int i = 0; i < n; i++) {
                int v = GUI.GtsRandom(18 + skill * 3), k = 0;
                while (v >= w[k]) v -= w[k++];
                Strip[r][i] = base + k;
            }
            // Each reel starts on a whole cell, so Shown reads a full symbol.
            Off[r] = GUI.GtsRandom(n) * CH;
        }
        Stopped = 0;
        Wait = 0;
        Res = 0;
        RCnt = 0;
    }

    /** 转轮中间一行的物品 */
    int Shown(int r) {
        return Strip[r][Off[r] / CH];
    }

    int Update() {
        int len = Strip[0].length * CH;
        // Reel r moves 7 + 3r pixels a tick and wraps at the strip length n·CH. Reels below index
        // Stopped stay where they are.
        for (int r = Stopped; r < 3; r++) Off[r] = (Off[r] + 7 + r * 3) % len;
        if (Stopped < 3) return 0;
        return ++Wait >= 20 ? 1 : 0;
    }

    int GetResult() {
        return Res;
    }

    void KeyDoOK() {
        if (Stopped >= 3) return;
        // Rounds the offset down to a cell boundary, so Off/CH names the symbol in the middle row.
        Off[Stopped] -= Off[Stopped] % CH;
        if (++Stopped < 3) return;
        int n = 0;
        for (int i = 0; i < 3; i++) {
            int c = 0;
            for (int j = 0; j < 3; j++) if (Shown(j) == Shown(i)) c++;
            // Picks the symbol repeated most often, and a tie goes to the higher id. For 12, 12,
            // 14 the result is Res 12 with n 2, so RCnt is 1<<1 = 2. Three alike give 4. All
            // different give the highest id with a count of 1.
            if (c > n || c == n && Shown(i) > Res) { n = c; Res = Shown(i); }
        }
        RCnt = 1 << (n - 1);
    }

    void Draw() {
        int cx = GTR.scWidth / 2, cy = GTR.scHeight / 2;
        int[] col = {0xff707070, 0xff3a8a3a, 0xff3a5aa8, 0xffa86a1a};
        GUI.CleanScreen(0xff202820);
        GUI.drawView(cx - 110, cy - 80, 220, 160, 0xff404838);
        GUI.drawStr(Type == 1 ? "采药" : "采矿", cx - 100, cy - 74, -1, 0);
        for (int r = 0; r < 3; r++) {
            int x = cx - 90 + r * (CW + 6), n = Strip[r].length;
            GUI.g.setClip(x, cy - CH * 3 / 2, CW, CH * 3);
            for (int k = -2; k <= 2; k++) {
                // The double modulo keeps the index in 0..n-1 when Off/CH + k is negative.
                int id = Strip[r][((Off[r] / CH + k) % n + n) % n];
                int y = cy - CH / 2 + k * CH - Off[r] % CH;
                GUI.g.setColor(col[id - (Type == 1 ? 11 : 16)]);
                GUI.g.fillRect(x + 1, y + 1, CW - 2, CH - 2);
                GUI.drawStr(GTR.ItemName[id], x + 4, y + 10, -1, 0);
            }
            GUI.g.resetClip();
        }
        GUI.g.setColor(0xffffe080);
        GUI.g.drawRect(cx - 92, cy - CH / 2 - 1, CW * 3 + 15, CH + 2);
        String s = Stopped < 3 ? "点击停下转轮" : "得到" + RCnt + "个" + GTR.ItemName[Res];
        GUI.drawStr(s, cx - 100, cy + 58, 0xffffe080, 0);
    }
}
