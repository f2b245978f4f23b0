package com.freeapp.appuilib.theme;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/** A lock screen background: each kind draws its wallpaper on a canvas its own way. */
public abstract class Theme {
	protected Bitmap wallpaper;

	public void setWallpaper(Bitmap wallpaper) {
		this.wallpaper = wallpaper;
	}

	public abstract void draw(Canvas canvas);
}
