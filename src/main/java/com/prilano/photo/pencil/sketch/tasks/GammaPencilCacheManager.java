/*
 * Keeps a fixed set of images as files in one folder on external storage, addressed by the int
 * constants that index FileNames. The constructor creates the folder only when external storage is
 * mounted. saveFileToCache writes a bitmap under the chosen name, replacing any existing file, and
 * fetchFileFromCache decodes it back. clearCache deletes the folder and its contents; only the
 * constructor creates the folder again.
 */
package com.prilano.photo.pencil.sketch.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class GammaPencilCacheManager {

	public static final String cacheUri = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/TempPhotoPencilSketch/";

	/**
	 * Indexed by ORIGNALPICTURE, GAUSSBLURIMAGE and FINALPIC; any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private final String[] FileNames = { "Orignal.jpg", "Gauss15.jpg", "Final.jpg" };
	public static final int ORIGNALPICTURE = 0;
	public static final int GAUSSBLURIMAGE = 1;
	public static final int FINALPIC = 2;

	public GammaPencilCacheManager() {
		final Boolean isSDPresent = Environment
				.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED);
		if (isSDPresent) {

			final File directory = new File(cacheUri);
			if (!directory.exists()) {
				directory.mkdirs();
			}
		}

	}

	public Bitmap fetchFileFromCache(final int fileIdentifier) {

		final File f = new File(cacheUri + this.FileNames[fileIdentifier]);
		// decodeFile returns null when the file is absent or cannot be decoded.
		return BitmapFactory.decodeFile(f.getAbsolutePath());

	}

	public boolean saveFileToCache(final Uri fileUri) {
		return false;
	}

	public boolean saveFileToCache(final Bitmap imageBitmap,
			final int identifier) {
		boolean success = false;
		try {
			final File f = new File(cacheUri, this.FileNames[identifier]);
			// createNewFile returns false when the file already exists, so the old file is deleted
			// and an empty one created in its place.
			if (!f.createNewFile()) {
				f.delete();
				f.createNewFile();
			}
			final ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The image is compressed fully into memory first, so the file is opened only after
			// encoding has finished.
			imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			final FileOutputStream writeToFile = new FileOutputStream(f);
			try {
				writeToFile.write(baos.toByteArray());
				writeToFile.flush();
			} finally {
				writeToFile.close();
			}
			// Reached only if nothing above threw; any exception is printed and the method returns
			// false.
			success = true;
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	@Override
	public boolean equals(final Object o) {
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public String toString() {
		return super.toString();
	}

	public static void clearCache() {
		final File folder = new File(cacheUri);
		deleteRecursive(folder);
	}

	static void deleteRecursive(final File fileOrDirectory) {
		if (fileOrDirectory.isDirectory()) {
			// Children are removed first because File.delete only removes a directory once it is
			// empty.
			for (final File child : fileOrDirectory.listFiles()) {
				deleteRecursive(child);
			}
		}
		fileOrDirectory.delete();
	}

}
