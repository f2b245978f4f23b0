/*
 * Runs in the background and replaces the system keyguard with the app's own lock window. At
 * creation it registers receivers for screen on/off and call-state broadcasts. When locking is
 * enabled in LockSettings, it also disables the system keyguard. On each screen-off it builds a
 * fresh lock view from the current settings and shows it through the shared LockWindow. It skips
 * this while the inCall flag says a call is active; the call receiver sets that flag and a delayed
 * handler message clears it. Start intents with custom actions can toggle the system keyguard, or
 * lock and unlock the window directly.
 */
package com.lannetec.mphonelockscreen;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lannetec.mphonelockscreen.lwp.LiveTheme;
import com.freeapp.appuilib.LockSettings;
import com.freeapp.appuilib.theme.Theme;
import com.freeapp.appuilib.util.LogUtil;
import com.freeapp.appuilib.view.CircleLockView;
import com.freeapp.appuilib.view.LockView;
import com.freeapp.appuilib.view.LockWindow;
import com.freeapp.appuilib.view.SlideLockView;

public class LockService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	LockWindow lockWindow;
	
	/**
	 * Set while a call rings, is off-hook or is being dialled; while it is true, screen-off shows
	 * no lock window.
	 */
	private boolean inCall = false; // 是否接电话状态
	/**
	 * Tracks whether this app owns locking: disableKeyguard sets it true, enableKeyguard sets it
	 * false, and screen-off locking checks it.
	 */
	private boolean lockEnabled = true;

	/**
	 * Created in onCreate; disableKeyguard and enableKeyguard both use it, so neither may run
	 * before that.
	 */
	private KeyguardManager.KeyguardLock keyguardLock;
	

	@Override
	public void onCreate() {
		super.onCreate();
		
		LogUtil.log("ISeven LockService onCreate");
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenReceiver, filter);			// 注册锁屏广播监听器
		
		
		IntentFilter phoneStateFilter = new IntentFilter(); // 注册监听来电广播
		phoneStateFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
		phoneStateFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		registerReceiver(phoneStateReceiver, phoneStateFilter);

		KeyguardManager keyguardMg = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		keyguardMg.inKeyguardRestrictedInputMode();
		keyguardLock = keyguardMg.newKeyguardLock("LockScreen");

		// A single window is reused for every lock and unlock request.
		lockWindow = new LockWindow(getApplicationContext());

		// With locking off, lockEnabled stays false and the system keyguard is left untouched.
		lockEnabled = LockSettings.getInstance(getApplicationContext()).isLockEnabled();
		
		if(lockEnabled)
			disableKeyguard();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		LogUtil.log("ISeven onStartCommand");
		
		// A sticky restart can deliver a null intent, and a plain start, as from the main screen,
		// carries no action; in both cases the method just returns.
		if (intent != null){
			String action = intent.getAction();
			LogUtil.log("action: " + action);
			
			if(action != null){
				if(action.equals("com.lock.action_enable_sys_keyguard")){
					enableKeyguard();
				}
				else if(action.equals("com.lock.action_disable_sys_keyguard")){
					disableKeyguard();
				}else if(action.equals("com.lock.action_lock_screen")){
					LockView lockPanel = buildLockView();
					
					lockWindow.lock(this.getApplicationContext(), lockPanel);
				}else if(action.equals("com.lock.action_unlock_screen")){
					lockWindow.unlock();
				}
			}
		}
		
		// Asks the system to recreate the service after it is killed, so the receivers come back.
		return START_STICKY; // sticky
	}

	private BroadcastReceiver screenReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("DEBUG", "mScreenChanged: " + intent.getAction());
			if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				lockWindow.onScreenOn();

			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				LogUtil.log("enable: " + lockEnabled);
				
				// The lock is shown as the screen goes off, so it is already in place when the
				// screen turns on.
				if(!inCall && lockEnabled){
					LockView lockPanel = buildLockView();
					
					lockWindow.lock(LockService.this.getApplicationContext(), lockPanel);
					
					lockWindow.onScreenOff();
				}
			}

		}

	};

	/**
	 * 去电延迟关锁处理
	 */
	@SuppressLint("HandlerLeak")
	private Handler callEndHandler = new Handler() {
		// Runs on the thread that created the service; any message clears the call flag.
		@Override
		public void handleMessage(Message msg) {
			inCall = false;
		};
	};
	private BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A new phone state drops the release left by an earlier call's end.
			callEndHandler.removeMessages(0);
			// Dialling sets the flag at once, before the call state changes.
			if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
				LogUtil.log("ACTION_NEW_OUTGOING_CALL");

				inCall = true;
			} else {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

				// Reads the current state from TelephonyManager rather than from the broadcast's
				// extras.
				switch (tm.getCallState()) {
				case TelephonyManager.CALL_STATE_OFFHOOK:
					LogUtil.log("CALL_STATE_OFFHOOK");
					inCall = true;
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					LogUtil.log("CALL_STATE_RINGING");
					inCall = true;

					break;
				// For example, hanging up at t=0 keeps screen-off locking suppressed until t=5 s,
				// unless another phone broadcast arrives first.
				case TelephonyManager.CALL_STATE_IDLE:
					LogUtil.log("CALL_STATE_IDLE");
					// The flag is cleared by the handler after 5000 ms.
					callEndHandler.sendEmptyMessageDelayed(0, 5 * 1000);

					break;
				}
			}
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		unregisterReceiver(screenReceiver);
		unregisterReceiver(phoneStateReceiver);
		
		// Restores the system keyguard, so the system lock returns once the service stops.
		enableKeyguard();
	}

	/**
	 * Builds a new view on every call from the current LockSettings, with a LiveTheme sized to the
	 * present display in pixels and the current wallpaper. Every view gets the same setup
	 * arguments, whichever style is chosen.
	 */
	private LockView buildLockView()
	{
		LockSettings s = LockSettings.getInstance(this);
		
		int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = this.getResources().getDisplayMetrics().heightPixels;

        Theme theme = new LiveTheme(screenWidth, screenHeight);
        theme.setWallpaper(WallpaperResources.getCurrentWallpaper());
        
        LockView lockView = null;
        // Style 0 selects the slide view; any other value selects the circle view.
        if(s.getLockStyle() == 0){
        	lockView = new SlideLockView(this);
        }else{
        	lockView = new CircleLockView(this, 0);
        }
        
        lockView.setup(theme, s.getDateTimeColor(), s.getUnlockTipsColor(), s.getUnlockTips(),
        		s.getPasscode(), s.getPattern(), s.getTimeFormat(), s.isSoundEnabled(), s.isVibrateEnabled());
		
        
		return lockView;
	}
	
	/**
	 * Hands locking to this app: the flag and the system keyguard change together.
	 */
	private void disableKeyguard()
	{
		LogUtil.log("iseven disableKeyguard");
		
		lockEnabled = true;
		
		keyguardLock.disableKeyguard();
	}
	/**
	 * Returns locking to the system keyguard and stops screen-off locking.
	 */
	private void enableKeyguard()
	{
		LogUtil.log("iseven enableKeyguard");
		
		lockEnabled = false;
		
		keyguardLock.reenableKeyguard();
	}
}
