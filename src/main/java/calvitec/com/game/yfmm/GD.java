package calvitec.com.game.yfmm;


class GD {
    static int[][] CreateList(String a0) { return null; }
    static byte[][] CreateListByte(String a0) { return null; }
}
