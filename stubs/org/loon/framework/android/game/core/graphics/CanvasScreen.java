// Stand-in for the LGame engine (not the real engine): a screen that paints into one picture of
// the real screen size; the activity's view shows that picture.
package org.loon.framework.android.game.core.graphics;

import org.loon.framework.android.game.LGameAndroid2DActivity;
import org.loon.framework.android.game.core.graphics.device.LGraphics;

public abstract class CanvasScreen extends Screen {
	private LGraphics graphics;
	private LGameAndroid2DActivity host;

	public void attach(int width, int height, LGameAndroid2DActivity activity) {
		graphics = new LGraphics(width, height);
		host = activity;
	}

	public LGraphics getGraphics() {
		return graphics;
	}

	public abstract void keyPressed(int keyCode);

	public abstract void keyReleased(int keyCode);

	public abstract void paint(LGraphics g);

	public abstract void pointerPressed(double x, double y);

	public abstract void pointerMove(double x, double y);

	public abstract void pointerReleased(double x, double y);

	/** Paints the screen now and has the view show it. */
	public synchronized void repaint() {
		if (graphics == null)
			return;
		graphics.clear(0xff000000);
		paint(graphics);
		host.refresh();
	}
}
