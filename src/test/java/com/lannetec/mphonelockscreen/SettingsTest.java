/*
 * SettingActivity is built fresh for each test as a field. Each test clicks its items and checks
 * what LockSettings holds afterwards, what the screen labels show and which intent follows.
 * keyguardAction pops the next started service, asserts that it resolves to LockService, and
 * returns its action.
 */
package com.lannetec.mphonelockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.freeapp.appuilib.LockSettings;
import com.freeapp.appuilib.view.ColorPickerView;
import com.freeapp.appuilib.view.SwitchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 12 to 16: the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	Application app = RuntimeEnvironment.getApplication();
	LockSettings settings = LockSettings.getInstance(app);
	SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();

	void click(int id) {
		screen.findViewById(id).performClick();
	}

	String keyguardAction() {
		Intent intent = shadowOf(app).getNextStartedService();
		// resolveService matches the intent against the manifest's filters.
		assertEquals(LockService.class.getName(), app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
		return intent.getAction();
	}

	@Test
	public void switchesStoreTheirStateAndAct() {
		SwitchView lock = screen.findViewById(R.id.switch_lock_enable);
		assertEquals("ON", lock.getText().toString());
		click(R.id.switch_lock_enable);
		assertEquals("OFF", lock.getText().toString());
		assertEquals(false, settings.isLockEnabled());
		// Turning the lock off must ask LockService to enable the system keyguard, and turning it
		// on must ask for it to be disabled.
		assertEquals("com.lock.action_enable_sys_keyguard", keyguardAction());
		click(R.id.switch_lock_enable);
		assertEquals(true, settings.isLockEnabled());
		assertEquals("com.lock.action_disable_sys_keyguard", keyguardAction());

		// Sound and vibrate start off, so one click must turn each on.
		click(R.id.switch_lock_sound);
		assertEquals(true, settings.isSoundEnabled());
		click(R.id.switch_lock_vibrate);
		assertEquals(true, settings.isVibrateEnabled());
		// Turning vibrate on must give a 30 ms vibration as feedback.
		assertEquals(30, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertEquals("ON", ((TextView) screen.findViewById(R.id.switch_lock_vibrate)).getText().toString());
	}

	@Test
	public void styleAndTimeFormatChoicesAreSavedAndShown() {
		click(R.id.item_lock_style);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(1, settings.getLockStyle());
		TextView format = screen.findViewById(R.id.curr_time_format);
		// Before any choice the time format label reads 12-Hour.
		assertEquals("12-Hour", format.getText().toString());
		click(R.id.item_time_format);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("24-Hour", format.getText().toString());
		assertEquals(1, settings.getTimeFormat());
		click(R.id.item_time_format);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("12-Hour", format.getText().toString());
	}

	@Test
	public void unlockTipsAreCountedCutAndHiddenWhenEmpty() {
		click(R.id.item_unlock_tips);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The title shows the length of the text in the field, 15 for the starting tips.
		assertEquals("Unlock Tips (15)", shadowOf(dialog).getTitle().toString());
		EditText input = Ui.find(dialog.getWindow().getDecorView(), EditText.class);
		input.setText("123456789012345678901");
		// 21 characters are cut to 20, so the field keeps at most 20.
		assertEquals("12345678901234567890", input.getText().toString());
		input.setText("Hi you");
		// The title follows each edit; "Hi you" has 6 characters.
		assertEquals("Unlock Tips (6)", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs anything the OK button posted before the stored value and label are read.
		Ui.idle();
		assertEquals("Hi you", settings.getUnlockTips());
		TextView label = screen.findViewById(R.id.curr_unlock_tips);
		assertEquals("Hi you", label.getText().toString());

		click(R.id.item_unlock_tips);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		Ui.find(dialog.getWindow().getDecorView(), EditText.class).setText("");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Ui.idle();
		// Saving empty tips must hide the label instead of showing blank text.
		assertEquals(View.GONE, label.getVisibility());
	}

	@Test
	public void pickedColoursAreSavedAndShownAtOnce() {
		int[] swatches = { R.id.curr_date_and_time_color, R.id.curr_unlock_tips_color };
		int[] items = { R.id.item_date_and_time_color, R.id.item_unlock_tips_color };
		for (int i = 0; i < 2; i++) {
			click(items[i]);
			ColorPickerView picker = Ui.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ColorPickerView.class);
			Ui.layout(picker);
			// Taps at x=0 and then at x=100, both at y=200, so the two pickers store different
			// colours; assertNotEquals checks that they did.
			Ui.swipe(picker, 100 * i, 200, 100 * i, 200);
			// Each swatch's background must be a ColorDrawable of the colour just saved.
			int shown = ((ColorDrawable) screen.findViewById(swatches[i]).getBackground()).getColor();
			assertNotEquals(settings.getDateTimeColor(), settings.getUnlockTipsColor());
			assertEquals(i == 0 ? settings.getDateTimeColor() : settings.getUnlockTipsColor(), shown);
		}
	}

	@Test
	public void opensTheSecurityAndWallpaperScreens() {
		click(R.id.item_screen_security);
		assertEquals(SecurityActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		click(R.id.item_wallpaper_setting);
		assertEquals(WallpaperSettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
