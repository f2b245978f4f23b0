package com.freeapp.appuilib.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/** Asks for a rating; each button closes the dialog and then runs its listener. */
public class RateDialog extends Dialog {
	private View.OnClickListener onRateClickListener, onLaterClickListener;

	public RateDialog(Context context) {
		this(context, false);
	}

	/** In exit mode the dialog is shown on the way out, and says so. */
	public RateDialog(Context context, boolean exitMode) {
		super(context);
		setTitle(exitMode ? "Before you go, rate this app?" : "Enjoying this app? Rate it!");
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		addButton(layout, "Rate", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (onRateClickListener != null)
					onRateClickListener.onClick(v);
			}
		});
		addButton(layout, "Later", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (onLaterClickListener != null)
					onLaterClickListener.onClick(v);
			}
		});
		setContentView(layout);
	}

	static void addButton(LinearLayout layout, String label, View.OnClickListener listener) {
		Button button = new Button(layout.getContext());
		button.setText(label);
		button.setOnClickListener(listener);
		layout.addView(button);
	}

	public void setOnRateClickListener(View.OnClickListener listener) {
		onRateClickListener = listener;
	}

	public void setOnLaterClickListener(View.OnClickListener listener) {
		onLaterClickListener = listener;
	}
}
