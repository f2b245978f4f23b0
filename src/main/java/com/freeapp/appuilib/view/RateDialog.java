/*
 * Two buttons sit in a vertical layout, and both send their clicks through the dialog's own
 * onClick. That handler tells them apart by comparing the clicked view with the kept Rate button.
 */
package com.freeapp.appuilib.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/** Asks for a rating; each button closes the dialog and then runs its listener. */
public class RateDialog extends Dialog implements View.OnClickListener {
	private View.OnClickListener onRateClickListener, onLaterClickListener;
	/**
	 * Kept only to tell a Rate click from a Later click.
	 */
	private final Button rateButton;

	public RateDialog(Context context) {
		this(context, false);
	}

	/** In exit mode the dialog is shown on the way out, and says so. */
	public RateDialog(Context context, boolean exitMode) {
		super(context);
		setTitle(exitMode ? "Before you go, rate this app?" : "Enjoying this app? Rate it!");
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		rateButton = addButton(layout, "Rate", this);
		addButton(layout, "Later", this);
		setContentView(layout);
	}

	/**
	 * ExitDialog also builds its buttons through this.
	 */
	static Button addButton(LinearLayout layout, String label, View.OnClickListener listener) {
		Button button = new Button(layout.getContext());
		button.setText(label);
		button.setOnClickListener(listener);
		layout.addView(button);
		return button;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// Any view other than the Rate button, here the Later button, goes to the later listener.
		View.OnClickListener listener = v == rateButton ? onRateClickListener : onLaterClickListener;
		// Listeners are optional; without one, a click only closes the dialog.
		if (listener != null)
			listener.onClick(v);
	}

	public void setOnRateClickListener(View.OnClickListener listener) {
		onRateClickListener = listener;
	}

	public void setOnLaterClickListener(View.OnClickListener listener) {
		onLaterClickListener = listener;
	}
}
