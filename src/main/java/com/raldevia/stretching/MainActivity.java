/*
 * Runs the stretching screen: a tabbed pager of exercise pages, each an image with its
 * description, above a start/stop countdown whose length comes from shared preferences. Start
 * creates a CountDown from mCountDownInit and records its start on the elapsed-realtime clock.
 * Ticks update the timer button, and finish resets it and beeps or vibrates according to
 * preferences and ringer mode. Stop, the menu's countdown dialog and onDestroy all go through
 * cancelTimer, and after recreation the saved start time and length let onRestoreInstanceState
 * resume a countdown with the time left. The dialog stores a new length and calls initCountDown to
 * reload it.
 */
package com.raldevia.stretching;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.viewpagerindicator.TabPageIndicator;

public class MainActivity extends FragmentActivity {

	/**
	 * Countdown length used when no preference is stored: 30 seconds in milliseconds.
	 */
	public static final long DEFAULT_COUNTDOWN = 30 * 1000;
	/**
	 * Milliseconds per second; dividing a millisecond length by it gives the whole seconds shown,
	 * e.g. 45000 / 1000 = 45.
	 */
	public static final long MS = 1000;
	/**
	 * Serves both as the tick interval handed to CountDownTimer and as the vibration length at the
	 * end of a run.
	 */
	public static final long VIBRATE_MILLIS = 500;
	/**
	 * Preference key holding the countdown length in milliseconds, written by SetCountDownDialog
	 * and read by initCountDown.
	 */
	public static final String PREFS_LONG_COUNTDOWN = "PREFS_LONG_COUNTDOWN";

	public static final String CURR_START_TIME = "CURR_START_TIME";
	public static final String CURR_COUNTDOWN = "CURR_COUNTDOWN";
	public static final String CURR_STARTED = "CURR_STARTED";
	
	// sound
	public static final String PREFS_BOOL_PLAY_SOUND = "prefs_sound_alert";
	/**
	 * Read in CountDown.onFinish with a default of true, like the sound key above it.
	 */
	public static final String PREFS_BOOL_VIBRATE = "prefs_vibrate";

	private SharedPreferences mSettings;

	/** get descriptions */
	private String[] mDescriptionTextArray;
	// graphics ids
	private static final int mImageIds[] = { R.drawable.lafay_souplesse_01,
			R.drawable.lafay_souplesse_02, R.drawable.lafay_souplesse_03,
			R.drawable.lafay_souplesse_04, R.drawable.lafay_souplesse_05,
			R.drawable.lafay_souplesse_06, R.drawable.lafay_souplesse_07,
			R.drawable.lafay_souplesse_08, R.drawable.lafay_souplesse_09,
			R.drawable.lafay_souplesse_10, R.drawable.lafay_souplesse_11,
			R.drawable.lafay_souplesse_12, R.drawable.lafay_souplesse_13,
			R.drawable.lafay_souplesse_14, R.drawable.lafay_souplesse_15,
			R.drawable.lafay_souplesse_16, R.drawable.lafay_souplesse_17,
			R.drawable.lafay_souplesse_18, R.drawable.lafay_souplesse_19,
			R.drawable.lafay_souplesse_20, R.drawable.lafay_souplesse_21,
			R.drawable.lafay_souplesse_22, R.drawable.lafay_souplesse_23,
			R.drawable.lafay_souplesse_24, R.drawable.lafay_souplesse_25,
			R.drawable.lafay_souplesse_26, R.drawable.lafay_souplesse_27,
			R.drawable.lafay_souplesse_28, R.drawable.lafay_souplesse_29,
			R.drawable.lafay_souplesse_30, R.drawable.lafay_souplesse_31,
			R.drawable.lafay_souplesse_32, R.drawable.lafay_souplesse_33,
			R.drawable.lafay_souplesse_34, R.drawable.lafay_souplesse_35 };

	// graphics
	private Button mStartButton;
	private Button mStopButton;
	/**
	 * Used only as a display: its text is set to the remaining or configured seconds.
	 */
	private Button mTimerView;

	// timer
	long mCountDownInit;
	/**
	 * Start of the current run on the elapsed-realtime clock, which keeps counting through sleep;
	 * reset to 0 by cancelTimer. mCountDownInit above holds the configured length in milliseconds.
	 */
	long mTimerStartMillis;
	/**
	 * Null before the first start and after a cancel; a finished timer stays referenced with
	 * isRunning false.
	 */
	CountDown mTimer;

	// alert
	MediaPlayer mMediaPlayer;
	Vibrator mVibrator;
	AudioManager mAudioManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pager);
		
		mSettings = PreferenceManager.getDefaultSharedPreferences(this);

		mDescriptionTextArray = getResources()
				.getStringArray(R.array.description);
		// Pages are read from mImageIds and mDescriptionTextArray, so the description array is
		// loaded before the adapter is created.
		FragmentPagerAdapter adapter = new ExerciseAdapter(getSupportFragmentManager());

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);

		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);

		hideActionBarOnLandscape();

		mStartButton = (Button) findViewById(R.id.StartButton);
		mStopButton = (Button) findViewById(R.id.StopButton);
		mStartButton.setOnClickListener(new StartListener());
		mStopButton.setOnClickListener(new StopListener());

		mTimerView = (Button) findViewById(R.id.Timer);
		// Runs after mTimerView is assigned, since it writes the configured seconds into that
		// view.
		initCountDown();

		// sound
		mMediaPlayer = MediaPlayer.create(this, R.raw.beep);
		mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		
		// ads
		mAdView = (AdView) findViewById(R.id.adView);
		mAdView.loadAd(new AdRequest());
		
	}

	/**
	 * getActionBar exists only from API level 11; the version check below guards the call that the
	 * annotation allows.
	 */
	@SuppressLint("NewApi")
	private void hideActionBarOnLandscape() {
		// hide action bar on landscape mode on screens smaller than large.
		int screenLayout = getResources().getConfiguration().screenLayout;
		Configuration conf = getResources().getConfiguration();
		if (Build.VERSION.SDK_INT >= 11) {
			// Masking screenLayout isolates the size class, so any size other than large or xlarge
			// goes on to the orientation check.
			if (((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_LARGE)
					&& ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_XLARGE)) {
				if (conf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					getActionBar().hide();
				}
			}
		}
	}

	private AdView mAdView;
	
	@Override
	public void onDestroy() {
		if (mAdView != null) {
			mAdView.destroy();
		}
		// Stops the ticks and the alert of a countdown that outlives this screen.
		cancelTimer();
		// Released after cancelTimer, so a pending onFinish cannot start the player once it is
		// freed.
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
		}

		super.onDestroy();
	}
	
	/**
	 * Stores the run's start and full length, and restore works out the remainder from them. A
	 * finished timer that is still referenced is saved as well, but it is not restarted because
	 * its elapsed time already exceeds its length.
	 */
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		// The timer keeps running while the screen is only paused or stopped; onDestroy cancels it.
		if (mTimer != null) {
			// save the actual start time
			savedInstanceState.putLong(CURR_START_TIME, mTimerStartMillis);
			// save the initial countdown
			savedInstanceState.putLong(CURR_COUNTDOWN, mTimer.countDownMillis);
		}
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Without saved timer data, the start falls back to 0 and the length to mCountDownInit.
		long startTime = savedInstanceState.getLong(CURR_START_TIME, 0);
		long storedCountDown = savedInstanceState.getLong(CURR_COUNTDOWN,
				mCountDownInit);

		synchronized (this) {
			// The resumed run is anchored at now, with the remaining time as its length, so a
			// later save stays consistent. Example: a 30000 ms run started at 10000 ms and
			// restored at 22000 ms has elapsed 12000, giving an 18000 ms timer; the next save then
			// stores 22000 and 18000.
			mTimerStartMillis = SystemClock.elapsedRealtime();
			long elapsedTime = mTimerStartMillis - startTime;
			// Nothing restarts when the clock has not moved forward or the countdown would already
			// have ended.
			if (elapsedTime > 0 && elapsedTime < storedCountDown) {
				long diff = storedCountDown - elapsedTime;
				mTimer = new CountDown(diff);
				mTimer.start();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.options, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.option_preferences:
			Intent settingsActivity = new Intent(this, SettingsActivity.class);
			startActivity(settingsActivity);
			break;
		case R.id.option_set_countdown:
			showCountDownDialog();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	/**
	 * A running countdown is cancelled before the dialog opens, so a new length applies to the
	 * next start rather than to a run in progress.
	 */
	private void showCountDownDialog() {
		cancelTimer();
		DialogFragment dialog = new SetCountDownDialog();
		dialog.show(getSupportFragmentManager(), "SetCountDownDialog");
	}

	/**
	 * update the timer to the current settings value and visually reflect it.
	 */
	void initCountDown() {
		// Called from onCreate and from the dialog's OK button. It does not touch a running timer,
		// which keeps the length it was created with.
		mCountDownInit = mSettings.getLong(PREFS_LONG_COUNTDOWN,
				DEFAULT_COUNTDOWN);
		mTimerView.setText(Long.toString(mCountDownInit / MS));
	}

	/**
	 * Acts only on a running timer: it cancels it, drops the reference, clears the start time and
	 * puts the configured seconds back on the display. A finished or absent timer leaves
	 * everything as it is.
	 */
	private synchronized void cancelTimer() {
		if (mTimer != null && mTimer.isRunning) {
			mTimer.cancel();
			mTimer = null;
			mTimerStartMillis = 0;
			mTimerView.setText(Long.toString(mCountDownInit / MS));
		}
	}

	// fragment adapter
	class ExerciseAdapter extends FragmentPagerAdapter {
		public ExerciseAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Each page pairs the drawable and the description at the same index, so the
			// description array needs at least as many entries as mImageIds.
			return ExerciseFragment.newInstance(MainActivity.this,
					mImageIds[position], mDescriptionTextArray[position]);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Tabs are numbered from 1.
			return Integer.toString(position + 1);
		}

		@Override
		public int getCount() {
			// The page count follows the image array, which holds 35 entries.
			return mImageIds.length;
		}
	}

	// button start/stop listeners
	class StartListener implements Button.OnClickListener {
		@Override
		public synchronized void onClick(View v) {
			// Taps are ignored while a countdown runs; otherwise a fresh CountDown of the
			// configured length replaces any finished one.
			if (mTimer == null || mTimer.isRunning == false) {
				mTimer = new CountDown(mCountDownInit);
				mTimer.start();
				mTimer.isRunning = true;
				mTimerStartMillis = SystemClock.elapsedRealtime();
				Log.d("time", "start:" + mTimerStartMillis);
			}
		}
	}

	class StopListener implements Button.OnClickListener {
		@Override
		public synchronized void onClick(View v) {
			cancelTimer();
		}
	}

	// timer counter
	class CountDown extends CountDownTimer {
		/**
		 * Starts true because each CountDown is started right after creation; onFinish clears it.
		 */
		boolean isRunning = true;
		final long countDownMillis;

		public CountDown(long millisInFuture) {
			// Ticks every VIBRATE_MILLIS, that is every 500 ms.
			super(millisInFuture, VIBRATE_MILLIS);
			// Keeps this run's full length for onSaveInstanceState.
			countDownMillis = millisInFuture;
		}

		@Override
		public void onFinish() {
			// Shows the configured length rather than this run's length, ready for the next start.
			mTimerView.setText(Long.toString(mCountDownInit / MS));
			isRunning = false;
			
			final int ringerMode = mAudioManager
					.getRingerMode();

			// Play beep only in normal ringer mode
			if (mSettings.getBoolean(PREFS_BOOL_PLAY_SOUND, true)) {
				// With sound enabled, silent and vibrate ringer modes skip the beep and every
				// other mode plays it.
				switch (ringerMode) {
				case AudioManager.RINGER_MODE_SILENT:
				case AudioManager.RINGER_MODE_VIBRATE:
					break;
				default:
					mMediaPlayer.start();
				}
			}

			// vibrate if set
			if (mSettings.getBoolean(PREFS_BOOL_VIBRATE, true)
					&& ringerMode != AudioManager.RINGER_MODE_SILENT) {
				// Vibration is allowed in normal and vibrate modes but not in silent mode.
				mVibrator.vibrate(VIBRATE_MILLIS);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Rounds to the nearest second, e.g. 29600 ms shows 30 and 29400 ms shows 29.
			mTimerView.setText(Long.toString(Math
					.round(millisUntilFinished / 1000.0)));
		}
	}
}
