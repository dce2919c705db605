// Stand-in for the LGame engine (not the real engine): an image held as an Android Bitmap.
package org.loon.framework.android.game.core.graphics;

import android.graphics.Bitmap;

public class LImage {
	private final Bitmap bitmap;

	public LImage(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}
}
