package calvitec.com.game.yfmm;


class GNumInput {
    int Sel;
    int Val;
    GNumInput() {}
    void Show(int a0, String a1) { }
    void DoKey(int a0) { }
    void Draw(GTCUI a0) { }
    void Update() { }
}
