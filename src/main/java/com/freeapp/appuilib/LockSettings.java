/*
 * Each lock screen setting is its own key in the private lock_settings preferences file, and a
 * default is returned for any key not yet written. Every setter commits with apply(), which
 * updates the in-memory values at once and writes to disk in the background, so a read right after
 * a write already sees the new value. getSecurityMode works out the unlock check from whichever of
 * the passcode and the pattern is non-null, not from a stored mode.
 */
package com.freeapp.appuilib;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

/**
 * The lock screen's settings, kept in SharedPreferences, so every instance reads what any other
 * one wrote.
 */
public class LockSettings {
	private final SharedPreferences prefs;

	private LockSettings(Context context) {
		prefs = context.getSharedPreferences("lock_settings", Context.MODE_PRIVATE);
	}

	/**
	 * Builds a new wrapper on every call; its only state is the preferences handle.
	 */
	public static LockSettings getInstance(Context context) {
		return new LockSettings(context);
	}

	public boolean isLockEnabled() {
		// Defaults to true, so the lock is on until the user turns it off.
		return prefs.getBoolean("lock_enabled", true);
	}

	public void setLockEnabled(boolean enabled) {
		prefs.edit().putBoolean("lock_enabled", enabled).apply();
	}

	public boolean isSoundEnabled() {
		return prefs.getBoolean("sound_enabled", false);
	}

	public void setSoundEnabled(boolean enabled) {
		prefs.edit().putBoolean("sound_enabled", enabled).apply();
	}

	public boolean isVibrateEnabled() {
		return prefs.getBoolean("vibrate_enabled", false);
	}

	public void setVibrateEnabled(boolean enabled) {
		prefs.edit().putBoolean("vibrate_enabled", enabled).apply();
	}

	// 0 = Style1 (slide), 1 = Style2 (circle)
	public int getLockStyle() {
		return prefs.getInt("lock_style", 0);
	}

	public void setLockStyle(int style) {
		prefs.edit().putInt("lock_style", style).apply();
	}

	// 0 = 12-Hour, 1 = 24-Hour
	public int getTimeFormat() {
		return prefs.getInt("time_format", 0);
	}

	public void setTimeFormat(int format) {
		prefs.edit().putInt("time_format", format).apply();
	}

	public String getUnlockTips() {
		// The default tips text is returned until a custom one is stored.
		return prefs.getString("unlock_tips", "Slide to unlock");
	}

	public void setUnlockTips(String tips) {
		prefs.edit().putString("unlock_tips", tips).apply();
	}

	public int getDateTimeColor() {
		// Both colours default to opaque white.
		return prefs.getInt("date_time_color", Color.WHITE);
	}

	public void setDateTimeColor(int color) {
		prefs.edit().putInt("date_time_color", color).apply();
	}

	public int getUnlockTipsColor() {
		return prefs.getInt("unlock_tips_color", Color.WHITE);
	}

	public void setUnlockTipsColor(int color) {
		prefs.edit().putInt("unlock_tips_color", color).apply();
	}

	public String getPasscode() {
		// Null means no passcode has been set.
		return prefs.getString("passcode", null);
	}

	/**
	 * Passing null removes the key, which drops the passcode out of getSecurityMode.
	 */
	public void setPasscode(String passcode) {
		prefs.edit().putString("passcode", passcode).apply();
	}

	public String getPattern() {
		return prefs.getString("pattern", null);
	}

	public void setPattern(String pattern) {
		prefs.edit().putString("pattern", pattern).apply();
	}

	/** 0 none, 1 passcode, 2 pattern; the passcode wins when both are stored. */
	public int getSecurityMode() {
		// Example: passcode "1234" with a pattern also stored gives 1, only a pattern gives 2,
		// neither gives 0.
		if (getPasscode() != null)
			return 1;
		return getPattern() != null ? 2 : 0;
	}

	public boolean hasRated() {
		return prefs.getBoolean("rated", false);
	}

	/**
	 * Only ever records true; nothing here resets it.
	 */
	public void setRated() {
		prefs.edit().putBoolean("rated", true).apply();
	}

	public boolean isRatePromptSkipped() {
		return prefs.getBoolean("rate_prompt_skipped", false);
	}

	public void setRatePromptSkipped(boolean skipped) {
		prefs.edit().putBoolean("rate_prompt_skipped", skipped).apply();
	}
}
