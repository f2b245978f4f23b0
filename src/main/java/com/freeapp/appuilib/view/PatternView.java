/*
 * Points are hit-tested on every touch event: any point not yet in the path that lies within an
 * eighth of the width of the finger joins the queue, so the order follows the finger. The view is
 * forced square to keep the grid even. Drawing links the points in queue order, then draws the
 * nine circles on top.
 */
package com.freeapp.appuilib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;
import java.util.Queue;

/**
 * A square of 3x3 points numbered 1 to 9, row by row. A finished path goes to the
 * PointPathListener with its points in order; a false answer clears it for the next try.
 */
public class PatternView extends View {
	public interface PointPathListener {
		boolean onPathCompleted(Queue<Integer> points);
	}

	private final Queue<Integer> points = new LinkedList<Integer>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private PointPathListener pointPathListener;
	private float pointRadius;

	public PatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Sets the radius before the first draw.
		reset(context);
	}

	public void setPointPathListener(PointPathListener listener) {
		pointPathListener = listener;
	}

	/** Sizes the points for the screen's density and clears the path. */
	public void reset(Context context) {
		// 12 dp; at density 2 that is 24 px.
		pointRadius = 12 * context.getResources().getDisplayMetrics().density;
		clearPoints();
	}

	public void clearPoints() {
		points.clear();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the smaller of the offered sides for both, so the grid stays square.
		int size = Math.min(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		setMeasuredDimension(size, size);
	}

	private float centreX(int point) {
		// Example: point 5 is in column 4 % 3 = 1, so its centre is at 1.5/3 of the width, 150 px
		// on a 300 px view.
		return ((point - 1) % 3 + 0.5f) * getWidth() / 3;
	}

	private float centreY(int point) {
		// Rows come from integer division: points 1-3 are row 0, 4-6 row 1 and 7-9 row 2.
		return ((point - 1) / 3 + 0.5f) * getHeight() / 3;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A new touch starts a fresh path.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
			clearPoints();
		for (int point = 1; point <= 9; point++) {
			// Example: on a 300 px view the hit radius is 37.5 px; a point already in the path is
			// never added twice.
			if (!points.contains(point)
					&& Math.hypot(event.getX() - centreX(point), event.getY() - centreY(point)) < getWidth() / 8f)
				points.add(point);
		}
		// Only a release with at least one point reports the path; a true answer leaves it on
		// screen.
		if (event.getActionMasked() == MotionEvent.ACTION_UP && !points.isEmpty() && pointPathListener != null
				&& !pointPathListener.onPathCompleted(points))
			clearPoints();
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(pointRadius / 3);
		Integer last = null;
		for (Integer point : points) {
			if (last != null)
				canvas.drawLine(centreX(last), centreY(last), centreX(point), centreY(point), paint);
			last = point;
		}
		for (int point = 1; point <= 9; point++) {
			paint.setStyle(points.contains(point) ? Paint.Style.FILL : Paint.Style.STROKE);
			canvas.drawCircle(centreX(point), centreY(point), pointRadius, paint);
		}
	}
}
