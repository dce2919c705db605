// Stand-in for the LGame engine (not the real engine): a game screen with its events.
package org.loon.framework.android.game.core.graphics;

public abstract class Screen {

	/** A key as the engine hands it to the screen. */
	public static class LKey {
		private final int keyCode;

		public LKey(int keyCode) {
			this.keyCode = keyCode;
		}

		public int getKeyCode() {
			return keyCode;
		}
	}

	/** Starts the given thread, or a new thread for any other Runnable. */
	public final void callEvent(Runnable r) {
		Thread t = (r instanceof Thread) ? (Thread) r : new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	public void onLoad() {
	}

	public void dispose() {
	}

	public void onKeyDown(LKey e) {
	}

	public void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
