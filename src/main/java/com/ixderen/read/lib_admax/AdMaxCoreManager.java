/*
 * Process-wide singleton that fronts one MaxAdsManager and one MaxAppOpenAdManager. initializeSdk
 * sets the mediation provider, starts the AppLovin SDK, and once the SDK reports ready, loads the
 * ad kind chosen by adType. Every other method passes straight through to one of the two helpers,
 * so all callers share their state through getInstance.
 */
package com.ixderen.read.lib_admax;

import android.app.Activity;
import android.util.Log;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.ixderen.read.lib_admax.ad.MaxAdsManager;
import com.ixderen.read.lib_admax.ad.MaxAppOpenAdManager;

public class AdMaxCoreManager {

    /**
     * Volatile so double-checked locking in getInstance publishes a fully constructed instance to
     * other threads.
     */
    private static volatile AdMaxCoreManager manager;

    private AdMaxCoreManager() {
    }

    public static AdMaxCoreManager getInstance() {
        if (manager == null) {
            synchronized (AdMaxCoreManager.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (manager == null) {
                    manager = new AdMaxCoreManager();
                }
            }
        }
        return manager;
    }

    /**
     * Both helpers belong to the single instance, so load state and timing are shared by every
     * caller.
     */
    private MaxAdsManager maxAdsManager = new MaxAdsManager();
    private MaxAppOpenAdManager maxAppOpenAdManager = new MaxAppOpenAdManager();

    //TODO ---------------------- MAX广告 ----------------------
    public long getAdLoadTime() {
        return maxAdsManager.getAdLoadTime();
    }

    public String getAdType() {
        return maxAdsManager.getAdType();
    }

    public void initializeSdk(Activity activity, int adType, MaxAppOpenAdManager.OnShowAdCompleteListener onShowAdCompleteListener) {
        AppLovinSdk.getInstance(activity).setMediationProvider("max");
        AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                // AppLovin SDK is initialized, start loading ads
                Log.e("ReaderParams", "initializeSdk:onSdkInitialized:" + configuration.toString());
                // A value of 1 loads through MaxAdsManager and 2 loads an app-open ad with the
                // listener. Any other value, such as 0, initializes the SDK but loads nothing.
                if (adType == 1) {
                    maxAdsManager.loadAd(activity);
                } else if (adType == 2) {
                    maxAppOpenAdManager.loadAd(activity, onShowAdCompleteListener);
                }
            }
        });
    }

    //TODO ---------------------- AppOpen广告 ----------------------
    public boolean isAdAvailable() {
        return maxAppOpenAdManager.isAdAvailable();
    }

    /**
     * Loads at once without waiting for initializeSdk's callback.
     */
    public void loadAd(Activity activity) {
        maxAdsManager.loadAd(activity);
    }

    public void loadAppOpenAd(Activity activity, MaxAppOpenAdManager.OnShowAdCompleteListener onShowAdCompleteListener) {
        maxAppOpenAdManager.loadAd(activity, onShowAdCompleteListener);
    }

    public void showAd(Activity activity, MaxAdsManager.ReadAsFinishListener listener, String adUnitId,
                       String pos, String platform, int size, int channel) {
        maxAdsManager.showAd(activity, listener, adUnitId, pos, platform, size, channel);
    }

    /**
     * Shows only if the helper reports an ad is available.
     */
    public void showAppOpenAd(Activity activity, MaxAppOpenAdManager.OnShowAdCompleteListener onShowAdCompleteListener) {
        maxAppOpenAdManager.showAdIfAvailable(activity, onShowAdCompleteListener);
    }
}
