/*
 * Robolectric tests of the editor screen, driven through its views. Each test fills the cache with
 * an original and a processed copy, opens the editor, and then clicks buttons, gallery items and
 * dialog buttons. After each click it drains the main looper so posted work finishes before the
 * asserts. The tests cover the effect and frame galleries, typing, dragging and styling text,
 * saving to numbered files with the share screen opening, the exit prompt, and the toasts shown
 * when a save cannot be written.
 */
package com.prilano.photo.pencil.sketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.sketchesndkimplementation.NdkSketchProcess;
import com.prilano.photo.pencil.sketch.tasks.GammaPencilCacheManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class EditorTest extends SketchTestBase {

	/** Fills the cache as the resize screen's Save does, then opens the editor. */
	private static ActivityController<GammaActivityPencil> opened() {
		GammaPencilCacheManager cache = new GammaPencilCacheManager();
		Bitmap original = photo(300, 300);
		// Slot 0 gets the photo before the native call and slot 1 after it, since
		// applySketchEffect rewrites the same bitmap in place.
		cache.saveFileToCache(original, 0);
		new NdkSketchProcess().applySketchEffect(original, null, 0, 0);
		cache.saveFileToCache(original, 1);
		// setup() takes the activity through create, start and resume, so the editor has read the
		// cache and is showing.
		return Robolectric.buildActivity(GammaActivityPencil.class).setup();
	}

	private static GammaActivityPencil editor() {
		return opened().get();
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T find(GammaActivityPencil a, int id) {
		return (T) a.findViewById(id);
	}

	private static void click(GammaActivityPencil a, int id) {
		a.findViewById(id).performClick();
		// Click handlers may post work to the main looper; idling runs that work before the test
		// looks.
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View itemClick(AdapterView<?> list, int pos) {
		// Builds the item's view straight from the adapter, so the click works without a layout
		// pass; the returned view lets tests check that item's drawable.
		View v = list.getAdapter().getView(pos, null, list);
		list.performItemClick(v, pos, 0);
		idle();
		return v;
	}

	/**
	 * Hashes every pixel, so equal images give equal hashes and shown images can be compared
	 * cheaply.
	 */
	private static int hash(Bitmap b) {
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return Arrays.hashCode(px);
	}

	private static int shown(ImageView v) {
		// Assumes the image view holds a BitmapDrawable; any other drawable type fails the cast.
		return hash(((BitmapDrawable) v.getDrawable()).getBitmap());
	}

	private static Drawable.ConstantState res(View v, int id) {
		// Compares ConstantState because drawables loaded from the same resource share it, while
		// each Drawable object is new.
		return v.getResources().getDrawable(id, null).getConstantState();
	}

	private static void visible(GammaActivityPencil a, int visibility, int... ids) {
		for (int id : ids) {
			assertEquals(visibility, a.findViewById(id).getVisibility());
		}
	}

	@Test
	public void everyEffectGivesItsOwnImageAndNormalShowsTheOriginal() {
		GammaActivityPencil a = editor();
		click(a, R.id.effect);
		assertTrue(a.findViewById(R.id.shutter).isShown());
		AdapterView<?> gallery = find(a, R.id.filter_gallary);
		ImageView img = find(a, R.id.user_img);
		// 24 items: position 0 restores the original, and positions 1 to 23 are effects.
		assertEquals(24, gallery.getCount());
		int original = hash(photo(300, 300));
		assertEquals(original, shown(img));

		// Starting the set with the original's hash makes each effect also prove it differs from
		// the unedited photo.
		Set<Integer> seen = new HashSet<>(Arrays.asList(original));
		View last = null;
		for (int pos = 1; pos <= 23; pos++) {
			last = itemClick(gallery, pos);
			assertTrue("effect " + pos + " is new", seen.add(shown(img)));
		}
		ImageView distort = (ImageView) last;
		// The last clicked item shows its hover image as the selected one.
		assertSame(res(img, R.drawable.gamma_effect_distort_hover), distort.getDrawable().getConstantState());

		ImageView normal = (ImageView) itemClick(gallery, 0);
		assertEquals(original, shown(img));
		assertSame(res(img, R.drawable.gamma_effect_normal_hover), normal.getDrawable().getConstantState());
		// Choosing another item switches the previous one back to its plain image.
		assertSame(res(img, R.drawable.gamma_effect_distort), distort.getDrawable().getConstantState());
	}

	@Test
	public void framePickShowsTheFrameAndNoFrameHidesIt() {
		GammaActivityPencil a = editor();
		click(a, R.id.frame);
		assertTrue(a.findViewById(R.id.shutter_frame).isShown());
		AdapterView<?> gallery = find(a, R.id.frame_gallery);
		ImageView frame = find(a, R.id.frame_img);
		assertEquals(41, gallery.getCount());
		itemClick(gallery, 5);
		visible(a, View.VISIBLE, R.id.frame_img);
		// Gallery position 5 shows gamma_frame4, so position numbers and frame numbers differ.
		assertSame(res(frame, R.drawable.gamma_frame4), frame.getDrawable().getConstantState());
		itemClick(gallery, 0);
		visible(a, View.GONE, R.id.frame_img);
	}

	@Test
	public void textIsTypedDraggedWithinTheImageAndStyled() {
		GammaActivityPencil a = editor();
		click(a, R.id.text);
		visible(a, View.VISIBLE, R.id.shutter_text, R.id.text_layout);
		visible(a, View.INVISIBLE, R.id.user_layout);
		((EditText) a.findViewById(R.id.edit_text)).setText("Hello sketch");
		click(a, R.id.text_done_btn);
		TextView tv = find(a, R.id.text_view);
		assertEquals("Hello sketch", tv.getText().toString());
		visible(a, View.VISIBLE, R.id.user_layout);
		click(a, R.id.edit);
		// A second click on edit closes the text panel again and leaves the image showing.
		click(a, R.id.edit);
		visible(a, View.VISIBLE, R.id.user_layout);
		visible(a, View.GONE, R.id.text_layout);

		int width = tv.getWidth();
		long t = SystemClock.uptimeMillis();
		tv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Holds the press for a second before moving; the width check shows that a long press does
		// not resize the text view.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(width > 0);
		assertEquals("the text keeps its width", width, tv.getWidth());
		// Drags far past the image so the position is clamped at the bottom-right limit.
		tv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 5000, 5000, 0));
		idle();
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tv.getLayoutParams();
		// The 300-pixel image bounds the margins: left reaches at most 300 minus the text's width,
		// and top reaches 300 + 20 minus its height.
		assertEquals(300 - tv.getWidth(), lp.leftMargin);
		assertEquals(300 + 20 - tv.getHeight(), lp.topMargin);

		Typeface before = tv.getTypeface();
		click(a, R.id.font);
		Dialog fonts = ShadowDialog.getLatestDialog();
		ListView list = fonts.findViewById(R.id.id_list_view);
		assertEquals(15, list.getAdapter().getCount());
		for (int font = 0; font < 15; font++) {
			// Builds every row so that all 15 fonts are created, not only the clicked one.
			list.getAdapter().getView(font, null, list);
		}
		itemClick(list, 3);
		assertNotEquals(before, tv.getTypeface());
		assertFalse(fonts.isShowing());

		click(a, R.id.size);
		AlertDialog sizes = ShadowAlertDialog.getLatestAlertDialog();
		((SeekBar) shadowOf(sizes).getView()).setProgress(15);
		assertEquals(sp(a, 35), tv.getTextSize(), 0.01f);
		itemClick(EditorTest.<AbsListView>find(a, R.id.size_list), 4);
		assertEquals(sp(a, 20), tv.getTextSize(), 0.01f);

		assertEquals(Color.WHITE, tv.getCurrentTextColor());
		click(a, R.id.color);
		// OK without moving the picker yields 0xffff0000, so the picker opens on that colour
		// rather than on the text's white.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0xffff0000, tv.getCurrentTextColor());
	}

	private static float sp(GammaActivityPencil a, float size) {
		// getTextSize returns pixels, so expected sp values are converted with the activity's
		// display metrics.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, a.getResources().getDisplayMetrics());
	}

	private static File save(GammaActivityPencil a) {
		shadowOf(a).clickMenuItem(R.id.action_save);
		idle();
		// Returns the folder that saves go to, so callers can look for the numbered file.
		return new File(Environment.getExternalStorageDirectory(), "PhotoPencilSketch");
	}

	@Test
	public void saveWritesNumberedSketchesAndOpensShareAndBackAsksFirst() {
		// Going through pause, stop and restart checks that the editor still saves after coming
		// back to the front.
		GammaActivityPencil a = opened().pause().stop().restart().start().resume().get();
		click(a, R.id.frame);
		itemClick(EditorTest.<AdapterView<?>>find(a, R.id.frame_gallery), 5);
		// Reference colour taken from the frame resource itself, near its left edge.
		int ring = BitmapFactory.decodeResource(a.getResources(), R.drawable.gamma_frame4).getPixel(2, 60);
		File sketch0 = new File(save(a), "Sketch0.jpg");
		assertTrue(a.isFinishing());
		assertTrue(sketch0.exists());
		Bitmap saved = BitmapFactory.decodeFile(sketch0.getPath());
		assertEquals(300, saved.getWidth());
		int edge = saved.getPixel(2, 150);
		// A summed RGB gap under 40 allows for JPEG loss in the saved file.
		assertTrue("the frame is in the saved image", Math.abs(Color.red(edge) - Color.red(ring))
				+ Math.abs(Color.green(edge) - Color.green(ring)) + Math.abs(Color.blue(edge) - Color.blue(ring)) < 40);
		Intent share = shadowOf(a).getNextStartedActivity();
		assertEquals(GammaFinalActivityPencil.class.getName(), share.getComponent().getClassName());
		assertEquals(sketch0.getAbsolutePath(), share.getStringExtra("file_path"));
		// A second editor saving to the same folder writes Sketch1, so numbering goes on from
		// files already there.
		GammaActivityPencil second = editor();
		assertTrue(new File(save(second), "Sketch1.jpg").exists());
		assertTrue(second.isFinishing());

		GammaActivityPencil b = editor();
		b.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to exit?", shadowOf(exit).getMessage().toString());
		// The negative button keeps the editor open; the positive one below closes it.
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(b.isFinishing());
		b.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(b.isFinishing());
	}

	/**
	 * A failed save must show the given toast, keep the editor open and start no share screen.
	 */
	private static void assertKeepsTheWork(GammaActivityPencil a, String toast) {
		save(a);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void aSaveThatCannotWriteKeepsTheEditorOpen() throws Exception {
		// A plain file in place of the output folder means the folder cannot be created.
		new File(STORAGE, "PhotoPencilSketch").createNewFile();
		assertKeepsTheWork(editor(), "Sketch could not be saved!!");
		// Unmounted storage gives a different message from a failed write.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertKeepsTheWork(editor(), "You Dont have SD card!!");
	}
}
