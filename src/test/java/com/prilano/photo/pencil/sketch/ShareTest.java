/*
 * Robolectric tests for GammaFinalActivityPencil, the screen that shows a saved sketch and sends
 * it to other apps. share() writes a 240×180 JPEG into the mounted storage and starts the activity
 * with that path in the "file_path" extra. click() and answer() press a view or a dialog button,
 * run the main looper, and return the activity the press started. install() adds a package to the
 * shadow package manager, which changes what the share buttons do. assertShares() reads the sketch
 * field that share() sets, so share() must run first.
 */
package com.prilano.photo.pencil.sketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

public class ShareTest extends SketchTestBase {

	/**
	 * Set by share() and compared by assertShares(), which expects EXTRA_STREAM to be Uri.fromFile
	 * of this same file.
	 */
	private File sketch;

	private GammaFinalActivityPencil share() throws Exception {
		sketch = writePhoto(new File(STORAGE, "PhotoPencilSketch/Sketch0.jpg"), 240, 180);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GammaFinalActivityPencil.class)
				.putExtra("file_path", sketch.getAbsolutePath());
		// setup() takes the activity through create, start and resume, so the views and the image
		// are in place before any click.
		return Robolectric.buildActivity(GammaFinalActivityPencil.class, intent).setup().get();
	}

	private static Intent click(GammaFinalActivityPencil a, int id) {
		a.findViewById(id).performClick();
		// Idling runs work the click posted, so its started activity is queued.
		// getNextStartedActivity removes what it returns, so each call sees only activities
		// started since the last call.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(a).getNextStartedActivity();
	}

	/** Clicks a button of the latest alert dialog and returns the activity then started. */
	private static Intent answer(GammaFinalActivityPencil a, int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(a).getNextStartedActivity();
	}

	private static void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	private void assertShares(Intent send) {
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(sketch), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	/**
	 * A chooser wraps the real send intent in EXTRA_INTENT. This asserts the wrapper's action and
	 * unwraps the inner intent.
	 */
	private static Intent chosen(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void showsTheSketchAndSharesItToEachTarget() throws Exception {
		GammaFinalActivityPencil a = share();
		ImageView img = (ImageView) a.findViewById(R.id.final_img);
		// The image is compared with a fresh decode of the written file, not with photo(), because
		// JPEG compression changes the pixels.
		assertTrue(((BitmapDrawable) img.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeFile(sketch.getPath())));

		// Facebook is not installed yet, so the click raises a dialog; its positive button opens
		// the store page instead.
		click(a, R.id.facebook);
		Intent store = answer(a, AlertDialog.BUTTON_POSITIVE);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.facebook.katana", store.getDataString());
		install("com.facebook.katana");
		// After install the same button sends straight to the package, with no dialog.
		Intent fb = click(a, R.id.facebook);
		assertShares(fb);
		assertEquals("com.facebook.katana", fb.getPackage());

		// Instagram is installed before its first click, so only the direct path is covered, with
		// an explicit component.
		install("com.instagram.android");
		Intent insta = click(a, R.id.instagram);
		assertShares(insta);
		assertEquals("com.instagram.android.activity.MainTabActivity", insta.getComponent().getClassName());

		// WhatsApp is never installed here, yet the click still gives a chooser whose inner intent
		// is pinned to its package.
		Intent whatsapp = chosen(click(a, R.id.whatsapp));
		assertShares(whatsapp);
		assertEquals("com.whatsapp", whatsapp.getPackage());
		assertShares(chosen(click(a, R.id.other)));

		assertEquals(GammaLauncherPencilActivity.class.getName(),
				click(a, R.id.startover).getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void backAsksForARatingUntilLoveIt() throws Exception {
		// Each answer to the back dialog gets a fresh activity. Preferences are not cleared
		// between them within this test.
		GammaFinalActivityPencil later = share();
		later.onBackPressed();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("rate it"));
		answer(later, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(later.isFinishing());

		GammaFinalActivityPencil needsWork = share();
		needsWork.onBackPressed();
		assertEquals("message/rfc822", chosen(answer(needsWork, AlertDialog.BUTTON_NEUTRAL)).getType());
		assertTrue(needsWork.isFinishing());

		GammaFinalActivityPencil love = share();
		love.onBackPressed();
		Intent store = answer(love, AlertDialog.BUTTON_POSITIVE);
		assertEquals("market://details?id=" + love.getPackageName(), store.getDataString());
		// The positive answer records rated = 1 and leaves the activity open.
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(love).getInt("rated", 0));
		assertFalse(love.isFinishing());
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		// With rated set, a second back shows no new dialog (the latest one is the same instance)
		// and finishes.
		love.onBackPressed();
		assertSame(rate, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(love.isFinishing());
	}
}
