package calvitec.com.game.yfmm;


class GTGFishing {
    int[] Result;
    GTGFishing(String a0, String a1) {}
    void Init(int a0) { }
    int Update() { return 0; }
    void Draw() { }
    void Input(int a0) { }
}
