/*
 * Builds one centred TextView page for each PromotionApp and lets ViewFlipper cycle through them
 * on its own.
 */
package com.freeapp.appuilib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.freeapp.appuilib.promotion.PromotionApp;
import com.freeapp.appuilib.util.AppUtil;

import java.util.List;

/** The promotion banner: a page an app, turning by itself; a tap opens that app's store page. */
public class PromotionAppViewPager extends ViewFlipper {
	public PromotionAppViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Three seconds between pages.
		setFlipInterval(3000);
	}

	public void setApps(final Context context, List<PromotionApp> apps) {
		// Stops flipping and drops the old pages before the new list is added, so repeated calls
		// replace the pages.
		release();
		removeAllViews();
		for (final PromotionApp app : apps) {
			TextView page = new TextView(context);
			page.setText(app.name);
			page.setTextSize(24);
			page.setGravity(Gravity.CENTER);
			page.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppUtil.openAppDetail(context, app.packageName);
				}
			});
			addView(page, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		// Flipping restarts only here, after the new pages are in.
		startFlipping();
	}

	public void release() {
		// Ends the automatic page turns; the pages stay in place.
		stopFlipping();
	}
}
