package calvitec.com.game.yfmm;

import static calvitec.com.game.yfmm.MapJobTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 3's rules: what stops a walk, a trigger walked into, script branches, mission progress. */
@RunWith(RobolectricTestRunner.class)
public class MapRulesTest {
	GameDriver d;

	@After
	public void end() {
		d.close();
	}

	/** Changes the game between two ticks: the game thread holds while r runs. */
	static void paused(GameDriver d, Runnable r) {
		GTP.Pause = 2;
		d.waitMs(150);
		r.run();
		GTP.Pause = 0;
	}

	static void place(GameDriver d, int x, int y) {
		paused(d, () -> sm().MoveMan(sm().Role, 2, x, y));
	}

	/** The role walks from the middle of (x,y) toward k up to the cell's edge, and no further. */
	static void blocked(GameDriver d, int k, int x, int y) {
		place(d, x, y);
		hold(d, k, () -> sm().Role.Info[k == RIGHT ? 11 : 12] % 24 == 20, 600);
		assertEquals(x, at()[0]);
		assertEquals(y, at()[1]);
	}

	@Test
	public void waterPeopleAndTriggersStopTheRole() {
		d = GameDriver.newGame();
		blocked(d, RIGHT, 19, 15); // the pond (20,15)
		blocked(d, RIGHT, 16, 12); // the elder (17,12)
		GTMItem bag = sm().Role.Item;
		blocked(d, DOWN, 14, 16); // the sign's hidden trigger (14,17): its script gives 2 notes
		assertTrue(d.waitFor(() -> bag.GetItemCnt(45) == 2 && !sm().Script.IsRun(), 10000));
		blocked(d, DOWN, 14, 16);
		d.waitMs(500);
		assertEquals("the trigger runs once", 2, bag.GetItemCnt(45));
	}

	@Test
	public void missionProgressBranchesAndHandIn() {
		d = GameDriver.newGame();
		GTMSence s = sm();
		place(d, 17, 11);
		talk(d, DOWN, 1); // mission 1 not done: the elder only says so
		lines(d);
		assertEquals(0, s.Script.NowDlg);
		assertEquals(1, s.MissSys.Data[1][3]);
		assertEquals(1000, s.RoleMoney);

		paused(d, () -> {
			s.AddMiss(3); // collect 1 herb (11)
			s.MissSys.MisAccept(3);
			s.Role.Item.AddItem(11, 2);
		});
		assertTrue(d.waitFor(() -> s.MissSys.Data[3][3] == 2 && s.MissSys.Data[3][8] == 2, 5000));
		paused(d, () -> s.Role.Item.DecItem(11, 2));
		assertTrue("no herb: back to active", d.waitFor(() -> s.MissSys.Data[3][3] == 1, 5000));
		assertEquals(0, s.MissSys.Data[3][8]);
		paused(d, () -> s.Role.Item.AddItem(11, 2));
		assertTrue(d.waitFor(() -> s.MissSys.Data[3][3] == 2, 5000));

		d.waitMs(500);
		talk(d, DOWN, 1); // hands mission 3 in, gets mission 4
		List<String> shown = new ArrayList<>(); // the tips, as they come up in turn
		assertTrue(d.waitFor(() -> {
			synchronized (GUI.class) {
				if (!GUI.tips.isEmpty() && !shown.contains(GUI.tips.get(0)))
					shown.add(GUI.tips.get(0));
			}
			if (s.Script.fWaitInput > 0)
				d.tap(400, 240);
			return shown.contains(GTR.strGetItem + GTR.ItemName[32]) && !s.Script.IsRun();
		}, 10000));
		assertEquals(Arrays.asList(GTR.strGetGold + 300, GTR.strGetItem + GTR.ItemName[32]),
				shown.subList(shown.size() - 2, shown.size()));
		assertEquals(3, s.MissSys.Data[3][3]);
		assertEquals(1300, s.RoleMoney);
		assertEquals("the goal count is taken", 1, s.Role.Item.GetItemCnt(11));
		assertEquals(13, s.Role.Item.GetItemCnt(32));
		assertEquals(1, s.MissSys.Data[4][3]);
		assertEquals(4, s.MissList[s.MissCnt - 1]);
	}
}
