package calvitec.com.game.yfmm;

/**
 * Save header (store SaveName[0]): written by GTCGame.gmSaveHead, read back by gmLoadHead.
 */
class GSaveFileHead {
    int[] fGame = new int[16]; // 0 存档计数, 1 付费累计, 2 大礼包, 8 进度点; 脚本可读写
    int[][] fHead = new int[5][3]; // 每个存档: 存档编号, 已用, 等级
    int[] fAchm = new int[36]; // 成就 1..35
    int[] fSpec = new int[9]; // 0~8 取得的游戏
}
