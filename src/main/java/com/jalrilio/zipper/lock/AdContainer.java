/*
 * Holds one shared set of ad objects and picks which network shows a full-screen ad. init starts
 * AppBrain and, on the first call only, loads a StartApp ad and, on API 21 and up, an Appnext
 * interstitial and rewarded video. shouldShowAd counts calls and only tries showAd once more than
 * five have passed; showAd walks a static rotation counter and resets the call count when
 * something was shown. The StartApp and Appnext show methods request a fresh ad right after
 * showing, so the next turn has one loading.
 */
package com.jalrilio.zipper.lock;

import android.app.Activity;
import android.os.Build;

import com.appbrain.AppBrain;
import com.appnext.ads.fullscreen.RewardedVideo;
import com.appnext.ads.interstitial.Interstitial;
import com.startapp.sdk.adsbase.StartAppAd;

public class AdContainer {
    public static final String STARTAPPID = BuildConfig.STARTAPPID;
    public static final String APPNEXT_PLACEMENT = BuildConfig.APPNEXT_PLACEMENT;
    /**
     * Length of the rotation in showAds; the static block raises it to 6 on API 21 and up.
     */
    public static int MAX = 2;
    /**
     * Rotation counter, incremented before each pick; init sets it back to 0.
     */
    private static int index = 0;
    private static int showAdIndex = 0;
    private StartAppAd startAppAd;
    private Interstitial interstitial;
    private RewardedVideo rewardedVideo;
    private static AdContainer _instance = new AdContainer();

    static {
        // With MAX 6, index % MAX can reach 3 and select the Appnext interstitial; with MAX 2 only
        // slots 0 and 1 occur, matching the lack of Appnext objects below API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            MAX = 6;
            index = 2;
        }
    }

    private AdContainer() {

    }

    private void initApp(Activity ctx) {
        // Only the first call builds the ad objects; later calls keep them, along with the
        // activity they were created with.
        if (startAppAd != null) return;
        startAppAd = new StartAppAd(ctx);
        startAppAd.loadAd();
        if (Build.VERSION.SDK_INT >= 21) {
            interstitial = new Interstitial(ctx, APPNEXT_PLACEMENT);
            interstitial.loadAd();
            rewardedVideo = new RewardedVideo(ctx, APPNEXT_PLACEMENT);
            rewardedVideo.loadAd();
        }
    }

    public static void init(Activity ctx) {
        AppBrain.init(ctx);
        _instance.initApp(ctx);
        // After this reset, the first showAds call makes index 1 and so starts with StartApp.
        index = 0;
    }

    /**
     * Rotates through the ad networks.
     *
     * @return true if an ad was shown
     */
    private static boolean showAds(Activity ctx) {
        if (_instance == null) return false;
        // Worked example with MAX 6: index 6 goes to AppBrain alone; 1 tries StartApp; 3 tries the
        // interstitial; any other value, or a failed try, falls through to the rewarded video and
        // then AppBrain.
        index++;
        if (index % MAX == 0) {
            return _instance.showAppBrain(ctx);
        }
        if (index % MAX == 1) {
            if (_instance.showStartApp()) return true;
        }
        if (index % MAX == 3) {
            if (_instance.showInterstitial()) return true;
        }
        if (_instance.showRewardView()) {
            return true;
        }
        if (_instance.showAppBrain(ctx)) {
            return true;
        }

        return false;
    }

    /**
     * Shows an ad and resets the counter if one was shown.
     */
    public static void showAd(Activity ctx) {
        boolean shown=showAds(ctx);
        // A failed attempt leaves the count above five, so the next shouldShowAd call tries again
        // at once.
        if (shown) showAdIndex=0;
    }

    /**
     * Shows an ad once this has been called more than five times since the last shown ad.
     */
    public static void shouldShowAd(Activity ctx) {
        // Example: the sixth call since the last shown ad makes this 6 and triggers showAd.
        showAdIndex++;
        if (showAdIndex > 5) {
            showAd(ctx);
        }
    }

    private boolean showStartApp() {
        if (startAppAd != null && startAppAd.showAd()) {
            if (Build.VERSION.SDK_INT >= 21) {
                // On API 21 and up the replacement StartApp ad is requested in video mode.
                startAppAd.loadAd(StartAppAd.AdMode.VIDEO);
            } else {
                startAppAd.loadAd();
            }
            return true;
        }
        return false;
    }

    private boolean showRewardView() {
        // An ad that is absent or still loading reports false, so showAds falls through to the
        // next network.
        if (rewardedVideo == null || !rewardedVideo.isAdLoaded()) return false;
        rewardedVideo.showAd();
        rewardedVideo.loadAd();
        return true;
    }

    private boolean showInterstitial() {
        if (interstitial == null || !interstitial.isAdLoaded()) return false;
        interstitial.showAd();
        interstitial.loadAd();
        return true;
    }

    private boolean showAppBrain(Activity ctx) {
        // A null activity skips AppBrain and counts as no ad shown.
        if (ctx != null) {
            return AppBrain.getAds().showInterstitial(ctx);
        }
        return false;
    }

}
