package com.freeapp.appuilib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A field of colours: the hue runs from left to right, and from the top white turns into the full
 * colour and then into black. A touch chooses the colour under it and reports it at once; the
 * chosen colour frames the field.
 */
public class ColorPickerView extends View {
	public interface OnColorChangedListener {
		void onColorChanged(int color);
	}

	private final Paint paint = new Paint();
	private OnColorChangedListener onColorChangedListener;
	private int color;

	public ColorPickerView(Context context, int color) {
		super(context);
		this.color = color;
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		onColorChangedListener = listener;
	}

	private int colorAt(float x, float y) {
		float[] hsv = { 360f * Math.max(0, Math.min(x / getWidth(), 1)), 1, 1 };
		float shade = 2 * Math.max(0, Math.min(y / getHeight(), 1));
		if (shade < 1)
			hsv[1] = shade;
		else
			hsv[2] = 2 - shade;
		return Color.HSVToColor(hsv);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int cell = Math.max(1, getWidth() / 36);
		for (int x = 0; x < getWidth(); x += cell) {
			for (int y = 0; y < getHeight(); y += cell) {
				paint.setColor(colorAt(x, y));
				canvas.drawRect(x, y, x + cell, y + cell, paint);
			}
		}
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(cell);
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		color = colorAt(event.getX(), event.getY());
		invalidate();
		if (onColorChangedListener != null)
			onColorChangedListener.onColorChanged(color);
		return true;
	}
}
