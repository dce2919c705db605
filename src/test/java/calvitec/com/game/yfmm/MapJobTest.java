package calvitec.com.game.yfmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 3: a new game; walking, talking with a choice, a door and back, a mission, the world map, a date event. */
@RunWith(RobolectricTestRunner.class)
public class MapJobTest {
	static final int UP = 1, DOWN = 2, LEFT = 3, RIGHT = 4;
	GameDriver d;

	@After
	public void end() {
		d.close();
	}

	static GTMSence sm() {
		return GTP.gm.sm;
	}

	static int[] at() {
		GTMMan r = sm().Role;
		return new int[] { r.Info[1], r.Info[2] };
	}

	/**
	 * Holds a pad arrow until the condition holds, and then ms longer (pressed again if a time
	 * script took the touch).
	 */
	static void hold(GameDriver d, int k, BooleanSupplier c, int ms) {
		int[] r = GTP.gm.ui.uiInfo[38].OptArea[k];
		float x = (r[0] + r[2] / 2f) * GTR.scaleX, y = (r[1] + r[3] / 2f) * GTR.scaleY;
		for (int i = 0; i < 8; i++) {
			d.down(x, y);
			boolean ok = d.waitFor(c, 2500);
			if (ok)
				d.waitMs(ms);
			d.up(x, y);
			if (ok)
				return;
		}
		fail("the role did not get there");
	}

	static void hold(GameDriver d, int k, BooleanSupplier c) {
		hold(d, k, c, 0);
	}

	static void walk(GameDriver d, int k, int cell) {
		hold(d, k, () -> at()[k < LEFT ? 1 : 0] == cell);
	}

	/** Faces toward k (the way is blocked there) and presses OK until a script runs. */
	static void talk(GameDriver d, int k, int face) {
		hold(d, k, () -> sm().Role.Info[5] == face);
		assertTrue(d.waitFor(() -> {
			d.tapUi(38, 0);
			return sm().Script.IsRun() || d.state() != 18;
		}, 10000));
	}

	/** Closes dialogue lines until a menu shows or the script ends. */
	static void lines(GameDriver d) {
		assertTrue(d.waitFor(() -> {
			if (sm().Script.fWaitInput > 0)
				d.tap(400, 240);
			return sm().Script.fSelect > 0 || !sm().Script.IsRun();
		}, 10000));
	}

	/** Taps a menu-bar button (layout 17) once no script runs, until the state is reached. */
	static void menu(GameDriver d, int k, int state) {
		assertTrue(d.waitFor(() -> {
			if (!sm().Script.IsRun())
				d.tapUi(17, k);
			return d.state() == state;
		}, 10000));
	}

	@Test
	public void walkTalkDoorMissionMap() {
		d = GameDriver.newGame();
		GTMSence s = sm();
		assertEquals(2, s.SenceNow);
		assertEquals(1000, s.RoleMoney);
		menu(d, 7, 18); // the sound switch on the menu bar: off, and on again
		assertNull(GTCGame.snd.mp);
		d.tapUi(17, 7);
		assertTrue(GTCGame.snd.mp.isPlaying());
		walk(d, UP, 9);
		walk(d, RIGHT, 16);
		hold(d, UP, () -> s.Role.Info[12] < 9 * 24 + 2);
		d.waitMs(500);
		assertEquals("a wall", 9, at()[1]);

		talk(d, RIGHT, 3); // the smith: mission 1 (talk to him) is done
		lines(d);
		d.tapUi(37, 2);
		assertEquals(2, s.MissSys.Data[1][3]);
		menu(d, 3, 71);
		assertEquals(1, s.MissSys.Data[1][8]);
		d.tapUi(12, 0);
		walk(d, DOWN, 11);
		walk(d, RIGHT, 17);
		talk(d, DOWN, 1); // the elder pays and gives mission 2
		lines(d);
		assertTrue("100 exp: a level up", d.waitState(15, 5000));
		d.tapUi(28, 0);
		assertEquals(1200, s.RoleMoney);
		assertEquals(3, s.MissSys.Data[1][3]);
		menu(d, 3, 71);
		assertEquals(2, s.MissList[GTR.SelMiss]);
		d.tapUi(12, 0);

		walk(d, RIGHT, 26);
		walk(d, DOWN, 15);
		walk(d, LEFT, 25);
		for (int k = 0; k < 2; k++) { // 信 / 不信
			talk(d, DOWN, 1);
			lines(d);
			d.tapUi(23, k);
			assertTrue(d.waitFor(() -> s.Script.fWaitInput > 0, 5000));
			assertEquals(4 + k, s.Script.NowDlg);
			lines(d);
		}

		walk(d, RIGHT, 26);
		walk(d, UP, 10);
		hold(d, RIGHT, () -> s.SenceNow == 3);
		assertTrue("mission 2 counted", d.waitFor(() -> s.MissSys.Data[2][3] == 2, 5000));
		assertEquals(2, at()[0]);
		hold(d, LEFT, () -> s.SenceNow == 2);
		assertEquals(27, at()[0]);

		menu(d, 4, 20);
		int x = s.MapX;
		d.down(300, 200);
		d.move(200, 200);
		d.up(100, 200);
		assertEquals(x - 10, s.MapX);
		d.tapUi(16, 0);
		assertEquals(18, d.state());

		MapRulesTest.place(d, 23, 1);
		talk(d, RIGHT, 3); // the innkeeper moves the month on, and then the date script runs
		assertTrue(d.waitFor(() -> {
			if (s.Script.fWaitInput > 0)
				d.tap(400, 240);
			return s.Script.SptList[17][1] == 2;
		}, 10000));
		assertEquals(2, GTime.Month);
	}
}
