/*
 * Shows the countdown-picker layout as a screen of its own and bounds its number picker to 15
 * through 300, focusable by key and by touch.
 */
package com.raldevia.stretching;

import android.app.Activity;
import android.os.Bundle;

import net.simonvt.widget.NumberPicker;

public class CountDownActivity  extends Activity{

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_countdown_dialog);

		NumberPicker mNp = (NumberPicker) findViewById(R.id.numberPicker); 
		mNp.setMaxValue(300);
		mNp.setMinValue(15);
		
		mNp.setFocusable(true);
		mNp.setFocusableInTouchMode(true);

	}

}
