/*
 * Wraps a ColorPickerView in a titled dialog that spans the full width and is 240 dp high, and
 * passes a colour-change listener straight through to the view.
 */
package com.freeapp.appuilib.view;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

/** A dialog holding a ColorPickerView that starts at the given colour. */
public class ColorPickerDialog extends Dialog {
	private final ColorPickerView pickerView;

	public ColorPickerDialog(Context context, int initialColor) {
		super(context);
		setTitle("Pick a colour");
		pickerView = new ColorPickerView(context, initialColor);
		// Example: 240 dp at density 3 gives 720 px.
		int height = (int) (240 * context.getResources().getDisplayMetrics().density);
		setContentView(pickerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
	}

	public void setOnColorChangedListener(ColorPickerView.OnColorChangedListener listener) {
		pickerView.setOnColorChangedListener(listener);
	}
}
