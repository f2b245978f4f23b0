/*
 * Turns the saved wallpaper settings into a bitmap for the lock screen. Mode 0 uses one of a fixed
 * list of bundled drawables, chosen by the saved index. Modes 1 and 2 decode a saved image file.
 * getCurrentWallpaper reads the index, mode and path from the shared AppSettings instance.
 * openLiveWallpaperChooser hands off to the system live wallpaper picker.
 */
package com.lannetec.mphonelockscreen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.freeapp.appuilib.AppSettings;
import com.freeapp.appuilib.util.BitmapUtil;

public class WallpaperResources {
	// 壁纸图片资源ID数组
	public static final int[] wallpaperResIds = new int[] {
		R.drawable.bg,
		R.drawable.bg01,
		R.drawable.bg02,
		R.drawable.bg03,
		R.drawable.bg04,
		R.drawable.bg05,
		R.drawable.bg07,
		R.drawable.bg08,
	};
	
	public static void openLiveWallpaperChooser(final Activity activity){
		Intent intent = new Intent();
		intent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
		activity.startActivity(intent);
	}

	/**
	 * Returns null for a mode outside 0..2, for a null path in modes 1 and 2, or when any step
	 * throws. An example is a saved index outside 0..7, which throws an
	 * ArrayIndexOutOfBoundsException that the Throwable catch absorbs.
	 */
	public static Bitmap getCurrentWallpaper(){
        Bitmap wallpaperBmp = null;

        try{
            int curSelectedIndex = AppSettings.getInstance(LockApplication.getContext()).getWallpaperIndex();
            int wallpaperMode = AppSettings.getInstance(LockApplication.getContext()).getWallpaperMode();

            if(wallpaperMode == 0){ // 使用APP自带的背景
                wallpaperBmp = BitmapUtil.decodeResource(LockApplication.getContext(), wallpaperResIds[curSelectedIndex]);
            }else if(wallpaperMode == 1 || wallpaperMode == 2){ // 使用系统背景
                String curWallpaper = AppSettings.getInstance(LockApplication.getContext()).getWallpaperPath();
                if(curWallpaper != null){
                    wallpaperBmp = BitmapUtil.decodeFile(curWallpaper);
                    // If the saved file cannot be decoded, for example because it was deleted, the
                    // bundled image at the saved index is shown instead.
                    if(wallpaperBmp == null){
                        wallpaperBmp = BitmapUtil.decodeResource(LockApplication.getContext(), wallpaperResIds[curSelectedIndex]); // 设置为默认的样式
                    }
                }
            }
        }catch(Throwable tr){
            tr.printStackTrace();
        }

        return wallpaperBmp;
    }	
}
