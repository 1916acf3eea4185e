/*
 * Manages one AppLovin MAX app-open ad: it picks an ad unit from the app theme, loads the ad, and
 * shows it when it is ready and was loaded under four hours ago. loadAd and showAdIfAvailable each
 * install their own listener on the same ad object, so whichever ran last decides which callbacks
 * react. The load listener records loadTime; the show listener records displayTime, clears
 * isShowingAd and starts a reload. isDisplayAvailable adds a separate rule of more than five
 * minutes since the last display. Results go back through OnShowAdCompleteListener.
 */
package com.ixderen.read.lib_admax.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;

import java.util.Date;

import ixderen.read.lib_common.utils.AppThemesUtils;

public class MaxAppOpenAdManager {

  private static final String LOG_TAG = "ReaderParams";
  private MaxAppOpenAd appOpenAd = null;
  private boolean isLoadingAd = false;
  private boolean isShowingAd = false;
  private long loadTime = 0;
  private long displayTime = 0;
  private static final String AD_UNIT_ID = "YOUR_MAX_AD_UNIT_ID";
  private static final String AD_UNIT_ID_BOUNOVEL = "YOUR_MAX_AD_UNIT_ID_BOUNOVEL";
  private static final String AD_UNIT_ID_FORNOVEL = "YOUR_MAX_AD_UNIT_ID_FORNOVEL";
  private static final String AD_UNIT_ID_READFUN = "YOUR_MAX_AD_UNIT_ID_READFUN";
  /**
   * Themes 1, 3 and 4 map to their own units; theme 2 and any other value, for example 0, fall
   * back to AD_UNIT_ID.
   */
  private String getAppAdUnitID(){
    int apptheme = AppThemesUtils.getInstance().getAppTheme();
    if (apptheme==2){
      return AD_UNIT_ID;
    }
    else if (apptheme==1){
      return AD_UNIT_ID_FORNOVEL;
    }
    else if (apptheme==3){
      return AD_UNIT_ID_BOUNOVEL;
    }
    else if (apptheme==4){
      return AD_UNIT_ID_READFUN;
    }
    else{
      return AD_UNIT_ID;
    }
  }
  /** Constructor. */
  public MaxAppOpenAdManager() {}

  /** Keep track of the time an app open ad is loaded to ensure you don't show an expired ad. 启动广告超过四小时就过期*/
  private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
    // Before any successful load, loadTime is 0, so the difference is the whole epoch time and the
    // check fails.
    long dateDifference = (new Date()).getTime() - this.loadTime;
    long numMilliSecondsPerHour = 3600000;
    // With numHours 4, the limit is 14,400,000 ms.
    return (dateDifference < (numMilliSecondsPerHour * numHours));
  }

  /** Check if ad exists and can be shown. */
  public boolean isAdAvailable() {
    return appOpenAd != null && appOpenAd.isReady() && wasLoadTimeLessThanNHoursAgo(4);
  }

  public boolean isDisplayAvailable(){
    long interval = System.currentTimeMillis() - displayTime;
    // displayTime starts at 0, so before the first display only readiness matters; after it, more
    // than 300,000 ms must pass.
    return appOpenAd != null && appOpenAd.isReady() && interval > 5*60*1000;
  }

  public void loadAd(Context context, @NonNull final OnShowAdCompleteListener completeListener) {
    // Returns early while a load is running or a fresh, ready ad already exists.
    if (isLoadingAd || isAdAvailable()) {
      return;
    }
    isLoadingAd = true;
    // The ad object is created once and reused, so its unit stays fixed to the theme seen on the
    // first load.
    if(appOpenAd==null){
      appOpenAd = new MaxAppOpenAd(getAppAdUnitID(), context);
    }
    // Setting this listener replaces any show listener that was installed earlier.
    appOpenAd.setListener(new MaxAdListener() {
      @Override
      public void onAdLoaded(final MaxAd ad) {

        Log.e(LOG_TAG,"MaxAppOpenAd:onAdLoaded:"+ad.toString());
        isLoadingAd = false;
        loadTime = (new Date()).getTime();

      }

      @Override
      public void onAdLoadFailed(String adUnitId,MaxError error) {

        Log.e(LOG_TAG,"MaxAppOpenAd:onAdFailedToLoad:"+error.getCode()+" msg:"+error.getMessage()+error.getMediatedNetworkErrorCode()+error.getMediatedNetworkErrorMessage());
        isLoadingAd = false;
        // A load failure is reported under the show-failure event name, with the code and message
        // joined; onShowAdComplete is not called here.
        completeListener.uploadOpenAdEvent("open_ad_show_faild",error.getCode()+error.getMessage());
      }

      @Override
      public void onAdClicked(MaxAd ad) {

      }

      @Override
      public void onAdDisplayed(MaxAd ad) {

      }

      @Override
      public void onAdHidden(MaxAd ad) {

      }

      @Override
      public void onAdDisplayFailed(MaxAd ad, MaxError error) {

      }
    });
    appOpenAd.loadAd();
  }

  /**
   * Shows the ad if one isn't already showing.
   *
   * <p>If the ad isn't available, the callback is invoked and a new ad is loaded.
   */
  public void showAdIfAvailable(
      @NonNull final Activity activity,
      @NonNull final OnShowAdCompleteListener completeListener){

    // If the app open ad is already showing, do not show the ad again.
    if (isShowingAd) {
      return;
    }
    // If the app open ad is not available yet, invoke the callback then load the ad.
    if (!isAdAvailable()) {
      // The caller learns that no ad was shown before the load starts; the activity serves as the
      // load context.
      completeListener.onShowAdComplete(false);
      this.loadAd(activity, completeListener);
      return;
    }

    if (appOpenAd!=null&&appOpenAd.isReady()){
      appOpenAd.setListener(new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {

        }

        @Override
        public void onAdDisplayed(MaxAd ad) {

          Log.e(LOG_TAG,"MaxAppOpenAd:onAdDisplayed:"+ad.toString());
          // This timestamp feeds the five-minute gap in isDisplayAvailable.
          displayTime = System.currentTimeMillis();
          if (completeListener != null) {
            completeListener.onShowStart();
          }
          completeListener.uploadOpenAdEvent("open_ad_show_success","");
        }

        @Override
        public void onAdHidden(MaxAd ad) {
          Log.e(LOG_TAG,"MaxAppOpenAd:onAdHidden:"+ad.toString());
          isShowingAd = false;
          completeListener.onShowAdComplete(true);
          // Reloading installs the load listener, which replaces this one until the next show.
          MaxAppOpenAdManager.this.loadAd(activity,completeListener);
        }

        @Override
        public void onAdLoadFailed(String adUnitId,MaxError error) {

        }

        @Override
        public void onAdClicked(MaxAd ad) {
          Log.e(LOG_TAG,"MaxAppOpenAd:onAdClicked:"+ad.toString());
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
          Log.e(LOG_TAG,"MaxAppOpenAd:onAdDisplayFailed:"+error.getCode()+" msg:"+error.getMessage());
          // A failed display also restarts the five-minute gap.
          displayTime = System.currentTimeMillis();
          isShowingAd = false;
          completeListener.uploadOpenAdEvent("open_ad_show_faild"," display faild");
          completeListener.onShowAdComplete(false);
          MaxAppOpenAdManager.this.loadAd(activity,completeListener);
        }
      });
      // The flag is set before showAd, so later calls return early until the ad is hidden or fails
      // to display.
      isShowingAd = true;
      appOpenAd.showAd();
    }
    // Reached whenever the ad was available, before any display callback arrives.
    completeListener.uploadOpenAdEvent("open_ad_show","");
  }

  public interface OnShowAdCompleteListener {
    void onShowAdComplete(boolean show);

    void onShowStart();

    void uploadOpenAdEvent(String eventName,String adfailedmsg);
  }
}
