/*
 * Places the track at 85% of the height. The knob's radius is a twelfth of the width, and the
 * track's two ends sit two radii in from each edge.
 */
package com.freeapp.appuilib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/** Style 0 ("Style1"): drag the knob along the track to its right end to unlock. */
public class SlideLockView extends LockView {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SlideLockView(Context context) {
		super(context);
	}

	private float knobRadius() {
		return getWidth() / 12f;
	}

	private float trackY() {
		return getHeight() * 0.85f;
	}

	private float startX() {
		return knobRadius() * 2;
	}

	private float endX() {
		return getWidth() - startX();
	}

	@Override
	protected boolean startsGesture(float x, float y) {
		// The touch must start within 1.5 knob radii of the knob's resting point.
		return Math.hypot(x - startX(), y - trackY()) <= knobRadius() * 1.5f;
	}

	@Override
	protected boolean completesGesture(float x, float y) {
		// Only the x of the release counts. Example on a 720 px wide view: the radius is 60,
		// startX 120 and endX 600, so letting go at x 600 or more unlocks.
		return x >= endX();
	}

	@Override
	protected void drawGesture(Canvas canvas, boolean dragging) {
		float r = knobRadius();
		// Translucent white track.
		paint.setColor(0x66FFFFFF);
		canvas.drawRoundRect(startX() - r, trackY() - r, endX() + r, trackY() + r, r, r, paint);
		paint.setColor(Color.WHITE);
		// Clamped to the track, so the knob never leaves it.
		float x = dragging ? Math.max(startX(), Math.min(touchX, endX())) : startX();
		canvas.drawCircle(x, trackY(), r * 0.8f, paint);
	}
}
