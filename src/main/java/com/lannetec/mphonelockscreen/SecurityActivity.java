/*
 * Lets the user choose between no screen security, a passcode or a pattern, with a tick beside the
 * current choice. It does not change the settings itself. Each click opens PasswordSettingActivity
 * or PatternSettingActivity with an operate_type extra chosen from the current securityMode, and
 * that screen does the verifying and storing. When the user comes back, onResume rereads the mode
 * and moves the tick.
 */
package com.lannetec.mphonelockscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.analytics.agent.AnalyticsAgent;
import com.freeapp.appuilib.LockSettings;

public class SecurityActivity extends Activity implements View.OnClickListener {
	
	View noneTick, passcodeTick, patternTick;

	int securityMode = 0;
	LockSettings settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_screeen_security);
		
		settings = LockSettings.getInstance(this);

		bindViews();
		bindClickListeners();
	}
	
	@Override
    protected void onResume() {
        super.onResume();

		// This is read in onResume so the ticks show changes made in the screens opened from here.
		// 0 means none, 1 passcode, 2 pattern. When both are stored, the passcode wins and the
		// mode is 1.
		securityMode = settings.getSecurityMode();

		// Values other than 0, 1 or 2 leave all three ticks as they were.
		updateSelection(securityMode);
		
		AnalyticsAgent.onResume(this);
    }

    @Override
    protected void onPause() {
		super.onPause();
		
		AnalyticsAgent.onPause(this);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    	// Reports the mode read from settings at this moment, not the securityMode field, so a
    	// change made in the last child screen is counted.
    	AnalyticsAgent.onEvent(this, "screen_security_mode_selected", "" + LockSettings.getInstance(this).getSecurityMode());
    }

	private void bindViews()
	{
		noneTick = findViewById(R.id.tick_security_none);
		passcodeTick = findViewById(R.id.tick_security_passcode);
		patternTick = findViewById(R.id.tick_security_pattern);
	}
	
	private void bindClickListeners()
	{
		findViewById(R.id.item_screen_security_none).setOnClickListener(this);
		findViewById(R.id.item_screen_security_passcode).setOnClickListener(this);
		findViewById(R.id.item_screen_security_pattern).setOnClickListener(this);
	}
	
	private void updateSelection(int mode) {
		switch (mode) {
		case 0:
			noneTick.setVisibility(View.VISIBLE);
			passcodeTick.setVisibility(View.GONE);
			patternTick.setVisibility(View.GONE);
			break;
		case 1:
			noneTick.setVisibility(View.GONE);
			passcodeTick.setVisibility(View.VISIBLE);
			patternTick.setVisibility(View.GONE);
			break;
		case 2:
			noneTick.setVisibility(View.GONE);
			passcodeTick.setVisibility(View.GONE);
			patternTick.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		
		// For "none", the screen of the current secret opens with operate_type 0 to turn it off;
		// when nothing is set, the click does nothing.
		if (v.getId() == R.id.item_screen_security_none) {
				if (securityMode == 1) {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),
							PasswordSettingActivity.class);
					intent.putExtra("operate_type", 0);        //关闭
					startActivity(intent);
				}
				else if (securityMode == 2) {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),
							PatternSettingActivity.class);
					intent.putExtra("operate_type", 0);        //关闭
					startActivity(intent);
				}
		} else if (v.getId() == R.id.item_screen_security_passcode) {
				// For "passcode", from none or passcode the passcode screen opens with type 1 to
				// set or change it. From pattern, the pattern screen opens with type 2, which
				// verifies the saved pattern and then moves on to the passcode screen.
				if (securityMode == 0 || securityMode == 1) {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),
							PasswordSettingActivity.class);
					intent.putExtra("operate_type", 1);          //修改
					startActivity(intent);
				}
				else if (securityMode == 2) {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),
							PatternSettingActivity.class);
					intent.putExtra("operate_type", 2);
					startActivity(intent);
				}
		} else if (v.getId() == R.id.item_screen_security_pattern) {
				// For "pattern", this mirrors the passcode branch: the pattern screen opens with
				// type 1 from none or pattern, and the passcode screen gets type 2 when a passcode
				// is the current mode.
				if (securityMode == 0 || securityMode == 2) {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),
							PatternSettingActivity.class);
					intent.putExtra("operate_type", 1);
					startActivity(intent);
				}
				else if (securityMode == 1) {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),
							PasswordSettingActivity.class);
					intent.putExtra("operate_type", 2);
					startActivity(intent);
				}
		}
	}
	
    @Override
    public void finish() {
    	super.finish();
    	overridePendingTransition(R.anim.pull_left_in_anim, R.anim.pull_left_out_anim);
    }

}
