package calvitec.com.game.yfmm;

import java.util.Arrays;

/**
 * Bag / shop container: Data[row] is an ItemDef row (23 columns) with its own level (3), price (5),
 * count (6), equipped slot (8) and bonus (14 kind, 15 value). Rows 0..Cnt-1 are used, the rest
 * stay all zero.
 */
class GTMItem {
    // 删除行后设为该行, GTCGame.Update 据此重建装备 (EquipSet) 后复位为 -1
    static int delItemIndex = -1;
    int Cnt;
    int Max;
    int[][] Data;

    GTMItem() {}

    void Create(int n) {
        Data = new int[n][23];
        Max = n;
        Cnt = 0;
    }

    void ClearAll() {
        for (int[] r : Data)
            Arrays.fill(r, 0);
        Cnt = 0;
    }

    /**
     * 进货: cat 大类 (ItemDef 列 1 的十位: 2 消耗品, 3 防具, 4 手持), sub 细类 (个位, 0 不限),
     * kinds 最多几种货, cnt 每种数量. 按 id 顺序取有金币价 (列 5) 的物品; 可叠加的一行 cnt 个,
     * 装备每种一件.
     */
    void CreateItems(int cat, int sub, int kinds, int cnt) {
        for (int id = 1; id < GTR.ItemDef.length && kinds > 0 && !IsFull(); id++) {
            int t = GTR.ItemDef[id][1];
            if (t / 10 == cat && (sub == 0 || t % 10 == sub) && GTR.ItemDef[id][5] > 0) {
                AddItem(id, ItemIsMoreType(id) ? cnt : 1);
                kinds--;
            }
        }
    }

    // 返回所在行, 包满 -1
    int AddItem(int id) {
        return AddItem(id, 1);
    }

    // 可叠加物品并入已有行, 否则每件占一行; 返回最后放入的行
    int AddItem(int id, int n) {
        if (id < 1 || n < 1)
            return -1;
        if (ItemIsMoreType(id)) {
            for (int i = 0; i < Cnt; i++) {
                if (Data[i][0] == id) {
                    Data[i][6] += n;
                    return i;
                }
            }
            return NewRow(GTR.ItemDef[id], n);
        }
        int r = -1;
        for (int i = 0; i < n && !IsFull(); i++)
            r = NewRow(GTR.ItemDef[id], 1);
        return r;
    }

    // 整条记录 (等级、加成) 换主人, 不再装备
    int AddItem(int[] rec) {
        if (ItemIsMoreType(rec[0]))
            return AddItem(rec[0], rec[6]);
        int r = NewRow(rec, 1);
        if (r >= 0)
            Data[r][8] = 0;
        return r;
    }

    private int NewRow(int[] rec, int n) {
        if (IsFull())
            return -1;
        System.arraycopy(rec, 0, Data[Cnt], 0, 23);
        Data[Cnt][6] = n;
        return Cnt++;
    }

    // 从后往前扣 n 个, 数量到 0 的行删除
    void DecItem(int id, int n) {
        for (int i = Cnt - 1; i >= 0 && n > 0; i--) {
            if (Data[i][0] == id) {
                int k = Math.min(n, Data[i][6]);
                n -= k;
                DecItemByIndex(i, k);
            }
        }
    }

    // 删除一行, 其后各行上移
    void DecItemByIndex(int row) {
        if (row < 0 || row >= Cnt)
            return;
        int[] r = Data[row];
        System.arraycopy(Data, row + 1, Data, row, Cnt - row - 1);
        Cnt--;
        Arrays.fill(r, 0);
        Data[Cnt] = r;
        delItemIndex = row;
    }

    void DecItemByIndex(int row, int n) {
        if (row < 0 || row >= Cnt)
            return;
        Data[row][6] -= n;
        if (Data[row][6] <= 0)
            DecItemByIndex(row);
    }

    int GetItemCnt(int id) {
        int n = 0;
        for (int i = 0; i < Cnt; i++) {
            if (Data[i][0] == id)
                n += Data[i][6];
        }
        return n;
    }

    int GetItemID(int row) {
        return row >= 0 && row < Cnt ? Data[row][0] : 0;
    }

    int GetItemPrice(int row) {
        return Data[row][5];
    }

    int GetItemXG(int row) {
        return Data[row][14];
    }

    int GetItemXGVal(int row) {
        return Data[row][15];
    }

    boolean IsFull() {
        return Cnt >= Max;
    }

    // 材料、消耗品、箭、特殊物品可叠加; 其余装备不叠加
    boolean ItemIsMoreType(int id) {
        if (id < 1 || id >= GTR.ItemDef.length)
            return false;
        int t = GTR.ItemDef[id][1];
        return t >= 10 && t < 30 || t == 47 || t >= 50 && t < 60;
    }

    // 强化: 等级 +1 (不超过列 4), 加成增加基础值的 1/10 (至少 1)
    void ItemUpLev(int row) {
        int[] r = Data[row];
        if (r[3] < r[4]) {
            r[3]++;
            r[15] += Math.max(1, GTR.ItemDef[r[0]][15] / 10);
        }
    }

    void TCopy(GTMItem o) {
        ClearAll();
        Cnt = Math.min(o.Cnt, Max);
        for (int i = 0; i < Cnt; i++)
            System.arraycopy(o.Data[i], 0, Data[i], 0, 23);
    }

    int[] TGetRecord(int row) {
        return Data[row].clone();
    }
}
