package com.appbrain;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the AppBrain ad SDK, which is not served here: no network and nothing drawn.
 * init loads one interstitial, and a show uses it up, logs it and says whether one was shown.
 */
public class AppBrain {
    private static final AppBrain ads = new AppBrain();
    private boolean loaded;

    public static void init(Context context) {
        // Ignores the context, unlike AppBrain, whose init uses it for setup.
        ads.loaded = true;
    }

    public static AppBrain getAds() {
        return ads;
    }

    public boolean showInterstitial(Context context) {
        if (!loaded) return false;
        loaded = false;
        Log.i("AppBrain", "interstitial shown");
        return true;
    }
}
