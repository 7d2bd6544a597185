/*
 * Runs the app outside a device. main runs the nested Launch class through JUnitCore so that the
 * Robolectric runner supplies Android, prints the trace of each failure, and exits with 0 on
 * success or 1 on failure. Launch builds the launch activity, draws its decor view into a bitmap
 * sized to the laid-out window, and saves that bitmap as a PNG whose path it prints.
 */
package com.prilano.photo.pencil.sketch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start on this machine (not a test): Robolectric launches the manifest's
 * MAIN/LAUNCHER activity with external storage mounted, brings it to resumed and writes its
 * window to target/launcher.png, the only screen the host has.
 */
public class StartApp {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Launch.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Launch {
		@Test
		public void launch() throws Exception {
			// Only the mounted state is set here. Unlike SketchTestBase, no storage folder is
			// chosen and nothing is wiped.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			Context app = RuntimeEnvironment.getApplication();
			// If the manifest has no launch activity this returns null, and the next line throws,
			// so the run exits with 1.
			Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			// setup() brings the activity to resumed, so the decor view has a size before it is
			// drawn.
			Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
			View window = activity.getWindow().getDecorView();
			Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
			window.draw(new Canvas(screen));
			File png = new File("target/launcher.png").getAbsoluteFile();
			try (FileOutputStream out = new FileOutputStream(png)) {
				// PNG is lossless, so the quality argument is ignored.
				screen.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println(png);
		}
	}
}
