/*
 * Checks MainActivity end to end under Robolectric: tabs and pages, the countdown, its alerts,
 * state kept across leaving and recreation, and the action bar per screen. Time moves only when
 * pass idles the main looper, so each countdown tick runs as a delayed message at that moment. The
 * static helpers are also used by MenuTest.
 */
package com.raldevia.stretching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@SuppressWarnings("unchecked")
	static ActivityController<MainActivity> start() throws Exception {
		return (ActivityController<MainActivity>) Host.start("MainActivity");
	}

	/**
	 * Runs the main looper's messages that fall due within the given seconds; pass(0) runs only
	 * those already due, such as ones posted during recreation.
	 */
	static void pass(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	static String timer(MainActivity activity) {
		return ((TextView) activity.findViewById(R.id.Timer)).getText().toString();
	}

	/**
	 * A beep counts as played once the media player has left PREPARED, and a vibration counts as
	 * given when the vibrator's last length was 500 ms; within a test, the vibrator's record lasts
	 * until ShadowVibrator.reset.
	 */
	static void assertAlerts(MainActivity activity, boolean beep, boolean vibrate) {
		assertEquals(beep, shadowOf(activity.mMediaPlayer).getState() != ShadowMediaPlayer.State.PREPARED);
		assertEquals(vibrate, shadowOf(activity.mVibrator).getMilliseconds() == 500);
	}

	private static void assertPage(MainActivity activity, int position) {
		View page = activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
		assertEquals(activity.getResources().getStringArray(R.array.description)[position],
				((TextView) page.findViewById(R.id.exText)).getText().toString());
		int image = shadowOf(((ImageView) page.findViewById(R.id.exImage)).getDrawable()).getCreatedFromResId();
		// Pages map to images numbered from 01 with two digits, so position 4 expects
		// lafay_souplesse_05.
		assertEquals("lafay_souplesse_" + String.format("%02d", position + 1),
				activity.getResources().getResourceEntryName(image));
	}

	@Test
	public void launcherOpensTheFirstExercise() throws Exception {
		MainActivity activity = start().get();
		assertTrue(activity.getActionBar().isShowing());
		ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(0);
		assertEquals(35, tabs.getChildCount());
		for (int i = 0; i < 35; i++)
			assertEquals(Integer.toString(i + 1), ((TextView) tabs.getChildAt(i)).getText().toString());
		assertPage(activity, 0);
		assertEquals("30", timer(activity));
		assertTrue(activity.findViewById(R.id.adView).isShown());
	}

	@Test
	public void pickingATabShowsItsExerciseAlsoAfterRecreation() throws Exception {
		ActivityController<MainActivity> controller = start();
		((ViewGroup) ((ViewGroup) controller.get().findViewById(R.id.indicator)).getChildAt(0)).getChildAt(4).performClick();
		pass(1);
		assertEquals(4, ((ViewPager) controller.get().findViewById(R.id.pager)).getCurrentItem());
		assertPage(controller.get(), 4);
		controller.recreate();
		pass(1);
		assertPage(controller.get(), 4);
	}

	@Test
	public void startCountsDownAndIgnoresTapsWhileRunning() throws Exception {
		MainActivity activity = start().get();
		View startButton = activity.findViewById(R.id.StartButton);
		startButton.performClick();
		pass(5);
		assertEquals("25", timer(activity));
		// The first tap started at 30, so five seconds later the timer shows 25; this second tap
		// does not restart it, leaving 20 after ten seconds.
		startButton.performClick();
		pass(5);
		assertEquals("20", timer(activity));
	}

	@Test
	public void stopCancelsTheCountdown() throws Exception {
		MainActivity activity = start().get();
		activity.findViewById(R.id.StartButton).performClick();
		pass(5);
		activity.findViewById(R.id.StopButton).performClick();
		assertEquals("30", timer(activity));
		// Thirty more seconds show that no tick is left queued after stop.
		pass(30);
		assertEquals("30", timer(activity));
		assertAlerts(activity, false, false);
	}

	@Test
	public void theEndResetsAndAlertsAsThePreferencesAndTheRingerSay() throws Exception {
		// The arguments are the sound preference, the ringer mode, and the expected beep and
		// vibration: vibrate mode mutes the beep, and silent mode mutes both.
		countDownToTheEnd(true, AudioManager.RINGER_MODE_NORMAL, true, true);
		countDownToTheEnd(false, AudioManager.RINGER_MODE_NORMAL, false, true);
		countDownToTheEnd(true, AudioManager.RINGER_MODE_VIBRATE, false, true);
		countDownToTheEnd(true, AudioManager.RINGER_MODE_SILENT, false, false);
	}

	private static void countDownToTheEnd(boolean sound, int ringer, boolean beep, boolean vibrate) throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean(MainActivity.PREFS_BOOL_PLAY_SOUND, sound).commit();
		// Vibrator records are static, so each of the four runs in one test clears them first.
		ShadowVibrator.reset();
		MainActivity activity = start().get();
		activity.mAudioManager.setRingerMode(ringer);
		activity.findViewById(R.id.StartButton).performClick();
		// After 29 seconds one second remains and no alert has fired; the thirtieth second both
		// resets the display to the set 30 and alerts.
		pass(29);
		assertEquals("1", timer(activity));
		assertAlerts(activity, false, false);
		pass(1);
		assertEquals("30", timer(activity));
		assertAlerts(activity, beep, vibrate);
	}

	@Test
	public void leavingOrRecreationWhileCountingGoesOnWithTheTimeLeft() throws Exception {
		ActivityController<MainActivity> controller = start();
		controller.get().findViewById(R.id.StartButton).performClick();
		pass(5);
		// Five seconds spent away from the screen still count: 30 minus 10 leaves 20 on return,
		// and again after recreation.
		controller.pause().saveInstanceState(new Bundle()).stop();
		pass(5);
		controller.restart().resume();
		assertEquals("20", timer(controller.get()));
		controller.recreate();
		pass(0);
		assertEquals("20", timer(controller.get()));
		pass(20);
		assertEquals("30", timer(controller.get()));
		assertAlerts(controller.get(), true, true);
	}

	@Test
	@Config(qualifiers = "normal-land")
	public void landscapeHidesTheActionBarOnScreensSmallerThanLarge() throws Exception {
		assertFalse(start().get().getActionBar().isShowing());
		// The new qualifiers apply to activities built after this call.
		RuntimeEnvironment.setQualifiers("xlarge-land");
		assertTrue(start().get().getActionBar().isShowing());
	}
}
