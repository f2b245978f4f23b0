// Stand-in for the StatsAgent analytics SDK, which no registry serves: it sends nothing and only
// logs each call.
package com.stats.agent;

import android.content.Context;
import android.util.Log;

public class StatsAgent {
	public static void onResume(Context context) {
		Log.i("StatsAgent", "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i("StatsAgent", "onPause " + context.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String event) {
		Log.i("StatsAgent", "onEvent " + event);
	}

	public static void onEvent(Context context, String event, String value) {
		Log.i("StatsAgent", "onEvent " + event + " " + value);
	}
}
