/*
 * Thin wrappers over the system vibrator and audio services, which LockView uses for unlock
 * feedback.
 */
package com.freeapp.appuilib.util;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;

public class DeviceUtils {
	/**
	 * Runs the vibrator for the given number of milliseconds; LockView passes 30.
	 */
	public static void vibrate(Context context, long milliseconds) {
		((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(milliseconds);
	}

	/** The unlock and toggle sound: the platform's own key click. */
	public static void playSound(Context context) {
		((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
				.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD);
	}
}
