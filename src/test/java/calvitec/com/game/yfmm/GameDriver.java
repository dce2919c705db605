package calvitec.com.game.yfmm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import static org.junit.Assert.assertTrue;

import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Drives the real GTS activity as a phone would: touches in screen pixels, the back key, Android's
 * pause and resume. The game thread runs in real time while the driver waits.
 */
class GameDriver {
	final ActivityController<GTS> ctl;
	final GTS act;
	final View view;

	GameDriver() {
		GTP.Pause = 0; // statics outlive a closed driver; a new start begins unpaused, as in a new process
		// Robolectric's media player plays only sources it has media info for: the music gets the default info
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		ctl = Robolectric.buildActivity(GTS.class).setup();
		act = ctl.get();
		view = ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
		idle();
	}

	/** A new game from the title, up to the map with the opening script over. */
	static GameDriver newGame() {
		GameDriver d = new GameDriver();
		assertTrue(d.waitState(2, 20000));
		d.tapUi(14, 0);
		assertTrue(d.waitState(18, 20000));
		GTMSence sm = GTP.gm.sm;
		assertTrue(d.waitFor(() -> {
			if (sm.Script.fWaitInput > 0)
				d.tap(400, 240);
			return sm.Script.SptList[12][1] > 0 && !sm.Script.IsRun() && GTR.SptActiveBuff == 0;
		}, 20000));
		return d;
	}

	/**
	 * Loads the Android classes that the game's start-up uses once, so that a first start under
	 * Robolectric is quick enough for the two-second logo to be seen.
	 */
	static void warmUp() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		new ProgressDialog(a).show();
		new MediaPlayer().release();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	int state() {
		return GTP.gm.GameState;
	}

	private void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
		idle();
	}

	void down(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
	}

	void move(float x, float y) {
		touch(MotionEvent.ACTION_MOVE, x, y);
	}

	void up(float x, float y) {
		touch(MotionEvent.ACTION_UP, x, y);
	}

	void tap(float x, float y) {
		down(x, y);
		up(x, y);
	}

	/** Taps the middle of OptArea[kid] of a layout, in screen pixels. */
	void tapUi(int layout, int kid) {
		int[] r = GTP.gm.ui.uiInfo[layout].OptArea[kid];
		tap((r[0] + r[2] / 2f) * GTR.scaleX, (r[1] + r[3] / 2f) * GTR.scaleY);
	}

	void back() {
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	void pause() {
		ctl.pause();
		idle();
	}

	void resume() {
		ctl.resume();
		idle();
	}

	void waitMs(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			try {
				Thread.sleep(Math.min(20, Math.max(1, end - System.currentTimeMillis())));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
			idle();
		}
	}

	/** Waits up to ms for the condition; true when it holds. */
	boolean waitFor(BooleanSupplier cond, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				return false;
			waitMs(20);
		}
		return true;
	}

	boolean waitState(int s, long ms) {
		return waitFor(() -> state() == s, ms);
	}

	void shot(String name) throws Exception {
		idle();
		Bitmap b = act.getScreenBitmap();
		try (FileOutputStream out = new FileOutputStream(name + ".png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Ends the activity and with it the game thread. */
	void close() {
		if (!act.isDestroyed())
			ctl.pause().stop().destroy();
		waitMs(150);
	}
}
