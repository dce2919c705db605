// Stand-in for the China Mobile analytics SDK (not the real SDK): every call does nothing.
package com.chinaMobile;

import android.content.Context;

public final class MobileAgent {
	private MobileAgent() {
	}

	public static void onPause(Context c) {
	}

	public static void onResume(Context c) {
	}
}
