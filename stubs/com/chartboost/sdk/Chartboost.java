package com.chartboost.sdk;

import android.app.Activity;

/**
 * Stand-in for the Chartboost ad SDK (not rebuilt here): nothing is cached and no interstitial
 * is ever shown.
 */
public final class Chartboost {

    private Chartboost() {
    }

    /**
     * Ignores both keys; the real call starts the SDK session.
     */
    public static void startWithAppId(Activity activity, String appId, String appSignature) {
    }

    public static void onCreate(Activity activity) {
    }

    public static void cacheInterstitial(String location) {
    }

    public static void showInterstitial(String location) {
    }
}
