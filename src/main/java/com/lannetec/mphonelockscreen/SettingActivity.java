/*
 * Main settings screen for the lock. It shows the stored switches, unlock tips, time format and
 * colors from LockSettings, and writes each change back as soon as the user makes it. onCreate
 * binds the views, fills them from settings and then attaches the click listeners. A single
 * onClick dispatches by view id: some items open other screens, some open choice, color or text
 * dialogs, and the three switches flip their stored value and then trigger a side effect. Most
 * clicks also log an analytics event.
 */
package com.lannetec.mphonelockscreen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.analytics.agent.AnalyticsAgent;
import com.freeapp.appuilib.LockSettings;
import com.freeapp.appuilib.util.DeviceUtils;
import com.freeapp.appuilib.view.ColorPickerDialog;
import com.freeapp.appuilib.view.ColorPickerView;
import com.freeapp.appuilib.view.SwitchView;

public class SettingActivity extends Activity implements View.OnClickListener {
	
	SwitchView lockSwitch;
	SwitchView soundSwitch;
	SwitchView vibrateSwitch;
	TextView unlockTipsText;
	TextView timeFormatText;

	LockSettings settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		
		settings = LockSettings.getInstance(this);

		bindViews();
		
		// loadSettings needs bindViews first, because it writes to the fields that bindViews
		// fills.
		loadSettings();
		
		bindClickListeners();
	}

    @Override
    protected void onResume() {
        super.onResume();

        AnalyticsAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        
        AnalyticsAgent.onPause(this);
    }
    
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    }
    
	private void bindViews()
	{
		lockSwitch = (SwitchView)findViewById(R.id.switch_lock_enable);
		soundSwitch = (SwitchView)findViewById(R.id.switch_lock_sound);
		vibrateSwitch = (SwitchView)findViewById(R.id.switch_lock_vibrate);
		unlockTipsText = (TextView)findViewById(R.id.curr_unlock_tips);
		timeFormatText = (TextView)findViewById(R.id.curr_time_format);
	}
	
	private void loadSettings()
	{
		boolean lockEnable = settings.isLockEnabled();
		boolean soundEnable = settings.isSoundEnabled();
		boolean vibrateEnable = settings.isVibrateEnabled();

		lockSwitch.setChecked(lockEnable);
		soundSwitch.setChecked(soundEnable);
		vibrateSwitch.setChecked(vibrateEnable);

		refreshUnlockTips();
        refreshTimeFormat();

        // Colors are shown as swatches by painting the background of the two preview views.
        int dateAndTimeColor = LockSettings.getInstance(this).getDateTimeColor();
        findViewById(R.id.curr_date_and_time_color).setBackgroundColor(dateAndTimeColor);
        int unlockTipsColor = LockSettings.getInstance(this).getUnlockTipsColor();
        findViewById(R.id.curr_unlock_tips_color).setBackgroundColor(unlockTipsColor);
	}
	
	private void bindClickListeners()
	{
		findViewById(R.id.item_screen_security).setOnClickListener(this);
		findViewById(R.id.item_lock_style).setOnClickListener(this);
		findViewById(R.id.item_time_format).setOnClickListener(this);
		findViewById(R.id.item_wallpaper_setting).setOnClickListener(this);
		findViewById(R.id.item_date_and_time_color).setOnClickListener(this);
		findViewById(R.id.item_unlock_tips_color).setOnClickListener(this);

		findViewById(R.id.item_unlock_tips).setOnClickListener(this);
		// The switches get click listeners, not change listeners, and onClick itself flips their
		// state.
		findViewById(R.id.switch_lock_enable).setOnClickListener(this);
		findViewById(R.id.switch_lock_sound).setOnClickListener(this);
		findViewById(R.id.switch_lock_vibrate).setOnClickListener(this);
	}
	
	/**
	 * Builds a single-choice list with the item at index preselected. The listener receives the
	 * picked position, which the callers store directly as the setting value, so item order must
	 * match the stored numbers.
	 */
	private void showChoiceDialog(String title, String[] items, int index, DialogInterface.OnClickListener listener)
	{
		AlertDialog.Builder choiceDialog = new AlertDialog.Builder(this);
		choiceDialog.setSingleChoiceItems(items, index, listener);
		choiceDialog.setTitle(title);
		choiceDialog.setNegativeButton("Cancel", null);

		choiceDialog.create().show();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.item_screen_security) {
			AnalyticsAgent.onEvent(getApplicationContext(), "screen_security_click");

			openScreen(SecurityActivity.class);
		} else if (v.getId() == R.id.item_lock_style) {
			AnalyticsAgent.onEvent(getApplicationContext(), "lock_type_click");

			int index = settings.getLockStyle();
			// Position 0 is Style1 and 1 is Style2, the same numbers getLockStyle returns and
			// PreviewActivity reads.
			String [] styles = {"Style1", "Style2"};

			showChoiceDialog("Lock Style", styles, index, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					settings.setLockStyle(which);

					dialog.dismiss();
					refreshUnlockTips();
				}
			});
		} else if (v.getId() == R.id.item_time_format) {
			AnalyticsAgent.onEvent(getApplicationContext(), "time_format_click");

			int index = settings.getTimeFormat();

			// Position 0 is 12-Hour and 1 is 24-Hour, matching refreshTimeFormat.
			String [] items = {"12-Hour", "24-Hour"};
			showChoiceDialog("Time Format", items, index, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

					settings.setTimeFormat(which);

					refreshTimeFormat();
				}
			});
		} else if (v.getId() == R.id.item_wallpaper_setting) {
			AnalyticsAgent.onEvent(getApplicationContext(), "wallpaper_setting_click");

			openScreen(WallpaperSettingActivity.class);
		} else if (v.getId() == R.id.item_unlock_tips) {
			AnalyticsAgent.onEvent(getApplicationContext(), "unlock_tips_click");

			showUnlockTipsDialog();
		} else if (v.getId() == R.id.switch_lock_enable) {
			// The next state is the negation of what the switch shows now; it is saved first and
			// then shown, so view and setting agree after the click.
			boolean nextState = !lockSwitch.isChecked();
			
			settings.setLockEnabled(nextState);
			((SwitchView) v).setChecked(nextState);
			
			// Sends the matching keyguard action through setKeyguardEnabled; unlike the other two
			// switches, this one logs no analytics event.
			setKeyguardEnabled(nextState);
		} else if (v.getId() == R.id.switch_lock_sound) {
			AnalyticsAgent.onEvent(getApplicationContext(), "unlock_sound_click");

			boolean nextState = !soundSwitch.isChecked();
			
			settings.setSoundEnabled(nextState);
			soundSwitch.setChecked(nextState);

			// Plays a sample sound on each toggle, whether it turned sound on or off.
			DeviceUtils.playSound(getApplicationContext());
		} else if (v.getId() == R.id.switch_lock_vibrate) {
			AnalyticsAgent.onEvent(getApplicationContext(), "unlock_vibrate_click");

			boolean nextState = !vibrateSwitch.isChecked();
			
			settings.setVibrateEnabled(nextState);
			vibrateSwitch.setChecked(nextState);
			
			// Gives a short sample vibration, length 30, on each toggle, whether it turned
			// vibration on or off.
			DeviceUtils.vibrate(getApplicationContext(), 30);
		}
		else if (v.getId() == R.id.item_date_and_time_color)
		{
			int currentColor = LockSettings.getInstance(this).getDateTimeColor();
			final ColorPickerDialog dialog = new ColorPickerDialog(this, currentColor);
			dialog.show();
			// Each color change from the picker updates the swatch and stores the color at once;
			// this code has no separate confirm step.
			dialog.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
				
				@Override
				public void onColorChanged(int color) {
					findViewById(R.id.curr_date_and_time_color).setBackgroundColor(color);
					LockSettings.getInstance(SettingActivity.this).setDateTimeColor(color);
				}
			});
		}
		else if (v.getId() == R.id.item_unlock_tips_color)
		{
			int currentColor = LockSettings.getInstance(this).getUnlockTipsColor();
			final ColorPickerDialog dialog = new ColorPickerDialog(this, currentColor);
			dialog.show();
			// Same flow as the date and time color, writing the unlock tips color instead.
			dialog.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
				
				@Override
				public void onColorChanged(int color) {
					findViewById(R.id.curr_unlock_tips_color).setBackgroundColor(color);
			
					LockSettings.getInstance(SettingActivity.this).setUnlockTipsColor(color);
				}
			});
		}
	}

	private void showUnlockTipsDialog()
	{
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		
		final EditText input = new EditText(getApplicationContext());
		String tips = settings.getUnlockTips();
		input.setText(tips);
		// Places the cursor at the end of the current text.
		input.setSelection(tips.length());
		dialogBuilder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The text is trimmed before the 20-character check, so spaces at either
						// end neither count nor get saved; anything over 20 only shows a toast and
						// keeps the old tips.
						String newTips = input.getText().toString().trim();
						if(newTips.length() <= 20)
						{
							AnalyticsAgent.onEvent(getApplicationContext(), "unlock_tips", newTips);

							settings.setUnlockTips(newTips);
							refreshUnlockTips();
						}
						else
						{
							Toast.makeText(getApplicationContext(), "Set Failed, must less than 20 characters!", Toast.LENGTH_LONG).show();
						}
					}
				});
		dialogBuilder.setNegativeButton("取消", null);

		final AlertDialog dialog = dialogBuilder.create();
		
		String title = "Unlock Tips";
		// The title starts with the current length, e.g. "Unlock Tips (5)" for a five-character
		// tip, and the watcher below keeps it in step.
		int labelCount = input.getText().toString().length();
		title += " (" + labelCount + ")";
		dialog.setTitle(title);
		dialog.setView(input);

		input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Over 20 characters, the text is trimmed and cut to its first 20, so 21 letters
				// become the first 20. setText runs this watcher again, and that second pass, now
				// at most 20, updates the title.
				if (s.toString().length() > 20) {
					String newStr = input.getText().toString().trim();
					if (newStr.length() > 20)
						newStr = newStr.substring(0, 20);
					input.setText(newStr);
					
					// Moves the cursor to the end of the shortened text.
					input.setSelection(newStr.length());
					Toast.makeText(getApplicationContext(), "Must less than 20 characters!", Toast.LENGTH_SHORT).show();
				} else
					dialog.setTitle("Unlock Tips (" + s.toString().length()
							+ ")");
			}
		});
		
		dialog.show();
	}
	
	private void refreshUnlockTips()
	{
		String tips = settings.getUnlockTips();
		unlockTipsText.setText(tips);
		// An empty tip hides its label rather than showing a blank line.
		if(tips.length() <= 0)
			unlockTipsText.setVisibility(View.GONE);
		else
			unlockTipsText.setVisibility(View.VISIBLE);
	}

	private void refreshTimeFormat() {
		// Only 0 shows 12-Hour; any other stored value shows 24-Hour.
		String timeFormat = settings.getTimeFormat() == 0 ? "12-Hour" : "24-Hour";

		timeFormatText.setText(timeFormat);
	}
	
	// While this app's lock is on, the system keyguard is turned off
	private void setKeyguardEnabled(boolean enable)
	{
		if(enable) {
			// setPackage limits each intent to this app, so only its own service handles the
			// keyguard actions.
			Intent lockServiceIntent = new Intent("com.lock.action_disable_sys_keyguard");
			lockServiceIntent.setPackage(getPackageName());
			startService(lockServiceIntent);
		}
		else
		{
			Intent lockServiceIntent = new Intent("com.lock.action_enable_sys_keyguard");
			lockServiceIntent.setPackage(getPackageName());
			startService(lockServiceIntent);
		}
	}
	
	/**
	 * Starts the given activity of this app by class, with no extras.
	 */
	private void openScreen(Class<?> screenClass)
	{
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), screenClass);
		startActivity(intent);
	}
}
