// Stand-in for the StartApp ad SDK's interstitial ad: it shows no ad, never calls the listener,
// and only logs what it was asked.
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppAd implements Ad {
	public StartAppAd(Context context) {
	}

	public void onResume() {
		Log.i("StartAppAd", "onResume");
	}

	public void onPause() {
		Log.i("StartAppAd", "onPause");
	}

	public void showAd(AdDisplayListener listener) {
		Log.i("StartAppAd", "showAd");
	}
}
