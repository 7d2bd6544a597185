/*
 * Loads the image named by the launching intent's Uri, downsamples and rotates it to screen size,
 * and shows it in GammaMyPencilResizeView for panning and zooming. Saving, from the options menu
 * or the custom action bar, renders the view's current framing to a bitmap, caches it, runs the
 * native sketch effect on it, caches the result and starts GammaActivityPencil. onCreate sets the
 * static screenWidth, screenHeight and padding before setImageView builds the view, because the
 * view reads them while it is created and laid out. The ad view's pause, resume and destroy follow
 * the activity lifecycle.
 */
package com.prilano.photo.pencil.sketch;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.apptracker.android.track.AppTracker;
import com.example.sketchesndkimplementation.NdkSketchProcess;
import com.prilano.photo.pencil.sketch.tasks.GammaPencilCacheManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class GammaResizePencilActivity extends ActionBarActivity implements View.OnClickListener {

	/**
	 * Set in onCreate and read by GammaMyPencilResizeView for its size, zoom and limits;
	 * screenWidth is capped at 1000 and serves as both sides of the square crop.
	 */
	static int screenHeight;
	static int screenWidth;

	private ProgressDialog imageProcessingDialog;

	Bitmap resizeBitmap;
	GammaMyPencilResizeView rv;
	private Uri selectedUri;
	private Intent intent;

	private GammaPencilCacheManager cacheManager;
	private NdkSketchProcess ndkProcess;

	private AdView mAdView;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The custom action-bar layout is used only on API 13 and below; setActionBar styles the
		// bar on every version.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2)
			setupActionBar();

		Log.d("okay ", "Resize your pic");
		setContentView(R.layout.pencil_picresize);

		ndkProcess = new NdkSketchProcess();
		cacheManager = new GammaPencilCacheManager();

		Display d1 = getWindowManager().getDefaultDisplay();
		screenWidth = d1.getWidth();
		screenHeight = d1.getHeight();
		// The cap keeps the view, the decode target and the captured bitmap at most 1000 pixels
		// square.
		if (screenWidth >= 1000)
			screenWidth = 1000;

		AppTracker.startSession(getApplicationContext(), getResources().getString(R.string.leadbolt),
				AppTracker.ENABLE_AUTO_CACHE);

		AppTracker.loadModuleToCache(getApplicationContext(), "inapp");

		if (AppTracker.isAdReady("inapp"))
			AppTracker.loadModule(getApplicationContext(), "inapp");

		// Example: screenWidth 1000 gives (1260 * 1.2) / 180 = 8.4, truncated to 8; screenWidth
		// 720 gives 6.
		padding = (int) ((screenWidth + 10 * 26) * 1.2f / 180);
		Uri uri = getIntent().getData();
		// With no data Uri, rv stays null and saving does nothing.
		if (uri != null) {
			setImageView(uri);
		}
		Toast.makeText(this, "Use your finger to tap and zoom the image", Toast.LENGTH_SHORT).show();
		setActionBar();
		mAdView = (AdView) findViewById(R.id.adView);
		mAdView.loadAd(new AdRequest.Builder().build());

	}

	/**
	 * Margin, in view units, by which GammaMyPencilResizeView keeps the bitmap's edges outside the
	 * visible area; its max limits are -padding.
	 */
	static int padding;

	@Override
	protected void onPause() {
		mAdView.pause();
		super.onPause();
	}

	@Override
	public void addContentView(View view, ViewGroup.LayoutParams params) {
		super.addContentView(view, params);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public View onCreatePanelView(int featureId) {
		return super.onCreatePanelView(featureId);
	}

	@Override
	public void onPrepareSupportNavigateUpTaskStack(TaskStackBuilder builder) {
		super.onPrepareSupportNavigateUpTaskStack(builder);
	}

	@Override
	public void onSupportContentChanged() {
		super.onSupportContentChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mAdView.resume();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = new MenuInflater(getApplication());
		menuInflater.inflate(R.menu.activity_select_pic_menu, menu);
		return (super.onCreateOptionsMenu(menu));

	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean result = true;
		// Home and cancel both close without saving, save runs onDoneClick, and any other id goes
		// to the superclass.
		switch (item.getItemId()) {
		case android.R.id.home: {
			finish();
			break;
		}
		case R.id.action_save: {
			onDoneClick();
			break;
		}
		case R.id.action_cancel: {
			finish();
			break;
		}
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * Runs on the calling thread; the progress dialog gets its own thread and Looper, where it is
	 * dismissed behind its show before that Looper quits. The sketch is applied to resizeBitmap in
	 * place, so the original is cached as slot 0 first and the sketch as slot 1.
	 */
	public void onDoneClick() {

		// rv exists only after setImageView succeeded.
		if (rv != null) {
			HandlerThread dialogThread = new HandlerThread("Preparing Image");
			dialogThread.start();
			Handler dialogHandler = new Handler(dialogThread.getLooper());
			dialogHandler.post(new Runnable() {
				public void run() {
					imageProcessingDialog = ProgressDialog.show(GammaResizePencilActivity.this, "",
							"Preparing Image For Sketch..", true, true);
				}
			});
			// Posted to the dialog thread so the dismissal queues behind the show; quitting that
			// Looper lets the HandlerThread end.
			Runnable dismissDialog = new Runnable() {
				public void run() {
					if (imageProcessingDialog != null && imageProcessingDialog.isShowing())
						imageProcessingDialog.dismiss();
					Looper.myLooper().quit();
				}
			};

			// Captures exactly what the user framed: the view redrawn at its current scale and
			// offset.
			resizeBitmap = getBitmapFromView(rv);

			Log.d("check", "got bitmap " + resizeBitmap.getHeight());
			// Always true, because getBitmapFromView makes RGB_565, so the cache and sketch steps
			// always receive a mutable ARGB_8888 copy.
			if (resizeBitmap.getConfig() != Bitmap.Config.ARGB_8888) {
				resizeBitmap = resizeBitmap.copy(Bitmap.Config.ARGB_8888, true);
			}

			try {
				boolean isSaved = cacheManager.saveFileToCache(resizeBitmap, GammaPencilCacheManager.ORIGNALPICTURE);

				if (isSaved) {
					Log.d("check", "Save original bitmap to chache ");
					ndkProcess.applySketchEffect(resizeBitmap, null, 0, 0);
					isSaved = cacheManager.saveFileToCache(resizeBitmap, GammaPencilCacheManager.GAUSSBLURIMAGE);

					Log.d("check", "Save sketched bitmap to chache " + isSaved);

					// Reloads the original from slot 0, because the sketch overwrote the previous
					// contents.
					resizeBitmap = cacheManager.fetchFileFromCache(GammaPencilCacheManager.ORIGNALPICTURE);
					Log.d("check", "got resized bitmap ");
				}

				// Reached whether or not the first save succeeded; only an exception leads to the
				// alert below.
				intent = new Intent(GammaResizePencilActivity.this, GammaActivityPencil.class);

				startActivity(intent);

				dialogHandler.post(dismissDialog);
				finish();
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

			} catch (Exception e) {
				// Any exception from caching or sketching ends here, and both buttons close the
				// activity.
				dialogHandler.post(dismissDialog);
				AlertDialog.Builder alert = new AlertDialog.Builder(GammaResizePencilActivity.this);
				alert.setTitle("SD card not mounted !!!");

				alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				});

				alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				});
				alert.show();
			}
		}
	}

	@Override
	public Intent getSupportParentActivityIntent() {
		return super.getSupportParentActivityIntent();
	}

	@Override
	public void onCreateSupportNavigateUpTaskStack(TaskStackBuilder builder) {
		super.onCreateSupportNavigateUpTaskStack(builder);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
	}

	@Override
	public boolean supportRequestWindowFeature(int featureId) {
		return super.supportRequestWindowFeature(featureId);
	}

	@SuppressWarnings("deprecation")
	private void setupActionBar() {

		View customNav = ((LayoutInflater) getSupportActionBar().getThemedContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.my_custom_actionbar, null);

		// The inflated bar's buttons route to onClick below.
		customNav.findViewById(R.id.tweetter).setOnClickListener(this);
		customNav.findViewById(R.id.cancel).setOnClickListener(this);
		customNav.findViewById(R.id.image).setOnClickListener(this);

		ActionBar actionBar = getSupportActionBar();
		// The mask covers custom, title and home, but only custom is set, so title and home are
		// hidden.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
		actionBar.setCustomView(customNav, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT));

	}

	private void setActionBar() {
		final ActionBar mActionBar = getSupportActionBar();
		ColorDrawable colorDrawable = new ColorDrawable(0xff403726);
		mActionBar.setBackgroundDrawable(colorDrawable);
		mActionBar.setTitle("Pic Resize");
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(true);
		mActionBar.setDisplayHomeAsUpEnabled(true);

	}

	@SuppressWarnings("deprecation")
	int getPixel(float dip) {
		// Converts dp to pixels; for example, 10 dp at density 2.0 gives 20.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources()
				.getDisplayMetrics());
	}

	@Override
	protected void onDestroy() {
		mAdView.destroy();
		super.onDestroy();
		// A dialog left showing would otherwise outlive the window it belongs to.
		if (imageProcessingDialog != null && imageProcessingDialog.isShowing())
			imageProcessingDialog.dismiss();
	}

	@SuppressWarnings("deprecation")
	private void setImageView(Uri fileUri) {

		try {
			// Built only after onCreate has set the statics, because the constructor reads
			// screenWidth.
			rv = new GammaMyPencilResizeView(getApplicationContext());
			// Orientation is read from the Uri before decoding and applied to the decoded bitmap.
			float rotationAngle = checkRotationForImage(GammaResizePencilActivity.this, fileUri);
			Bitmap tempBitmap = myDecodeBitmap(fileUri, screenWidth, screenWidth);

			RelativeLayout outer = (RelativeLayout) findViewById(R.id.resize_View);

			outer.removeAllViews();
			// The container is a square screenWidth minus 10 dp, with a 5 dp top margin, centred
			// horizontally.
			RelativeLayout.LayoutParams outerParams = new RelativeLayout.LayoutParams(screenWidth - getPixel(10),
					screenWidth - getPixel(10));
			outerParams.topMargin = getPixel(5);

			outerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			outer.setLayoutParams(outerParams);

			outer.addView(rv);
			if (tempBitmap != null) {
				Log.i("size", tempBitmap.getWidth() + "  " + tempBitmap.getHeight());
				if (rotationAngle != 0) {
					Bitmap temp = rotate(tempBitmap, (int) rotationAngle);
					tempBitmap.recycle();
					rv.bmp = temp;
					rv.setImageBitmap();
				} else {
					rv.bmp = tempBitmap;
					rv.setImageBitmap();
				}
			}
		} catch (OutOfMemoryError e) {
			Toast.makeText(GammaResizePencilActivity.this, "Please retry", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Samples by the smaller side. Example: 4000x3000 with a 1000 target gives round(3000 /
		// 1000) = 3; 1400x900 gives round(0.9) = 1, so there is no sampling.
		if (height > reqHeight || width > reqWidth) {
			if (width > height) {
				// Calculate ratios of height and width to requested height and
				// width
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}
		return inSampleSize;
	}

	Bitmap getBitmapFromView(View v) {
		// The view's onMeasure ignores these specs and reports its fixed square, which is then
		// laid out and drawn into a bitmap of that size.
		v.measure(View.MeasureSpec.makeMeasureSpec(v.getLayoutParams().width, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(v.getLayoutParams().height, View.MeasureSpec.UNSPECIFIED));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		Log.d("check", "width " + v.getMeasuredWidth() + " : " + v.getMeasuredHeight());

		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.RGB_565);
		Canvas c = new Canvas(b);
		v.draw(c);
		return b;
	}

	public final Bitmap myDecodeBitmap(Uri uri, int screenw, int screenh) {
		BitmapFactory.Options op = new BitmapFactory.Options();
		// The first pass reads only the dimensions; the stream is reopened because that read
		// consumed it.
		op.inJustDecodeBounds = true;
		Bitmap bitmap = null;
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, op);
			in.close();
			// BitmapFactory uses the nearest power of two at or below this value, so 3 decodes at
			// half size.
			op.inSampleSize = calculateSize(op, screenw, screenh);
			op.inJustDecodeBounds = false;
			in = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in, null, op);
			in.close();

			// Only on displays taller than 800 px and only when subsampled, the result is rescaled
			// so its shorter side matches the target. Example: 4000x3000 with sample 3 decodes at
			// 2000x1500, currAR 1.33 > 1, and is scaled to 1333x1000.
			if (getWindowManager().getDefaultDisplay().getHeight() > 800) {
				float reqAR = (float) screenw / (float) screenh;
				float currAR = (float) bitmap.getWidth() / (float) bitmap.getHeight();
				if (op.inSampleSize > 1) {
					if (currAR == reqAR) {
						bitmap = Bitmap.createScaledBitmap(bitmap, screenw, screenh, false);
					} else if (currAR > reqAR) {
						bitmap = Bitmap.createScaledBitmap(bitmap, (int) (screenh * currAR), screenh, false);
					} else if (currAR < reqAR) {
						bitmap = Bitmap.createScaledBitmap(bitmap, screenw, (int) (screenw / currAR), false);
					}
				}
			}

		} catch (FileNotFoundException e) {
			Toast.makeText(getApplicationContext(), "The file Photo Not Loaded...Please Retry...", Toast.LENGTH_SHORT)
					.show();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	public static final int calculateSize(BitmapFactory.Options op, int reqW, int reqH) {
		final int width = op.outWidth;
		final int height = op.outHeight;
		int sampling = 1;
		// Same rule as calculateInSampleSize; this is the one myDecodeBitmap uses.
		if (height > reqH || width > reqW) {
			if (width > height) {
				sampling = Math.round((float) height / (float) reqH);
			} else {
				sampling = Math.round((float) width / (float) reqW);
			}
		}
		return sampling;
	}

	public static float checkRotationAngleForImage(Context context, Uri imageUri) {
		// Content Uris read the MediaStore orientation column in degrees, file Uris read EXIF, and
		// any other scheme yields 0.
		if (imageUri.getScheme().equals("content")) {
			String[] projection = { MediaStore.Images.ImageColumns.ORIENTATION };
			Cursor c = null;
			try {
				c = context.getContentResolver().query(imageUri, projection, null, null, null);
				if (c != null && c.moveToFirst()) {
					return c.getInt(0);
				}
			} catch (RuntimeException e) {
				// A provider without the orientation column leaves the image as it is.
				Log.e("check", "Error checking orientation", e);
			} finally {
				if (c != null)
					c.close();
			}
		} else if (imageUri.getScheme().equals("file")) {
			try {
				ExifInterface exif = new ExifInterface(imageUri.getPath());
				return exifOrientationToDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_NORMAL));
			} catch (IOException e) {
				Log.e("check", "Error checking exif", e);
			}
		}
		return 0f;
	}

	private Bitmap rotate(Bitmap b, int degrees) {
		if (degrees != 0 && b != null) {
			Matrix m = new Matrix();
			// The rotation is about the centre; createBitmap sizes the result to the rotated
			// bounds, so 90 and 270 swap width and height. The input is recycled when a new bitmap
			// is returned, so the caller must use the result only.
			m.setRotate(degrees, (float) b.getWidth() / 2, (float) b.getHeight() / 2);
			Bitmap b2 = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
			if (b != b2) {
				b.recycle();
				b = b2;
			}
		}
		return b;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Frees the last bitmap onDoneClick produced; it must not be drawn afterwards.
		if (resizeBitmap != null)
			resizeBitmap.recycle();

	}

	private float checkRotationForImage(Context context, Uri imageUri) {
		// Same lookup as checkRotationAngleForImage under a different log tag; setImageView uses
		// this one.
		if (imageUri.getScheme().equals("content")) {
			String[] projection = { MediaStore.Images.ImageColumns.ORIENTATION };
			Cursor c = null;
			try {
				c = context.getContentResolver().query(imageUri, projection, null, null, null);
				if (c != null && c.moveToFirst()) {
					return c.getInt(0);
				}
			} catch (RuntimeException e) {
				// A provider without the orientation column leaves the image as it is.
				Log.e("Image", "Error checking orientation", e);
			} finally {
				if (c != null)
					c.close();
			}
		} else if (imageUri.getScheme().equals("file")) {
			try {
				ExifInterface exif = new ExifInterface(imageUri.getPath());
				return exifOrientationToDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_NORMAL));
			} catch (IOException e) {
				Log.e("Image", "Error checking exif", e);
			}
		}
		return 0f;
	}

	private static float exifOrientationToDegrees(int exifOrientation) {
		// Only the three pure rotations map to degrees; mirrored or transposed orientations give
		// 0.
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		}
		return 0;
	}

	@Override
	public void onClick(View v) {

		// Handles the custom action-bar buttons: tweetter saves like the save menu item, and
		// cancel closes.
		switch (v.getId()) {
		case android.R.id.home: {

			finish();
			break;
		}
		case R.id.tweetter: {

			onDoneClick();
			break;
		}
		case R.id.cancel: {

			finish();
			break;
		}
		default:
			break;
		}
	}

}
