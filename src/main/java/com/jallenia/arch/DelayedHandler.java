/*
 * Wraps an Android Handler so subclasses receive messages in handleMessage2 and can post runnables
 * at once, after the default 10000 ms delay, or after a chosen delay. Runnables and messages can
 * be removed one at a time or all together.
 */
package com.jallenia.arch;

import android.os.Handler;
import android.os.Message;

public abstract class DelayedHandler {
	private static final int DEFAULT_DELAY = 10000;
	private Handler handler = null;

	public DelayedHandler() {
		// A no-argument Handler binds to the Looper of the constructing thread, so construction
		// must happen on a thread that has one.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The base handleMessage runs first, then the subclass hook receives every
				// message.
				handleMessage2(msg);
			}
		};
	}

	public abstract void handleMessage2(Message msg);

	public void post(Runnable runnable) {
		postDelayed(runnable, 0);
	}

	public void postWithDefaultDelay(Runnable runnable) {
		postDelayed(runnable, DEFAULT_DELAY);
	}

	public void postDelayed(Runnable runnable, int delayMillis) {
		ensureHandler();
		handler.postDelayed(runnable, delayMillis);
	}


	public void removeCallback(Runnable runnable) {
		handler.removeCallbacks(runnable);
	}

	public void removeMessages(int what) {
		handler.removeMessages(what);
	}

	public void removeAllMessages() {
		handler.removeCallbacksAndMessages(null);
	}

	private void ensureHandler() {
		if (handler == null) {
			handler = new Handler();
		}
	}

	public Handler getHandler() {
		return handler;
	}
}
