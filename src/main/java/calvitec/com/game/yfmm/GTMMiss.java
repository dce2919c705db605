package calvitec.com.game.yfmm;


class GTMMiss {
    int Cnt;
    int[][] Data;
    GTMMiss() {}
    void Create() { }
    void AddMissCompleteCnt(int a0, int a1) { }
    void SetMissCompleteCnt(int a0, int a1) { }
    int GetMissObject(int a0) { return 0; }
    int GetMissResultNpc(int a0) { return 0; }
    int GetMissType(int a0) { return 0; }
    boolean HadActive(int a0) { return false; }
    boolean HadGetNoOver(int a0) { return false; }
    boolean HadOver(int a0) { return false; }
    void MisAccept(int a0) { }
    void MisActive(int a0) { }
    void MisComplete(int a0) { }
    void MisOver(int a0) { }
    void SetMissState(int a0, int a1) { }
}
