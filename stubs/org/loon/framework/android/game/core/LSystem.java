// Stand-in for the LGame engine (not the real engine): the running game activity and exit.
package org.loon.framework.android.game.core;

import android.app.Activity;

public final class LSystem {
	private static Activity activity;

	private LSystem() {
	}

	public static void setActivity(Activity a) {
		activity = a;
	}

	public static Activity getActivity() {
		return activity;
	}

	/** Ends the game: the activity finishes on the main thread. */
	public static void exit() {
		final Activity a = activity;
		if (a != null)
			a.runOnUiThread(a::finish);
	}
}
