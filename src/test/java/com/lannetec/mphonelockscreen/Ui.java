/*
 * Helpers that find views by depth-first search on type or exact text, lay a view out at 480x800,
 * send it touch sequences, and drain or advance the main looper. Touches go straight to the view,
 * so coordinates are in its own space. A view must be laid out before any target that depends on
 * its size can be hit.
 */
package com.lannetec.mphonelockscreen;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.freeapp.appuilib.view.PatternView;

import java.time.Duration;

/** Finds views and touches them as a user would. */
class Ui {
	static <T extends View> T find(View root, Class<T> type) {
		// The root itself is tested first, then children in order, so the first match in pre-order
		// wins; null when none matches.
		if (type.isInstance(root))
			return type.cast(root);
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	static TextView text(View root, String text) {
		// The text must match exactly, case included; the first such view in pre-order is
		// returned.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return (TextView) root;
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView found = text(((ViewGroup) root).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	static void layout(View view) {
		// EXACTLY specs force 480x800 whatever the view's own layout parameters ask for.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
	}

	static void swipe(View view, float x1, float y1, float x2, float y2) {
		// Sends one down, a single move to the end point and an up there; equal start and end
		// points make a tap.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, y1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x2, y2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	/** Draws through the given points of a 3x3 pattern, 1 to 9 row by row. */
	static void pattern(PatternView view, int... points) {
		for (int i = 0; i < points.length; i++) {
			// Column is (n-1)%3 and row is (n-1)/3, each at its cell centre; on 480x800, point 5
			// gives x=1.5*160=240 and y=1.5*266.7≈400.
			float x = ((points[i] - 1) % 3 + 0.5f) * view.getWidth() / 3;
			float y = ((points[i] - 1) / 3 + 0.5f) * view.getHeight() / 3;
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
			// Only the last point gets the up, so every point before it forms one continuous drag.
			if (i == points.length - 1)
				view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		}
	}

	static void keys(View root, String digits) {
		for (char digit : digits.toCharArray())
			text(root, String.valueOf(digit)).performClick();
	}

	static void idle() {
		// Runs every task due now, without moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idleFor(long millis) {
		// Moves the looper clock forward, running each delayed task as its time is reached.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
