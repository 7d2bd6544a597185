/*
 * Starting screen where the user picks a photo from the camera or the gallery, which is then
 * passed to GammaResizePencilActivity as the intent data. The first click ever opens the tutorial
 * instead of picking. Camera captures always go to one fixed temp file, and onActivityResult reads
 * that same path back. A banner ad follows the activity lifecycle, and an AdMob interstitial is
 * loaded in onCreate and shown on the first back press. Only a later back press leaves the screen.
 */
package com.prilano.photo.pencil.sketch;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.apptracker.android.track.AppTracker;
import com.prilano.photo.pencil.sketch.tutorial.GammaPencilTutorialActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.plus.PlusOneButton;

import java.io.File;

public class GammaLauncherPencilActivity extends Activity implements View.OnClickListener {

    /**
     * Request code passed when the +1 button is initialized in onResume.
     */
    private static final int PLUS_ONE_REQUEST_CODE = 0;
    public static final String TAG = "check";
    SharedPreferences mPrefs;

    public Bitmap yourSelectedImage;
    /**
     * Computed once when the class loads, from the external storage root.
     */
    private static final String FOLDER_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "Photo Pencil Sketch";
    /**
     * Single fixed capture target, for example "<external root>/Photo Pencil Sketch/tmp.jpg". Each
     * capture replaces it.
     */
    static final String FILE_PATH = FOLDER_PATH + File.separator
            + "tmp.jpg";
    public static final String BUNDLE_FILE_PATH_KEY = "SelectedUri";

    /**
     * Holds the camera output URI before capture or the gallery result URI afterwards.
     */
    private Uri fileUri;

    /**
     * These two request codes let onActivityResult tell a camera result from a gallery result.
     */
    private final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    private final int GALLERY_IMAGE_ACTIVITY_REQUEST_CODE = 200;
    private AdView mAdView;

    private PlusOneButton mPlusOneStandardButton;
    /**
     * Counts back presses for this instance and is never reset, so only the first press takes the
     * ad path.
     */
    private int backCount;
    private InterstitialAd mInterstitial;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pencil_activity_launcher);

        findViewById(R.id.pick_btn_gallery).setOnClickListener(this);
        findViewById(R.id.pick_btn_camera).setOnClickListener(this);


        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mPlusOneStandardButton = (PlusOneButton) findViewById(R.id.plus_one_button);

        // Loading starts here so the interstitial may be ready by the first back press.
        mInterstitial = new InterstitialAd(this);
        mInterstitial.setAdUnitId(getResources().getString(R.string.admob_interestial_id));
        loadInterstitial();


    }

    public void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitial.loadAd(adRequest);
    }

    /**
     * If the ad has not finished loading, nothing is shown and that back press is still used up.
     */
    public void showInterstitial() {
        if (mInterstitial.isLoaded())
            mInterstitial.show();
    }

    @Override
    protected void onPause() {
        mAdView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mAdView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAdView.resume();
        // Re-initializes the +1 button with this app's store URL on every resume.
        mPlusOneStandardButton.initialize("https://play.google.com/store/apps/details?id=" + getPackageName(), PLUS_ONE_REQUEST_CODE);
    }

    @Override
    public PendingIntent createPendingResult(final int requestCode, final Intent data, final int flags) {

        return super.createPendingResult(requestCode, data, flags);
    }

    @Override
    public boolean dispatchTrackballEvent(final MotionEvent ev) {

        return super.dispatchTrackballEvent(ev);
    }

    @Override
    public void finishFromChild(final Activity child) {

        super.finishFromChild(child);
    }

    @Override
    public int getChangingConfigurations() {

        return super.getChangingConfigurations();
    }

    @Override
    public Intent getIntent() {

        return super.getIntent();
    }

    @Override
    public void addContentView(final View view, final ViewGroup.LayoutParams params) {

        super.addContentView(view, params);
    }

    @Override
    public void closeOptionsMenu() {

        super.closeOptionsMenu();
    }

    @Override
    public void finishActivityFromChild(final Activity child, final int requestCode) {

        super.finishActivityFromChild(child, requestCode);
    }

    @Override
    public ComponentName getComponentName() {

        return super.getComponentName();
    }

    @Override
    public WindowManager getWindowManager() {

        return super.getWindowManager();
    }

    /**
     * The first press starts the AppTracker session, may load its "inapp" module, and tries the
     * interstitial, all without leaving. The second and later presses fall through to the default
     * finish.
     */
    @Override
    public void onBackPressed() {
        backCount++;
        if (backCount == 1) {
            AppTracker.startSession(getApplicationContext(), getResources().getString(R.string.leadbolt), AppTracker.ENABLE_AUTO_CACHE);
            AppTracker.loadModuleToCache(getApplicationContext(), "inapp");
            if (AppTracker.isAdReady("inapp")) {
                AppTracker.loadModule(getApplicationContext(), "inapp");
            }
            showInterstitial();

        } else {
            super.onBackPressed();
        }
    }

    /**
     * Opens a store search for the publisher's apps.
     */
    public void onMoreapps(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri
                .parse("market://search?q=pub:ExampleStudio"));
        startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        // A missing "firsttime" flag reads as false. The tutorial then opens, the flag is
        // committed, and this click is discarded, so the user must tap again to pick a photo.
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (!preferences.getBoolean("firsttime", false)) {
            Intent in = new Intent(GammaLauncherPencilActivity.this, GammaPencilTutorialActivity.class);
            startActivity(in);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("firsttime", true);
            editor.commit();
            return;
        }
        switch (v.getId()) {

            case R.id.pick_btn_camera:
                try {

                    // When external storage is not mounted, the camera click does nothing.
                    Boolean isSDPresent =  Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

                    if(isSDPresent) {
                        // Same folder as FOLDER_PATH. mkdirs also creates any missing parent
                        // directories.
                        File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                                + File.separator + "Photo Pencil Sketch");
                        if (!directory.exists()) {

                            directory.mkdirs();
                        }

                        // the camera app writes the captured photo to tmp.jpg
                        File photo = new File(FILE_PATH);

                        // Removes the previous capture so the file at FILE_PATH can only come from
                        // this capture.
                        if (photo.exists()) {
                            photo.delete();
                        }
                        fileUri = Uri.fromFile(photo);

                        Intent iSelectCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // EXTRA_OUTPUT makes the camera write the full image to this URI, so the
                        // result's intent data is not needed.
                        iSelectCamera.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                        startActivityForResult(iSelectCamera,
                                CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
                    }

                } catch (Exception e) {
                    // Failures are printed and ignored, leaving the user on this screen.
                    e.printStackTrace();

                }

                break;
            case R.id.pick_btn_gallery:

                Intent galleryIntent = new Intent();
                galleryIntent.setType("image/*");
                galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(galleryIntent,
                        GALLERY_IMAGE_ACTIVITY_REQUEST_CODE);
                break;
        }

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Built for every result but started only on RESULT_OK; a cancelled pick does nothing.
        Intent in = new Intent(GammaLauncherPencilActivity.this, GammaResizePencilActivity.class);
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE: {

                    // Reads the fixed FILE_PATH rather than fileUri.
                    in.setData(Uri.fromFile(new File(FILE_PATH)));
                    startActivity(in);
                    overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                }
                break;

                case GALLERY_IMAGE_ACTIVITY_REQUEST_CODE: {

                    // getData gives the URI of the chosen image, which is passed on unchanged.
                    fileUri = data.getData();
                    in.setData(fileUri);
                    startActivity(in);
                    overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);

                }
                break;

                default:
                    break;
            }
        }
    }
}
