/*
 * Hands each wallpaper surface a LiveEngine that keeps a LiveTheme sized to that surface and draws
 * it straight onto the surface canvas. A size change builds a new theme and reloads the wallpaper,
 * becoming visible only redraws, and the update broadcast reloads. The receiver is registered in
 * onCreate and unregistered in onDestroy. Until the first onSurfaceChanged the theme is null, so
 * reload and draw do nothing.
 */
package com.lannetec.mphonelockscreen.lwp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.lannetec.mphonelockscreen.WallpaperResources;

/**
 * The home-screen wallpaper: draws the current wallpaper, and reloads it when a wallpaper screen
 * sends com.action.update_live_wallpaper.
 */
public class LiveWallpaperService extends WallpaperService {
	@Override
	public Engine onCreateEngine() {
		return new LiveEngine();
	}

	class LiveEngine extends Engine {
		private LiveTheme theme;
		private SurfaceHolder holder;

		/**
		 * Registered without a handler, so onReceive runs on the main thread, the same thread as
		 * the engine callbacks that replace theme.
		 */
		private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				reload();
			}
		};

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			holder = surfaceHolder;
			// RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver.
			registerReceiver(updateReceiver, new IntentFilter("com.action.update_live_wallpaper"),
					Context.RECEIVER_NOT_EXPORTED);
		}

		@Override
		public void onDestroy() {
			unregisterReceiver(updateReceiver);
			super.onDestroy();
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
			// LiveTheme fixes its bounds when it is built, so each new size needs a new theme;
			// turning a 1080x1920 surface to 1920x1080 gives bounds of 1920x1080.
			theme = new LiveTheme(width, height);
			reload();
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			if (visible)
				draw();
		}

		private void reload() {
			// A null theme means no surface size is known yet; the broadcast is dropped here, and
			// onSurfaceChanged loads the wallpaper anyway.
			if (theme != null) {
				theme.setWallpaper(WallpaperResources.getCurrentWallpaper());
				draw();
			}
		}

		private void draw() {
			// lockCanvas can return null when the surface is not ready; the frame is then skipped
			// and no unlock is made.
			Canvas canvas = theme == null ? null : holder.lockCanvas();
			if (canvas != null) {
				theme.draw(canvas);
				holder.unlockCanvasAndPost(canvas);
			}
		}
	}
}
