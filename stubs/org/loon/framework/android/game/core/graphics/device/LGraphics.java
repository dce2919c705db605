// Stand-in for the LGame engine (not the real engine): drawing on an Android Bitmap with the
// anchors and region transforms of the engine's API (TOP 16, LEFT 4, HCENTER 1, VCENTER 2,
// BOTTOM 32, RIGHT 8; transform 0 none, 2 mirrored).
package org.loon.framework.android.game.core.graphics.device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import org.loon.framework.android.game.core.graphics.LFont;
import org.loon.framework.android.game.core.graphics.LImage;

public class LGraphics {
	public static final int HCENTER = 1, VCENTER = 2, LEFT = 4, RIGHT = 8, TOP = 16, BOTTOM = 32;
	public static final int TRANS_MIRROR = 2;

	private final Bitmap bitmap;
	private Canvas canvas;
	private final Paint paint = new Paint();
	private final Rect src = new Rect(), dst = new Rect();

	public LGraphics(int width, int height) {
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		paint.setAntiAlias(false);
	}

	/** Fills the whole picture with one colour and starts drawing afresh (no clip). */
	public void clear(int argb) {
		bitmap.eraseColor(argb);
		canvas = new Canvas(bitmap);
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setColor(int argb) {
		paint.setColor(argb);
	}

	public void setFont(LFont font) {
		paint.setTypeface(font.getTypeface());
		paint.setTextSize(font.getSize());
	}

	public void setClip(int x, int y, int w, int h) {
		canvas.restoreToCount(1);
		canvas.save();
		canvas.clipRect(x, y, x + w, y + h);
	}

	public void resetClip() {
		canvas.restoreToCount(1);
	}

	private static int ax(int x, int w, int anchor) {
		if ((anchor & HCENTER) != 0)
			return x - w / 2;
		if ((anchor & RIGHT) != 0)
			return x - w;
		return x;
	}

	private static int ay(int y, int h, int anchor) {
		if ((anchor & VCENTER) != 0)
			return y - h / 2;
		if ((anchor & BOTTOM) != 0)
			return y - h;
		return y;
	}

	public void drawImage(LImage img, int x, int y) {
		drawImage(img, x, y, 0);
	}

	public void drawImage(LImage img, int x, int y, int anchor) {
		if (img == null)
			return;
		int dx = ax(x, img.getWidth(), anchor);
		// Wholly outside the picture draws nothing (Robolectric's LEGACY canvas throws on it)
		if (dx >= bitmap.getWidth() || dx + img.getWidth() <= 0)
			return;
		canvas.drawBitmap(img.getBitmap(), dx, ay(y, img.getHeight(), anchor), null);
	}

	public void drawRegion(LImage img, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) {
		if (img == null)
			return;
		int dx = ax(x, w, anchor), dy = ay(y, h, anchor);
		src.set(sx, sy, sx + w, sy + h);
		dst.set(dx, dy, dx + w, dy + h);
		if (transform == TRANS_MIRROR) {
			canvas.save();
			canvas.scale(-1, 1, dx + w / 2f, 0);
			canvas.drawBitmap(img.getBitmap(), src, dst, null);
			canvas.restore();
		} else {
			canvas.drawBitmap(img.getBitmap(), src, dst, null);
		}
	}

	public void drawBitmap(Bitmap b, Matrix m) {
		canvas.drawBitmap(b, m, null);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawLine(x1, y1, x2, y2, paint);
	}

	public void fillRect(int x, int y, int w, int h) {
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x, y, x + w, y + h, paint);
	}

	public void drawRect(int x, int y, int w, int h) {
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(x, y, x + w, y + h, paint);
	}

	/** Draws text whose top-left (or other anchor point) is at x, y. */
	public void drawString(String s, int x, int y, int anchor) {
		if (s == null)
			return;
		paint.setStyle(Paint.Style.FILL);
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		int w = (int) paint.measureText(s), h = fm.descent - fm.ascent;
		canvas.drawText(s, ax(x, w, anchor), ay(y, h, anchor) - fm.ascent, paint);
	}
}
