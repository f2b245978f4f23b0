/*
 * Screen for setting, changing or turning off the numeric passcode kept in LockSettings. Key
 * positions from PasswordView build an input string, which is judged by step once it reaches four
 * characters: step 0 checks the saved code, step 1 takes a new one, and step 2 confirms it.
 * setStep updates the tip text and the four-dot indicator. Steps 3 and 4 are error states that
 * shake, vibrate and fall back to 0 or 1, while step 5 saves the code and closes the screen. The
 * operate_type extra decides what a correct old code leads to.
 */
package com.lannetec.mphonelockscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.freeapp.appuilib.LockSettings;
import com.freeapp.appuilib.util.DeviceUtils;
import com.freeapp.appuilib.view.PasswordView;

public class PasswordSettingActivity extends Activity {
	TextView tipsView;
	PasswordView passwordView;
	LinearLayout indicatorLayout;
	/**
	 * Holds the new code chosen in step 1; input in step 2 must equal it before it is saved.
	 */
	String confirmedPassword = "";
	/**
	 * A value of 0 turns the passcode off after verification, 2 moves on to pattern setup, and any
	 * other value goes on to choosing a new code.
	 */
	int operateType = 0;
	int step = 0;
	/**
	 * Snapshot taken at creation; steps 0 and 3 compare input against it.
	 */
	String savedPassword;
	LockSettings settings;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_password);
		
		bindViews();
		
		loadSettings();
		
		setupListeners();
	}
	
	private void bindViews(){
		tipsView = (TextView)findViewById(R.id.curr_tips);
		passwordView = (PasswordView) findViewById(R.id.password_view);
		indicatorLayout = (LinearLayout) findViewById(R.id.password_key_index);
	}
	
	private void loadSettings(){
		settings = LockSettings.getInstance(this);
		
		operateType = getIntent().getIntExtra("operate_type", 0);
		
		savedPassword = settings.getPasscode();
		
		// Without a saved passcode there is nothing to verify, so the flow starts at choosing a
		// new one.
		if(settings.getPasscode() == null)
			step = 1;
		else
			step = 0;
		
		setStep(step);
		
		// confirmedPassword is empty here, so all four dots are drawn empty again.
		updateIndicators(confirmedPassword.length());
	}
	
	private void setupListeners(){
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		passwordView.setKeyInputListener(new PasswordView.KeyInputListener() {
			// Key positions are appended as decimal text; a position of 10 or more adds two
			// characters. The buffer is cleared after each attempt of 4 or more characters.
			String input = "";
			@Override
			public int onKeyInput(int pos) {
				input += pos;
				updateIndicators(input.length());
				
				// Input is only checked once 4 or more characters have been entered.
				if(confirmedPassword == null || input.length() < 4)
					return 0;
				
				switch (step) {
				case 0:
					// 输入旧密码
					if(input.equals(savedPassword)){
						if(operateType == 0){
							// Clearing both the passcode and the pattern leaves no lock secret
							// set.
							settings.setPasscode(null);
							settings.setPattern(null);
							
							Toast.makeText(getApplicationContext(), R.string.str_passcode_setting_turn_off_success, Toast.LENGTH_LONG).show();
							
							finish();
						}else if(operateType == 2){
							Intent settingIntent = new Intent();
					        settingIntent.setClass(getApplicationContext(), PatternSettingActivity.class);
					        startActivity(settingIntent);
							finish();
						}else
							setStep(1);
					}
					else
						setStep(3);
					break;
				case 1:
					// 输入新密码
					confirmedPassword = input;
					
					setStep(2);
					break;
				case 2:
					// 确认新密码
					if (input.equals(confirmedPassword)) {
						setStep(5);
					} else {
						setStep(4);
					}
					break;
				case 3:
					// 确认密码错误
					if (input.equals(savedPassword)) {
						setStep(1);
					} else{
						setStep(3);
					}
					
					break;
				default:
					break;
				}
				
				
				// setStep has already reset the dots, so the next key starts a fresh attempt.
				input="";
				
				return 0;
			}
		});
	}
	
	/**
	 * Draws 4 dots with the first len filled; for example, len 2 gives two filled dots and two
	 * empty ones. Dots are 17 dp with 30 dp gaps, and the last dot has no right margin.
	 */
	private void updateIndicators(int len) {
		indicatorLayout.removeAllViews();

		int kWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, this.getResources()
				.getDisplayMetrics());
		int kMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, this.getResources()
				.getDisplayMetrics());
		for (int i = 0; i < 4; i++) {
			ImageView iv = null;
			LinearLayout.LayoutParams lp = null;

			// Adds one filled dot per remaining len while slots remain. For len 2, this fills
			// slots 0 and 1, then this pass and the next each add one empty dot, at slots 2 and 3.
			// A len above 4 still yields only four dots.
			while (len-- > 0 && i < 4) {
				iv = new ImageView(this);
				lp = new LinearLayout.LayoutParams(kWidth, kWidth);
				if (i < 3)
					lp.rightMargin = kMargin;

				iv.setImageResource(R.drawable.white_point_sel);

				indicatorLayout.addView(iv, lp);
				i++;
			}

			// Fills the current slot with an empty dot; the for loop's increment moves past it.
			if (i < 4) {
				iv = new ImageView(this);
				lp = new LinearLayout.LayoutParams(kWidth, kWidth);
				if (i < 3)
					lp.rightMargin = kMargin;

				iv.setImageResource(R.drawable.white_point_nor);

				indicatorLayout.addView(iv, lp);
			}
		}
	}
	
	/**
	 * Steps 3 and 4 are never kept: they record 0 or 1 instead, so the listener next treats input
	 * as the old code or as a new one.
	 */
	public void setStep(int step){
		this.step = step;
		
		switch(step)
		{
		case 0:
			// enter old password
			tipsView.setText(R.string.str_passcode_setting_enter_old);
			updateIndicators(0);
			break;
		case 1:
			// choose new passcode
			tipsView.setText(R.string.str_passcode_setting_choose_pc);
			updateIndicators(0);
			break;
		case 2:
			// confirm new password
			tipsView.setText(R.string.str_passcode_setting_confirm_pc);
			
			updateIndicators(0);
			break;
		case 3:
			// incorrect passcode
			this.step = 0;
			updateIndicators(0);
			playErrorAnimation();

			tipsView.setText(R.string.str_passcode_setting_enter_old);
			break;
		case 4:
			// passcode different
			this.step = 1;
			updateIndicators(0);
			playErrorAnimation();

			tipsView.setText(R.string.str_passcode_setting_choose_pc);
			break;
		case 5:
			Toast.makeText(getApplicationContext(), R.string.str_passcode_setting_success, Toast.LENGTH_LONG).show();
			
			// The pattern is cleared so only the passcode remains set.
			settings.setPasscode(confirmedPassword);
			settings.setPattern(null);
			
			finish();
			break;	
		}
	}
	
	/**
	 * Shakes the dot row and vibrates for 30 ms on wrong or mismatched input.
	 */
	public void playErrorAnimation(){
		Animation shakealert = AnimationUtils.loadAnimation(this,
				R.anim.input_error_anim);

		indicatorLayout.startAnimation(shakealert);

		DeviceUtils.vibrate(this, 30);
	}
}
