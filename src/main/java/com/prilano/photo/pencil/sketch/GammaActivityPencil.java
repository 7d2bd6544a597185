/*
 * Runs the sketch editor screen: it loads the cached source picture, puts the effect, frame, text,
 * font, size and color tools around it, and saves the composed layout as a numbered JPEG. onCreate
 * must run first, because it builds the gallery listeners, the color dialog and the text listener
 * around the one ARGB_8888 bitmap held in croped_bitmap and the shared text view tv. Toolbar taps
 * reach onClick, which toggles the panels and opens the dialogs. Saving draws the user layout into
 * a bitmap, writes it through saveImage, and hands the file path to the final activity before
 * finishing.
 */
package com.prilano.photo.pencil.sketch;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.chartboost.sdk.Chartboost;
import com.prilano.photo.pencil.sketch.adapters.GammaPencilFilterAdapter;
import com.prilano.photo.pencil.sketch.adapters.GammaPencilFontAdapter;
import com.prilano.photo.pencil.sketch.adapters.GammaPencilFrameAdapter;
import com.prilano.photo.pencil.sketch.listeners.GammaPencilColorChooser;
import com.prilano.photo.pencil.sketch.listeners.GammaPencilFilterListener;
import com.prilano.photo.pencil.sketch.listeners.GammaPencilFrameListener;
import com.prilano.photo.pencil.sketch.listeners.GammaPencilSizeListListener;
import com.prilano.photo.pencil.sketch.listeners.GammaPencilTextviewListerner;
import com.prilano.photo.pencil.sketch.tasks.GammaPencilCacheManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import yuku.ambilwarna.AmbilWarnaDialog;

public class GammaActivityPencil extends ActionBarActivity implements
		View.OnClickListener {

	/**
	 * Intent extra key under which onSaveClick passes the saved file's absolute path to the final
	 * activity.
	 */
	private static final String FILE_PATH = "file_path";
	private ImageView croped_image;
	private Bitmap croped_bitmap;
	private TextView tv;
	private AmbilWarnaDialog dialog;
	public static final String PREF_ONE_TIME = "one_time";
	/**
	 * Current overlay text size in scaled pixels. The size seek bar shows it minus 20, so the
	 * default of 30 opens the bar at 10.
	 */
	private int sizeProgress = 30;
	ProgressDialog imageProcessingDialog;
	static {
		System.loadLibrary("sketchndklibrary");
	}
	private AdView mAdView;
	/**
	 * Location name passed to both the interstitial cache and show calls.
	 */
	private String location = "default";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pencil_activity);

		int currapiVersion = Build.VERSION.SDK_INT;
		// The custom action bar view is only installed up to API 13; setActionBar runs afterwards
		// on every version, so its title and up settings are applied last.
		if (currapiVersion <= Build.VERSION_CODES.HONEYCOMB_MR2) {
			setupActionBar();
		}
		setActionBar();

		// The interstitial SDK is started with the app id and signature from resources before it
		// is cached and shown.
		Chartboost.startWithAppId(this,
				getResources().getString(R.string.chartboost),
				getResources().getString(R.string.chartboost_sig));
		Chartboost.onCreate(this);

		// Cache interstitials
		Chartboost.cacheInterstitial(location);

		// Show an interstitial
		Chartboost.showInterstitial(location);

		GammaPencilCacheManager cache = new GammaPencilCacheManager();
		// The listeners built below all take this bitmap, so the config conversion has to happen
		// before any of them is created.
		croped_bitmap = cache.fetchFileFromCache(GammaPencilCacheManager.ORIGNALPICTURE);
		if (croped_bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
			// Only a non-ARGB_8888 bitmap is replaced, by a mutable copy in that format; an
			// ARGB_8888 one is kept as fetched.
			croped_bitmap = croped_bitmap.copy(Bitmap.Config.ARGB_8888, true);
		}
		croped_image = (ImageView) findViewById(R.id.user_img);
		croped_image.setImageBitmap(croped_bitmap);
		croped_image.setScaleType(ImageView.ScaleType.CENTER);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		Display display = getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();

		GammaGalleryPencil frame_gallery = (GammaGalleryPencil) findViewById(R.id.frame_gallery);
		frame_gallery.setAdapter(new GammaPencilFrameAdapter(this));
		frame_gallery.setOnItemClickListener(new GammaPencilFrameListener(this,
				(ImageView) findViewById(R.id.frame_img)));

		GammaGalleryPencil filter_gallery = (GammaGalleryPencil) findViewById(R.id.filter_gallary);
		filter_gallery.setAdapter(new GammaPencilFilterAdapter(this));
		GammaPencilFilterListener filterlistener = new GammaPencilFilterListener(
				croped_bitmap, getResources(), croped_image, this);
		filter_gallery.setOnItemClickListener(filterlistener);

		ViewGroup.MarginLayoutParams flp = (ViewGroup.MarginLayoutParams) frame_gallery
				.getLayoutParams();
		// Shifts the frame gallery left by half the display width plus a sixth of the screen
		// width; on a 1080 pixel wide screen that is -(540 + 180) = -720.
		flp.setMargins(-(metrics.widthPixels / 2 + screenWidth / 6),
				flp.topMargin, flp.rightMargin, flp.bottomMargin);

		ViewGroup.MarginLayoutParams filter = (ViewGroup.MarginLayoutParams) filter_gallery
				.getLayoutParams();
		// The filter gallery gets the same left offset and takes its top, right and bottom margins
		// from the frame gallery's parameters.
		filter.setMargins(-(metrics.widthPixels / 2 + screenWidth / 6),
				flp.topMargin, flp.rightMargin, flp.bottomMargin);

		final ListView listViewSize = (ListView) findViewById(R.id.size_list);

		// Twenty sizes from 12 to 50 in steps of 2; the list listener gets both the list and the
		// text view.
		String[] size_array = { "12", "14", "16", "18", "20", "22", "24", "26",
				"28", "30", "32", "34", "36", "38", "40", "42", "44", "46",
				"48", "50" };

		ArrayAdapter<String> ad = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, android.R.id.text1,
				size_array);
		listViewSize.setAdapter(ad);

		tv = (TextView) findViewById(R.id.text_view);

		listViewSize.setOnItemClickListener(new GammaPencilSizeListListener(
				listViewSize, tv));

		final int initialColor = Color.RED;
		// The color picker opens on red and reports the chosen color to the chooser, which holds
		// the shared text view.
		dialog = new AmbilWarnaDialog(this, initialColor,
				new GammaPencilColorChooser(tv));

		tv.setTextSize(32);
		tv.setTextColor(Color.WHITE);
		// Shadow color is black at alpha 100 of 255, so the text shadow is partly transparent.
		int c = Color.argb(100, 0, 0, 0);
		tv.setShadowLayer(0.01f, 3.0f, 3.0f, c);
		// The listener gets the same text view and bitmap as the filter gallery, so both work on
		// one shared image.
		GammaPencilTextviewListerner textListerner = new GammaPencilTextviewListerner(
				tv, 20, croped_bitmap);
		textListerner.applyListener();

		// Advertisment
		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

	}

	@Override
	protected void onPause() {
		// The banner ad is paused, resumed and destroyed together with the activity, so it does
		// not keep loading while the screen is hidden.
		mAdView.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mAdView.destroy();
		super.onDestroy();
		// The bitmap is released only after super.onDestroy, once the views that show it are being
		// torn down.
		if (croped_bitmap != null) {
			croped_bitmap.recycle();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mAdView.resume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is inflated with an inflater built on the application context and not on the
		// activity.
		new MenuInflater(getApplication()).inflate(R.menu.activity_edit_pic_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handled items return true; any other item's result comes from the superclass.
		boolean retVal = true;
		switch (item.getItemId()) {

		case R.id.action_save:
			onSaveClick();
			break;
		case android.R.id.home:
			finish();
			break;
		default:
			retVal = super.onOptionsItemSelected(item);
			break;
		}
		return retVal;
	}

	/**
	 * This runs entirely on the UI thread, so the progress dialog is shown and dismissed within
	 * this one call. The activity finishes only once the sketch is written; without storage, or
	 * when the write fails, the editor stays open with the work.
	 */
	private void onSaveClick() {
		imageProcessingDialog = ProgressDialog.show(this, "",
				"Saving Sketch..", true, true);
		RelativeLayout user_layout = (RelativeLayout) findViewById(R.id.user_layout);
		Bitmap pictureBitmap = getBitmapFromView(user_layout);

		try {
			String f = saveImage(pictureBitmap);

			// An empty path means there is no storage; saveImage has told the user.
			if (f.length() > 0) {
				Intent intent_save = new Intent();
				intent_save.setClass(GammaActivityPencil.this,
						GammaFinalActivityPencil.class);
				intent_save.putExtra(FILE_PATH, f);

				startActivity(intent_save);

				if (croped_bitmap != null) {
					croped_bitmap.recycle();
				}
				finish();
				// The transition has to follow startActivity and finish straight away to apply to
				// this switch.
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(GammaActivityPencil.this, "Sketch could not be saved!!",
					Toast.LENGTH_SHORT).show();
		}
		if (imageProcessingDialog != null && imageProcessingDialog.isShowing())
			imageProcessingDialog.dismiss();
	}

	/**
	 * These overrides only call the superclass and add no behaviour of their own.
	 */
	@Override
	public void addContentView(View view, ViewGroup.LayoutParams params) {
		super.addContentView(view, params);
	}

	@Override
	public ActionBar getSupportActionBar() {
		return super.getSupportActionBar();
	}

	@Override
	public View onCreatePanelView(int featureId) {
		return super.onCreatePanelView(featureId);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}

	@Override
	public void supportInvalidateOptionsMenu() {
		super.supportInvalidateOptionsMenu();
	}

	@Override
	public boolean supportRequestWindowFeature(int featureId) {
		return super.supportRequestWindowFeature(featureId);
	}

	private void setupActionBar() {
		ActionBar actionBar;

		LayoutInflater inflater;

		View customActionBarView;

		inflater = (LayoutInflater) getSupportActionBar().getThemedContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		// The custom bar is inflated from the action bar's themed context, so it takes the bar's
		// theme and not the activity's.
		customActionBarView = inflater.inflate(R.layout.my_actionbar_editi,
				null);

		View action_ok_image = customActionBarView
				.findViewById(R.id.action_ok);

		View action_image = customActionBarView
				.findViewById(R.id.image);

		// Both the ok and the image view report to onClick; only action_ok is matched there, and
		// the image view falls to the default cases.
		action_ok_image.setOnClickListener(this);
		action_image.setOnClickListener(this);

		actionBar = getSupportActionBar();
		// The mask covers custom, home and title while only custom is set, so home and title are
		// turned off and the custom view is shown.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
				ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME
						| ActionBar.DISPLAY_SHOW_TITLE);
		// The custom view is given the full width and height of the bar.
		actionBar.setCustomView(customActionBarView, new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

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
	public void setSupportProgressBarIndeterminateVisibility(boolean visible) {
		super.setSupportProgressBarIndeterminateVisibility(visible);
	}

	@Override
	public boolean supportShouldUpRecreateTask(Intent targetIntent) {
		return super.supportShouldUpRecreateTask(targetIntent);
	}

	private void setActionBar() {
		ActionBar mActionBar = getSupportActionBar();
		mActionBar
				.setBackgroundDrawable(new ColorDrawable(Color
						.parseColor("#403726")));

		mActionBar.setTitle("Sketch Pic");
		// Title display is switched off and then on again, so the net result is that the "Sketch
		// Pic" title shows.
		mActionBar.setDisplayShowTitleEnabled(false); // disable the default
														// title element

		mActionBar.setDisplayShowTitleEnabled(true);
		mActionBar.setDisplayHomeAsUpEnabled(true);

	}

	/**
	 * Converts density-independent pixels to whole pixels with the display metrics, dropping the
	 * fraction; at density 2.0, 16 dip becomes 32 pixels.
	 */
	int getPixel(float dip) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				getResources().getDisplayMetrics());

	}

	@Override
	public void onClick(View view) {
		// The first switch covers save and up; the toolbar buttons fall to its default and are
		// handled by the second switch.
		switch (view.getId()) {
		case R.id.action_ok:
			onSaveClick();
			break;

		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}

		// All views are looked up again on each click, so every branch below works on the current
		// state of the layout.
		RelativeLayout shutter = (RelativeLayout) findViewById(R.id.shutter);
		RelativeLayout shutter_text = (RelativeLayout) findViewById(R.id.shutter_text);
		RelativeLayout shutter_frame = (RelativeLayout) findViewById(R.id.shutter_frame);
		RelativeLayout user_layout = (RelativeLayout) findViewById(R.id.user_layout);
		RelativeLayout textbox_layout = (RelativeLayout) findViewById(R.id.text_layout);

		ImageButton effects = (ImageButton) findViewById(R.id.effect);
		ImageButton frame = (ImageButton) findViewById(R.id.frame);
		ImageButton text = (ImageButton) findViewById(R.id.text);
		ImageButton edit = (ImageButton) findViewById(R.id.edit);
		ImageButton font = (ImageButton) findViewById(R.id.font);
		ImageButton size = (ImageButton) findViewById(R.id.size);
		ImageButton color = (ImageButton) findViewById(R.id.color);

		// Effect and frame each hide the other drawers and toggle their own; text toggles its
		// drawer together with the text entry layout; color, size and font close text entry and
		// open a dialog; edit toggles text entry only.
		switch (view.getId()) {
		case R.id.effect:
			textbox_layout.setVisibility(View.GONE);
			user_layout.setVisibility(View.VISIBLE);

			effects.setBackgroundResource(R.drawable.gamma_button_effects_hover);
			frame.setBackgroundResource(R.drawable.gamma_button_frames);
			text.setBackgroundResource(R.drawable.gamma_button_text);
			edit.setBackgroundResource(R.drawable.gamma_button_edit);
			font.setBackgroundResource(R.drawable.gamma_button_font);
			size.setBackgroundResource(R.drawable.gamma_button_size);
			color.setBackgroundResource(R.drawable.gamma_button_color);

			shutter_text.setVisibility(View.GONE);
			shutter_frame.setVisibility(View.GONE);

			// isShown is true only when the drawer and all its parents are visible, so a hidden
			// parent makes this branch open the drawer.
			if (shutter.isShown()) {
				shutter.setVisibility(View.GONE);
			} else {
				shutter.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.frame:
			textbox_layout.setVisibility(View.GONE);
			user_layout.setVisibility(View.VISIBLE);
			effects.setBackgroundResource(R.drawable.gamma_button_effects);
			frame.setBackgroundResource(R.drawable.gamma_button_frames_hover);
			text.setBackgroundResource(R.drawable.gamma_button_text);
			edit.setBackgroundResource(R.drawable.gamma_button_edit);
			font.setBackgroundResource(R.drawable.gamma_button_font);
			size.setBackgroundResource(R.drawable.gamma_button_size);
			color.setBackgroundResource(R.drawable.gamma_button_color);

			shutter.setVisibility(View.GONE);
			shutter_text.setVisibility(View.GONE);

			if (shutter_frame.isShown()) {
				shutter_frame.setVisibility(View.GONE);
			} else {
				shutter_frame.setVisibility(View.VISIBLE);
			}

			break;
		case R.id.text:
			effects.setBackgroundResource(R.drawable.gamma_button_effects);
			frame.setBackgroundResource(R.drawable.gamma_button_frames);
			text.setBackgroundResource(R.drawable.gamma_button_text_hover);

			shutter.setVisibility(View.GONE);
			shutter_frame.setVisibility(View.GONE);

			if (shutter_text.isShown()) {
				edit.setBackgroundResource(R.drawable.gamma_button_edit);
				font.setBackgroundResource(R.drawable.gamma_button_font);
				size.setBackgroundResource(R.drawable.gamma_button_size);
				color.setBackgroundResource(R.drawable.gamma_button_color);

				shutter_text.setVisibility(View.GONE);
				textbox_layout.setVisibility(View.GONE);
				user_layout.setVisibility(View.VISIBLE);

			} else {
				shutter_text.setVisibility(View.VISIBLE);
				textbox_layout.setVisibility(View.VISIBLE);
				// INVISIBLE keeps the image layout's space, so the screen layout does not jump
				// while text is being entered.
				user_layout.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.color:
			textbox_layout.setVisibility(View.GONE);
			user_layout.setVisibility(View.VISIBLE);
			edit.setBackgroundResource(R.drawable.gamma_button_edit);
			font.setBackgroundResource(R.drawable.gamma_button_font);
			size.setBackgroundResource(R.drawable.gamma_button_size);
			color.setBackgroundResource(R.drawable.gamma_button_color_hover);

			dialog.show();

			break;
		case R.id.size:
			textbox_layout.setVisibility(View.GONE);
			user_layout.setVisibility(View.VISIBLE);
			edit.setBackgroundResource(R.drawable.gamma_button_edit);
			font.setBackgroundResource(R.drawable.gamma_button_font);
			size.setBackgroundResource(R.drawable.gamma_button_size_hover);
			color.setBackgroundResource(R.drawable.gamma_button_color);

			sizeDialog();
			break;
		case R.id.font:
			textbox_layout.setVisibility(View.GONE);
			user_layout.setVisibility(View.VISIBLE);
			edit.setBackgroundResource(R.drawable.gamma_button_edit);
			font.setBackgroundResource(R.drawable.gamma_button_font_hover);
			size.setBackgroundResource(R.drawable.gamma_button_size);
			color.setBackgroundResource(R.drawable.gamma_button_color);
			openCustomFontDialog();

			break;
		case R.id.edit:
			edit.setBackgroundResource(R.drawable.gamma_button_edit_hover);
			font.setBackgroundResource(R.drawable.gamma_button_font);
			size.setBackgroundResource(R.drawable.gamma_button_size);
			color.setBackgroundResource(R.drawable.gamma_button_color);
			if (textbox_layout.isShown()) {
				user_layout.setVisibility(View.VISIBLE);
				textbox_layout.setVisibility(View.GONE);
			} else {
				textbox_layout.setVisibility(View.VISIBLE);
				user_layout.setVisibility(View.INVISIBLE);
			}
			break;

		}

	}

	/**
	 * Measures with UNSPECIFIED specs, lays the view out at the origin at its measured size, and
	 * draws it into a new bitmap of that size.
	 */
	Bitmap getBitmapFromView(View v) {
		// Define a bitmap with the same size as the view
		v.measure(View.MeasureSpec.makeMeasureSpec(v.getLayoutParams().width,
				View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(v.getLayoutParams().height,
						View.MeasureSpec.UNSPECIFIED));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		// RGB_565 has no alpha channel, so the saved sketch carries no transparency.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
				Bitmap.Config.RGB_565);
		Canvas c = new Canvas(b);

		v.draw(c);

		return b;
	}

	/**
	 * Returns the saved file's absolute path, or an empty string when external storage is not
	 * mounted; write failures are thrown to the caller.
	 */
	String saveImage(Bitmap pictureBitmap) throws Exception {
		Boolean isSDPresent = Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED);
		String path = "";
		if (isSDPresent) {
			File f = new File(
					Environment.getExternalStorageDirectory().getAbsolutePath()
							+ File.separator + "PhotoPencilSketch");
			if (!f.exists()) {
				f.mkdir();
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// JPEG at quality 100 is compressed into memory first, so the file itself is opened
			// only for one write.
			pictureBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
			String extStorageDirectory = f.toString();
			SharedPreferences myPrefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			// running counter that numbers the saved sketches
			int fno = myPrefs.getInt("fno", 0);
			// The counter is advanced and committed before the file is written, so a failed write
			// still uses up its number; with no stored value the first save is Sketch0.jpg and
			// leaves 1 behind.
			int fno1 = fno + 1;
			String filename = "Sketch" + fno + ".jpg";
			SharedPreferences.Editor editor = myPrefs.edit();
			editor.putInt("fno", fno1);
			editor.commit();
			File output_file = new File(extStorageDirectory, filename);
			// An existing file with the same name is overwritten.
			FileOutputStream fos = new FileOutputStream(output_file);
			try {
				fos.write(bytes.toByteArray());
				fos.flush();
			} finally {
				fos.close();
			}
			if (output_file.exists()) {
				// Scanning the new file makes it visible to media apps; the completion callback
				// does nothing.
				MediaScannerConnection.scanFile(this,
						new String[] { output_file.getAbsolutePath() },
						new String[] { "image/*" },
						new MediaScannerConnection.OnScanCompletedListener() {
							public void onScanCompleted(String path, Uri uri) {
							}
						});
			}
			Toast toast = Toast
					.makeText(
							GammaActivityPencil.this,
							"Image saved to: " + output_file.getAbsolutePath(),
							Toast.LENGTH_LONG);
			toast.show();
			path = output_file.getAbsolutePath();
		} else {

			Toast toast = Toast.makeText(GammaActivityPencil.this,
					"You Dont have SD card!!", Toast.LENGTH_SHORT);
			toast.show();
		}

		return path;

	}

	/**
	 * Takes a View and returns void, the signature a layout's onClick attribute needs. The text
	 * button only shows the keyboard; any other view copies the edit text to the overlay, hides
	 * the keyboard and brings the image back.
	 */
	public void textLayoutClick(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		final EditText ed = (EditText) findViewById(R.id.edit_text);
		if (view.getId() == R.id.text_text_btn) {

			imm.showSoftInput(ed, 0);
		} else {
			RelativeLayout user_layout = (RelativeLayout) findViewById(R.id.user_layout);
			user_layout.setVisibility(View.VISIBLE);

			RelativeLayout textbox_layout = (RelativeLayout) findViewById(R.id.text_layout);
			textbox_layout.setVisibility(View.GONE);
			imm.hideSoftInputFromWindow(ed.getWindowToken(), 0);
			tv.setText(ed.getText());

			tv.setVisibility(View.VISIBLE);
			tv.invalidate();

		}
	}

	void openCustomFontDialog() {

		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The list is inflated without a parent and becomes the dialog's whole content.
		View n = li.inflate(R.layout.pencil_font_list, null, false);

		ListView lv = (ListView) n.findViewById(R.id.id_list_view);
		lv.setAdapter(new GammaPencilFontAdapter(this));
		lv.setTextFilterEnabled(true);
		lv.setCacheColorHint(Color.TRANSPARENT);
		lv.requestFocus(0);

		final Dialog listDialog = new Dialog(GammaActivityPencil.this,
				android.R.style.Theme_Translucent_NoTitleBar);
		listDialog.setTitle("Select Font");
		listDialog.setContentView(n);
		listDialog.setCancelable(true);
		// The window's gravity is changed after setContentView and before show, which places the
		// translucent dialog at the top left.
		listDialog.getWindow().getAttributes().gravity = Gravity.TOP
				| Gravity.LEFT;
		listDialog.show();

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// A row's position is used directly as the index here, so the adapter has to list
			// fonts in this order and have at most these 15 entries.
			private final String[] fonts = { "font_1.ttf", "font_2.ttf",
					"font_3.ttf", "font_5.ttf", "font_6.ttf", "font_7.ttf",
					"font_8.ttf", "font_9.ttf", "font_10.ttf", "font_11.ttf",
					"font_12.ttf", "font_13.ttf", "font_14.ttf", "font_15.ttf",
					"font_16.ttf" };

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Each pick loads the typeface from assets again and applies it to the shared text
				// view, then closes the dialog.
				final Typeface face = Typeface.createFromAsset(getAssets(),
						fonts[position]);
				tv.setTypeface(face);
				tv.invalidate();
				listDialog.dismiss();
			}
		});

	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is never called, so Back leaves the screen only through Yes; the
		// dialog cannot be cancelled outside its buttons.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Are you sure you want to exit?")
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}
						})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();

	}

	@Override
	protected void onStop() {
		super.onStop();

		// Dismissing here keeps the progress dialog from staying attached once the activity is out
		// of view.
		if (imageProcessingDialog != null && imageProcessingDialog.isShowing())
			imageProcessingDialog.dismiss();

	}

	private void sizeDialog() {

		// A new dialog and seek bar are built on every call, so each opening starts from the
		// stored sizeProgress.
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle("Adjust Text Size");
		SeekBar sb = new SeekBar(this);
		// With the +20 offset below, the bar covers text sizes from 20 to 55; a progress of 35
		// gives size 55.
		sb.setMax(35);
		sb.setProgress(sizeProgress - 20);
		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			// This keeps the chosen size in the activity's field, so the dialog reopens at it.
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				// This local text view comes from the same id as the field tv, so both refer to
				// the one overlay text.
				final TextView tv = (TextView) findViewById(R.id.text_view);
				sizeProgress = progress;
				sizeProgress = sizeProgress + 20;
				tv.setTextSize(sizeProgress);
				tv.invalidate();

			}
		});

		ad.setView(sb);

		// The only button is the negative one, labelled Ok; sizes are applied live while dragging,
		// so closing has nothing left to commit.
		ad.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		ad.create();
		ad.show();

	}

}
