package com.prilano.photo.pencil.sketch;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.apptracker.android.track.AppTracker;
import com.chartboost.sdk.Chartboost;
import com.prilano.photo.pencil.sketch.tasks.GammaPencilCacheManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class GammaFinalActivityPencil extends ActionBarActivity {
    /**
     * Intent extra key holding the absolute path of the image to show and share.
     */
    public static final String BUNDLE_FILE_PATH_KEY = "file_path";
    /**
     * Default shared preferences, assigned in onCreate. onBackPressed and the rate dialog read and
     * write "rated" through it, so they need onCreate to have run.
     */
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    Bitmap bp;
    /**
     * Built in onCreate from the intent's path and passed as EXTRA_STREAM by every share routine.
     */
    Uri uriOfFinalOriginalImage;
    private AdView mAdView;
    /**
     * Caption text sent with the image by onWhatsapp only.
     */
    private String imageCaption;
    int rated;
    /**
     * Chartboost location name, used for both caching and showing the interstitial.
     */
    private String location = "default";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GammaPencilCacheManager.clearCache();

        setContentView(R.layout.pencil_activity_final);

        // The app id and signature come from string resources. The interstitial is cached and then
        // asked to show at once at the same location.
        Chartboost.startWithAppId(GammaFinalActivityPencil.this, getResources().getString(R.string.chartboost), getResources().getString(R.string.chartboost_sig));
        Chartboost.onCreate(this);
        Chartboost.cacheInterstitial(location);
        Chartboost.showInterstitial(location);

        // Starts the AppTracker session with auto caching and requests the "inapp" module. It is
        // loaded only if isAdReady already reports it ready at this point; otherwise nothing is
        // shown here.
        AppTracker.startSession(getApplicationContext(), getResources().getString(R.string.leadbolt), AppTracker.ENABLE_AUTO_CACHE);
        AppTracker.loadModuleToCache(getApplicationContext(), "inapp");
        if (AppTracker.isAdReady("inapp")){
            AppTracker.loadModule(getApplicationContext(), "inapp");
        }

        final ImageView final_img = (ImageView) findViewById(R.id.final_img);

        // decodeFile returns null when the file cannot be decoded, and the ImageView then stays
        // empty.
        bp = BitmapFactory.decodeFile(getIntent().getStringExtra(BUNDLE_FILE_PATH_KEY));


        uriOfFinalOriginalImage = Uri.parse("file://"
                + getIntent().getStringExtra(BUNDLE_FILE_PATH_KEY));

        final_img.setImageBitmap(bp);


        // Relies on the theme providing a support action bar, because getSupportActionBar's result
        // is used without a null check.
        setActionBar();
        sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The store link is built from this app's own package name.
        imageCaption = "You can download this app: https://play.google.com/store/apps/details?id="
                + getPackageName();
        // Must be set here because onPause, onResume and onDestroy call mAdView without checking
        // for null.
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }

    @Override
    protected void onPause() {
        mAdView.pause();
        super.onPause();
    }

    @Override
    public MenuInflater getMenuInflater() {

        return super.getMenuInflater();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreatePanelView(final int featureId) {

        return super.onCreatePanelView(featureId);
    }

    @Override
    public void setContentView(final int layoutResID) {

        super.setContentView(layoutResID);
    }

    @Override
    public void setSupportProgress(final int progress) {

        super.setSupportProgress(progress);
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
    }

    private void setActionBar() {
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setBackgroundDrawable(new ColorDrawable(0xff403726));
        mActionBar.setTitle("Share Sketch");
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Returns true only when an active network exists and reports connected. Otherwise it shows a
     * long toast and returns false.
     */
    boolean isInternetConnected() {

        boolean connected = true;
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            Toast.makeText(this, "Please check your internet connection!", Toast.LENGTH_LONG).show();
            connected = false;
        }

        return connected;
    }

    /**
     * Ids not listed here do nothing.
     */
    public void onShareClick(View v) {
        switch (v.getId()) {
            case R.id.facebook:
                shareonFb();
                break;
            case R.id.whatsapp:
                onWhatsapp();
                break;

            case R.id.instagram:
                onInsta();
                break;

            case R.id.other:
                onOthers();
                break;

            case R.id.startover: {
                // CLEAR_TOP with NEW_TASK brings back the launcher and drops the activities above
                // it. finish then also closes this screen.
                Intent in = new Intent(this, GammaLauncherPencilActivity.class);
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
                finish();
            }
            break;

        }

    }

    /**
     * The dialog cannot be cancelled, so the user must pick one of its three buttons. The themed
     * Builder constructor is used only from HONEYCOMB on, which is what the SuppressLint covers.
     * Any exception while building or showing the dialog is swallowed, so that back press then
     * does nothing visible.
     */
    @SuppressLint("NewApi")
    public void showRateDialog() {
        try {
            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                builder = new AlertDialog.Builder(GammaFinalActivityPencil.this, android.R.style.Theme_Holo_Light_Panel);
            } else {
                builder = new AlertDialog.Builder(GammaFinalActivityPencil.this);
            }
            builder.setIcon(R.drawable.icon);
            builder.setTitle(R.string.app_name);
            builder.setMessage("We are constantly working to improve this app for you. \n"
                    + "If you enjoy using "
                    + getString(R.string.app_name)
                    + ", please take a moment to rate it. Thanks for your support!")
                    .setCancelable(false)
                    .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                        // Closes the screen without storing "rated", so the dialog appears again
                        // on a later visit.
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    })
                    .setNeutralButton("Needs Work", new DialogInterface.OnClickListener() {
                        // Opens an email chooser with a preset recipient and subject, then closes
                        // the screen. "rated" is left unset here too.
                        public void onClick(DialogInterface dialog, int which) {

                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("message/rfc822");
                            share.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@sketchapp.example"});
                            share.putExtra(
                                    Intent.EXTRA_SUBJECT,
                                    "Feedback for Photo Pencil Sketch");
                            share.putExtra(
                                    Intent.EXTRA_TEXT,
                                    "");
                            startActivity(Intent.createChooser(share, "Choose"));
                            dialog.cancel();
                            finish();
                        }
                    })
                    .setPositiveButton("Love It!", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // commit writes synchronously, so the preference is stored before the
                            // store page opens. The screen stays open, and the next back press
                            // finishes it directly.
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putInt("rated", 1);
                            editor.commit();
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("market://details?id=" + getPackageName())));
                            dialog.cancel();
                        }

                    });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // A missing "rated" key reads as 0, so the dialog shows until "Love It!" has been chosen
        // once.
        if (sp.getInt("rated", 0) == 0)
            showRateDialog();
        else
            finish();
    }

    @Override
    public ActionBar getSupportActionBar() {

        return super.getSupportActionBar();
    }

    @Override
    public boolean onPreparePanel(final int featureId, final View view, final Menu menu) {

        return super.onPreparePanel(featureId, view, menu);
    }

    @Override
    public void onSupportContentChanged() {

        super.onSupportContentChanged();
    }

    @Override
    public ActionMode startSupportActionMode(final ActionMode.Callback callback) {

        return super.startSupportActionMode(callback);
    }

    @Override
    public boolean supportRequestWindowFeature(final int featureId) {

        return super.supportRequestWindowFeature(featureId);
    }

    public void onOthers() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("*/*");
        share.putExtra(Intent.EXTRA_STREAM, uriOfFinalOriginalImage);

        String myString = "\n\nHey there, I made this wonderful Pencil Sketch using "
                + getString(getApplicationInfo().labelRes)
                + " on Android. You can download it here: https://play.google.com/store/apps/details?id="
                + getPackageName();
        share.putExtra(Intent.EXTRA_SUBJECT,
                "Awesome Pencil Sketch created using " + getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT, myString);
        startActivity(Intent.createChooser(share, "Choose"));


    }

    public void onWhatsapp() {
        Intent waIntent = new Intent(Intent.ACTION_SEND);
        waIntent.setType("text/plain");

        String packageName = "com.whatsapp";
        waIntent.setPackage(packageName);

        waIntent.setType("image/*");
        waIntent.putExtra(Intent.EXTRA_TEXT, imageCaption);
        waIntent.putExtra(Intent.EXTRA_STREAM, uriOfFinalOriginalImage);
        startActivity(Intent.createChooser(waIntent, "Share with Whatsapp"));

    }

    /**
     * Scans every installed application (flags 0) and stops at the first exact package-name match.
     * It returns false when there is no match.
     */
    private boolean isPackageExists(String targetPackage) {
        PackageManager pm = getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        boolean flag = false;
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(targetPackage)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * When the package is installed, sends the image straight to it as image/png. Otherwise it
     * offers a dialog that opens that package's store page or simply dismisses.
     */
    private void shareonFb() {
        boolean exists = isPackageExists("com.facebook.katana");
        if (exists) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uriOfFinalOriginalImage);
            intent.setType("image/png");
            intent.setPackage("com.facebook.katana");
            startActivity(intent);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    GammaFinalActivityPencil.this);
            builder.setMessage(
                    "Please Install the Facebook Application to use this option.")
                    .setPositiveButton("Install Now",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    startActivity(new Intent(
                                            Intent.ACTION_VIEW, Uri
                                            .parse("market://details?id="
                                                    + "com.facebook.katana")));

                                    dialog.cancel();

                                }
                            })
                    .setNegativeButton("Later",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }

                            });
            AlertDialog alert = builder.create();
            alert.show();
        }

    }

    /**
     * Targets one explicit activity class inside the package. If that component cannot be
     * resolved, startActivity throws ActivityNotFoundException. When the package is missing, the
     * same install dialog as shareonFb is shown.
     */
    public void onInsta() {
        boolean exists = isPackageExists("com.instagram.android");
        if (exists) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_SUBJECT,
                    "Awesome Image created using Tweets For Instagram");
            intent.putExtra(
                    Intent.EXTRA_TEXT,
                    "Awesome Image created using Tweets For Instagram");
            intent.putExtra(Intent.EXTRA_STREAM, uriOfFinalOriginalImage);
            intent.setComponent(new ComponentName("com.instagram.android",
                    "com.instagram.android.activity.MainTabActivity"));

            startActivity(intent);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    GammaFinalActivityPencil.this);
            builder.setMessage(
                    "Please Install the Instagram Application to use this option.")
                    .setPositiveButton("Install Now",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    startActivity(new Intent(
                                            Intent.ACTION_VIEW, Uri
                                            .parse("market://details?id="
                                                    + "com.instagram.android")));

                                    dialog.cancel();

                                }
                            })
                    .setNegativeButton("Later",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }

                            });
            AlertDialog alert = builder.create();
            alert.show();
        }

    }


}
