package com.appnext.ads.fullscreen;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Appnext rewarded video ad, whose SDK is not served here: no network and nothing
 * drawn. loadAd marks an ad ready, and showAd uses it up and logs it.
 */
public class RewardedVideo {
    private final String placementId;
    private boolean loaded;

    public RewardedVideo(Context context, String placementId) {
        // Ignores the context, unlike Appnext, which needs it to show ads.
        this.placementId = placementId;
    }

    public void loadAd() {
        loaded = true;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void showAd() {
        if (!loaded) return;
        loaded = false;
        Log.i("RewardedVideo", "shown for " + placementId);
    }
}
