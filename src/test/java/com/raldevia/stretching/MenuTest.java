/*
 * Drives MainActivity's options menu: the countdown dialog and its number picker, the preference
 * screen opened as its own activity, and the picker activity started alone. It reuses
 * MainActivityTest's helpers, so time again moves only through pass.
 */
package com.raldevia.stretching;

import static com.raldevia.stretching.MainActivityTest.assertAlerts;
import static com.raldevia.stretching.MainActivityTest.pass;
import static com.raldevia.stretching.MainActivityTest.start;
import static com.raldevia.stretching.MainActivityTest.timer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * The picker offers 15 to 300 seconds.
	 */
	private static NumberPicker assertPicker(NumberPicker picker) {
		assertTrue(picker.isShown());
		assertEquals(15, picker.getMinValue());
		assertEquals(300, picker.getMaxValue());
		return picker;
	}

	/**
	 * Opens the dialog from the menu, checks that it starts at 30 without wrapping, picks the
	 * value and closes with the given button; pass(0) lets the click's queued work run.
	 */
	private static AlertDialog setCountdown(MainActivity activity, int seconds, int button) {
		shadowOf(activity).clickMenuItem(R.id.option_set_countdown);
		pass(0);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		NumberPicker picker = assertPicker(dialog.findViewById(R.id.numberPicker));
		assertEquals(30, picker.getValue());
		assertFalse(picker.getWrapSelectorWheel());
		picker.setValue(seconds);
		dialog.getButton(button).performClick();
		pass(0);
		return dialog;
	}

	@Test
	public void setCountdownStoresThePickedDuration() throws Exception {
		MainActivity activity = start().get();
		activity.findViewById(R.id.StartButton).performClick();
		pass(5);
		AlertDialog dialog = setCountdown(activity, 45, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(activity.getString(R.string.edit_count_down), shadowOf(dialog).getTitle().toString());
		pass(5);
		// Cancelling stored nothing and left the countdown at 30, not at 20, though ten seconds
		// have passed since start.
		assertEquals("30", timer(activity));
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
		assertFalse(settings.contains(MainActivity.PREFS_LONG_COUNTDOWN));
		setCountdown(activity, 45, DialogInterface.BUTTON_POSITIVE);
		// The duration is stored in milliseconds, so 45 seconds becomes 45000, and both the
		// display and a fresh activity show it.
		assertEquals(45000, settings.getLong(MainActivity.PREFS_LONG_COUNTDOWN, 0));
		assertEquals("45", timer(activity));
		assertEquals("45", timer(start().get()));
	}

	@Test
	public void preferencesTurnTheAlertsOff() throws Exception {
		MainActivity activity = start().get();
		shadowOf(activity).clickMenuItem(R.id.option_preferences);
		// The menu's intent is resolved through the manifest, as a device would resolve it, to the
		// settings screen.
		PreferenceActivity settings = (PreferenceActivity) Host.start(shadowOf(activity).getNextStartedActivity()).get();
		ListView list = settings.getListView();
		// Clicking the first item clears the sound preference, so the next countdown only
		// vibrates.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertFalse(PreferenceManager.getDefaultSharedPreferences(activity)
				.getBoolean(MainActivity.PREFS_BOOL_PLAY_SOUND, true));
		activity.findViewById(R.id.StartButton).performClick();
		pass(30);
		assertAlerts(activity, false, true);
		ShadowVibrator.reset();
		// The second item turns vibration off too, leaving the end silent.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		activity.findViewById(R.id.StartButton).performClick();
		pass(30);
		assertAlerts(activity, false, false);
	}

	@Test
	public void countDownActivityShowsItsPicker() throws Exception {
		assertPicker(Host.start("CountDownActivity").get().findViewById(R.id.numberPicker));
	}
}
