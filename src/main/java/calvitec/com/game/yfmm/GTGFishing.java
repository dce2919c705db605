/*
 * Runs the fishing mini-game as a state machine on State and Time. Init sets the number of casts
 * from the level. Update counts Time down every tick and moves from 等鱼 to 咬钩 to 跑了, and after a
 * catch or an escape it starts the next cast or ends. Input with key 5 catches the fish during 咬钩,
 * or scares it away during 等鱼. The fish animation is loaded on the first Draw, and its action
 * follows State 0..2.
 */
package calvitec.com.game.yfmm;

/**
 * 钓鱼小游戏：每竿先等鱼游来，鱼咬钩时点击即钓上，点早了或没点鱼就跑了。
 * 钓鱼技能越高，竿数越多、咬钩时间越长、钓到大鱼的机会越大。
 * Result: [0] 剩余竿数 [1] 跑掉的鱼 [2] 小鱼（物品27） [3] 大鱼（物品28）
 */
class GTGFishing {
    int[] Result;
    int State;   // 0 等鱼 1 咬钩 2 钓上 3 跑了 4 结束
    int Time;    // 当前状态剩余帧数
    int Lev;
    int Last;    // 上一竿钓到的物品，0 = 没有
    private final String anu, png;
    private GAnimObj fish;

    GTGFishing(String anu, String png) {
        this.anu = anu;
        this.png = png;
    }

    void Init(int lev) {
        Lev = Math.max(0, Math.min(lev, 10));
        Result = new int[4];
        // The number of casts is 3 + Lev/3, so Lev 7 gives 5. Cast takes one of them at once, so
        // Result[0] shows the casts left after the current one.
        Result[0] = 3 + Lev / 3;
        Cast();
    }

    private void Cast() {
        Result[0]--;
        Set(0, 20 + GUI.GtsRandom(40));
    }

    private void Set(int st, int t) {
        State = st;
        Time = t;
        // States 3 and 4 keep the previous animation, and Draw does not show the fish in those
        // states.
        if (fish != null && st < 3) fish.StartAction(st);
    }

    /** 1 = 本轮结束 */
    int Update() {
        if (fish != null) {
            if (State == 2) fish.RunAction(); else fish.RunActionLoop();
        }
        if (State == 4) return 1;
        if (--Time > 0) return 0;
        switch (State) {
        // The bite window grows with skill: Lev 5 gives 20 ticks to tap.
        case 0: Set(1, 10 + Lev * 2); break; // 咬钩
        case 1: Result[1]++; Set(3, 20); break;
        default:
            if (Result[0] > 0) Cast(); else Set(4, 0);
        }
        return 0;
    }

    void Input(int key) {
        if (key != 5) return;
        if (State == 1) {
            // The chance of a big fish (item 28) is 15 + 6·Lev percent, 45 at Lev 5. Last - 25
            // maps item 27 to Result[2] and item 28 to Result[3].
            Last = GUI.GtsRandom(100) < 15 + Lev * 6 ? 28 : 27;
            Result[Last - 25]++;
            GTR.CntGetFish++;
            Set(2, 20);
        } else if (State == 0) {
            Result[1]++; // 点早了，鱼被吓跑
            Set(3, 20);
        }
    }

    void Draw() {
        if (fish == null) {
            GAnim a = new GAnim();
            a.LoadAnimData(anu);
            a.LoadAnimImg(0, GUI.readImgFormFile(png));
            fish = new GAnimObj(a);
            fish.StartAction(Math.min(State, 2));
        }
        int w = GTR.scWidth, h = GTR.scHeight, fx = w / 2 + 20, wy = h / 3;
        GUI.CleanScreen(0xff90c0e0);
        GUI.g.setColor(0xff20508a);
        GUI.g.fillRect(0, wy, w, h - wy);
        GUI.g.setColor(0xff202020);
        GUI.g.drawLine(20, 10, fx, wy + (State == 1 ? 4 : 0));
        GUI.g.drawLine(fx, wy, fx, wy + 50);
        GUI.g.setColor(0xffe03030);
        GUI.g.fillRect(fx - 3, wy - 4 + (State == 1 ? 4 : 0), 6, 8);
        fish.SetXY(fx, wy + 50);
        if (State < 3) fish.draw(GUI.g, 0, 0);
        String[] tip = {"等鱼上钩……", "咬钩了！快点击！", Last == 28 ? "钓到一条大鱼！" : "钓到一条小鱼！", "鱼跑了", "收竿"};
        GUI.drawStr(tip[State], 10, h - 40, 0xffffe080, 0);
        GUI.drawStr("剩余" + Result[0] + "竿  小鱼" + Result[2] + "  大鱼" + Result[3], 10, h - 20, -1, 0);
    }
}
