/*
 * Builds and starts implicit intents: market: URIs that open an app's store page or a publisher
 * search, and a text/plain send wrapped in a chooser. Each is started with FLAG_ACTIVITY_NEW_TASK,
 * so the caller may pass a context that is not an activity.
 */
package com.freeapp.appuilib.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens the app store and the share chooser. */
public class AppUtil {
	public static void openAppDetail(Context context, String packageName) {
		openStore(context, "market://details?id=" + packageName);
	}

	public static void rateApp(Context context) {
		// Points the store at this app's own package.
		openAppDetail(context, context.getPackageName());
	}

	public static void openDeveloperApps(Context context, String developerName) {
		openStore(context, "market://search?q=pub:" + developerName);
	}

	public static void share(Context context, String title, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(intent, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	private static void openStore(Context context, String uri) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
