/*
 * Runs the launch screen: it decides whether the user needs a device login, optionally prepares an
 * app-open ad and link data, then starts Main2Activity and finishes. Without a saved token,
 * initData fetches an advertising ID on a worker thread and logs in; the login stores token and
 * uid, and requestSystemSetting schedules the jump. With a token, initData schedules the jump
 * directly after 300 ms. Every jump goes through the handler's JUMP_TO_MAIN case, which reads
 * humbeLinkStatus. For themes 2, 3 and 4, operHumBeData sets that status to 1 and the hm.Init
 * callback later resolves it, so whichever of the jump or the callback arrives second does the
 * navigation, with isSkipMain linking the two.
 */
package com.ixderen.read.noveltells.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.google.firebase.crashlytics.CustomKeysAndValues;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.huntmobi.web2app.hm;
import com.huntmobi.web2app.utils.DataCallback;
import com.lihang.R;
import com.ixderen.read.lib_admax.AdMaxCoreManager;
import com.ixderen.read.lib_admax.ad.MaxAppOpenAdManager;
import com.ixderen.read.noveltells.Main2Activity;
import com.ixderen.read.noveltells.bean.LoginInfo;
import com.ixderen.read.noveltells.bean.UserInfoItem;
import com.ixderen.read.noveltells.config.AppManager;
import com.ixderen.read.noveltells.config.ReaderApplication;
import com.ixderen.read.noveltells.config.ReaderConfig;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.ShelfApiLibUtils;
import com.ixderen.read.noveltells.newreader.manager.ReadSettingManager;
import com.ixderen.read.noveltells.newreader.page.PageMode;
import com.ixderen.read.noveltells.pay.GooglePayUtil;
import com.ixderen.read.noveltells.push.FCMHandle;
import com.ixderen.read.noveltells.utils.AdvertisingIdClient;
import com.ixderen.read.noveltells.utils.AppPrefs;
import com.ixderen.read.noveltells.utils.CustomerSchemeUtils;
import com.ixderen.read.noveltells.utils.FileManager;
import com.ixderen.read.noveltells.utils.HttpUtils;
import com.ixderen.read.noveltells.utils.LocalDataUploadUtils;
import com.ixderen.read.noveltells.utils.PopManager;
import com.ixderen.read.noveltells.utils.StringUtil;
import com.ixderen.read.noveltells.utils.Utils;
import com.ixderen.read.noveltells.view.common.LoadNoNetView;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;

import ixderen.read.lib_common.activity.BaseActivity;
import ixderen.read.lib_common.net.BaseResponse;
import ixderen.read.lib_common.utils.AppThemesUtils;
import ixderen.read.lib_common.utils.DateUtil;

public class SplashActivity extends BaseActivity {
    private RelativeLayout layoutRoot;
    private LoadNoNetView noNetView;
    private TextView textViewSkip;

    /**
     * Attaches the uid and the current time, formatted by DateUtil, as Crashlytics custom keys;
     * initData calls it with the stored uid and a successful login calls it again with the new
     * uid.
     */
    private void configFireBaseCrash(String uid){
        CustomKeysAndValues customKeysAndValues = new CustomKeysAndValues.Builder()
                .putString("uid", uid)
                .putString("system_time", DateUtil.getyyyy_MM_dd_HH_mmTime())
                .build();
        FirebaseCrashlytics.getInstance().setCustomKeys(customKeysAndValues);
    }

    /**
     * Advertising ID from fetchAAIDAndLogin; it stays null if the lookup throws, and it is reused
     * when the no-network view is tapped to retry login.
     */
    private String aaid;
    /**
     * Message codes for the handler below; any other code reaching it throws
     * IllegalStateException.
     */
    private final int JUMP_TO_MAIN = 0x01;
    private final int LOAD_OPEN_AD = 0x02;
    private final int EXEC_KEY_BACK = 0x03;
    /**
     * Seconds shown by the EXEC_KEY_BACK countdown; it is decremented after each display, so
     * starting at 5 it shows 5S down to 0S over six ticks before reaching -1.
     */
    private int adCount = 5;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case JUMP_TO_MAIN:
                    // Status 0 means no link flow was started, so main opens with no extras;
                    // status 1 only records isSkipMain, so operDeepLinkData starts the main screen
                    // itself when its result arrives.
                    if(humbeLinkStatus == 0){
                        startActivity(new Intent(getActivity(), Main2Activity.class));
                        SplashActivity.this.finish();
                    }else if(humbeLinkStatus == 1){
                        //需要等待deeplink结果
                        isSkipMain = true;
                    }else{
                        Intent intent = new Intent(getActivity(), Main2Activity.class);
                        if(humbeLinkStatus == 2){
                            intent.putExtra("openBook",false);
                        }else {
                            intent.putExtra("openBook",true);
                        }
                        startActivity(intent);
                        // Routing the stored link is delayed 300 ms inside realOperDeepLinkData,
                        // so it runs after this finish() against whichever activity is current
                        // then.
                        if(deepLinkData!= null && deepLinkData.length > 0){
                            realOperDeepLinkData();
                        }
                        SplashActivity.this.finish();
                    }
                    break;
                case LOAD_OPEN_AD:
                    // When an open ad is ready, the loading dialog is hidden and the ad is shown;
                    // its completion callback posts JUMP_TO_MAIN.
                    if (AdMaxCoreManager.getInstance().isAdAvailable()) {
                        hideLoaddingDialog();
                        loadOpenAdByMax();
                    } else {
                        startActivity(new Intent(getActivity(), Main2Activity.class));
                    }
                    break;
                case EXEC_KEY_BACK:
                    // Shows the remaining seconds before decrementing, and reposts itself every
                    // second until the count passes zero.
                    textViewSkip.setText(adCount + "S");
                    if (textViewSkip.getVisibility() != View.VISIBLE) {
                        textViewSkip.setVisibility(View.VISIBLE);
                    }
                    adCount--;
                    if (adCount == -1) {
                        //自动出发返回键
                        Runtime runtime = Runtime.getRuntime();
                        try {
                            runtime.exec("input keyevent 4");
                        } catch (IOException e) {
                            // If the command cannot be started, the error is only printed and no
                            // further tick is posted.
                            e.printStackTrace();
                        }
                    } else {
                        handler.sendEmptyMessageDelayed(EXEC_KEY_BACK, 1000);
                    }
                    break;
                default:
                    throw new IllegalStateException("Unexpected value: " + msg.what);
            }
        }
    };

    /**
     * Array read through hm.AdvDataRead() in the hm.Init callback: entry 0 is used as the link
     * URI, and entry 1, when present, is reported as ad_id.
     */
    private String []deepLinkData;
    /**
     * Set to 1 by operHumBeData, to 2 or 3 by operDeepLinkData, and read by the JUMP_TO_MAIN case.
     */
    private int humbeLinkStatus = 0;
    //0：未走hm流程；1：走hm流程，等待数据结果；2：deeplink为nt://链接；3：其他deeplink或无deeplink数据
    private boolean isSkipMain = false;

    @Override
    protected int getLayoutId(int appTheme) {
        return com.smartnovel.R.layout.activity_splash;
    }

    @Override
    protected void initView() {
        ScreenUtils.setFullScreen(this);
        layoutRoot = findViewById(com.smartnovel.R.id.layout_root);
        noNetView = findViewById(com.smartnovel.R.id.loadnonet);
        textViewSkip = findViewById(com.smartnovel.R.id.textview_skip);
    }

    @Override
    protected void onDestroy() {
        // Drops a pending delayed jump so that a splash already being destroyed does not start
        // Main2Activity afterwards.
        handler.removeMessages(JUMP_TO_MAIN);
        super.onDestroy();
    }

    private void initMobileAdsByMax() {
        Utils.printLogByE("ReaderParams","**************：请求开屏广告");

        // Initializes the ad SDK through AdMaxCoreManager; the callback only reports open-ad
        // events, adding the error code under code when one is given, and leaves start and
        // completion empty.
        AdMaxCoreManager.getInstance().initializeSdk(this, 2, new MaxAppOpenAdManager.OnShowAdCompleteListener() {
            @Override
            public void onShowStart() {

            }

            @Override
            public void uploadOpenAdEvent(String eventName, String errorCode) {
                HashMap<String, String> params = new HashMap<>();
                if (!TextUtils.isEmpty(errorCode)) {
                    params.put("code", errorCode);
                }
                LocalDataUploadUtils.uploadLocalEvent(AppManager.getCurrentActivity(), eventName, params);
            }

            @Override
            public void onShowAdComplete(boolean success) {

            }
        });
    }

    /**
     * 展示openAD
     */
    private void loadOpenAdByMax() {
        // Shows the app-open ad; when it completes, whether it succeeded or not, JUMP_TO_MAIN is
        // posted so navigation continues either way.
        AdMaxCoreManager.getInstance().showAppOpenAd(this, new MaxAppOpenAdManager.OnShowAdCompleteListener() {
            @Override
            public void onShowStart() {

            }

            @Override
            public void uploadOpenAdEvent(String eventName, String errorCode) {
                HashMap<String, String> params = new HashMap<>();
                if (!TextUtils.isEmpty(errorCode)) {
                    params.put("code", errorCode);
                }
                LocalDataUploadUtils.uploadLocalEvent(AppManager.getCurrentActivity(), eventName, params);
            }

            @Override
            public void onShowAdComplete(boolean success) {
                handler.sendEmptyMessage(JUMP_TO_MAIN);
            }
        });
    }

    @Override
    protected void initListener() {
        super.initListener();
        // The no-network view doubles as a retry button that repeats login with the advertising ID
        // fetched earlier, which may be null.
        noNetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithDevice(aaid);
            }
        });
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back finishes the splash, and the event is still passed to super.onKeyDown.
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initData() {
//        如果token不存在，调用登录接口获取uid和token，并保存
        if (StringUtil.isEmpty(AppPrefs.getSharedString(this,ReaderConfig.LastFiveMinute))){
            // Stores Utils.LastFiveMinute() only when no value exists yet, so the value from the
            // first launch is kept.
            AppPrefs.putSharedString(this, ReaderConfig.LastFiveMinute, Utils.LastFiveMinute());
        }
        String token = Utils.getToken(this);
        // Runs before either branch so that, for themes 2 to 4, humbeLinkStatus is already 1 when
        // any jump is handled.
        operHumBeData(token);
        // No token means no device login yet: the first-launch flag is set, files under the SD
        // card root are deleted, login is started, and the reader page mode is set to scroll.
        if (StringUtil.isEmpty(token)) {
            ReaderApplication.isFirstLaunch = true;
            FileManager.deleteFile(FileManager.getSDCardRoot());
            fetchAAIDAndLogin();
            ReadSettingManager.getInstance().setPageMode(PageMode.SCROLL);
        } else {
            // With a token, navigation is a 300 ms delayed JUMP_TO_MAIN in every branch; only a
            // free ad level with sign_open_app_ads equal to 1 also initializes the ad SDK, and
            // themes 3 and 4 skip that check.
            int appTheme = AppThemesUtils.getInstance().getAppTheme();
            ReaderApplication.isFirstLaunch = false;
            FCMHandle.getInstance().handleFCMMsg(getIntent());
            String levelName = AppPrefs.getSharedString(this, "ad_user_level");
            int openAppAdsSwitch = AppPrefs.getSharedInt(this, "sign_open_app_ads");
            if(appTheme == 4 || appTheme == 3){
                //这些主题跳过开屏广告，直接进入主页面
                handler.sendEmptyMessageDelayed(JUMP_TO_MAIN, 300);
            }else {
                if (!TextUtils.isEmpty(levelName) && TextUtils.equals(levelName, "free")) {
                    if (openAppAdsSwitch == 1) {
                        initMobileAdsByMax();
                        handler.sendEmptyMessageDelayed(JUMP_TO_MAIN, 300);
                    } else {
                        handler.sendEmptyMessageDelayed(JUMP_TO_MAIN, 300);
                    }
                } else {
                    handler.sendEmptyMessageDelayed(JUMP_TO_MAIN, 300);
                }
            }
            configFireBaseCrash(Utils.getUID(this));
        }
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected void onClickView(View view) {

    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    private static final String HM_GATEWAY = "https://wa.bi4sight.com";

    /**
     * Works for themes 2, 3 and 4 only: it starts the link flow and marks the status as waiting
     * (1). isNewUser is true when there is no token, whether or not the application-wide
     * isOperHumbeOper flag was already set, and false when a token exists.
     */
    private void operHumBeData(String token){
        int theme = AppThemesUtils.getInstance().getAppTheme();
        if (theme == 3 || theme == 4 || theme == 2) {
            boolean isNewUser = true;
            if (StringUtil.isEmpty(token)) {
                if (!ReaderApplication.isOperHumbeOper) {
                    ReaderApplication.isOperHumbeOper = true;
                    isNewUser =  true;
                }
            } else {
                isNewUser =  false;
            }
            humbeLinkStatus = 1;
            Utils.printLogByE("ReaderParams","我走了第一次启动的init");
            // The callback reads the stored data with hm.AdvDataRead() and hands it to
            // operDeepLinkData; UpdateW2aDataEvent is ignored.
            hm.Init(getApplication(),HM_GATEWAY,"CompleteRegistration",isNewUser, getString(R.string.app_name), new DataCallback() {
                @Override
                public void CallbackDealwith(String[] s) {
                    operDeepLinkData(hm.AdvDataRead());
                }

                @Override
                public void UpdateW2aDataEvent(String s) {
                }
            });
        }
    }

    private void operDeepLinkData(String [] ss){
        if(ss != null && ss.length > 0){
            deepLinkData = ss;
            String deeplink = ss[0];
            if (!TextUtils.isEmpty(deeplink) && deeplink.contains("nt://")) {
                humbeLinkStatus = 2;
            }else {
                humbeLinkStatus = 3;
            }
            if(isSkipMain){
                Intent intent = new Intent(getActivity(), Main2Activity.class);
                if(humbeLinkStatus == 2){
                    intent.putExtra("openBook",false);
                }else {
                    intent.putExtra("openBook",true);
                }
                startActivity(intent);
                realOperDeepLinkData();
                SplashActivity.this.finish();
            }
        }else {
            //执行无deeplink流程
            humbeLinkStatus = 3;
            // The status was just set to 3, so openBook is always true here and no link is routed.
            if(isSkipMain){
                Intent intent = new Intent(getActivity(), Main2Activity.class);
                if(humbeLinkStatus == 2){
                    intent.putExtra("openBook",false);
                }else {
                    intent.putExtra("openBook",true);
                }
                startActivity(intent);
                SplashActivity.this.finish();
            }
        }

    }


    private void realOperDeepLinkData(){
        // Posted on this activity's handler 300 ms after the main screen starts, so it runs after
        // finish(); onDestroy removes only JUMP_TO_MAIN messages, not this runnable.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Uses whatever activity is current at run time and does nothing if there is none;
                // it reports hm_deeplink_fetched with the link and optional ad_id as JSON, then
                // routes the first entry as a URI through CustomerSchemeUtils.
                Activity hostActivity = AppManager.getCurrentActivity();
                if(hostActivity != null){
                    if(deepLinkData != null  && deepLinkData.length > 0){
                        HashMap<String, String> params = new HashMap<>();
                        params.put("deeplink", deepLinkData[0]);
                        if (deepLinkData.length > 1) {
                            params.put("ad_id", deepLinkData[1]);
                        }
                        LocalDataUploadUtils.uploadLocalEventToServer(hostActivity, "hm_deeplink_fetched", HttpUtils.getGson().toJson(params));
                        CustomerSchemeUtils.SchemeTo(hostActivity, Uri.parse(deepLinkData[0]));
                    }
                }

            }
        },300);
    }
    /**
     * 获取 aaid(广告id) 后进行登录
     */
    private void fetchAAIDAndLogin() {
        // Captured before the worker starts; the result is posted back through this activity's
        // runOnUiThread.
        Activity currentActivity = AppManager.getCurrentActivity();
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        // The ID lookup runs off the main thread; any exception leaves aaid null,
                        // and login still proceeds.
                        try {
                            aaid = AdvertisingIdClient.getGoogleAdId(currentActivity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loginWithDevice(aaid);
                            }
                        });
                    }
                }).start();
    }

    /**
     * 调用登录接口
     */
    private void loginWithDevice(String aaid) {
        showLoaddingDialog("");
        ReaderParams params = new ReaderParams(this);
        // A null or empty ID is sent as an empty string.
        params.putExtraParams("aaid", TextUtils.isEmpty(aaid) ? "" : aaid);
        String json = params.generateParamsJson();
        // The request runs on the IO scheduler, results arrive on the main thread, and RxLife ties
        // the subscription to this activity's lifecycle.
        ShelfApiLibUtils.getInstance().loginWithDevice(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<LoginInfo>>() {
                    @Override
                    protected void onLoginError(Throwable e, String errorMsg, String error_description) {
                        // An error shows the no-network view, whose click retries; nothing is
                        // touched if the activity is finishing.
                        if (!SplashActivity.this.isFinishing()) {
                            hideLoaddingDialog();
                            if (noNetView.getVisibility() != View.VISIBLE) {
                                noNetView.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    protected void onLoginResponse(BaseResponse<LoginInfo> result) {
                        hideLoaddingDialog();
                        if (noNetView.getVisibility() != View.GONE) {
                            noNetView.setVisibility(View.GONE);
                        }
                        // Token and uid are saved only when both the response and its data are
                        // present; a null at either level leaves the splash on screen with no jump
                        // scheduled.
                        if (result != null) {
                            LoginInfo info = result.getData();
                            if (info != null) {
                                UserInfoItem userInfo = info;
                                if (userInfo != null) {
                                    //登陆完成保存用户信息
                                    AppPrefs.putSharedString(getActivity(), "token", userInfo.getUser_token());
                                    AppPrefs.putSharedString(getActivity(), "uid", String.valueOf(userInfo.getUid()));

                                    // Called after the token is saved, so its token check passes
                                    // and the jump gets scheduled.
                                    requestSystemSetting();
                                    //更新崩溃日志中的用户信息
                                    configFireBaseCrash(userInfo.getUid()+"");
                                }
                            }
                        }

                    }
                });
    }

    /**
     * With a saved token, requests pop-ups and retries failed purchase orders; in every case it
     * schedules JUMP_TO_MAIN after 100 ms.
     */
    private void requestSystemSetting() {
        if (!StringUtil.isEmpty(Utils.getToken(getActivity()))) {
            PopManager.getInstance().requestAndShowPop();
            //重试失败的订单
            GooglePayUtil.getInstance().retryFaildOrder();
        }
        handler.sendEmptyMessageDelayed(JUMP_TO_MAIN, 100);
    }
}
