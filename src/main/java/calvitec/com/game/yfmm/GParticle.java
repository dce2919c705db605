package calvitec.com.game.yfmm;


class GParticle {
    GParticle(String a0) {}
    void Open(int a0) { }
    void Update() { }
    void Draw() { }
}
