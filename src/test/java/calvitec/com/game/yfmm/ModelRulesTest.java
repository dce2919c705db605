/*
 * Checks GTMItem's bag rules against a small item table that is rebuilt before each test, with
 * three ids of different types in a bag of 4 rows. Stackable items merge into the row that already
 * holds them and return that row, while each piece of equipment takes a new row. Removing items
 * counts down across rows and deletes any row left empty, shifting later rows up and recording the
 * removed index in the static delItemIndex.
 */
package calvitec.com.game.yfmm;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** Bag rules (stacking, full bag, removal). */
public class ModelRulesTest {
	private GTMItem bag;

	private static int[] def(int id, int type) {
		// Each row holds 23 ints: index 0 is the id, 1 the type, and 6 the count, which the bag
		// also keeps per row.
		int[] r = new int[23];
		r[0] = id;
		r[1] = type;
		r[6] = 1;
		return r;
	}

	@Before
	public void setUp() {
		// 1 herb (material), 2 blade, 3 medicine
		GTR.ItemDef = new int[][] { new int[23], def(1, 11), def(2, 41), def(3, 23) };
		// delItemIndex is static, so it is reset here to keep a value from another test out.
		GTMItem.delItemIndex = -1;
		bag = new GTMItem();
		bag.Create(4);
	}

	@Test
	public void materialsStackEquipmentTakesARowEach() {
		assertEquals(0, bag.AddItem(1));
		assertEquals(0, bag.AddItem(1, 4));
		assertEquals(1, bag.AddItem(2));
		assertEquals(2, bag.AddItem(2));
		assertEquals(3, bag.Cnt);
		assertEquals(5, bag.Data[0][6]);
		assertEquals(2, bag.GetItemCnt(2));
	}

	@Test
	public void fullBagRefusesNewRowsButStillStacks() {
		bag.AddItem(3);
		bag.AddItem(2, 3);
		assertTrue(bag.IsFull());
		// The full bag refuses a new blade row with -1, but medicine still stacks into its row 0.
		assertEquals(-1, bag.AddItem(2));
		assertEquals(4, bag.Cnt);
		assertEquals(0, bag.AddItem(3, 2));
		assertEquals(3, bag.GetItemCnt(3));
	}

	@Test
	public void decItemTakesAcrossRowsAndDropsEmptyOnes() {
		bag.AddItem(2, 2);
		bag.AddItem(1, 3);
		bag.AddItem(2);
		bag.DecItem(2, 2);
		assertEquals(1, bag.GetItemCnt(2));
		assertEquals(2, bag.Cnt);
		assertEquals(3, bag.GetItemCnt(1));
		bag.DecItem(1, 3);
		assertEquals(1, bag.Cnt);
		assertEquals(2, bag.GetItemID(0));
	}

	@Test
	public void removingARowShiftsTheRestUpAndMarksIt() {
		bag.AddItem(1, 2);
		bag.AddItem(2);
		bag.AddItem(3);
		bag.DecItemByIndex(0, 1);
		assertEquals(-1, GTMItem.delItemIndex);
		assertEquals(1, bag.GetItemID(0));
		bag.DecItemByIndex(0);
		assertEquals(0, GTMItem.delItemIndex);
		assertEquals(2, bag.GetItemID(0));
		assertEquals(3, bag.GetItemID(1));
		assertEquals(0, bag.GetItemID(2));
		assertArrayEquals(new int[23], bag.Data[2]);
	}
}
