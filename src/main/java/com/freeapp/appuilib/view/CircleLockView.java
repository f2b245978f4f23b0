/*
 * Unlocks when a touch that began on the inner disc is let go outside the ring. Both are centred
 * horizontally, three quarters of the way down the view. The radius is worked out again on every
 * call, from the density or the current width, so it follows size changes.
 */
package com.freeapp.appuilib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Style 1 ("Style2"): drag from the small circle out of the ring around it to unlock. The radius
 * is in dp; 0 takes a sixth of the width.
 */
public class CircleLockView extends LockView {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int radiusDp;

	public CircleLockView(Context context, int radiusDp) {
		super(context);
		this.radiusDp = radiusDp;
	}

	private float radius() {
		// Example: radiusDp 40 at density 2 gives 80 px; radiusDp 0 on a 720 px wide view gives
		// 120 px.
		return radiusDp > 0 ? radiusDp * getResources().getDisplayMetrics().density : getWidth() / 6f;
	}

	private double distance(float x, float y) {
		return Math.hypot(x - getWidth() / 2f, y - getHeight() * 0.75f);
	}

	@Override
	protected boolean startsGesture(float x, float y) {
		// The touch must begin within half the radius, on the inner disc.
		return distance(x, y) <= radius() / 2;
	}

	@Override
	protected boolean completesGesture(float x, float y) {
		// Example: with a 120 px radius, the release must be more than 120 px from the centre.
		return distance(x, y) > radius();
	}

	@Override
	protected void drawGesture(Canvas canvas, boolean dragging) {
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(radius() / 20);
		canvas.drawCircle(getWidth() / 2f, getHeight() * 0.75f, radius(), paint);
		paint.setStyle(Paint.Style.FILL);
		// While dragging, the disc follows the finger; otherwise it sits at the centre.
		if (dragging)
			canvas.drawCircle(touchX, touchY, radius() / 2, paint);
		else
			canvas.drawCircle(getWidth() / 2f, getHeight() * 0.75f, radius() / 2, paint);
	}
}
