/*
 * All buttons are built through RateDialog.addButton in one vertical layout, app buttons first and
 * the two fixed choices last. App buttons leave the dialog up, while choice buttons dismiss it
 * before calling back.
 */
package com.freeapp.appuilib.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.freeapp.appuilib.promotion.PromotionApp;
import com.freeapp.appuilib.util.Functions;

import java.util.List;

/**
 * Shown on the way out: the promotion apps (a tap hands that app on), then choice 1, exit, and
 * choice 2, more apps; a choice closes the dialog.
 */
public class ExitDialog extends Dialog {
	private final LinearLayout layout;

	public ExitDialog(Context context) {
		super(context);
		setTitle("More apps you may like");
		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		setContentView(layout);
	}

	public void setApps(List<PromotionApp> apps, final Functions.Func<PromotionApp, Void> onApp,
			final Functions.Func<Integer, Void> onChoice) {
		// Clears earlier buttons, so calling setApps again replaces them rather than appending; an
		// empty list still leaves the two choices.
		layout.removeAllViews();
		for (final PromotionApp app : apps) {
			RateDialog.addButton(layout, app.name, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog stays open after this tap, unlike the choice buttons.
					onApp.apply(app);
				}
			});
		}
		addChoice("Exit", 1, onChoice);
		addChoice("More Apps", 2, onChoice);
	}

	private void addChoice(String label, final int choice, final Functions.Func<Integer, Void> onChoice) {
		RateDialog.addButton(layout, label, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is already dismissed by the time onChoice runs.
				dismiss();
				onChoice.apply(choice);
			}
		});
	}
}
