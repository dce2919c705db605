// Stand-in for the LGame engine (not the real engine): how the screen is fitted to the view.
package org.loon.framework.android.game;

public enum LMode {
	/** The game screen is stretched over the whole view. */
	FitFill
}
