package calvitec.com.game.yfmm;


class GMusicManager {
    int Lev;
    GMusicManager(android.content.Context a0) {}
    void PlayBmg() { }
    void PlayBmg(int a0) { }
    void StopBmg() { }
}
