package calvitec.com.game.yfmm;


class GTGFruitMachine {
    int RCnt;
    int Type;
    GTGFruitMachine() {}
    void Create(int a0, int a1, int a2) { }
    int Update() { return 0; }
    int GetResult() { return 0; }
    void Draw() { }
    void KeyDoOK() { }
}
