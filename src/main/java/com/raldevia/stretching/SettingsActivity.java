/*
 * Loads the preference screen straight into the activity from its XML resource through the
 * deprecated PreferenceActivity calls, with no fragment.
 */
package com.raldevia.stretching;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Shows the two alert preferences that MainActivity reads when a countdown ends.
 */
public class SettingsActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
