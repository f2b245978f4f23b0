/*
 * Opens SecurityActivity, PasswordSettingActivity and PatternSettingActivity with an operate_type
 * extra and checks through LockSettings what each stores. Going by the asserted intents, 1 sets or
 * changes a secret, 0 turns security off and 2 switches to the other kind. Whenever a secret is
 * already stored, it has to be entered first. tick reports which of the three ticks are shown, and
 * choose names the screen a click opens.
 */
package com.lannetec.mphonelockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.freeapp.appuilib.LockSettings;
import com.freeapp.appuilib.view.PatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 17 to 19: the security screen, and setting, changing and turning off a passcode or pattern. */
@RunWith(RobolectricTestRunner.class)
public class SecurityTest {
	Application app = RuntimeEnvironment.getApplication();
	LockSettings settings = LockSettings.getInstance(app);

	<T extends Activity> T open(Class<T> type, int operateType) {
		// setup takes the activity through create, start and resume with the extra already in its
		// intent.
		return Robolectric.buildActivity(type, new Intent(app, type).putExtra("operate_type", operateType)).setup().get();
	}

	String tips(Activity screen) {
		return ((TextView) screen.findViewById(R.id.curr_tips)).getText().toString();
	}

	/** Clicks an item of the security screen and returns the started screen and its operate_type. */
	String choose(Activity security, int item) {
		security.findViewById(item).performClick();
		Intent started = shadowOf(app).getNextStartedActivity();
		// Gives "none" when the click starts nothing, and -1 for the type when the extra is
		// absent.
		return started == null ? "none" : started.getComponent().getShortClassName() + " " + started.getIntExtra("operate_type", -1);
	}

	String tick(Activity security) {
		int[] ticks = { R.id.tick_security_none, R.id.tick_security_passcode, R.id.tick_security_pattern };
		String shown = "";
		// Appends the index of each visible tick, so only the passcode tick gives "1" and the none
		// and pattern ticks together give "02".
		for (int i = 0; i < 3; i++)
			shown += security.findViewById(ticks[i]).getVisibility() == View.VISIBLE ? i : "";
		return shown;
	}

	@Test
	public void securityScreenTicksWhatIsStoredAndOpensTheRightScreen() {
		Activity security = open(SecurityActivity.class, 0);
		assertEquals("0", tick(security));
		// With nothing stored, None needs no check and opens nothing, while the other two open
		// their setting screens with type 1.
		assertEquals("none", choose(security, R.id.item_screen_security_none));
		assertEquals(".PasswordSettingActivity 1", choose(security, R.id.item_screen_security_passcode));
		assertEquals(".PatternSettingActivity 1", choose(security, R.id.item_screen_security_pattern));

		Activity password = open(PasswordSettingActivity.class, 1);
		// Eight digits: 1234 chosen and then 1234 confirmed, which saves it and closes the screen.
		Ui.keys(password.getWindow().getDecorView(), "12341234");
		assertTrue(password.isFinishing());
		security = open(SecurityActivity.class, 0);
		assertEquals("1", tick(security));
		// With a passcode stored, turning off or switching to a pattern must both go through the
		// passcode screen first, with types 0 and 2.
		assertEquals(".PasswordSettingActivity 0", choose(security, R.id.item_screen_security_none));
		assertEquals(".PasswordSettingActivity 2", choose(security, R.id.item_screen_security_pattern));

		// The passcode is cleared so that the stored pattern alone sets the mode.
		settings.setPasscode(null);
		settings.setPattern("123");
		security = open(SecurityActivity.class, 0);
		assertEquals("2", tick(security));
		assertEquals(".PatternSettingActivity 0", choose(security, R.id.item_screen_security_none));
		assertEquals(".PatternSettingActivity 2", choose(security, R.id.item_screen_security_passcode));
		// Choosing the kind already in use opens its own screen with type 1, to change it.
		assertEquals(".PatternSettingActivity 1", choose(security, R.id.item_screen_security_pattern));
	}

	@Test
	public void passcodeIsSetConfirmedChangedAndTurnedOff() {
		Activity screen = open(PasswordSettingActivity.class, 1);
		View keypad = screen.getWindow().getDecorView();
		assertEquals("Choose a passcode", tips(screen));
		Ui.keys(keypad, "11112222");
		// 1111 then 2222 fails confirmation and goes back to choosing, not to confirming again.
		assertEquals("Choose a passcode", tips(screen));
		Ui.keys(keypad, "2580");
		assertEquals("Enter the passcode again", tips(screen));
		Ui.keys(keypad, "2580");
		assertEquals("2580", settings.getPasscode());

		settings.setPattern("123");
		screen = open(PasswordSettingActivity.class, 1);
		keypad = screen.getWindow().getDecorView();
		assertEquals("Enter your old passcode", tips(screen));
		Ui.keys(keypad, "9999");
		assertEquals("Enter your old passcode", tips(screen));
		// Old code 2580, then 1357 chosen and confirmed; saving a passcode must clear the pattern.
		Ui.keys(keypad, "258013571357");
		assertEquals("1357", settings.getPasscode());
		assertNull(settings.getPattern());

		screen = open(PasswordSettingActivity.class, 2);
		Ui.keys(screen.getWindow().getDecorView(), "1357");
		// Type 2 goes on to the pattern screen once the current passcode is entered.
		assertEquals(".PatternSettingActivity", shadowOf(app).getNextStartedActivity().getComponent().getShortClassName());

		screen = open(PasswordSettingActivity.class, 0);
		Ui.keys(screen.getWindow().getDecorView(), "1357");
		assertTrue(screen.isFinishing());
		assertEquals(0, settings.getSecurityMode());
	}

	@Test
	public void patternIsSetConfirmedChangedAndTurnedOff() {
		settings.setPasscode("1234");
		PatternSettingActivity screen = open(PatternSettingActivity.class, 1);
		PatternView view = screen.findViewById(R.id.pattern_view);
		Ui.pattern(view, 1, 2, 3);
		assertEquals("Draw the pattern again", tips(screen));
		Ui.pattern(view, 1, 5, 9);
		// A wrong confirmation keeps the first pattern, so drawing 1-2-3 again saves it, unlike
		// the passcode screen.
		assertEquals("Wrong, try again", tips(screen));
		Ui.pattern(view, 1, 2, 3);
		assertEquals("123", settings.getPattern());
		// Saving a pattern must clear the passcode.
		assertNull(settings.getPasscode());

		screen = open(PatternSettingActivity.class, 1);
		view = screen.findViewById(R.id.pattern_view);
		Ui.pattern(view, 3, 2, 1);
		assertEquals("Wrong, try again", tips(screen));
		Ui.pattern(view, 1, 2, 3);
		// Changing needs the old pattern: 3-2-1 is refused, and 1-2-3 moves on to drawing a new
		// one.
		assertEquals("Draw an unlock pattern", tips(screen));
		Ui.pattern(view, 7, 5, 3);
		Ui.pattern(view, 7, 5, 3);
		// The new pattern 7-5-3 is drawn twice, then saved, and the screen closes.
		assertEquals("753", settings.getPattern());
		assertTrue(screen.isFinishing());

		screen = open(PatternSettingActivity.class, 2);
		Ui.pattern((PatternView) screen.findViewById(R.id.pattern_view), 7, 5, 3);
		assertEquals(".PasswordSettingActivity", shadowOf(app).getNextStartedActivity().getComponent().getShortClassName());

		screen = open(PatternSettingActivity.class, 0);
		Ui.pattern((PatternView) screen.findViewById(R.id.pattern_view), 7, 5, 3);
		assertEquals(0, settings.getSecurityMode());
		assertTrue(screen.isFinishing());
	}
}
