/*
 * Robolectric tests of the resize screen. A large photo is decoded subsampled into a square view.
 * Pinch zoom stops at the maximum, and dragging and flinging stay inside the pan limits. A missing
 * file leaves the view empty and shows a toast, and cancel and up both close the screen. Save
 * writes the original and a blurred copy to the cache before opening the editor.
 */
package com.prilano.photo.pencil.sketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.prilano.photo.pencil.sketch.tasks.GammaPencilCacheManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class ResizeTest extends SketchTestBase {

	private GammaResizePencilActivity resize() throws Exception {
		// 1600 by 1200 is large enough that decoding is subsampled, yet still at least
		// screen-width wide.
		File photo = writePhoto(new File(STORAGE, "photo.jpg"), 1600, 1200);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(photo));
		return Robolectric.buildActivity(GammaResizePencilActivity.class, intent).setup().get();
	}

	private static void touch(GammaMyPencilResizeView view, int action, long time, float... xy) {
		// xy holds one x,y pair per pointer, and pointer ids run from 0 to n-1.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = xy[2 * i];
			at[i].y = xy[2 * i + 1];
		}
		long t = SystemClock.uptimeMillis();
		// Calls onTouchEvent directly, skipping dispatch. The event time t+time spaces the moves
		// so a velocity can be measured.
		view.onTouchEvent(MotionEvent.obtain(t, t + time, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void showsTheImageSubsampledSquareWithPinchZoomScrollAndFlingInsideTheLimits() throws Exception {
		GammaMyPencilResizeView view = resize().rv;
		assertTrue(view.bmp.getWidth() < 1600 && view.bmp.getWidth() >= GammaResizePencilActivity.screenWidth);
		assertEquals(view.getMeasuredWidth(), view.getMeasuredHeight());
		assertTrue(view.scaleFactor > view.min_zoom && view.scaleFactor < view.max_zoom);

		float start = view.scaleFactor;
		touch(view, MotionEvent.ACTION_DOWN, 0, 150, 150);
		// The second finger goes down, with pointer index 1 packed into the action bits.
		touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 150, 150, 170, 170);
		for (int i = 1; i <= 10; i++) {
			// Each move spreads both fingers 14 px further on each axis, from 20 px apart to 300
			// px, far enough to reach max_zoom.
			touch(view, MotionEvent.ACTION_MOVE, 10 + 20 * i, 150 - 14 * i, 150 - 14 * i, 170 + 14 * i, 170 + 14 * i);
		}
		assertTrue("zoomed in", view.scaleFactor > start);
		assertEquals("up to the maximum", view.max_zoom, view.scaleFactor, 1e-6);
		touch(view, MotionEvent.ACTION_UP, 300, 10, 10);

		touch(view, MotionEvent.ACTION_DOWN, 0, 300, 300);
		for (int i = 1; i <= 10; i++) {
			// Dragging up-left by 60 px a step goes past the limit, so the position stops at
			// min_limit.
			touch(view, MotionEvent.ACTION_MOVE, 30 * i, 300 - 60 * i, 300 - 60 * i);
		}
		assertEquals(view.min_limit_x, view.curX, 1e-6);
		assertEquals(view.min_limit_y, view.curY, 1e-6);
		// Lifting with a fast, far movement may start a fling, and the position must still respect
		// the limits afterwards.
		touch(view, MotionEvent.ACTION_UP, 310, -300, -300);
		assertTrue(view.curX >= view.min_limit_x && view.curY >= view.min_limit_y);
	}

	@Test
	public void aPhotoThatCannotBeOpenedLeavesTheViewEmpty() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(STORAGE, "gone.jpg")));
		GammaResizePencilActivity activity = Robolectric.buildActivity(GammaResizePencilActivity.class, intent).setup().get();
		assertNull(activity.rv.bmp);
		assertTrue(ShadowToast.showedToast("The file Photo Not Loaded...Please Retry..."));
	}

	@Test
	public void cancelAndUpLeave() throws Exception {
		GammaResizePencilActivity activity = resize();
		shadowOf(activity).clickMenuItem(R.id.action_cancel);
		assertTrue(activity.isFinishing());
		activity = resize();
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
	}

	/** Sum of the differences between horizontal neighbours: lower for a blurred image. */
	private static long roughness(Bitmap b) {
		long sum = 0;
		// Samples every fourth row and compares only the low byte, the blue channel, to keep the
		// sum quick.
		for (int y = 0; y < b.getHeight(); y += 4) {
			for (int x = 1; x < b.getWidth(); x++) {
				sum += Math.abs((b.getPixel(x, y) & 0xFF) - (b.getPixel(x - 1, y) & 0xFF));
			}
		}
		return sum;
	}

	@Test
	public void saveCachesTheOriginalAndItsGaussianBlurAndOpensTheEditor() throws Exception {
		GammaResizePencilActivity activity = resize();
		shadowOf(activity).clickMenuItem(R.id.action_save);

		// The cache file names the app writes: Orignal.jpg and Gauss15.jpg.
		Bitmap original = BitmapFactory.decodeFile(GammaPencilCacheManager.cacheUri + "Orignal.jpg");
		Bitmap blurred = BitmapFactory.decodeFile(GammaPencilCacheManager.cacheUri + "Gauss15.jpg");
		assertEquals(activity.rv.getWidth(), original.getWidth());
		assertEquals(original.getWidth(), blurred.getWidth());
		// The blurred copy must bring neighbour differences below a third of the original's.
		assertTrue(roughness(blurred) * 3 < roughness(original));
		assertEquals(GammaActivityPencil.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
