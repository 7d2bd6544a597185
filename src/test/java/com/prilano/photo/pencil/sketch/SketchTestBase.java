/*
 * Base class for the app's Robolectric tests. Before each test it wipes and recreates one folder
 * and reports it to the shadow Environment as mounted external storage. photo() draws a scene in
 * memory, and writePhoto() saves it as a JPEG at quality 90, creating the parent folders.
 */
package com.prilano.photo.pencil.sketch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Environment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * External storage mounted at one fixed folder, emptied before each test (the app keeps its
 * storage paths in static fields), and photo-like JPEGs to feed the app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SketchTestBase {

	/**
	 * Resolved against the working directory once, when the class loads.
	 */
	static final File STORAGE = new File("target/external-storage").getAbsoluteFile();

	@Before
	public void mountStorage() {
		// Deleting before mkdirs keeps earlier tests' files, such as
		// PhotoPencilSketch/Sketch0.jpg, from leaking in.
		delete(STORAGE);
		STORAGE.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static void delete(File f) {
		// listFiles gives null for a plain or missing file, which ends the recursion there.
		// Results of delete are ignored.
		File[] children = f.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		f.delete();
	}

	/** Sky gradient, a sun, hills, a house and a word: edges, flat areas and colours. */
	static Bitmap photo(int width, int height) {
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setShader(new LinearGradient(0, 0, 0, height, 0xFF3A7BD5, 0xFFE8F1FF, Shader.TileMode.CLAMP));
		c.drawRect(0, 0, width, height, p);
		p.setShader(null);
		p.setColor(0xFFFFC83D);
		c.drawCircle(width * 0.75f, height * 0.25f, height / 8f, p);
		p.setColor(0xFF2E8B3A);
		// The centre lies below the bottom edge, so only the top arc shows. At 240×180 the centre
		// is at y 198 with radius 90, so the hill starts at y 108.
		c.drawCircle(width * 0.3f, height * 1.1f, height * 0.5f, p);
		p.setColor(0xFF8B2E2E);
		// At 240×180 the house spans x 132–204 and y 99–162.
		c.drawRect(width * 0.55f, height * 0.55f, width * 0.85f, height * 0.9f, p);
		p.setColor(Color.BLACK);
		p.setTextSize(height / 8f);
		c.drawText("Sketch", width * 0.05f, height * 0.2f, p);
		return b;
	}

	static File writePhoto(File file, int width, int height) throws IOException {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// JPEG is lossy, so the file never decodes back to the exact photo() bitmap.
			photo(width, height).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}
}
