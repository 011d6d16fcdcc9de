/*
 * Renders the activity's whole window with native graphics, so real pixels are drawn, and writes
 * them out for a look by eye; nothing is asserted.
 */
package com.raldevia.stretching;

import java.io.FileOutputStream;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, out of the default test run: builds the activity named by -Dactivity (MainActivity
 * when none is named) from its intent and saves a PNG of its window as target/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		String name = System.getProperty("activity", "MainActivity");
		Activity activity = Host.start(name).get();
		View window = activity.getWindow().getDecorView();
		// A window with zero width or height would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// The target folder must already exist, because FileOutputStream does not create it.
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
