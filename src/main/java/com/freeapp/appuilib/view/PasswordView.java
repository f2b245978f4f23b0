/*
 * The keys are laid out in rows of three inside a vertical layout. Each key's click handler reads
 * the listener field at click time, so setKeyInputListener may be called after construction.
 */
package com.freeapp.appuilib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/** A keypad of the digits 1 to 9 and 0; each press hands its digit to the KeyInputListener. */
public class PasswordView extends LinearLayout {
	public interface KeyInputListener {
		int onKeyInput(int key);
	}

	private KeyInputListener keyInputListener;

	public PasswordView(Context context) {
		this(context, null);
	}

	public PasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LinearLayout row = null;
		for (int i = 1; i <= 10; i++) {
			// A new row starts at 1, 4, 7 and 10, giving rows 1-3, 4-6 and 7-9, and a last row
			// holding only 0.
			if (i % 3 == 1) {
				row = new LinearLayout(context);
				row.setGravity(Gravity.CENTER);
				addView(row);
			}
			// 10 % 10 turns the tenth key into 0.
			final int key = i % 10;
			Button button = new Button(context);
			button.setText(String.valueOf(key));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (keyInputListener != null)
						keyInputListener.onKeyInput(key);
				}
			});
			// The first pass has i = 1, so row is always created before it is used here.
			row.addView(button);
		}
	}

	public void setKeyInputListener(KeyInputListener listener) {
		keyInputListener = listener;
	}
}
