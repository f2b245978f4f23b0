package com.freeapp.appuilib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The wallpaper choice, kept in SharedPreferences: the built-in index, the mode (0 built-in, 1
 * system image, 2 cropped system image) and the system image's path.
 */
public class AppSettings {
	private final SharedPreferences prefs;

	private AppSettings(Context context) {
		prefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
	}

	public static AppSettings getInstance(Context context) {
		return new AppSettings(context);
	}

	public int getWallpaperIndex() {
		return prefs.getInt("wallpaper_index", 0);
	}

	public void setWallpaperIndex(int index) {
		prefs.edit().putInt("wallpaper_index", index).apply();
	}

	public int getWallpaperMode() {
		return prefs.getInt("wallpaper_mode", 0);
	}

	public void setWallpaperMode(int mode) {
		prefs.edit().putInt("wallpaper_mode", mode).apply();
	}

	public String getWallpaperPath() {
		return prefs.getString("wallpaper_path", null);
	}

	public void setWallpaperPath(String path) {
		prefs.edit().putString("wallpaper_path", path).apply();
	}
}
