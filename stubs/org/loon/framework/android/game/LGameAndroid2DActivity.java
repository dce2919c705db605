// Stand-in for the LGame engine (not the real engine): an Activity that runs onMain, shows one
// Screen in a view that displays what the screen paints, and passes touches, the back key and
// Android's pause and resume on to the game.
package org.loon.framework.android.game;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import org.loon.framework.android.game.core.LSystem;
import org.loon.framework.android.game.core.graphics.CanvasScreen;
import org.loon.framework.android.game.core.graphics.Screen;

public abstract class LGameAndroid2DActivity extends Activity {

	private int width, height;
	private boolean backLocked;
	private CanvasScreen screen;
	private GameView view;

	public abstract void onMain();

	public abstract void onGamePaused();

	public abstract void onGameResumed();

	public abstract void onGameDestroy();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LSystem.setActivity(this);
		onMain();
	}

	/** The size, in screen pixels, of the picture that the screen paints. */
	public void maxScreen(int w, int h) {
		width = w;
		height = h;
	}

	public void initialization(boolean landscape, LMode mode) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public void setShowLogo(boolean show) {
	}

	public void setShowMemory(boolean show) {
	}

	public void setBackLocked(boolean locked) {
		backLocked = locked;
	}

	public void setScreen(Screen s) {
		screen = (CanvasScreen) s;
		screen.attach(width, height, this);
	}

	public void showScreen() {
		view = new GameView(this);
		setContentView(view);
		screen.onLoad();
	}

	/** Called by the screen after each repaint, from the game's thread. */
	public void refresh() {
		if (view != null)
			view.postInvalidate();
	}

	/** The picture as the view shows it, at the view's size. */
	public Bitmap getScreenBitmap() {
		Bitmap b = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(b));
		return b;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (screen != null)
			screen.onKeyDown(new Screen.LKey(keyCode));
		if (keyCode == KeyEvent.KEYCODE_BACK && backLocked)
			return true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		onGamePaused();
	}

	@Override
	protected void onResume() {
		super.onResume();
		onGameResumed();
	}

	@Override
	protected void onDestroy() {
		if (screen != null)
			screen.dispose();
		onGameDestroy();
		super.onDestroy();
	}

	private class GameView extends View {
		private final Matrix fit = new Matrix();

		GameView(Context c) {
			super(c);
			setFocusable(true);
		}

		private float scaleX() {
			return getWidth() > 0 ? getWidth() / (float) width : 1f;
		}

		private float scaleY() {
			return getHeight() > 0 ? getHeight() / (float) height : 1f;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			synchronized (screen) {
				fit.reset();
				fit.setScale(scaleX(), scaleY());
				canvas.drawBitmap(screen.getGraphics().getBitmap(), fit, null);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent e) {
			double x = e.getX() / scaleX(), y = e.getY() / scaleY();
			switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				screen.pointerPressed(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				screen.pointerMove(x, y);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				screen.pointerReleased(x, y);
				break;
			default:
				break;
			}
			return true;
		}
	}
}
