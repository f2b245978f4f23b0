/*
 * Starts this app's lock service through the com.lock.action_lock_screen action when a broadcast
 * arrives, but only if the lock is enabled in LockSettings; setPackage keeps the intent inside
 * this app.
 */
package com.lannetec.mphonelockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.freeapp.appuilib.LockSettings;

public class PhoneBootCompleteReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		LockSettings settings = LockSettings.getInstance(context);
		if(settings.isLockEnabled())
		{
			Intent lockServiceIntent = new Intent(
					"com.lock.action_lock_screen");
			lockServiceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			lockServiceIntent.setPackage(context.getPackageName());
			context.startService(lockServiceIntent);
		}
	}

}
