/*
 * Robolectric tests for the tutorial screen: a three-page ViewPager, a GammaCirclePageIndicator
 * and the action-bar menu. The indicator is checked only through rendered pixels. filledCircleX
 * averages the x of every non-transparent pixel, and the filled circle has more pixels than the
 * rings, so the mean moves right as the current page moves right. swipeLeft fakes a finger drag
 * and then advances the clock, so the pager has settled before the test reads it.
 */
package com.prilano.photo.pencil.sketch.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.prilano.photo.pencil.sketch.GammaLauncherPencilActivity;
import com.prilano.photo.pencil.sketch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

	private GammaPencilTutorialActivity tutorial() {
		return Robolectric.buildActivity(GammaPencilTutorialActivity.class).setup().get();
	}

	/** Mean x of the indicator's drawn pixels: the filled circle outweighs the rings. */
	private static float filledCircleX(GammaCirclePageIndicator indicator) {
		Bitmap b = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
		indicator.draw(new Canvas(b));
		long sum = 0, count = 0;
		for (int y = 0; y < b.getHeight(); y++) {
			for (int x = 0; x < b.getWidth(); x++) {
				// >>>24 takes the alpha byte, so every pixel that is not fully transparent counts,
				// including antialiased edges.
				if (b.getPixel(x, y) >>> 24 != 0) {
					sum += x;
					count++;
				}
			}
		}
		// If nothing is drawn, count is 0 and the result is NaN. Every later comparison is then
		// false, so the test fails rather than passing by accident.
		return (float) sum / count;
	}

	private static void swipeLeft(ViewPager pager) {
		long t = SystemClock.uptimeMillis();
		int y = pager.getHeight() / 2, w = pager.getWidth();
		// The finger goes down at 90% of the width and moves left by 10% of the width every 10 ms:
		// at i = 8 it is at 0.9 − 0.8 = 0.1. It lifts there at 90 ms, an 80% drag fast enough to
		// turn the page.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
		for (int i = 1; i <= 8; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.1f), y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
		// Two seconds of simulated time let the settle scroll finish, so getCurrentItem reads the
		// final page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void pagesSwipeAndTheFilledCircleFollowsThePager() {
		GammaPencilTutorialActivity activity = tutorial();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		GammaCirclePageIndicator indicator = (GammaCirclePageIndicator) activity.findViewById(R.id.activity_tutorial_indicator);
		assertEquals(3, pager.getAdapter().getCount());
		assertTrue(((ImageView) pager.getChildAt(0)).getDrawable() != null);
		float first = filledCircleX(indicator);

		swipeLeft(pager);
		assertEquals(1, pager.getCurrentItem());
		float second = filledCircleX(indicator);
		assertTrue(second > first);

		// Setting the indicator also moves the pager, so the indicator drives the pager as well as
		// following it.
		indicator.setCurrentItem(2);
		assertEquals(2, pager.getCurrentItem());
		assertTrue(filledCircleX(indicator) > second);
	}

	@Test
	public void dismissOpensTheLauncherAndUpFinishes() {
		GammaPencilTutorialActivity activity = tutorial();
		// A menu click through the shadow, with no real action bar needed. Dismiss must both start
		// the launcher and finish the activity.
		shadowOf(activity).clickMenuItem(R.id.action_dismiss);
		assertEquals(GammaLauncherPencilActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());

		GammaPencilTutorialActivity other = tutorial();
		// For up, only finishing is checked; no started activity is asserted.
		shadowOf(other).clickMenuItem(android.R.id.home);
		assertTrue(other.isFinishing());
	}
}
