// Stand-in for the StartApp ad SDK, which no registry serves: it shows no ad and only logs what it
// was asked, so the app's code runs without the ad service.
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {
	public static void init(Context context, String developerId, String appId, boolean returnAds) {
		Log.i("StartAppSDK", "init " + developerId + " " + appId + " " + returnAds);
	}
}
