/*
 * Checks rules that need no screen: subsample sizes, pan limits for an image smaller than the
 * view, cache round trips and clearing, and the native process leaving pixels unchanged for an
 * unknown effect number.
 */
package com.prilano.photo.pencil.sketch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.example.sketchesndkimplementation.NdkSketchProcess;
import com.prilano.photo.pencil.sketch.tasks.GammaPencilCacheManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class RulesTest extends SketchTestBase {

	private static BitmapFactory.Options bounds(int width, int height) {
		// Fills only outWidth and outHeight, as a bounds-only decode would.
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.outWidth = width;
		op.outHeight = height;
		return op;
	}

	@Test
	public void subsamplingFollowsTheShorterSide() {
		// The results match the shorter side divided by the request, with the fraction dropped:
		// 3000/1000 = 3 and 3000/720 ≈ 4.17 gives 4. An image smaller than the request gives 1.
		assertEquals(3, GammaResizePencilActivity.calculateSize(bounds(4000, 3000), 1000, 1000));
		assertEquals(4, GammaResizePencilActivity.calculateSize(bounds(3000, 4000), 720, 720));
		assertEquals(1, GammaResizePencilActivity.calculateSize(bounds(800, 600), 1000, 1000));
	}

	@Test
	public void panLimitsCollapseToThePaddingWhenTheImageIsSmallerThanTheView() {
		GammaResizePencilActivity.screenWidth = 320;
		GammaResizePencilActivity.padding = 6;
		GammaMyPencilResizeView view = new GammaMyPencilResizeView(RuntimeEnvironment.getApplication());
		view.bmp = photo(50, 40);
		// The start positions sit on both sides of the limits, to show that setLimits clamps them
		// into range.
		view.curX = 100;
		view.curY = -100;
		// The view is 320 wide and the image only 50 by 40, so both limits collapse to minus the
		// padding.
		view.setLimits();
		assertEquals(-GammaResizePencilActivity.padding, view.min_limit_x, 0);
		assertEquals(-GammaResizePencilActivity.padding, view.min_limit_y, 0);
		assertEquals(-GammaResizePencilActivity.padding, view.curX, 0);
		assertEquals(-GammaResizePencilActivity.padding, view.curY, 0);
	}

	@Test
	public void cacheSlotsRoundTripAndClearCacheRemovesTheFolder() {
		GammaPencilCacheManager cache = new GammaPencilCacheManager();
		// A slot that was never filled gives null.
		assertNull(cache.fetchFileFromCache(GammaPencilCacheManager.FINALPIC));
		Bitmap original = photo(60, 50);
		cache.saveFileToCache(original, GammaPencilCacheManager.ORIGNALPICTURE);
		assertEquals(original.getPixel(30, 25), cache.fetchFileFromCache(0).getPixel(30, 25));
		GammaPencilCacheManager.clearCache();
		// clearCache removes the cache folder itself, not only its files.
		assertFalse(new File(GammaPencilCacheManager.cacheUri).exists());
	}

	@Test
	public void anUnknownEffectNumberLeavesThePixelsAsTheyWere() {
		Bitmap image = photo(40, 30);
		int[] before = new int[40 * 30];
		int[] after = new int[40 * 30];
		image.getPixels(before, 0, 40, 0, 0, 40, 30);
		// Effect number 5 with no texture; the pixel arrays before and after must match exactly.
		new NdkSketchProcess().applySketchEffect(image, null, 5, 0);
		image.getPixels(after, 0, 40, 0, 0, 40, 30);
		assertArrayEquals(before, after);
	}
}
