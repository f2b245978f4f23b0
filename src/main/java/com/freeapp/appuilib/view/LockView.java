/*
 * setup must run before the view is drawn or touched, since onDraw and onTouchEvent use the theme
 * and the text views it creates. A Runnable posts itself again every second to refresh the time
 * and date; resume and stop start and cancel it, and LockWindow drives them. On a touch down the
 * subclass's startsGesture is asked, and on release its completesGesture. A completed gesture
 * either unlocks at once or adds a PasswordView or PatternView as entryView, after which this view
 * stops handling touches and drawing the gesture.
 */
package com.freeapp.appuilib.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.freeapp.appuilib.R;
import com.freeapp.appuilib.theme.Theme;
import com.freeapp.appuilib.util.DeviceUtils;

import java.util.Queue;

/**
 * The lock screen: the theme, the time, the date and the tips, over an unlock gesture that each
 * style draws and checks. After the gesture the passcode keypad or the pattern is asked for when
 * one is set. Unlocking finishes the preview activity, or asks LockService to unlock.
 */
public abstract class LockView extends FrameLayout {
	private Theme theme;
	private String passcode, pattern;
	private int timeFormat;
	private boolean soundEnabled, vibrateEnabled;
	private Activity activity;
	private TextView timeView, dateView, tipsView;
	/**
	 * Non-null once the keypad or pattern is shown; nothing here clears it again.
	 */
	private View entryView;
	/**
	 * True only between a down that startsGesture accepted and the next up.
	 */
	private boolean dragging;
	/**
	 * Digits typed so far; emptied after each four-digit attempt.
	 */
	private String input = "";
	/**
	 * Last touch position, which subclasses read in drawGesture.
	 */
	protected float touchX, touchY;

	private final Runnable ticker = new Runnable() {
		@Override
		public void run() {
			long now = System.currentTimeMillis();
			// Format 0 gives text like 3:05 PM; any other value gives 15:05.
			timeView.setText(DateFormat.format(timeFormat == 0 ? "h:mm a" : "HH:mm", now));
			dateView.setText(DateFormat.format("EEEE, MMMM d", now));
			// Posting itself again keeps the clock going until removeCallbacks cancels it.
			postDelayed(this, 1000);
		}
	};

	public LockView(Context context) {
		super(context);
		// FrameLayout skips onDraw by default; this turns drawing on so the theme and the gesture
		// appear.
		setWillNotDraw(false);
	}

	public void setup(Theme theme, int dateTimeColor, int tipsColor, String unlockTips, String passcode,
			String pattern, int timeFormat, boolean soundEnabled, boolean vibrateEnabled) {
		this.theme = theme;
		this.passcode = passcode;
		this.pattern = pattern;
		this.timeFormat = timeFormat;
		this.soundEnabled = soundEnabled;
		this.vibrateEnabled = vibrateEnabled;

		LinearLayout texts = new LinearLayout(getContext());
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		timeView = addText(texts, dateTimeColor, 56);
		dateView = addText(texts, dateTimeColor, 18);
		tipsView = addText(texts, tipsColor, 18);
		tipsView.setText(unlockTips);
		addView(texts, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Shows the time at once; it keeps ticking only once resumed.
		ticker.run();
		// Cancels the repost that the run above has just queued.
		stop();
	}

	private TextView addText(LinearLayout parent, int color, int size) {
		TextView text = new TextView(getContext());
		text.setTextColor(color);
		text.setTextSize(size);
		parent.addView(text);
		return text;
	}

	public void setActivityInstance(Activity activity) {
		this.activity = activity;
	}

	/** Keeps the time current until stop() or destroy(). */
	public void resume() {
		// Removing first stops a second resume from queuing a second ticker.
		stop();
		ticker.run();
	}

	public void stop() {
		removeCallbacks(ticker);
	}

	public void destroy() {
		stop();
	}

	/** Whether a touch here begins the unlock gesture. */
	protected abstract boolean startsGesture(float x, float y);

	/** Whether a gesture let go here unlocks. */
	protected abstract boolean completesGesture(float x, float y);

	protected abstract void drawGesture(Canvas canvas, boolean dragging);

	@Override
	protected void onDraw(Canvas canvas) {
		// The theme is drawn first, so the gesture lies on top of it.
		theme.draw(canvas);
		if (entryView == null)
			drawGesture(canvas, dragging);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Once an entry view is up, touches that reach this view are left unhandled.
		if (entryView != null)
			return false;
		touchX = event.getX();
		touchY = event.getY();
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// The decision is made only at the down; later moves just update touchX and touchY for
			// drawing.
			dragging = startsGesture(touchX, touchY);
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			// A release counts only if the gesture began where startsGesture allowed.
			if (dragging && completesGesture(touchX, touchY))
				onGestureCompleted();
			dragging = false;
		}
		invalidate();
		return true;
	}

	private void onGestureCompleted() {
		if (passcode != null) {
			PasswordView keypad = new PasswordView(getContext());
			keypad.setKeyInputListener(new PasswordView.KeyInputListener() {
				@Override
				public int onKeyInput(int key) {
					// Example: keys 1, 2, 3, 4 build "1234"; at length 4 it is compared with the
					// passcode, then emptied whatever the result.
					input += key;
					// Each typed character shows as a dot and a space in the tips line.
					tipsView.setText(input.replaceAll(".", "\u25CF "));
					if (input.length() == 4) {
						if (input.equals(passcode))
							unlock();
						else
							showError();
						input = "";
					}
					// PasswordView ignores this return value.
					return 0;
				}
			});
			showEntry(keypad, "Enter passcode");
		} else if (pattern != null) {
			PatternView patternView = new PatternView(getContext(), null);
			patternView.setPointPathListener(new PatternView.PointPathListener() {
				@Override
				public boolean onPathCompleted(Queue<Integer> points) {
					// Example: points 1, 5, 9 join to "159", which must equal the stored pattern
					// string.
					String drawn = "";
					for (Integer point : points)
						drawn += point;
					if (drawn.equals(pattern)) {
						unlock();
						// True keeps the path shown; false makes PatternView clear it.
						return true;
					}
					showError();
					return false;
				}
			});
			showEntry(patternView, "Draw your pattern");
		} else {
			unlock();
		}
	}

	private void showEntry(View view, String prompt) {
		entryView = view;
		tipsView.setText(prompt);
		// Laid out across the bottom, over the theme.
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		invalidate();
	}

	private void showError() {
		tipsView.setText("Try again");
		tipsView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.input_error_anim));
	}

	private void unlock() {
		if (soundEnabled)
			DeviceUtils.playSound(getContext());
		if (vibrateEnabled)
			DeviceUtils.vibrate(getContext(), 30);
		// The unlock intent is limited to this app's package, so only its own service receives the
		// action.
		if (activity != null)
			activity.finish();
		else
			getContext().startService(new Intent("com.lock.action_unlock_screen").setPackage(getContext().getPackageName()));
	}
}
