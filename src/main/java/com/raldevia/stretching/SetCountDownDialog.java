/*
 * Builds a dialog whose number picker sets the countdown length in seconds, from 15 to 300,
 * prefilled from the stored preference. OK turns the picked seconds into milliseconds, commits
 * them under MainActivity's preference key and calls initCountDown on the host activity, which is
 * cast to MainActivity. Cancel stores nothing.
 */
package com.raldevia.stretching;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

import net.simonvt.widget.NumberPicker;

public class SetCountDownDialog extends DialogFragment {

	NumberPicker mNp;
	SharedPreferences mSettings;
	
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		final FragmentActivity activity = getActivity();
		mSettings = PreferenceManager.getDefaultSharedPreferences(activity);
		// The cast applies to the stored milliseconds before the division, e.g. 30000 becomes 30
		// seconds for the picker.
		final int countDownInit = (int) mSettings.getLong(MainActivity.PREFS_LONG_COUNTDOWN,
				MainActivity.DEFAULT_COUNTDOWN) / 1000;
		
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // countdown view
        LayoutInflater factory = activity.getLayoutInflater();
		View view = factory.inflate(R.layout.set_countdown_dialog, null);
		mNp = (NumberPicker) view.findViewById(R.id.numberPicker); 
		mNp.setMaxValue(300);
		mNp.setMinValue(15);
		mNp.setFocusable(true);
		mNp.setFocusableInTouchMode(true);
		// Keeps scrolling from wrapping past 300 back to 15.
		mNp.setWrapSelectorWheel(false);
		// set init data
		mNp.setValue(countDownInit);
		
		// ok cancel dialog
		builder.setView(view);
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface,
							int which) {
						// Example: picking 45 stores 45000.
						long newCountDown = mNp.getValue() * MainActivity.MS;
						// save value to settings
						SharedPreferences.Editor editor = mSettings.edit();
						editor.putLong(MainActivity.PREFS_LONG_COUNTDOWN,
								newCountDown);
						// commit has updated the preferences before initCountDown reads them on
						// the next line.
						editor.commit();
						// reinit countdown
						((MainActivity) activity).initCountDown();
					}
				});
		// The empty listener only lets the button dismiss the dialog.
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});

        builder.setTitle(R.string.edit_count_down);
        
		return builder.create();
	}

}
