/*
 * Robolectric tests for the two wallpaper settings screens and the live wallpaper engine, with
 * native graphics so that drawn pixels and bitmap widths can be read back. Each test drives a
 * screen by clicks and faked activity results, then checks the toast, the stored settings, the
 * current wallpaper's width or a pixel colour. The pick helper chains a click to its result, and
 * image writes PNGs whose widths tell apart which image ended up as the wallpaper.
 */
package com.lannetec.mphonelockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.freeapp.appuilib.AppSettings;
import com.lannetec.mphonelockscreen.lwp.LiveWallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Jobs 20 to 22: the two wallpaper screens and the live wallpaper. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
	Application app = RuntimeEnvironment.getApplication();
	AppSettings settings = AppSettings.getInstance(app);

	/** Picks the item, then answers the activity it started with the given result. */
	void pick(Activity screen, int item, Intent result) {
		screen.findViewById(item).performClick();
		// Precondition: the click must have started an activity for result, or the next started
		// intent is null and this line fails.
		Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(started, Activity.RESULT_OK, result);
		Ui.idle();
	}

	File image(String path, int width) throws Exception {
		try (FileOutputStream out = new FileOutputStream(path)) {
			// Only the width varies between images (height is always 3), so a later width check
			// shows which file became the wallpaper.
			Bitmap.createBitmap(width, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return new File(path);
	}

	@Test
	public void systemImageIsSavedOrFailsAndCroppedNeedsStorage() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity screen = Robolectric.buildActivity(WallpaperSettingActivity.class).setup().get();
		File file = image(File.createTempFile("pick", ".png").getPath(), 5);
		pick(screen, R.id.item_sys_wallpaper, new Intent().setData(Uri.fromFile(file)));
		assertEquals("Set success", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tick_sys_wallpaper).getVisibility());
		assertEquals(5, WallpaperResources.getCurrentWallpaper().getWidth());
		// Deleting the file makes the next pick point at a missing image, which drives the failure
		// path.
		file.delete();
		pick(screen, R.id.item_sys_wallpaper, new Intent().setData(Uri.fromFile(file)));
		assertEquals("Set failed", ShadowToast.getTextOfLatestToast());
		// After a failed set, the current wallpaper is one 90 pixels wide rather than the 5-pixel
		// image picked before.
		assertEquals(90, WallpaperResources.getCurrentWallpaper().getWidth());

		pick(screen, R.id.item_sys_wallpaper_crop, new Intent().setData(Uri.fromFile(file)));
		// The crop item first starts a picker, which pick answers; the screen then starts a crop
		// activity, read here.
		Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The test acts as the crop tool, writing a 7-pixel-wide image to the output Uri that the
		// crop intent names.
		image(crop.<Uri>getParcelableExtra("output").getPath(), 7);
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", 1));
		assertEquals(2, settings.getWallpaperMode());
		assertEquals(7, WallpaperResources.getCurrentWallpaper().getWidth());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// A fresh screen is built so it sees the removed storage state set just above.
		screen = Robolectric.buildActivity(WallpaperSettingActivity.class).setup().get();
		screen.findViewById(R.id.item_sys_wallpaper_crop).performClick();
		assertEquals("Please check the SD Card!", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.item_app_wallpaper).performClick();
		assertEquals(0, settings.getWallpaperMode());
		// The first click stored mode 0; the second click is the one that opens the gallery
		// screen.
		screen.findViewById(R.id.item_app_wallpaper).performClick();
		assertEquals(WallpaperSettingAppActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void galleryTapSavesTheIndexShowsItAndTellsTheLiveWallpaper() {
		settings.setWallpaperIndex(2);
		Activity screen = Robolectric.buildActivity(WallpaperSettingAppActivity.class).setup().get();
		ViewGroup gallery = screen.findViewById(R.id.wallpaper_gallery);
		assertEquals(8, gallery.getChildCount());
		// Each gallery item is a group whose second child is a tick; it shows on item 2 because
		// index 2 was saved before the screen was built.
		assertEquals(View.VISIBLE, ((ViewGroup) gallery.getChildAt(2)).getChildAt(1).getVisibility());
		gallery.getChildAt(5).performClick();
		assertEquals(5, settings.getWallpaperIndex());
		assertEquals(View.GONE, ((ViewGroup) gallery.getChildAt(2)).getChildAt(1).getVisibility());
		View preview = screen.findViewById(R.id.wallpaper_preview);
		// The preview is drawn into a bitmap the size of its laid-out bounds so its centre pixel
		// can be checked.
		Bitmap shown = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
		preview.draw(new Canvas(shown));
		assertEquals(0xFF00838F, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
		assertEquals("com.action.update_live_wallpaper", shadowOf(app).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void liveWallpaperDrawsTheCurrentWallpaperAndReloadsOnTheBroadcast() {
		Intent wallpaper = new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(app.getPackageName());
		// The wallpaper service must be declared with the bind permission, or the system would not
		// bind it.
		assertEquals(Manifest.permission.BIND_WALLPAPER, app.getPackageManager().resolveService(wallpaper, 0).serviceInfo.permission);
		Bitmap frame = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		SurfaceHolder holder = mock(SurfaceHolder.class);
		// The mocked holder hands out a canvas over frame, so whatever the engine draws lands in
		// that bitmap.
		when(holder.lockCanvas()).thenReturn(new Canvas(frame));
		WallpaperService.Engine engine = Robolectric.setupService(LiveWallpaperService.class).onCreateEngine();
		engine.onCreate(holder);
		// The surface change is what triggers the first draw of the current wallpaper.
		engine.onSurfaceChanged(holder, 0, 10, 10);
		assertEquals(0xFF1565C0, frame.getPixel(5, 5));
		settings.setWallpaperIndex(3);
		// Changing the index alone is not enough; the broadcast makes the engine redraw, and
		// idling runs the receiver.
		app.sendBroadcast(new Intent("com.action.update_live_wallpaper"));
		Ui.idle();
		assertTrue(frame.getPixel(5, 5) == 0xFF6A1B9A);
	}
}
