/*
 * Runs a pattern lock setup screen as a small state machine driven by the PatternView callback.
 * initState reads the saved pattern and the operate_type extra. It then picks mode 0 (verify) when
 * a pattern exists, or mode 1 (draw) when none does. Each completed path goes to onPathCompleted,
 * which compares it and moves on through setMode. Modes 3 and 4 only show an error and fall back
 * to 0 and 2; mode 5 saves the new pattern, clears the passcode and closes the screen.
 */
package com.lannetec.mphonelockscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.freeapp.appuilib.LockSettings;
import com.freeapp.appuilib.util.DeviceUtils;
import com.freeapp.appuilib.view.PatternView;

import java.util.Queue;

public class PatternSettingActivity extends Activity implements
		PatternView.PointPathListener {
	PatternView patternView;

	TextView tipsView;
	LockSettings settings;

	String savedPattern;
	String pendingPattern;

	int operateType = 0;
	// operate type: 0 turns the pattern off, 2 switches to a passcode, others change the pattern

	// mode: 0 verifies the saved pattern, 1 draws a new pattern, 2 repeats the new pattern
	int mode = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pattern);

		// bindViews must run before initState, because setMode there writes to tipsView and, for
		// mode 1, resets patternView.
		bindViews();
		initState();
		bindListeners();
	}

	private void bindViews() {
		tipsView = (TextView) findViewById(R.id.curr_tips);
		patternView = (PatternView) findViewById(R.id.pattern_view);
	}

	private void initState() {
		settings = LockSettings.getInstance(this);
		operateType = getIntent().getIntExtra("operate_type", 0);

		savedPattern = settings.getPattern();
		mode = (savedPattern == null)? 1 : 0;

		setMode(mode);
	}

	private void bindListeners() {
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		patternView.setPointPathListener(this);
	}

	private void resetPattern() {
		patternView.reset(this);
		patternView.invalidate();
		patternView.clearPoints();
	}

	@Override
	public boolean onPathCompleted(Queue<Integer> patternPoints) {
		// Joins the point values in order with no separator, so points 1, 5, 9 become "159"; this
		// string is what gets compared with the saved pattern and later stored.
		String pattern = "";
		for (Integer point : patternPoints) {
			pattern += point.toString();
		}

		switch (mode) {
		case 0:
			if (pattern.equals(savedPattern))
			{
				if(operateType == 0)	//关闭
				{
					settings.setPasscode(null);
					settings.setPattern(null);
					
					Toast.makeText(getApplicationContext(), R.string.str_passcode_setting_turn_off_success, Toast.LENGTH_LONG).show();
					finish();
				}
				else if(operateType == 2)	//切换为数字密码
				{
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), PasswordSettingActivity.class);
					startActivity(intent);
					
					finish();
				}
				else	//修改
				{
					setMode(1);
				}
			}
			else
			{
				// On a wrong pattern, setMode(3) shows the error and puts mode back to 0, so the
				// next path is again checked against the saved pattern.
				setMode(3);
			}
			break;
		case 1:
			pendingPattern = pattern;
			setMode(2);
			break;
		case 2:
			if (pattern.equals(pendingPattern)) {
				setMode(5);
				// Only this branch returns true; every other path through the method returns
				// false.
				return true;
			} else {
				setMode(4);
			}
				break;
		}
		return false;
	}

	public void setMode(int mode) {
		this.mode = mode;
		switch (mode) {
		case 0:
			tipsView.setText(R.string.str_confirm_saved_pattern);
			tipsView.setTextColor(this.getResources().getColor(R.color.white));
			break;
		case 1:
			// Clears any earlier first drawing, so mode 2 always compares against a path drawn
			// after this point.
			pendingPattern = null;
			tipsView.setText(R.string.str_draw_a_pattern);
			tipsView.setTextColor(this.getResources().getColor(R.color.white));
			resetPattern();
			break;
		case 2:
			tipsView.setText(R.string.str_draw_again);
			tipsView.setTextColor(this.getResources().getColor(R.color.white));
			break;
		case 3:
			// Error modes are never kept: mode is set back to 0 here, and to 2 in case 4, before
			// the feedback runs.
			this.mode = 0;
			showErrorFeedback();
			tipsView.setText(R.string.str_try_again);
			tipsView.setTextColor(this.getResources().getColor(R.color.red));
			break;
		case 4:
			this.mode = 2;
			showErrorFeedback();
			tipsView.setText(R.string.str_try_again);
			tipsView.setTextColor(this.getResources().getColor(R.color.red));
			break;
		case 5:
			Toast.makeText(getApplicationContext(), R.string.str_passcode_setting_success, Toast.LENGTH_LONG).show();
			// The passcode is cleared as the pattern is stored, so only the new pattern remains
			// set.
			settings.setPasscode(null);
			settings.setPattern(pendingPattern);
			finish();
			break;
			
		}
	}

	public void showErrorFeedback() {
		Animation shake = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.input_error_anim);
		tipsView.startAnimation(shake);

		DeviceUtils.vibrate(this, 30);
	}
}
