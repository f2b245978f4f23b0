/*
 * Drives MainActivity and checks its promotion banner, first fed by a local HttpServer and then by
 * the cache, along with the rate and exit dialogs and each menu item. Results are read from the
 * activities the shadow application records. nextStarted pops the next one and reduces it to its
 * data URI or, failing that, its action. Looper time is advanced by hand to reach the delayed
 * prompt.
 */
package com.lannetec.mphonelockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.freeapp.appuilib.LockSettings;
import com.freeapp.appuilib.util.PromotionCache;
import com.freeapp.appuilib.view.ExitDialog;
import com.freeapp.appuilib.view.PromotionAppViewPager;
import com.freeapp.appuilib.view.RateDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;

import promotion.PromotionServer;

/** Jobs 2 to 5, 23 and 24: the main screen, its promotion banner and server, dialogs and items. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
	/**
	 * Two entries with the packageName and name that the banner shows and links to.
	 */
	static final String TWO_APPS = "[{\"packageName\":\"com.example.a\",\"name\":\"App A\"},"
			+ "{\"packageName\":\"com.example.b\",\"name\":\"App B\"}]";
	Application app = RuntimeEnvironment.getApplication();
	LockSettings settings = LockSettings.getInstance(app);

	MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	String nextStarted() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		// Market links carry their target as data; chooser-style intents have no data, so their
		// action is compared.
		return intent.getData() != null ? intent.getData().toString() : intent.getAction();
	}

	/** Waits for the promotion load task to finish and hand on its result. */
	static void awaitLoad() throws InterruptedException {
		// Sleeps 50 ms at a time, up to 5 s in all, while the main looper has nothing queued, and
		// stops once the background result has been posted; idle then runs it.
		for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); i++)
			Thread.sleep(50);
		Ui.idle();
	}

	@Test
	public void bannerShowsTheServedAppsThenTheCacheAndHidesWithNone() throws Exception {
		File file = File.createTempFile("apps", ".json");
		Files.writeString(file.toPath(), TWO_APPS);
		// Takes the port from the app's promotion URL so the server listens where the app will
		// ask.
		int port = URI.create(app.getString(R.string.promotion_url)).getPort();
		HttpServer server = PromotionServer.start(file.getPath(), port);
		MainActivity main;
		try {
			main = launch();
			awaitLoad();
		} finally {
			// Stopped in finally even if launch throws; later launches in this test therefore have
			// no server and must use the cache.
			server.stop(0);
		}
		PromotionAppViewPager banner = main.findViewById(R.id.ad_imageview);
		assertEquals(View.VISIBLE, banner.getVisibility());
		// One page per served app.
		assertEquals(2, banner.getChildCount());
		Ui.text(banner, "App B").performClick();
		assertEquals("market://details?id=com.example.b", nextStarted());

		// The server is down now, so this banner can only show what the first load cached, with
		// App A first.
		PromotionAppViewPager cached = launch().findViewById(R.id.ad_imageview);
		awaitLoad();
		assertEquals(View.VISIBLE, cached.getVisibility());
		assertEquals("App A", Ui.find(cached, android.widget.TextView.class).getText().toString());

		PromotionCache.save(app, "[]");
		// Checked right after launch, without awaiting, so an empty cache must hide the banner
		// straight away.
		assertEquals(View.GONE, launch().findViewById(R.id.ad_imageview).getVisibility());
	}

	@Test
	public void ratePromptComesAfterHalfASecondUnlessSkippedOnce() {
		// A skipped prompt is held back on the next launch only, and the flag is cleared by that
		// launch.
		settings.setRatePromptSkipped(true);
		launch();
		Ui.idleFor(500);
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(settings.isRatePromptSkipped());

		MainActivity main = launch();
		Ui.idleFor(450);
		assertNull(ShadowDialog.getLatestDialog());
		// 450 ms plus 50 ms puts the prompt at exactly 500 ms after launch.
		Ui.idleFor(50);
		Dialog rate = ShadowDialog.getLatestDialog();
		assertTrue(rate instanceof RateDialog && rate.isShowing());
		Ui.text(rate.getWindow().getDecorView(), "Rate").performClick();
		assertTrue(settings.hasRated());
		// Rate must close the dialog, mark the app rated and open its market page, leaving the
		// main screen running.
		assertFalse(rate.isShowing() || main.isFinishing());
		assertEquals("market://details?id=" + app.getPackageName(), nextStarted());
	}

	@Test
	public void backShowsTheExitDialogOrTheRateDialogOrLeaves() {
		PromotionCache.save(app, TWO_APPS);
		MainActivity main = launch();
		// With apps cached, back shows the exit dialog listing them instead of leaving.
		main.onBackPressed();
		View exit = ((ExitDialog) ShadowDialog.getLatestDialog()).getWindow().getDecorView();
		Ui.text(exit, "App A").performClick();
		assertEquals("market://details?id=com.example.a", nextStarted());
		Ui.text(exit, "More Apps").performClick();
		assertEquals("market://search?q=pub:exampleapps", nextStarted());
		main.onBackPressed();
		Ui.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Exit").performClick();
		assertTrue(main.isFinishing());

		PromotionCache.save(app, "[]");
		main = launch();
		main.onBackPressed();
		// With no cached apps, back falls through to the rate dialog, and Later finishes the
		// screen.
		Dialog rate = ShadowDialog.getLatestDialog();
		assertTrue(rate instanceof RateDialog);
		Ui.text(rate.getWindow().getDecorView(), "Later").performClick();
		assertTrue(main.isFinishing());

		settings.setRated();
		main = launch();
		main.onBackPressed();
		// Once the app is rated, back finishes at once with no dialog.
		assertTrue(main.isFinishing());
	}

	@Test
	public void eachItemStartsItsScreenOrIntent() {
		MainActivity main = launch();
		// Discards the service start queued by launch so it does not get in the way of the checks
		// below.
		shadowOf(app).getNextStartedService();
		main.findViewById(R.id.item_lock_preview).performClick();
		assertEquals(PreviewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.item_setting).performClick();
		assertEquals(SettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.item_set_phone_wallpaper).performClick();
		assertEquals("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER", nextStarted());
		main.findViewById(R.id.item_share).performClick();
		Intent share = shadowOf(app).getNextStartedActivity();
		assertEquals("Share this app", share.getStringExtra(Intent.EXTRA_TITLE));
		// The share intent is a chooser that wraps the real intent in EXTRA_INTENT; the store link
		// sits at the end of its text.
		String text = share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.endsWith("id=" + app.getPackageName()));
		main.findViewById(R.id.item_rate).performClick();
		assertEquals("market://details?id=" + app.getPackageName(), nextStarted());
		assertTrue(settings.hasRated());
		main.findViewById(R.id.item_more_app).performClick();
		assertEquals("market://search?q=pub:exampleapps", nextStarted());
		// The more-apps click must be the sixth line logged under this tag.
		assertEquals("onEvent more_app_click", ShadowLog.getLogsForTag("StatsAgent").get(5).msg);

		// With activity checking on, starting an intent that nothing resolves throws, and the
		// wallpaper item must then show manual steps in an alert.
		shadowOf(app).checkActivities(true);
		main.findViewById(R.id.item_set_phone_wallpaper).performClick();
		String alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(alert.endsWith("Live Wallpaper -> Phone Lock Screen"));
	}
}
