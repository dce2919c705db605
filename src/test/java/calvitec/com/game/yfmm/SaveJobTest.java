/*
 * Covers saving and loading in two ways. The first test works through taps: talking opens the save
 * point, an empty slot saves at once, a used slot asks before overwriting, then back at the title
 * an empty slot refuses to load, a used slot loads, and a fresh GameDriver still sees the slot's
 * header. The second test pauses the game thread, changes the role, and compares the text dump
 * from role taken before gmSave with the one after InitGame reads it back. It then checks that a
 * failed save leaves its slot empty. The walk and talk helpers come from MapJobTest.
 */
package calvitec.com.game.yfmm;

import static calvitec.com.game.yfmm.MapJobTest.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 4: save at the save point, overwrite, back to the title, load; an empty slot; a new start. */
@RunWith(RobolectricTestRunner.class)
public class SaveJobTest {
	GameDriver d;

	@After
	public void end() {
		d.close();
	}

	@Test
	public void saveOverwriteLoadAndStartAnew() {
		d = GameDriver.newGame();
		walk(d, RIGHT, 25);
		talk(d, DOWN, 1);
		assertEquals(11, d.state());
		d.tapUi(16, 1);
		assertEquals("empty slot: saved at once", 13, d.state());
		// Each save into slot 0 raises fHead[0][0] by one, and the loop below checks this.
		int no = GTCGame.SaveHead.fHead[0][0];
		d.tapUi(21, 0);
		walk(d, LEFT, 24); // the save point is still in front, diagonally
		// kid 1 declines, keeping the count and going back to state 18; kid 0 overwrites and
		// raises the count by one.
		for (int kid = 1; kid >= 0; kid--) { // no, then yes
			talk(d, DOWN, 1);
			d.tapUi(16, 1);
			assertEquals("used slot: asks first", 12, d.state());
			d.tapUi(20, kid);
			assertEquals(kid == 1 ? 18 : 13, d.state());
			assertEquals(no + 1 - kid, GTCGame.SaveHead.fHead[0][0]);
		}
		d.tapUi(21, 0);

		d.back();
		d.tapUi(20, 0);
		assertEquals(2, d.state());
		d.tapUi(14, 1);
		d.tapUi(16, 2);
		assertEquals("empty slot refused", 10, d.state());
		d.tapUi(21, 0);
		d.tapUi(16, 1);
		assertTrue(d.waitState(18, 20000));
		assertEquals(2, sm().SenceNow);
		assertArrayEquals(new int[] { 24, 11 }, at());
		assertEquals(1000, sm().RoleMoney);
		assertEquals(300, sm().Role.Data[43]);
		assertEquals(10, sm().Role.Item.GetItemCnt(43));
		assertEquals(1, sm().MissList[0]);
		walk(d, RIGHT, 25);
		talk(d, DOWN, 1);
		assertEquals("the loaded game saves again", 11, d.state());

		// The new driver starts the app again at the title, so the header it shows must be read
		// from the saved store.
		d.close();
		d = new GameDriver();
		assertTrue(d.waitState(2, 20000));
		d.tapUi(14, 1);
		assertEquals(9, d.state());
		assertEquals(1, GTCGame.SaveHead.fHead[0][1]);
		assertEquals(no + 1, GTCGame.SaveHead.fHead[0][0]);
		assertEquals(0, GTCGame.SaveHead.fHead[1][1]);
	}

	/** What gmSave keeps of the role, its party, army, bag, skills, missions and scripts. */
	static String role(GTMSence s) {
		GTMMan r = s.Role;
		StringBuilder b = new StringBuilder(s.SenceNow + " " + s.RoleMoney + " " + r.ArmyFmtID + " " + r.ArmyCnt);
		// Each array is either int[] or byte[], and the cast picks the matching toString.
		for (Object a : new Object[] { r.Info, r.Data, r.DataSpec, r.Equip, r.ArmyEasy, r.SKLev, r.SKExp, s.MissList })
			b.append(a instanceof int[] ? Arrays.toString((int[]) a) : Arrays.toString((byte[]) a));
		// Only the used rows, up to Cnt and ArmyCnt, are dumped, so data left past them does not
		// affect the comparison.
		b.append(Arrays.deepToString(Arrays.copyOf(r.Item.Data, r.Item.Cnt)));
		b.append(Arrays.deepToString(Arrays.copyOf(r.Army, r.ArmyCnt)));
		for (int i = 0; i < r.PartnerCnt; i++)
			b.append(" P" + r.Partner[i].Info[0] + Arrays.toString(r.Partner[i].Data));
		for (int i = 0; i < s.MissSys.Cnt; i++)
			b.append(" M" + s.MissSys.Data[i][3] + "/" + s.MissSys.Data[i][8]);
		for (int[] sp : s.Script.SptList)
			b.append(sp[1]);
		return b.toString();
	}

	@Test
	public void slotWrittenAndReadBackGivesTheSameRole() throws Exception {
		d = GameDriver.newGame();
		// Pausing keeps the game thread from changing the scene while it is edited and dumped.
		d.pause(); // the game thread stops updating
		GTMSence s = sm();
		s.AddPartner(s.Role, 116);
		s.AddArmy(s.Role, 31, 4);
		s.Role.Item.AddItem(11, 3);
		s.Role.SKLev[5] = 3;
		s.Role.SKExp[5] = 17;
		s.SwitchSence(0, 3, 5, 6);
		String saved = role(s);
		GTP.gm.gmSave(2);
		GTP.gm.SaveSel = 1;
		GTP.gm.InitGame(1);
		assertEquals(saved, role(sm()));
		// Loading builds a new scene object, so the equal dumps do not come from the same object.
		assertTrue(sm() != s);

		int no = GTCGame.SaveHead.fGame[0];
		// Slot 3 is stored under SaveName[3] and its header is fHead[2]; a plain file placed at
		// that store's path makes the save fail.
		assertTrue(new File(GTP.gts.getFilesDir(), "rms_" + GTP.gm.SaveName[3]).createNewFile()); // the store cannot be made
		GTP.gm.gmSave(3);
		assertEquals("a failed save leaves its slot empty", 0, GTCGame.SaveHead.fHead[2][1]);
		assertEquals(no, GTCGame.SaveHead.fGame[0]);
	}
}
