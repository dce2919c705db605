package calvitec.com.game.yfmm;


class GTMItem {
    static int delItemIndex;
    int Cnt;
    int Max;
    int[][] Data;
    GTMItem() {}
    void Create(int a0) { }
    void ClearAll() { }
    void CreateItems(int a0, int a1, int a2, int a3) { }
    int AddItem(int a0) { return 0; }
    int AddItem(int a0, int a1) { return 0; }
    int AddItem(int[] a0) { return 0; }
    void DecItem(int a0, int a1) { }
    void DecItemByIndex(int a0) { }
    void DecItemByIndex(int a0, int a1) { }
    int GetItemCnt(int a0) { return 0; }
    int GetItemID(int a0) { return 0; }
    int GetItemPrice(int a0) { return 0; }
    int GetItemXG(int a0) { return 0; }
    int GetItemXGVal(int a0) { return 0; }
    boolean IsFull() { return false; }
    boolean ItemIsMoreType(int a0) { return false; }
    void ItemUpLev(int a0) { }
    void TCopy(GTMItem a0) { }
    int[] TGetRecord(int a0) { return null; }
}
