/*
 * Keeps at most one LockView attached as a full-screen opaque overlay window, and ties that view's
 * clock ticker to the window's life and to the screen turning on and off.
 */
package com.freeapp.appuilib.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.WindowManager;

/** Shows one LockView full screen above everything, through the WindowManager. */
public class LockWindow {
	private final WindowManager windowManager;
	private LockView shownView;

	public LockWindow(Context context) {
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	/** Shows the view, replacing the one already shown. */
	public void lock(Context context, LockView view) {
		// Detaches any view already shown first, so two never stack.
		unlock();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
				WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
				PixelFormat.OPAQUE);
		windowManager.addView(view, params);
		shownView = view;
		// Starts the clock only once the view is attached.
		view.resume();
	}

	public void unlock() {
		if (shownView != null) {
			windowManager.removeView(shownView);
			// destroy stops the ticker of the view just removed.
			shownView.destroy();
			shownView = null;
		}
	}

	/**
	 * Screen on and off only restart and pause the clock; the window stays in place.
	 */
	public void onScreenOn() {
		if (shownView != null)
			shownView.resume();
	}

	public void onScreenOff() {
		if (shownView != null)
			shownView.stop();
	}
}
