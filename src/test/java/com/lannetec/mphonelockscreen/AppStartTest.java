/*
 * Boots the app under Robolectric and finds the launcher activity through the package manager
 * instead of naming it. It then checks that the activity's visible texts include the six menu
 * labels, and that launching it starts LockService. collectTexts walks the view tree depth first.
 */
package com.lannetec.mphonelockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Job 1, and the README's start command: the launcher activity from the manifest, printed. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Test
	public void launcherShowsTheSixItemsAndStartsTheLock() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof LockApplication);
		assertEquals(app, LockApplication.getContext());
		// Resolved from the manifest's launcher entry, so the test follows whatever activity the
		// manifest names.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity main = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		List<String> shown = new ArrayList<String>();
		collectTexts(main.getWindow().getDecorView(), shown);
		System.out.println("Main screen shows: " + shown);
		assertTrue(shown.containsAll(List.of("Preview", "Settings", "Set Phone Wallpaper", "Share", "Rate", "More Apps")));
		// getNextStartedService pops the earliest recorded service start, which must be
		// LockService.
		assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	static void collectTexts(View view, List<String> texts) {
		// Returning here skips the whole subtree, so a visible child inside an INVISIBLE or GONE
		// parent is not collected.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
	}
}
