package calvitec.com.game.yfmm;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

/** A new game started from the title through GTS, its opening talk tapped away. */
class NewGame {
	final GameDriver d;
	final GTMSence sm;

	NewGame() {
		d = GameDriver.newGame();
		sm = GTP.gm.sm;
	}

	void close() {
		d.close();
	}

	/** Taps through any talk until the condition holds. */
	void tapUntil(BooleanSupplier c) {
		assertTrue(d.waitFor(() -> {
			if (sm.Script.IsRun())
				d.tap(400, 240);
			return c.getAsBoolean();
		}, 20000));
	}

	/** Taps button kid of the menu bar once no script takes the touch. */
	void menu(int kid) {
		tapUntil(() -> !sm.Script.IsRun());
		d.tapUi(17, kid);
	}

	/** Stands the role on (x, y) of the town facing f, presses OK and taps through talk until done. */
	void talk(int x, int y, int f, BooleanSupplier done) {
		tapUntil(() -> !sm.Script.IsRun() && GTR.SptActiveBuff == 0);
		sm.MoveMan(sm.Role, 2, x, y);
		sm.Role.Info[5] = f;
		d.tapUi(38, 0);
		tapUntil(done);
	}
}
