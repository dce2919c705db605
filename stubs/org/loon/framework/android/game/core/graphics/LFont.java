// Stand-in for the LGame engine (not the real engine): a font of one pixel size.
package org.loon.framework.android.game.core.graphics;

import android.graphics.Typeface;

public class LFont {
	private final Typeface typeface;
	private final int size;

	public LFont(Typeface typeface, int size) {
		this.typeface = typeface;
		this.size = size;
	}

	public Typeface getTypeface() {
		return typeface;
	}

	public int getSize() {
		return size;
	}
}
