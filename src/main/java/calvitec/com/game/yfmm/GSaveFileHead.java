package calvitec.com.game.yfmm;


class GSaveFileHead {
    int[] fGame;
    int[][] fHead;
    int[] fAchm;
    int[] fSpec;
    GSaveFileHead() {}
}
