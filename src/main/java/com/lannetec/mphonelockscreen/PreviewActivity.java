/*
 * Shows a full-screen preview of the lock screen, built from the current LockSettings values and
 * the current wallpaper, without writing any setting. The chosen lock view is set up once in
 * onCreate. After that it is resumed, stopped and destroyed along with the activity.
 */
package com.lannetec.mphonelockscreen;

import android.app.Activity;
import android.os.Bundle;

import com.lannetec.mphonelockscreen.lwp.LiveTheme;
import com.freeapp.appuilib.LockSettings;
import com.freeapp.appuilib.theme.Theme;
import com.freeapp.appuilib.view.CircleLockView;
import com.freeapp.appuilib.view.LockView;
import com.freeapp.appuilib.view.SlideLockView;

public class PreviewActivity extends Activity {
	LockView previewView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LockSettings settings = LockSettings.getInstance(this);
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		int screenHeight = getResources().getDisplayMetrics().heightPixels;
		
		int dateTimeColor = settings.getDateTimeColor();
		int tipsColor = settings.getUnlockTipsColor();
		int timeFormat = settings.getTimeFormat();

		boolean soundEnabled = settings.isSoundEnabled();
		boolean vibrateEnabled = settings.isVibrateEnabled();

    	String unlockTips = settings.getUnlockTips();
    	String passcode = settings.getPasscode();
    	String pattern = settings.getPattern();
		
		Theme currTheme = new LiveTheme(screenWidth, screenHeight);
		currTheme.setWallpaper(WallpaperResources.getCurrentWallpaper());

		// Style 0 previews the slide view and style 1 the circle view, the same numbering as the
		// two choices in the settings screen's style dialog.
		int lockStyle = settings.getLockStyle();
		if (lockStyle == 0)
			previewView = new SlideLockView(getApplicationContext());
		else if (lockStyle == 1)
			previewView = new CircleLockView(getApplicationContext(), 0);
		
		// The stored passcode and pattern are passed in along with the display settings.
		previewView.setup(currTheme, dateTimeColor, tipsColor, unlockTips, passcode, pattern, timeFormat, soundEnabled, vibrateEnabled);
		previewView.setActivityInstance(this);
		
		setContentView(previewView);
	}
	
    @Override
    protected void onResume() {
        super.onResume();
        
        previewView.resume();
    }

    @Override
    protected void onStop() {
    	super.onStop();
    	previewView.stop();
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	previewView.destroy();
    }
    
    @Override
    public void finish() {
    	// super.finish runs first, then the slide animation replaces the default transition.
    	super.finish();
    	overridePendingTransition(R.anim.pull_left_in_anim, R.anim.pull_left_out_anim);
    }
}
