/*
 * Starts one of the app's activities in a test the way the system would, from an intent resolved
 * through the manifest, after giving the fake device a media length and an uptime.
 */
package com.raldevia.stretching;

import java.time.Duration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Robolectric as the host: set up the way a device is, it builds an activity from its intent.
 */
final class Host {

	/**
	 * MainActivity is reached through the launcher intent, so its manifest entry is checked too;
	 * any other simple name becomes an explicit intent in the app's package.
	 */
	static ActivityController<? extends Activity> start(String name) throws ClassNotFoundException {
		Context context = RuntimeEnvironment.getApplication();
		String pkg = context.getPackageName();
		return start(name.equals("MainActivity")
				? context.getPackageManager().getLaunchIntentForPackage(pkg)
				: new Intent().setClassName(pkg, pkg + "." + name));
	}

	/** Starts the activity that the manifest declares for the intent. */
	static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
		// A device's decoder knows the beep's length, and a device has been up for a while.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		ShadowSystemClock.advanceBy(Duration.ofHours(1));
		String type = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(intent, 0).activityInfo.name;
		// setup() drives the activity through create, start and resume until it is visible.
		return Robolectric.buildActivity(Class.forName(type).asSubclass(Activity.class), intent).setup();
	}
}
