package com.apptracker.android.track;

import android.content.Context;

/**
 * Stand-in for the Leadbolt AppTracker ad SDK (not rebuilt here): nothing is ever cached, so
 * isAdReady() answers false and no module is shown.
 */
public final class AppTracker {

    public static final boolean ENABLE_AUTO_CACHE = true;

    private AppTracker() {
    }

    public static void startSession(Context context, String appKey, boolean autoCache) {
    }

    public static void loadModuleToCache(Context context, String placement) {
    }

    /**
     * Always false; the real SDK reports true once a placement's ad is cached.
     */
    public static boolean isAdReady(String placement) {
        return false;
    }

    public static void loadModule(Context context, String placement) {
    }
}
