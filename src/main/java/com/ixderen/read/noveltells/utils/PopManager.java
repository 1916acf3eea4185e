/*
 * Fetches a startup payload from the server, saves its settings and daily ad counters in shared
 * preferences, and picks which popup or ad to show over the current activity. requestAndShowPop
 * runs the request on an io thread and hands the data to initPopUp on the main thread. initPopUp
 * either posts a text popup to handler with a one-second delay or calls setImageURL, whose
 * background thread downloads a bitmap and posts it to the same handler, where handleMessage
 * builds the dialog. The isAppStart flag lives across calls, so the first successful pass can
 * behave differently from later ones for the check-in dialog and the open-app ad.
 */
package com.ixderen.read.noveltells.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.blankj.utilcode.util.TimeUtils;
import com.ixderen.read.lib_admax.AdMaxCoreManager;
import com.ixderen.read.noveltells.activity.AppOpenAdActivity;
import com.ixderen.read.noveltells.activity.WebViewActivity;
import com.ixderen.read.noveltells.bean.ReadPointBean;
import com.ixderen.read.noveltells.bean.SignInfoBean;
import com.ixderen.read.noveltells.config.AppManager;
import com.ixderen.read.noveltells.config.ReaderConfig;
import com.ixderen.read.noveltells.dialog.DayCheckInDialog;
import com.ixderen.read.noveltells.dialog.ShowImageDialog;
import com.ixderen.read.noveltells.eventbus.TaskCenterMessage;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.ShelfApiLibUtils;
import com.ixderen.read.noveltells.view.common.BaseAlertDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import ixderen.read.lib_common.net.BaseResponse;
import ixderen.read.lib_common.utils.AppThemesUtils;

import org.greenrobot.eventbus.EventBus;

public class PopManager {
    /**
     * Lazily created shared instance returned by getInstance; the constructor stays public, so an
     * instance built directly has its own isAppStart and handler.
     */
    private static PopManager manager;

    private BaseAlertDialog baseAlertDialog;

    private ShowImageDialog showImageDialog;

    /**
     * Message codes shared by the posting code (setImageURL, initPopUp) and the switch in
     * handleMessage; both sides must use the same values.
     */
    private final int FETCH_IMAGE_FINISH = 1;

    private final int SHOW_MESSAGE_POP = 2;
    /**
     * False until initPopUp reaches its last line, so it marks whether a full pass has already run
     * on this instance.
     */
    private boolean isAppStart = false;

    public PopManager() {
    }

    /**
     * Double-checked locking: the outer check avoids the lock once the instance exists, and the
     * inner check stops two threads that both saw null from creating two instances.
     */
    public static PopManager getInstance() {
        if (manager == null) {
            synchronized (PopManager.class) {
                if (manager == null) {
                    manager = new PopManager();
                }
            }
        }
        return manager;
    }


    /**
     * Expects a non-null message and system setting in the bean, since both are dereferenced
     * without checks. Settings and counters are persisted first, then at most one popup path is
     * started, then the sign-in or ad branch runs.
     */
    private void initPopUp(ReadPointBean readPointBean, final Activity activity) {
        final ReadPointBean.Message message = readPointBean.getMessage();
        SystemSettingUtis.SystemSetting systemSetting = readPointBean.getSystem_setting();
        SystemSettingUtis.getInstance().setSystemSettings(systemSetting);//更新系统设置
        SystemSettingUtis.getInstance().setSign_data(readPointBean.getSign_data());

        //ab测试留存或者dau
        operReport(systemSetting.getRetetaion_day());

        //广告配置
        AppPrefs.putSharedString(activity, "ad_cache_bookid", systemSetting.getBook_id());
        // Numeric settings are stored as strings by appending "" and must be parsed back by
        // readers of these keys.
        AppPrefs.putSharedString(activity, "skip_subscribe_page", systemSetting.getClick_btn_to_page() + "");

        AppPrefs.putSharedString(activity, "user_vip", systemSetting.getUser_vip() + "");
        AppPrefs.putSharedString(activity, "ad_user_level", systemSetting.getUser_level());
        AppPrefs.putSharedInt(activity, "sign_banner_ads", systemSetting.getSign_banner_ads());
        AppPrefs.putSharedInt(activity, "sign_open_app_ads", systemSetting.getSign_open_app_ads());
        // Written as 1 on every pass, whatever the server sent.
        AppPrefs.putSharedInt(activity, "show_auto_pay_chapter", 1);
        AppPrefs.putSharedBoolean(activity, "pop_login_info_page_task_line", systemSetting.getUserGuide2taskCenter() == 1);
        AppPrefs.putSharedBoolean(activity, "pop_login_info_page_charge_line", systemSetting.getUserGuide2PaySuccess() == 1);
        String adDateString = AppPrefs.getSharedString(activity, "ad_count_data", "");
        // Day-granular stamp: any two times on the same calendar day give the same string, which
        // is what the reset below compares against.
        String current_date = TimeUtils.millis2String(System.currentTimeMillis(), "yyyy MM dd");
        int ad_jlsp_count = AppPrefs.getSharedInt(activity, "ad_jlsp_count");
        int ad_cp_count = AppPrefs.getSharedInt(activity, "ad_cp_count");

        // Both limits are rewritten when either differs; for example stored 5 and 3 against server
        // 5 and 4 rewrites both, while an exact match skips the writes.
        if (ad_jlsp_count != systemSetting.getAd_jlsp_count() || ad_cp_count != systemSetting.getAd_cp_count()){
            AppPrefs.putSharedInt(activity, "ad_jlsp_count", systemSetting.getAd_jlsp_count());
            AppPrefs.putSharedInt(activity, "ad_cp_count", systemSetting.getAd_cp_count());
        }

        int ad_jlsp_failed_count = AppPrefs.getSharedInt(activity, "ad_jlsp_failed_count");
        if (systemSetting.getNo_ad_reward_number() != ad_jlsp_failed_count){
            AppPrefs.putSharedInt(activity, "ad_jlsp_failed_count", systemSetting.getNo_ad_reward_number());
        }

        // Today's counters are zeroed when no date is stored yet or the stored date is not today.
        // The stored date is then set to today.
        if (TextUtils.isEmpty(adDateString)){

            AppPrefs.putSharedString(activity, "ad_count_data", current_date);
            AppPrefs.putSharedInt(activity, "ad_jlsp_current_count", 0);
            AppPrefs.putSharedInt(activity, "ad_cp_current_count", 0);
            AppPrefs.putSharedInt(activity, "ad_jlsp_failed_current_count", 0);

        } else{
            if (!TextUtils.equals(adDateString, current_date)){
                AppPrefs.putSharedString(activity, "ad_count_data", current_date);
                AppPrefs.putSharedInt(activity, "ad_jlsp_current_count", 0);
                AppPrefs.putSharedInt(activity, "ad_cp_current_count", 0);
                AppPrefs.putSharedInt(activity, "ad_jlsp_failed_current_count", 0);
            }
        }

        // 弹message
        if (message.getType() != null) {
            // For image popups the content field carries the image address, passed to setImageURL
            // as imageUrl; the display event is logged only after the download succeeds.
            if ("system_image".equals(message.getType())) {
                setImageURL(message.getId(), message.getActive_id(), message.getUrl(), message.getContent());
            } else {

                // Text popups log the display event now, before the delayed message is even
                // handled.
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("id", message.getId());
                hashMap.put("url", StringUtil.empytDefaultValue(message.getUrl(), ""));
                LocalDataUploadUtils.uploadLocalEvent(AppManager.getCurrentActivity(), "pop_show", hashMap);

                Message msg = new Message();
                msg.what = SHOW_MESSAGE_POP;
                Bundle bundle = new Bundle();
                bundle.putString("schemeUrl", message.getUrl());
                bundle.putString("id", message.getId());
                bundle.putString("title", message.getTitle());
                bundle.putString("message", message.getContent());
                bundle.putInt("activeId", message.getActive_id());
                msg.setData(bundle);
                // The one-second delay lets the dialog open after the current screen has settled;
                // the data travels in the bundle because the handler reads only msg.getData().
                handler.sendMessageDelayed(msg, 1000L);
            }
        }

        //每日登录弹窗
        if (systemSetting.getSign_pop_show() == 1) {
            Activity activityNew = AppManager.getCurrentActivity();
            if (activityNew != null) {

                // Defaults to -1 when never stored, so only a stored value of 1 suppresses the
                // dialog on later passes.
                int intoActivity = AppPrefs.getSharedInt(activityNew, ReaderConfig.intoActivity, -1);
                // On the first pass the dialog is shown regardless of intoActivity; on later
                // passes only when intoActivity is not 1.
                if (!isAppStart) {
                    DayCheckInDialog dayCheckInDialog = new DayCheckInDialog(activityNew);
                    SignInfoBean signInfoBean = readPointBean.getSign_data();
                    if(!Utils.isDestory(activityNew)){
                        // Flag is set before showing, and the dismiss listener posts an event so
                        // task-center listeners learn when the dialog closes.
                        SystemSettingUtis.getInstance().setPopTaskCenter(true);
                        dayCheckInDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                EventBus.getDefault().post(new TaskCenterMessage("message_on_dismiss_check_in_dialog"));
                            }
                        });
                        // Sign info is applied after show(), so the dialog is already on screen
                        // when it receives its data.
                        dayCheckInDialog.show();
                        dayCheckInDialog.setSignInfo(signInfoBean);
                        LocalDataUploadUtils.uploadLocalEvent(AppManager.getCurrentActivity(), "sign_pop_show", "");
                    }
                } else if (intoActivity != 1) {
                    DayCheckInDialog dayCheckInDialog = new DayCheckInDialog(activityNew);
                    SignInfoBean signInfoBean = readPointBean.getSign_data();
                    if(!Utils.isDestory(activityNew)){
                        SystemSettingUtis.getInstance().setPopTaskCenter(true);
                        dayCheckInDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                EventBus.getDefault().post(new TaskCenterMessage("message_on_dismiss_check_in_dialog"));
                            }
                        });
                        dayCheckInDialog.show();
                        dayCheckInDialog.setSignInfo(signInfoBean);
                        LocalDataUploadUtils.uploadLocalEvent(AppManager.getCurrentActivity(), "sign_pop_show", "");
                    }
                }
            }
        } else {

            // The open-app ad is tried only on the first pass; either return below skips the
            // isAppStart assignment, so the next pass still counts as the first.
            if (!isAppStart){
                if (AppThemesUtils.getInstance().getAppTheme() == 4){
                    return;
                }
                String level = AppPrefs.getSharedString(activity, "ad_user_level");
                if (AppPrefs.getSharedInt(activity, "sign_open_app_ads") == 0){
                    return;
                }

                // Only users whose stored level is exactly "free" get the ad, and only when the ad
                // SDK reports one ready.
                if (!TextUtils.isEmpty(level) && TextUtils.equals(level, "free")){
                    if (AdMaxCoreManager.getInstance().isAdAvailable()){
                        Intent intent = new Intent();
                        intent.setClass(activity, AppOpenAdActivity.class);
                        activity.startActivity(intent);
                        // Zero animation resources turn off the transition into the ad screen.
                        activity.overridePendingTransition(0, 0);
                    }
                }
            }
        }
        isAppStart = true;
    }

    /**
     * Sends retention events by the server's day value: 2 sends both the day-2 and day-7 events, 7
     * sends only day-7, and 0 or any other value sends nothing.
     */
    private void operReport(int day) {
        if (day == 0) {
            return;
        } else if (day == 2) {
            LocalDataUploadUtils.uploadFbEvent("retetaion_day_2", null);
            LocalDataUploadUtils.uploadFbEvent("retetaion_day_7", null);
        } else if (day == 7) {
            LocalDataUploadUtils.uploadFbEvent("retetaion_day_7", null);
        }
    }

    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread that
     * constructs this PopManager; getInstance must first run on a looper thread, normally the main
     * thread, for dialogs to be shown from here.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FETCH_IMAGE_FINISH:// 显示image弹窗
                    // The bitmap arrives in msg.obj from the download thread, while the other
                    // fields come from the bundle.
                    Bitmap bitmap = (Bitmap) msg.obj;
                    String schemeUrl = msg.getData().getString("schemeUrl");
                    String id = msg.getData().getString("id");
                    int activeId = msg.getData().getInt("activeId");

                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("id", id);
                    hashMap.put("url", StringUtil.empytDefaultValue(schemeUrl,""));
                    LocalDataUploadUtils.uploadLocalEvent(AppManager.getCurrentActivity(), "pop_show", hashMap);
                    showImageDialog = new ShowImageDialog(AppManager.getCurrentActivity(), bitmap, new ShowImageDialog.OnListener() {
                        @Override
                        public void onConfirm() {
                            // A positive active id opens the in-app web view with extra query
                            // fields joined by "&", so the URL is expected to already carry a
                            // query string; otherwise the URL goes to the custom scheme router.
                            if (activeId > 0) {
                                AppManager.getCurrentActivity().startActivity(new Intent(AppManager.getCurrentActivity(), WebViewActivity.class).putExtra("result", schemeUrl + "&product=1&is_app=1&recommend_id=4&uid=" + Utils.getUID(AppManager.getCurrentActivity())));
                            } else {
                                CustomerSchemeUtils.SchemeTo(AppManager.getCurrentActivity(), Uri.parse(schemeUrl));
                            }

                            HashMap<String, String> clickHash = new HashMap<>();
                            clickHash.put("id", id);
                            clickHash.put("url", StringUtil.empytDefaultValue(schemeUrl,""));
                            LocalDataUploadUtils.uploadLocalEvent(AppManager.getCurrentActivity(), "pop_click", clickHash);
                            showImageDialog.dismiss();
                        }
                    });
                    // Not cancelable, so the confirm button is the only way to close it.
                    showImageDialog.setCancelable(false);
                    showImageDialog.show();
                    break;
                case SHOW_MESSAGE_POP:// 显示pop
                    final String schemeUrl1 = msg.getData().getString("schemeUrl");
                    final String id1 = msg.getData().getString("id");
                    String title = msg.getData().getString("title");
                    String messageContent = msg.getData().getString("message");
                    final int activeId1 = msg.getData().getInt("activeId");

                    // Text dialog: confirm opens the link and logs a click only when a URL is
                    // present; otherwise it just dismisses.
                    baseAlertDialog = new BaseAlertDialog(AppManager.getCurrentActivity(), 2, title, messageContent, new BaseAlertDialog.OnListener() {
                        @Override
                        public void onConfirm() {
                            if (StringUtil.isNotEmpty(schemeUrl1)) {
                                if (activeId1 > 0) {
                                    AppManager.getCurrentActivity().startActivity(new Intent(AppManager.getCurrentActivity(), WebViewActivity.class).putExtra("result", schemeUrl1 + "&product=1&is_app=1&recommend_id=4&uid=" + Utils.getUID(AppManager.getCurrentActivity())));

                                } else {
                                    CustomerSchemeUtils.SchemeTo(AppManager.getCurrentActivity(), Uri.parse(schemeUrl1));
                                }

                                HashMap<String, String> clickHash1 = new HashMap<>();
                                clickHash1.put("id", id1);
                                clickHash1.put("url", StringUtil.empytDefaultValue(schemeUrl1,""));
                                LocalDataUploadUtils.uploadLocalEvent(AppManager.getCurrentActivity(), "pop_click", clickHash1);
                            }
                            baseAlertDialog.dismiss();
                        }
                    });
                    baseAlertDialog.setCancelable(false);
                    baseAlertDialog.show();
                    break;
            }
        }
    };


    /**
     * Downloads the image on a new thread and posts the result to handler, because network calls
     * cannot run on the main thread and dialogs cannot be shown off it.
     */
    private void setImageURL(final String id, final int activeId, final String schemeUrl, final String imageUrl) {
        new Thread() {
            Bitmap bitmap;
            InputStream inputStream;

            @Override
            public void run() {
                try {
                    URL url = new URL(imageUrl);// 初始化URL
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();//使用openConnection打开链接
                    conn.setRequestMethod("GET");//设置请求方法为GET
                    // Only a connect timeout of ten seconds is set; the response read has no
                    // timeout of its own here.
                    conn.setConnectTimeout(10000);//设置连接超时为10秒
                    int code = conn.getResponseCode();//获取请求响应码
                    // Any non-200 code ends the thread silently, so no image popup and no display
                    // event occur.
                    if (code == 200) {//响应码是200说明请求成功
                        inputStream = conn.getInputStream();//获取返回数据
                        bitmap = BitmapFactory.decodeStream(inputStream);
                        Message msg = new Message();
                        msg.what = FETCH_IMAGE_FINISH;
                        msg.obj = bitmap;
                        Bundle bundle = new Bundle();
                        bundle.putString("schemeUrl", schemeUrl);
                        bundle.putString("id", id);
                        bundle.putInt("activeId", activeId);
                        msg.setData(bundle);
                        // The message is queued to the handler's looper, so the dialog is built
                        // there rather than on this worker thread.
                        handler.sendMessage(msg);
                        inputStream.close();
                    }
                } catch (IOException e) {
                    // Network or decode I/O failures are printed and dropped, leaving the user
                    // with no popup.
                    e.printStackTrace();
                }
            }
        }.start();
    }


    /**
     * Entry point: captures the current activity, sends device storage sizes with the request, and
     * on success runs initPopUp with that activity.
     */
    public void requestAndShowPop() {
        final Activity activity = AppManager.getCurrentActivity();
        ReaderParams readerParams = new ReaderParams(activity);
        // Storage sizes are sent as decimal strings alongside the standard reader parameters.
        readerParams.putExtraParams("ettotal_size", Utils.getExternalTotalSize() + "");
        readerParams.putExtraParams("etavailable_size", Utils.getExternalAvailableSize() + "");
        readerParams.putExtraParams("ittotal_size", Utils.getInternalTotalSize() + "");
        readerParams.putExtraParams("itavailable_size", Utils.getInternalAvailableSize() + "");

        String param = readerParams.generateParamsJson();
        ShelfApiLibUtils.getInstance().requestAndShowPop(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<ReadPointBean>>() {


                    @Override
                    protected void onRequestSuccess(BaseResponse<ReadPointBean> readPointBeanBaseResponse) {
                        // A null response or null data is ignored, and request errors are ignored
                        // too, so failure shows nothing and leaves stored settings unchanged.
                        if (readPointBeanBaseResponse != null) {
                            ReadPointBean readPointBean = readPointBeanBaseResponse.getData();
                            if (readPointBean != null) {
                                initPopUp(readPointBean, activity);
                            }
                        }
                    }

                    @Override
                    protected void onRequestError(Throwable e, String error_code, String msg) {

                    }
                });
    }

    private void checkLoadAd(final Activity activity, int ad_cp_count){
    }
}
