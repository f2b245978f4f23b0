package com.freeapp.appuilib.theme;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/** A lock screen background: it draws its wallpaper on a canvas. */
public class Theme {
	protected Bitmap wallpaper;

	public void setWallpaper(Bitmap wallpaper) {
		this.wallpaper = wallpaper;
	}

	public void draw(Canvas canvas) {
		if (wallpaper != null)
			canvas.drawBitmap(wallpaper, 0, 0, null);
	}
}
