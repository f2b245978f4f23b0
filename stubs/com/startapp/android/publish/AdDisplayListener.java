// Stand-in for the StartApp ad SDK's display listener; the stand-in ad never calls it.
package com.startapp.android.publish;

public interface AdDisplayListener {
	void adClicked(Ad ad);

	void adDisplayed(Ad ad);

	void adHidden(Ad ad);
}
