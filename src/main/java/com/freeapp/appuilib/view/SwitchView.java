/*
 * A TextView used as a switch: setChecked stores the state and repaints the text and background to
 * match.
 */
package com.freeapp.appuilib.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** Shows on or off; it does not toggle itself, its click listener does. */
public class SwitchView extends TextView {
	private boolean checked;

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		// Starts off, so the text and colour are set before any caller picks a state.
		setChecked(false);
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		setText(checked ? "ON" : "OFF");
		// Green when on, grey when off.
		setBackgroundColor(checked ? 0xFF2E7D32 : 0xFF757575);
	}
}
