package calvitec.com.game.yfmm;


class GTGUnLock {
    int ItemId;
    int ItemCnt;
    GTGUnLock() {}
    void Create(int a0, int a1, int a2, int a3) { }
    int Update() { return 0; }
    void Draw() { }
    void KeyDoOk() { }
}
