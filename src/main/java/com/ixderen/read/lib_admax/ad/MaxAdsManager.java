/*
 * Loads and shows full-screen ads through the MAX SDK for a reading flow and a task flow,
 * switching between the rewarded and interstitial formats when a load fails. loadAd starts a
 * rewarded load, a rewarded load failure starts one interstitial load, and loadInterstitialAd
 * called with isRetyr true retries once before handing over to a rewarded load. showAd polls every
 * 500 ms on the main thread until an ad is ready or the last load has failed, then shows it
 * through one of the four show methods chosen by lockedMode and format. Each show method replaces
 * the ad's listener, reports events and the reward through ReadAsFinishListener, and calls loadAd
 * after a hide or a display failure, which also reinstalls the load listener. The ad objects,
 * stored errors, timing stamps, adType and the polling Disposable are instance state shared by
 * these callbacks.
 */
package com.ixderen.read.lib_admax.ad;

import android.app.Activity;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import ixderen.read.lib_common.utils.AppThemesUtils;

/**
 * One instance holds at most one rewarded and one interstitial ad object, each created on its
 * first load and reused after that.
 */
public class MaxAdsManager {
    /**
     * Rewarded unit IDs, one per app theme value; getAppRewardedAdUnitID picks among them.
     */
    private static final String ADMOB_REWARDEDAD_TASK_ID_FORNOVEL="YOUR_REWARDED_AD_UNIT_ID_FORNOVEL";
    private static final String ADMOB_REWARDEDAD_TASK_ID_READFUN="YOUR_REWARDED_AD_UNIT_ID_READFUN";
    private static final String ADMOB_REWARDEDAD_TASK_ID_BOUNOVEL="YOUR_REWARDED_AD_UNIT_ID_BOUNOVEL";
    private static final String ADMOB_REWARDEDAD_TASK_ID_NOVELTELLS="YOUR_REWARDED_AD_UNIT_ID_NOVELTELLS";
    private static final String ADMOB_REWARDEDAD_TASK_ID="YOUR_REWARDED_AD_UNIT_ID";
    /**
     * Number of extra interstitial loads tried after a failure before loadInterstitialAd hands
     * over to a rewarded load.
     */
    private static final int Max_Retyr_times=1;
    private MaxRewardedAd rewardedAd;
    private int rewardedRetryTimes=0;
    /**
     * Set true by onUserRewarded and reset when an ad is displayed, so onAdHidden can tell a
     * rewarded close from an early close.
     */
    private boolean reWardedAdCompelete=false;
    /**
     * Last rewarded load failure, cleared at the start of every loadRewardedAd; the show poll
     * reads it to decide when to stop waiting and fall back to the interstitial.
     */
    private MaxError reWardedLoadAdError;

    private static final String ADMOB_INTERSTITIALAD_TASK_ID_FORNOVEL="YOUR_INTERSTITIAL_AD_UNIT_ID_FORNOVEL";
    private static final String ADMOB_INTERSTITIALAD_TASK_ID_READFUN="YOUR_INTERSTITIAL_AD_UNIT_ID_READFUN";
    private static final String ADMOB_INTERSTITIALAD_TASK_ID_BOUNOVEL="YOUR_INTERSTITIAL_AD_UNIT_ID_BOUNOVEL";
    private static final String ADMOB_INTERSTITIALAD_TASK_ID_NOVELTELLS="YOUR_INTERSTITIAL_AD_UNIT_ID_NOVELTELLS";
    private static final String ADMOB_INTERSTITIALAD_TASK_ID="YOUR_INTERSTITIAL_AD_UNIT_ID";
    private MaxInterstitialAd interstitialAd;
    /**
     * Counts retried interstitial failures; reset to 0 when the retry limit hands over to a
     * rewarded load.
     */
    private int interstitialRetryTimes=0;
    /**
     * Last interstitial load failure; the interstitial branch of showRealAd falls back to a
     * rewarded ad once it is set.
     */
    private MaxError interstitialLoadAdError;


    private boolean interstitialAdCompelete=false;

    /**
     * Format of the latest load outcome: "reward" after a rewarded load succeeds or an
     * interstitial retry chain gives up, "interstitial" after a rewarded load fails, empty until
     * then.
     */
    private String adType="";
    /**
     * Subscription of the readiness poll; showRealAd disposes any earlier one first so at most one
     * poll runs per manager.
     */
    private Disposable disposable;
    /**
     * Wall-clock millisecond stamps, taken when a load starts and when it succeeds or fails.
     */
    private long rewardAdStartTime,rewardAdEndTime,interstitialAdStartTime,interstitialAdEndTime=0;
    /**
     * Returns the last load duration in ms for the format in adType; any other value, including
     * the empty default, uses the interstitial pair. Example: adType "reward", start 1000 and end
     * 1750 give 750. While a load is still running, the end stamp still holds the previous load's
     * time.
     */
    public long getAdLoadTime(){
        return adType.equals("reward")?(rewardAdEndTime-rewardAdStartTime):(interstitialAdEndTime-interstitialAdStartTime);
    }
    public String getAdType(){
        return adType;
    }
    /**
     * Maps the app theme value to an interstitial unit ID: 0, 1, 3 and 4 each get their own ID,
     * while 2 and any unlisted value get the default one.
     */
    private String getAppInterstitialAdUnitID(){
        int theme=AppThemesUtils.getInstance().getAppTheme();
        if(theme==2){
            return ADMOB_INTERSTITIALAD_TASK_ID;
        }else if(theme==1){
            return ADMOB_INTERSTITIALAD_TASK_ID_FORNOVEL;
        }else if(theme==0){
            return ADMOB_INTERSTITIALAD_TASK_ID_NOVELTELLS;
        }else if(theme==3){
            return ADMOB_INTERSTITIALAD_TASK_ID_BOUNOVEL;
        }else if(theme==4){
            return ADMOB_INTERSTITIALAD_TASK_ID_READFUN;
        }
        return ADMOB_INTERSTITIALAD_TASK_ID;
    }
    /**
     * Same theme mapping as getAppInterstitialAdUnitID, applied to the rewarded unit IDs.
     */
    private String getAppRewardedAdUnitID(){
        int theme=AppThemesUtils.getInstance().getAppTheme();
        if(theme==2){
            return ADMOB_REWARDEDAD_TASK_ID;
        }else if(theme==1){
            return ADMOB_REWARDEDAD_TASK_ID_FORNOVEL;
        }else if(theme==0){
            return ADMOB_REWARDEDAD_TASK_ID_NOVELTELLS;
        }else if(theme==3){
            return ADMOB_REWARDEDAD_TASK_ID_BOUNOVEL;
        }else if(theme==4){
            return ADMOB_REWARDEDAD_TASK_ID_READFUN;
        }
        return ADMOB_REWARDEDAD_TASK_ID;
    }
    /**
     * Used for preloading and as the reload after every hide or display failure; it always starts
     * with the rewarded format, and the load callbacks move to the interstitial on failure.
     */
    public void loadAd(Activity activity) {
       loadRewardedAd(true,activity);
    }
    /**
     * Loads the interstitial and records timing and errors. The ad object is built once with the
     * unit ID of the theme current at that moment. The listener is set again on every call because
     * the show methods replace it with their own.
     */
    public void loadInterstitialAd(boolean isRetyr,Activity activity) {
        interstitialAdStartTime=System.currentTimeMillis();
        if (interstitialAd == null) {
            interstitialAd = new MaxInterstitialAd(getAppInterstitialAdUnitID(),activity);
        }
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                interstitialAdEndTime=System.currentTimeMillis();
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {

            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // The end time is stamped on failure too, so getAdLoadTime also measures failed
                // loads.
                interstitialAdEndTime=System.currentTimeMillis();
                interstitialLoadAdError=error;
                // Without isRetyr a failure is only stored; a pending show poll picks it up
                // through interstitialLoadAdError.
                if(isRetyr){
                    // Trace with a limit of 1: the first failure sees 0, reloads and counts to 1;
                    // the second sees 1, resets to 0 and switches to a rewarded load with isRetyr
                    // false.
                    if(interstitialRetryTimes>=Max_Retyr_times){
                        interstitialRetryTimes=0;
                        adType="reward";
                        MaxAdsManager.this.loadRewardedAd(false,activity);
                    }else {
                        //重试
                        MaxAdsManager.this.loadInterstitialAd(true,activity);
                        interstitialRetryTimes++;
                    }
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {

            }
        });
        interstitialAd.loadAd();
    }
        /**
         * Loads the rewarded ad; whatever isRetyr is, every failure here moves on to one
         * interstitial load with isRetyr false.
         */
        public void loadRewardedAd(boolean isRetyr,Activity activity) {
            rewardAdStartTime=System.currentTimeMillis();
            // Clearing the error first keeps a running show poll from treating an earlier failure
            // as the outcome of this load.
            reWardedLoadAdError=null;
        // The instance comes from MaxRewardedAd.getInstance for the theme's unit ID and is kept
        // for later loads.
        if (rewardedAd == null) {
            rewardedAd=
                    MaxRewardedAd.getInstance(getAppRewardedAdUnitID(), activity );
        }
        // Reinstalled on each load because the show methods swap in their own listener while an ad
        // is on screen.
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                Log.e("ReaderParams","RewardedAd:onAdLoaded:"+ad.toString());
                rewardAdEndTime=System.currentTimeMillis();
                // Marks the rewarded format as current for getAdLoadTime.
                adType="reward";
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {

            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            @Override
            public void onRewardedVideoStarted(MaxAd ad) {

            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {

            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // The error code, message and mediated network details are concatenated without
                // separators into one log line.
                Log.e("ReaderParams","RewardedAd:onAdFailedToLoad:"+error.getCode()+" msg:"+error.getMessage()
                        +error.getMediatedNetworkErrorCode()+error.getMediatedNetworkErrorMessage());
                rewardAdEndTime=System.currentTimeMillis();
                reWardedLoadAdError=error;
                // Switch to the interstitial; with isRetyr false its failure is only stored, which
                // ends the chain.
                adType="interstitial";
                loadInterstitialAd(false,activity);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {

            }
        });
        rewardedAd.loadAd();
    }
    /**
     * Always takes the rewarded-first path. lockedMode 0 selects the reading variants with book
     * and chapter events; any other value selects the task variants keyed by readTaskType.
     */
    public void showAd( Activity activity,ReadAsFinishListener operListener,String bookId, String bookName, String chapterId,int lockedMode,int readTaskType) {
      showRealAd(activity,operListener, bookId,  bookName,  chapterId,lockedMode, readTaskType,true);
    }
    /**
     * Shows the preferred format at once when it is ready or its object is null; otherwise it
     * shows the loading indicator and polls until that format is ready or its last load failed.
     * Then it falls back to the other format or, if that is not ready either, reports the flow as
     * complete without an ad and restarts loading.
     */
    private void showRealAd(Activity activity,ReadAsFinishListener operListener,String bookId, String bookName, String chapterId,int lockedMode,int readTaskType,boolean isReward){
        // Cancels a poll left from an earlier call so two polls never race to show ads.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if(isReward){
            // A null rewardedAd skips polling and reaches the direct branch, where showReadAd and
            // showTaskAd do nothing because they require a ready ad.
            if (rewardedAd!=null&&!rewardedAd.isReady()) {
                if(operListener!=null){
                    operListener.onLoaddingShow();
                }
                // Ticks every 500 ms on the main thread, so the SDK show calls run there. Each
                // tick checks readiness again; with no ready ad and no stored error the poll keeps
                // running.
                disposable = Observable
                        .interval(500, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                // A closed screen ends the polling; no ad is shown over it.
                                if (activity.isFinishing()) {
                                    disposable.dispose();
                                    disposable = null;
                                    return;
                                }
                                // Disposing before showing stops further ticks, which would
                                // otherwise call show again while the ad is up.
                                if (rewardedAd!=null&&rewardedAd.isReady()) {
                                    //注意一定要判断disposable是否已经被取消
                                    if (disposable != null && !disposable.isDisposed()) {
                                       disposable.dispose();
                                        disposable = null;
                                    }
                                    if(operListener!=null){
                                        operListener.onLoaddingHide();
                                    }
                                    if(lockedMode==0){
                                    showReadAd(activity,operListener,bookId, bookName, chapterId);
                                    }else {
                                        showTaskAd(activity,operListener,readTaskType);
                                    }
                                } else if(reWardedLoadAdError!=null){
                                    //激励广告加载失败后改为展示插页式广告
                                    //注意一定要判断disposable是否已经被取消
                                    if (disposable != null && !disposable.isDisposed()) {
                                        disposable.dispose();
                                        disposable = null;
                                    }
                                    // The interstitial may already be loaded from an earlier
                                    // chain; onLoadAd(true) tells the caller an ad was shown.
                                    if(interstitialAd!=null&&interstitialAd.isReady()){
                                        if(operListener!=null){
                                            operListener.onLoaddingHide();
                                        }
                                        if(lockedMode==0){
                                            showReadInterstitialAd(activity,operListener, bookId,  bookName,  chapterId);
                                        }else {
                                            showTaskInterstitialAd(activity, operListener, readTaskType);
                                        }
                                        if(operListener!=null){
                                            operListener.onLoadAd(true);
                                        }
                                    }else {
                                        // Neither format is ready: the flow is reported as
                                        // completed so the caller can proceed,
                                        // operLoaddingEmpty(false) signals the empty case, and
                                        // loadAd starts a fresh rewarded load for next time.
                                        if(operListener!=null){
                                            operListener.onLoaddingHide();
                                            if(lockedMode==0){
                                                operListener.uploadReaderEvent("read_ads_complete", bookId, bookName, chapterId,"");
                                            }else {
                                                operListener.uploadTaskEvent(readTaskType==0?"task_ads_sign_complete":"task_ads_complete","");
                                            }
                                            operListener.uploadFbEvent();
                                            operListener.operLoaddingEmpty(false);
                                        }
                                        loadAd(activity);
                                    }

                                }
                            }
                        });

            }else {
                // The rewarded ad is ready or null, so it is shown directly without the loading
                // indicator.
                if(lockedMode==0){
                    showReadAd(activity,operListener,bookId, bookName, chapterId);
                }else {
                    showTaskAd(activity,operListener,readTaskType);
                }
            }

        }else {
            // Mirror of the rewarded branch with the formats swapped; this poll has no
            // finishing-activity check and runs until an interstitial is ready or an interstitial
            // error is stored.
            if (interstitialAd!=null&&!interstitialAd.isReady()) {
                if(operListener!=null){
                    operListener.onLoaddingShow();
                }
                disposable = Observable
                        .interval(500, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                if (interstitialAd!=null&&interstitialAd.isReady()) {
                                    //注意一定要判断disposable是否已经被取消
                                    if (disposable != null && !disposable.isDisposed()) {
                                        disposable.dispose();
                                        disposable = null;
                                    }
                                    if(operListener!=null){
                                        operListener.onLoaddingHide();
                                    }
                                    if(lockedMode==0){
                                        showReadInterstitialAd(activity,operListener,bookId, bookName, chapterId);
                                    }else {
                                        showTaskInterstitialAd(activity,operListener,readTaskType);
                                    }
                                    // Completion events and uploadFbEvent are reported as soon as
                                    // the show call is made, in addition to the listener's
                                    // display-time reports.
                                    if(operListener!=null){
                                        if(lockedMode==0){
                                            operListener.uploadReaderEvent("read_ads_complete", bookId, bookName, chapterId,"");
                                        }else {
                                            operListener.uploadTaskEvent(readTaskType==0?"task_ads_sign_complete":"task_ads_complete","");
                                        }
                                        operListener.uploadFbEvent();
                                        operListener.onLoadAd(true);
                                    }
                                } else if(interstitialLoadAdError!=null){
                                    //插页式广告加载失败后改为展示激励广告
                                    //注意一定要判断disposable是否已经被取消
                                    if (disposable != null && !disposable.isDisposed()) {
                                        disposable.dispose();
                                        disposable = null;
                                    }
                                    // Falls back to a ready rewarded ad; no onLoadAd call is made
                                    // on this path.
                                    if(rewardedAd!=null&&rewardedAd.isReady()){
                                        if(operListener!=null){
                                            operListener.onLoaddingHide();
                                        }
                                        if(lockedMode==0){
                                            showReadAd(activity,operListener, bookId,  bookName,  chapterId);
                                        }else {
                                            showTaskAd(activity, operListener, readTaskType);
                                        }
                                    }else {
                                        // No ad of either format: completion is reported,
                                        // onLoadAd(false) tells the caller nothing was shown, and
                                        // loading restarts.
                                        if(operListener!=null){
                                            operListener.onLoaddingHide();
                                            if(lockedMode==0){
                                                operListener.uploadReaderEvent("read_ads_complete", bookId, bookName, chapterId,"");
                                            }else {
                                                operListener.uploadTaskEvent(readTaskType==0?"task_ads_sign_complete":"task_ads_complete","");
                                            }
                                            operListener.uploadFbEvent();
                                            operListener.onLoadAd(false);
                                        }
                                        loadAd(activity);
                                    }

                                }
                            }
                        });

            }else {
                if(lockedMode==0){
                    showReadInterstitialAd(activity,operListener,bookId, bookName, chapterId);
                }else {
                    showTaskInterstitialAd(activity,operListener,readTaskType);
                }
                // Same reporting as in the polled path, done at once because the interstitial was
                // already ready.
                if(operListener!=null){
                    if(lockedMode==0){
                        operListener.uploadReaderEvent("read_ads_complete", bookId, bookName, chapterId,"");
                    }else {
                        operListener.uploadTaskEvent(readTaskType==0? "task_ads_sign_complete":"task_ads_complete","");
                    }
                    operListener.uploadFbEvent();
                    operListener.onLoadAd(true);
                }
            }
        }
    }
    /**
     * Shows the ready rewarded ad for the reading flow and does nothing when it is null or not
     * ready, so no callback reaches the listener then. Its listener replaces the load listener
     * until loadAd reinstalls one on hide or display failure.
     */
    public  void showReadAd(Activity activity,ReadAsFinishListener listener, String bookId, String bookName, String chapterId){
        if(rewardedAd!=null&&rewardedAd.isReady()){
            rewardedAd.setListener(new MaxRewardedAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {

                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    // Show and complete events and the reward are all sent when the ad appears,
                    // not when the reward callback fires; the flag is reset so the hide handler
                    // sees only this showing's reward.
                    reWardedAdCompelete=false;
                    if(listener!=null){
                        listener.uploadReaderEvent("read_ads_show",bookId,bookName,chapterId,"");
                        listener.uploadReaderEvent("read_ads_complete",bookId,bookName,chapterId,"");
                        listener.uploadFbEvent();
                        listener.onEarnedReward();
                    }
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    // The reload starts first, so the next ad is requested and the load listener
                    // is back before the caller reacts to onDismiss.
                    loadAd(activity);
                    if(listener!=null){
                        listener.onDismiss();
                        // A dismiss event is sent only when the user closed the ad before
                        // onUserRewarded fired.
                        if(!reWardedAdCompelete){
                            listener.uploadReaderEvent("read_ads_dimiss",bookId,bookName,chapterId,"");
                        }
                    }
                }

                @Override
                public void onAdClicked(MaxAd ad) {

                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {

                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    // A display failure also reloads; code and message are joined without a
                    // separator, so code -23 with message "Failed" gives "-23Failed".
                    loadAd(activity);
                    if(listener!=null){
                        listener.uploadReaderEvent("read_ads_show_faild",bookId,bookName,chapterId,error.getCode()+error.getMessage());
                    }
                }

                @Override
                public void onRewardedVideoStarted(MaxAd ad) {

                }

                @Override
                public void onRewardedVideoCompleted(MaxAd ad) {

                }

                @Override
                public void onUserRewarded(MaxAd ad, MaxReward reward) {
                    reWardedAdCompelete=true;
                }

            });
            // The listener is set before showAd so every display callback reaches these handlers.
            rewardedAd.showAd();
        }

    }
   /**
    * Interstitial counterpart of showReadAd with the same events; there is no reward callback, so
    * a dismiss event is sent on every hide.
    */
   public  void showReadInterstitialAd(Activity activity,ReadAsFinishListener listener, String bookId, String bookName, String chapterId){
        if(interstitialAd!=null&&interstitialAd.isReady()){
            interstitialAd.setListener( new MaxAdListener() {

                @Override
                public void onAdDisplayed(MaxAd ad)
                {
                    interstitialAdCompelete=false;
                    if(listener!=null){
                        listener.uploadReaderEvent("read_ads_show",bookId,bookName,chapterId,"");
                        listener.uploadReaderEvent("read_ads_complete",bookId,bookName,chapterId,"");
                        listener.uploadFbEvent();
                        listener.onEarnedReward();
                    }
                }

                @Override
                public void onAdHidden(MaxAd ad)
                {
                    // Reloads through loadAd, which starts with the rewarded format even though an
                    // interstitial was just shown.
                    loadAd(activity);
                    if(listener!=null){
                        listener.onDismiss();
                        listener.uploadReaderEvent("read_ads_dimiss",bookId,bookName,chapterId,"");
                    }
                }

                @Override
                public void onAdClicked(MaxAd ad)
                {

                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error)
                {

                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error)
                {
                    loadAd(activity);
                    if(listener!=null){
                        listener.uploadReaderEvent("read_ads_show_faild",bookId,bookName,chapterId,error.getCode()+error.getMessage());
                    }
                }

                @Override
                public void onAdLoaded(MaxAd ad)
                {

                }
            });

            interstitialAd.showAd();
        }

    }
   /**
    * Task-flow rewarded show with the same flow as showReadAd; event names switch on taskModel,
    * where 0 picks the sign variants and any other value the plain ones.
    */
   public  void showTaskAd(Activity activity,ReadAsFinishListener listener,@ReadAdsHelper.TaskAdModel int taskModel){
        if(rewardedAd!=null&&rewardedAd.isReady()){
            rewardedAd.setListener(new MaxRewardedAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {

                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    reWardedAdCompelete=false;
                    if(listener!=null){
                        listener.uploadTaskEvent(taskModel==0? "task_ads_sign_show":"task_ads_show","");
                        listener.uploadTaskEvent(taskModel==0?"task_ads_sign_complete": "task_ads_complete","");
                        listener.uploadFbEvent();
                        listener.onEarnedReward();
                    }
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    loadAd(activity);
                    if(listener!=null){
                        listener.onDismiss();
                        // Dismiss is reported only when no reward was granted during this showing.
                        if(!reWardedAdCompelete){
                            listener.uploadTaskEvent(taskModel==0?"task_ads_sign_dimiss": "task_ads_dimiss","");
                        }
                    }
                }

                @Override
                public void onAdClicked(MaxAd ad) {

                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {

                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    loadAd(activity);
                    if(listener!=null){
                        listener.uploadTaskEvent(taskModel==0?"task_ads_sign_show_faild": "task_ads_show_faild",error.getCode()+error.getMessage());
                    }
                }

                @Override
                public void onRewardedVideoStarted(MaxAd ad) {

                }

                @Override
                public void onRewardedVideoCompleted(MaxAd ad) {

                }

                @Override
                public void onUserRewarded(MaxAd ad, MaxReward reward) {
                    reWardedAdCompelete=true;
                }
            });
            rewardedAd.showAd();
        }

    }
    /**
     * Task-flow interstitial show; like showReadInterstitialAd it reports a dismiss on every hide
     * because no reward flag applies.
     */
    public  void showTaskInterstitialAd(Activity activity,ReadAsFinishListener listener,@ReadAdsHelper.TaskAdModel int taskModel){
        if(interstitialAd!=null&&interstitialAd.isReady()){
            interstitialAd.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {

                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    interstitialAdCompelete=false;
                    if(listener!=null){
                        listener.uploadTaskEvent(taskModel==0? "task_ads_sign_show":"task_ads_show","");
                        listener.uploadTaskEvent(taskModel==0?"task_ads_sign_complete": "task_ads_complete","");
                        listener.uploadFbEvent();
                        listener.onEarnedReward();
                    }
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    loadAd(activity);
                    if(listener!=null){
                        listener.onDismiss();
                        listener.uploadTaskEvent(taskModel==0?"task_ads_sign_dimiss": "task_ads_dimiss","");
                    }
                }

                @Override
                public void onAdClicked(MaxAd ad) {

                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {

                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    loadAd(activity);
                    if(listener!=null){
                        listener.uploadTaskEvent(taskModel==0?"task_ads_sign_show_faild": "task_ads_show_faild",error.getCode()+error.getMessage());
                    }
                }
            });
            interstitialAd.showAd();
        }

    }
    /**
     * Callbacks through which the manager drives the caller's loading UI, event reporting and
     * reward handling; every call site checks the listener for null first.
     */
    public interface ReadAsFinishListener {
        /**
         * Called when the manager starts waiting for an ad to load.
         */
        void onLoaddingShow();

        /**
         * Called before an ad is shown after waiting, and before the no-ad outcome is reported.
         */
        void onLoaddingHide();

        /**
         * Called in the rewarded-first poll when no ad of either format is ready; the manager
         * passes false there.
         */
        void operLoaddingEmpty(boolean reloadAds);

        /**
         * Receives task event names chosen by the task type, and an error text that is empty
         * except on a display failure.
         */
        void uploadTaskEvent(@ReadAdsHelper.TaskAdsEvent String event, String error);

        void onDismiss();

        /**
         * Receives reading event names with the book id, book name and chapter id in that order,
         * plus the error text.
         */
        void uploadReaderEvent(@ReadAdsHelper.ReadAdsEvent String event, String id, String momoyMode,
                               String chapterIndex, String error);

        /**
         * Sent when an ad is displayed and on each completed-without-ad outcome.
         */
        void uploadFbEvent();

        /**
         * Called when an ad is displayed, in every show variant, rather than on the SDK reward
         * callback.
         */
        void onEarnedReward();

        /**
         * Receives true when an interstitial was shown, and false when the interstitial-first poll
         * found no ad of either format.
         */
        void onLoadAd(boolean isReady);
    }
}
