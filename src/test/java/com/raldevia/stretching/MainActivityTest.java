package com.raldevia.stretching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.media.AudioManager;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@SuppressWarnings("unchecked")
	private static ActivityController<MainActivity> start() throws Exception {
		return (ActivityController<MainActivity>) Host.start("MainActivity");
	}

	private static void pass(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static String timer(MainActivity activity) {
		return ((TextView) activity.findViewById(R.id.Timer)).getText().toString();
	}

	private static void assertPage(MainActivity activity, int position) {
		View page = activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
		assertEquals(activity.getResources().getStringArray(R.array.description)[position],
				((TextView) page.findViewById(R.id.exText)).getText().toString());
		int image = shadowOf(((ImageView) page.findViewById(R.id.exImage)).getDrawable()).getCreatedFromResId();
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
}
