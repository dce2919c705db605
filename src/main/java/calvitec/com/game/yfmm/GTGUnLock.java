/*
 * Runs the lock-picking mini-game. Update bounces Pos between 0 and BAR at Speed pixels a tick.
 * KeyDoOk judges a tap against the green zone and stores the outcome in Res. The next Update
 * returns Res once and then clears it. The zone is 16 + 4·skill pixels wide, 36 at skill 5, and
 * each opened pin moves the zone and raises Speed by 1.
 */
package calvitec.com.game.yfmm;

/**
 * 开锁小游戏：游标在锁条上来回摆动，落在绿色区域内点击即撬开一道锁，
 * 点在区域外则失败。锁的道数 = 难度；开锁技能越高，区域越宽。
 */
class GTGUnLock {
    static final int BAR = 160; // 锁条长度（与 lockbar.png 同宽）
    int ItemId;
    int ItemCnt;
    int Steps;   // 锁的道数
    int Done;    // 已开道数
    int Pos;     // 游标位置 0..BAR
    int Dir;
    int Speed;   // 每帧移动像素
    int ZoneX;   // 目标区左端
    int ZoneW;   // 目标区宽
    int Res;     // 点击结果，待 Update 交出

    GTGUnLock() {}

    void Create(int item, int cnt, int lev, int skill) {
        ItemId = item;
        ItemCnt = cnt;
        Steps = Math.max(1, Math.min(lev, 6));
        skill = Math.max(0, Math.min(skill, 10));
        ZoneW = 16 + skill * 4;
        // The starting speed grows with the number of pins: 6 pins give 7 px a tick.
        Speed = 4 + Steps / 2;
        Done = 0;
        Pos = 0;
        Dir = 1;
        Res = 0;
        NewZone();
    }

    private void NewZone() {
        ZoneX = GUI.GtsRandom(BAR - ZoneW + 1);
    }

    /** 0 继续，2 开了一道，3 全部打开，1 失败 */
    int Update() {
        if (Res != 0) {
            int r = Res;
            Res = 0;
            if (r == 2) {
                Speed++; // 每开一道，游标更快
                NewZone();
            }
            return r;
        }
        Pos += Dir * Speed;
        if (Pos >= BAR) { Pos = BAR; Dir = -1; }
        if (Pos <= 0) { Pos = 0; Dir = 1; }
        return 0;
    }

    void KeyDoOk() {
        // A tap still waiting in Res is not judged again, so two taps before the next Update count
        // as one.
        if (Res != 0) return;
        // Both edges of the zone count as inside.
        if (Pos >= ZoneX && Pos <= ZoneX + ZoneW) {
            Done++;
            Res = Done >= Steps ? 3 : 2;
        } else {
            Res = 1;
        }
    }

    void Draw() {
        int cx = GTR.scWidth / 2, cy = GTR.scHeight / 2;
        int x = cx - BAR / 2, y = cy - 8;
        GUI.CleanScreen(0xff202830);
        GUI.drawView(cx - 120, cy - 60, 240, 120, 0xff3a3a48);
        GUI.drawStr("开锁  第" + Math.min(Done + 1, Steps) + "/" + Steps + "道", cx - 110, cy - 52, -1, 0);
        GUI.g.drawImage(GTR.ImgLockBar, x, y);
        GUI.g.setColor(0xff30c040);
        GUI.g.fillRect(x + ZoneX, y + 2, ZoneW, 12);
        GUI.g.drawImage(GTR.ImgLockCur, x + Pos, cy, 3);
        GUI.drawStr("游标进入绿区时点击", cx - 110, cy + 30, 0xffffe080, 0);
    }
}
