/*
 * Holds two integer tables, OptArea and ShowArea, with no behaviour of its own.
 */
package calvitec.com.game.yfmm;

class GTSUiUnit {
 public int[][] OptArea;
 public int[][] ShowArea;
}
