package com.freeapp.appuilib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.freeapp.appuilib.theme.Theme;

/**
 * Shows a screen-sized theme shrunk to this view. While resumed it redraws every 200 ms, so a
 * wallpaper set on the theme shows without further calls.
 */
public class WallpaperImageView extends View {
	private Theme theme;
	private boolean running;

	public WallpaperImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLiveTheme(Theme theme) {
		this.theme = theme;
		invalidate();
	}

	public void resume() {
		running = true;
		invalidate();
	}

	public void stop() {
		running = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		canvas.scale((float) getWidth() / metrics.widthPixels, (float) getHeight() / metrics.heightPixels);
		if (theme != null)
			theme.draw(canvas);
		if (running)
			postInvalidateDelayed(200);
	}
}
