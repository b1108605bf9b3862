package com.startapp.sdk.adsbase;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the StartApp ad SDK, which is not served here: no network and nothing drawn.
 * A load marks an ad ready in the asked mode, and a show uses it up, logs it and says whether one
 * was shown.
 */
public class StartAppAd {
    public enum AdMode {
        AUTOMATIC, VIDEO
    }

    private AdMode loaded;

    /**
     * Ignores the context, unlike StartApp, which needs it to show ads.
     */
    public StartAppAd(Context context) {
    }

    public void loadAd() {
        loadAd(AdMode.AUTOMATIC);
    }

    public void loadAd(AdMode mode) {
        loaded = mode;
    }

    public boolean showAd() {
        if (loaded == null) return false;
        Log.i("StartAppAd", "shown in mode " + loaded);
        loaded = null;
        return true;
    }
}
