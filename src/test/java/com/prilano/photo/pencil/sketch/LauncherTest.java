/*
 * Robolectric tests of the launcher screen. They check the pick buttons, the ad and +1 views, and
 * the rotating more-apps button. They also check that the first pick shows the tutorial only once,
 * and that gallery and camera results reach the resize screen with the photo turned upright by its
 * orientation. Other tests cover cancelled results, the two-press back and the store search. A
 * small content provider serves the picked photo so the gallery path can run end to end.
 */
package com.prilano.photo.pencil.sketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.RotateAnimation;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.plus.PlusOneButton;
import com.prilano.photo.pencil.sketch.tutorial.GammaPencilTutorialActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class LauncherTest extends SketchTestBase {

	private GammaLauncherPencilActivity launcher(boolean tutorialSeen) {
		// Sets the "firsttime" preference, which the launcher treats as the tutorial having been
		// seen, before the activity is built.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("firsttime", tutorialSeen).commit();
		return Robolectric.buildActivity(GammaLauncherPencilActivity.class).setup().get();
	}

	private static Intent nextStarted(Activity activity) {
		// Each call takes the oldest started intent off the queue, so null means nothing more was
		// started.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void opensWithPickButtonsAdsAndRockingMoreAppsButton() {
		GammaLauncherPencilActivity activity = launcher(false);
		assertTrue(activity.findViewById(R.id.pick_btn_gallery).isShown());
		assertTrue(activity.findViewById(R.id.pick_btn_camera).isShown());
		assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
		assertTrue(activity.findViewById(R.id.plus_one_button) instanceof PlusOneButton);

		View moreApps = activity.findViewById(R.id.more_apps);
		assertTrue(moreApps.getAnimation() instanceof RotateAnimation);
		Drawable.ConstantState background = moreApps.getBackground().getConstantState();
		// The background is one of five drawables picked at launch, so the test accepts any of
		// them.
		int[] choices = { R.drawable.moreapp1, R.drawable.moreapp2, R.drawable.moreapp3, R.drawable.moreapp4,
				R.drawable.moreapp5 };
		boolean oneOfFive = false;
		for (int choice : choices) {
			oneOfFive |= activity.getResources().getDrawable(choice, null).getConstantState() == background;
		}
		assertTrue(oneOfFive);
	}

	@Test
	public void firstPickOpensTheTutorialOnly() {
		GammaLauncherPencilActivity activity = launcher(false);
		activity.findViewById(R.id.pick_btn_camera).performClick();
		assertEquals(GammaPencilTutorialActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
		// The first pick opens the tutorial and nothing else. It also sets the flag, so the next
		// pick goes straight to the camera.
		assertNull(nextStarted(activity));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("firsttime", false));

		activity.findViewById(R.id.pick_btn_camera).performClick();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, nextStarted(activity).getAction());
	}

	/**
	 * Serves one photo under content://test.photos/ with the MediaStore orientation column, or,
	 * with a null orientation, without it, as FileProvider does.
	 */
	public static class PhotoProvider extends ContentProvider {
		/**
		 * These are static so a test can set the file and the orientation before Robolectric
		 * creates the provider.
		 */
		static File photo;
		static Integer orientation;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Assumes the projection names exactly one column, because MatrixCursor.addRow rejects
			// a row whose length differs from the column count. A null orientation gives one row
			// with no columns.
			MatrixCursor cursor = new MatrixCursor(orientation == null ? new String[0] : projection);
			cursor.addRow(orientation == null ? new Object[0] : new Object[] { orientation });
			return cursor;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) {
			try {
				// Every URI opens the same file, read-only.
				return ParcelFileDescriptor.open(photo, ParcelFileDescriptor.MODE_READ_ONLY);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static GammaMyPencilResizeView resizeViewFor(Intent intent) {
		assertEquals(GammaResizePencilActivity.class.getName(), intent.getComponent().getClassName());
		// Building the activity decodes the photo, so rv.bmp is ready when this returns.
		return Robolectric.buildActivity(GammaResizePencilActivity.class, intent).setup().get().rv;
	}

	@Test
	public void galleryPickOpensResizeWithTheContentUriTurnedByItsOrientation() throws Exception {
		// The photo is landscape, 400 by 300, so a 90-degree turn makes it taller than wide.
		PhotoProvider.photo = writePhoto(new File(STORAGE, "picked.jpg"), 400, 300);
		PhotoProvider.orientation = 90;
		Robolectric.setupContentProvider(PhotoProvider.class, "test.photos");
		GammaLauncherPencilActivity activity = launcher(true);

		activity.findViewById(R.id.pick_btn_gallery).performClick();
		Intent pick = nextStarted(activity);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());

		Uri picked = Uri.parse("content://test.photos/1");
		// Hands the picker's result back with the chosen URI, as the system would.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Intent resize = nextStarted(activity);
		assertEquals(picked, resize.getData());
		GammaMyPencilResizeView view = resizeViewFor(resize);
		assertTrue("turned upright", view.bmp.getHeight() > view.bmp.getWidth());
		PhotoProvider.orientation = null;
		view = resizeViewFor(resize);
		// With no orientation column the photo keeps its landscape shape.
		assertTrue("left as it is", view.bmp.getHeight() < view.bmp.getWidth());
	}

	@Test
	public void cameraCaptureOpensResizeWithTmpJpgTurnedByExif() throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), "Photo Pencil Sketch");
		File old = writePhoto(new File(folder, "tmp.jpg"), 40, 30);
		GammaLauncherPencilActivity activity = launcher(true);

		activity.findViewById(R.id.pick_btn_camera).performClick();
		// The camera path deletes an old tmp.jpg before capturing and asks the camera to write to
		// that same file.
		assertFalse("old capture removed", old.exists());
		Intent capture = nextStarted(activity);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(Uri.fromFile(old), output);

		writePhoto(old, 400, 300);
		ExifInterface exif = new ExifInterface(old.getPath());
		// Marks the written photo as rotated 90 degrees in EXIF; the result below carries no data,
		// so the launcher has to use its own tmp.jpg URI.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
		Intent resize = nextStarted(activity);
		assertEquals(output, resize.getData());
		GammaMyPencilResizeView view = resizeViewFor(resize);
		assertTrue("turned upright", view.bmp.getHeight() > view.bmp.getWidth());
	}

	@Test
	public void cancelledPickOrCaptureStaysOnTheLauncher() {
		GammaLauncherPencilActivity activity = launcher(true);
		activity.findViewById(R.id.pick_btn_gallery).performClick();
		shadowOf(activity).receiveResult(nextStarted(activity), Activity.RESULT_CANCELED, null);
		activity.findViewById(R.id.pick_btn_camera).performClick();
		shadowOf(activity).receiveResult(nextStarted(activity), Activity.RESULT_CANCELED, null);
		// Neither cancelled result starts the resize screen.
		assertNull(nextStarted(activity));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void firstBackStaysSecondLeavesAndMoreAppsOpensTheStoreSearch() {
		GammaLauncherPencilActivity activity = launcher(true);
		// The first back press only keeps the activity open; the second one finishes it.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());

		activity.findViewById(R.id.more_apps).performClick();
		Intent store = nextStarted(activity);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The more-apps button opens a store search through a market: URI.
		assertEquals("market://search?q=pub:ExampleStudio", store.getDataString());
	}
}
