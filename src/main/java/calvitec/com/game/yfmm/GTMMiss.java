/*
 * Keeps the mission table loaded from /db/MissDef.dat and reads or sets single cells by mission
 * id. Column 3 holds the state and column 8 the progress count. No method checks the id, so it
 * must be a row of the table. When the file cannot be read, Create gets an empty table and Cnt is
 * 0.
 */
package calvitec.com.game.yfmm;

/**
 * Mission table /db/MissDef.dat, row = mission id. Columns: 1 type, 2 object, 3 state
 * (0 未接, 1 进行中, 2 完成, 3 结束), 4 交任务 SID, 6 收集物品, 7 目标数, 8 进度,
 * 9..13 奖励 (GTMSence.MisRewards).
 */
class GTMMiss {
    int Cnt;
    int[][] Data;

    GTMMiss() {}

    void Create() {
        Data = GD.CreateList("/db/MissDef.dat");
        Cnt = Data == null ? 0 : Data.length;
    }

    void AddMissCompleteCnt(int id, int n) {
        Data[id][8] += n;
    }

    void SetMissCompleteCnt(int id, int n) {
        Data[id][8] = n;
    }

    int GetMissObject(int id) {
        return Data[id][2];
    }

    int GetMissResultNpc(int id) {
        return Data[id][4];
    }

    int GetMissType(int id) {
        return Data[id][1];
    }

    boolean HadActive(int id) {
        return Data[id][3] == 1;
    }

    // 已接且未结束(进行中或已完成未交)
    boolean HadGetNoOver(int id) {
        return Data[id][3] == 1 || Data[id][3] == 2;
    }

    boolean HadOver(int id) {
        return Data[id][3] == 3;
    }

    void MisAccept(int id) {
        Data[id][3] = 1;
    }

    // 奖励开启的后续任务: 只开启未接的, 不改已有进度
    void MisActive(int id) {
        if (Data[id][3] == 0)
            Data[id][3] = 1;
    }

    void MisComplete(int id) {
        Data[id][3] = 2;
    }

    void MisOver(int id) {
        Data[id][3] = 3;
    }

    void SetMissState(int id, int state) {
        Data[id][3] = state;
    }
}
