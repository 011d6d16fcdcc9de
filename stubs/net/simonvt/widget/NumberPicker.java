/*
 * Stand-in for the NumberPicker library that the app names, which no served package holds:
 * it hands all the work on to the platform's android.widget.NumberPicker.
 */
package net.simonvt.widget;

import android.content.Context;
import android.util.AttributeSet;

public class NumberPicker extends android.widget.NumberPicker {

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
