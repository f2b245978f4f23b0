/*
 * Keeps the running application in a static field for getContext, and starts the StartAppSDK ad
 * library when the process is created.
 */
package com.lannetec.mphonelockscreen;

import android.app.Application;
import android.content.Context;

import com.startapp.android.publish.StartAppSDK;

public class LockApplication extends Application {
	private static LockApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		
		StartAppSDK.init(this, "YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID", false);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	
	/**
	 * Returns null until onCreate has run.
	 */
	public static Context getContext(){
		return instance;
	}
}
