/*
 * Builds LockService through a ServiceController and drives it with system broadcasts. Lock
 * windows are read from the shadow window manager. Every broadcast is followed by idling the main
 * looper, so receivers and posted work have run before anything is asserted. An unlock shows up as
 * the lock view starting a service intent. deliverStartedService hands that intent back to the
 * service, and an empty window list then means the lock window was removed.
 */
package com.lannetec.mphonelockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.freeapp.appuilib.LockSettings;
import com.freeapp.appuilib.view.CircleLockView;
import com.freeapp.appuilib.view.LockView;
import com.freeapp.appuilib.view.PatternView;
import com.freeapp.appuilib.view.SlideLockView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** Jobs 6 to 11: LockService, its window and lock view, the boot receiver and the preview. */
@RunWith(RobolectricTestRunner.class)
public class LockTest {
	Application app = RuntimeEnvironment.getApplication();
	LockSettings settings = LockSettings.getInstance(app);
	ServiceController<LockService> service;

	void startService() {
		// Only onCreate runs here; commands reach the service later through withIntent or
		// deliverStartedService.
		service = Robolectric.buildService(LockService.class).create();
	}

	void broadcast(String action) {
		app.sendBroadcast(new Intent(action));
		// sendBroadcast only queues delivery on the main looper; idling runs the receivers before
		// the caller asserts.
		Ui.idle();
	}

	List<View> windows() {
		// The shadow lists views added through WindowManager in the order they were added.
		return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
	}

	/** Screen off, then the lock view laid out on a 480x800 screen. */
	LockView lockAtScreenOff() {
		broadcast(Intent.ACTION_SCREEN_OFF);
		// Takes the first added window as the lock view; the tests expect at most one lock window.
		LockView view = (LockView) windows().get(0);
		Ui.layout(view);
		return view;
	}

	/** Hands the service intent that the lock view sent to the service, as Android would. */
	void deliverStartedService() {
		// Pops the intent the unlock recorded and runs it as a start command with flags 0 and
		// start id 1.
		service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
	}

	@Test
	public void screenOffShowsTheLockViewOfTheSavedStyleTipsAndColours() {
		settings.setUnlockTips("Hello there");
		settings.setUnlockTipsColor(Color.RED);
		settings.setDateTimeColor(Color.GREEN);
		startService();
		LockView view = lockAtScreenOff();
		// No style was saved, so the default style must give the slide view.
		assertTrue(view instanceof SlideLockView);
		assertEquals(Color.RED, Ui.text(view, "Hello there").getCurrentTextColor());
		// find returns the first TextView in depth-first order, which the test takes to be the
		// date and time text.
		assertEquals(Color.GREEN, Ui.find(view, TextView.class).getCurrentTextColor());

		settings.setLockStyle(1);
		assertTrue(lockAtScreenOff() instanceof CircleLockView);
		// A second screen-off with a new style replaces the lock window instead of adding one, so
		// the count stays at 1.
		assertEquals(1, windows().size());
	}

	@Test
	public void callsAndTheSwitchKeepTheLockAway() {
		settings.setLockEnabled(false);
		startService();
		broadcast(Intent.ACTION_SCREEN_OFF);
		assertTrue(windows().isEmpty());

		// The service is destroyed and a fresh one started after the switch is turned back on.
		service.destroy();
		settings.setLockEnabled(true);
		startService();
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		broadcast(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		broadcast(Intent.ACTION_SCREEN_OFF);
		assertTrue(windows().isEmpty());

		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		broadcast(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		broadcast(Intent.ACTION_NEW_OUTGOING_CALL);
		Ui.idleFor(5000);
		// Five seconds after an outgoing call, with the call state idle, screen-off must still not
		// lock.
		broadcast(Intent.ACTION_SCREEN_OFF);
		assertTrue(windows().isEmpty());

		broadcast(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		broadcast(Intent.ACTION_SCREEN_OFF);
		assertTrue(windows().isEmpty());
		// After the later phone-state broadcast, a further five seconds must pass before
		// screen-off shows the lock again.
		Ui.idleFor(5000);
		broadcast(Intent.ACTION_SCREEN_OFF);
		assertEquals(1, windows().size());
	}

	@Test
	public void slideThenPasscodeUnlocksOnlyWithTheRightCode() {
		settings.setPasscode("1234");
		startService();
		LockView view = lockAtScreenOff();
		// Slides from x=40 to x=460 along y=680 on the 480-wide layout, which should bring up the
		// passcode keypad.
		Ui.swipe(view, 40, 680, 460, 680);
		Ui.keys(view, "9999");
		// A wrong code starts no service and leaves the lock window up.
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(1, windows().size());

		Ui.keys(view, "1234");
		deliverStartedService();
		assertTrue(windows().isEmpty());
	}

	@Test
	public void circleThenPatternUnlocksOnlyWithTheRightPattern() {
		settings.setLockStyle(1);
		settings.setPattern("14789");
		startService();
		LockView view = lockAtScreenOff();
		// Drags up through the centre from y=600 to y=400 to reach the pattern.
		Ui.swipe(view, 240, 600, 240, 400);
		PatternView pattern = Ui.find(view, PatternView.class);
		// The pattern view gets its own 480x800 layout so the cell centres that Ui.pattern
		// computes fall inside its cells.
		Ui.layout(pattern);
		// 1-2-3 differs from the stored 14789, so nothing may be started.
		Ui.pattern(pattern, 1, 2, 3);
		assertNull(shadowOf(app).getNextStartedService());

		Ui.pattern(pattern, 1, 4, 7, 8, 9);
		deliverStartedService();
		assertTrue(windows().isEmpty());
	}

	@Test
	public void keyguardActionsAndDestroyDriveTheSystemKeyguard() {
		KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
		ShadowKeyguardManager.ShadowKeyguardLock lock = Shadow.extract(keyguard.newKeyguardLock("test"));
		startService();
		// Creating the service must already have disabled the system keyguard lock.
		assertFalse(lock.isEnabled());
		service.withIntent(new Intent("com.lock.action_enable_sys_keyguard")).startCommand(0, 1);
		assertTrue(lock.isEnabled());
		service.withIntent(new Intent("com.lock.action_disable_sys_keyguard")).startCommand(0, 1);
		assertFalse(lock.isEnabled());
		service.withIntent(new Intent("com.lock.action_lock_screen")).startCommand(0, 1);
		assertEquals(1, windows().size());
		service.destroy();
		// Destroying the service must enable the system keyguard again.
		assertTrue(lock.isEnabled());
	}

	@Test
	public void bootStartsTheLockOnlyWhenItIsOn() {
		broadcast(Intent.ACTION_BOOT_COMPLETED);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals("com.lock.action_lock_screen", started.getAction());
		// Checks that the implicit boot intent resolves to LockService through the manifest.
		assertEquals(LockService.class.getName(), app.getPackageManager().resolveService(started, 0).serviceInfo.name);

		settings.setLockEnabled(false);
		broadcast(Intent.ACTION_BOOT_COMPLETED);
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void previewClosesWhenUnlockedWithVibration() {
		settings.setVibrateEnabled(true);
		Activity preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
		LockView view = Ui.find(preview.findViewById(android.R.id.content), LockView.class);
		Ui.layout(view);
		// A slide of zero length at x=80 must not unlock; only the full slide to x=460 finishes
		// the preview and vibrates.
		Ui.swipe(view, 80, 680, 80, 680);
		assertFalse(preview.isFinishing());
		Ui.swipe(view, 80, 680, 460, 680);
		assertTrue(preview.isFinishing());
		assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
	}
}
