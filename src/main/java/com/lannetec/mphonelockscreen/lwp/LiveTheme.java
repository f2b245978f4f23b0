package com.lannetec.mphonelockscreen.lwp;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.freeapp.appuilib.theme.Theme;

/** Draws the wallpaper stretched over the given size, or a plain colour when there is none. */
public class LiveTheme extends Theme {
	private final Rect bounds;

	public LiveTheme(int screenWidth, int screenHeight) {
		bounds = new Rect(0, 0, screenWidth, screenHeight);
	}

	@Override
	public void draw(Canvas canvas) {
		if (wallpaper == null)
			canvas.drawColor(Color.DKGRAY);
		else
			canvas.drawBitmap(wallpaper, null, bounds, null);
	}
}
