/*
 * Drives a task-center screen by sending check-in, reward and task-completion requests to the
 * server, and after most successful requests it reloads the task list so the screen shows the new
 * task states. Each network call runs on the io scheduler, delivers on the main thread and is
 * bound through RxLife to the lifecycle owner that the UI passed to the BaseScope constructor. The
 * TaskCenterUI interface supplies the activity, the loading dialog, toasts and navigation. The
 * presenter keeps one piece of shared state, the last check-in result, which requestTaskCenter
 * reads to choose between the first-sign dialog and the coupon view. Task taps enter through
 * operTask, which routes each one to an ad, a web page, the store listing, another screen or a
 * reward claim.
 */
package com.ixderen.read.noveltells.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.ixderen.read.lib_admax.AdMaxCoreManager;
import com.ixderen.read.lib_admax.ad.MaxAdsManager;
import com.ixderen.read.noveltells.activity.AccountInfoActivity;
import com.ixderen.read.noveltells.activity.TopUpActivity;
import com.ixderen.read.noveltells.activity.UserLoginActivity;
import com.ixderen.read.noveltells.bean.CheckInSuccess;
import com.ixderen.read.noveltells.bean.TaskCenterBean;
import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.config.AppManager;
import com.ixderen.read.noveltells.eventbus.ReaderMessgae;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.MineApiLibUtils;
import com.ixderen.read.noveltells.http.service.ShelfApiLibUtils;
import com.ixderen.read.noveltells.newreader.manager.ChapterManager;
import com.ixderen.read.noveltells.presenter.ui.TaskCenterUI;
import com.ixderen.read.noveltells.utils.AppPrefs;
import com.ixderen.read.noveltells.utils.LocalDataUploadUtils;
import com.ixderen.read.noveltells.utils.StringUtil;
import com.ixderen.read.noveltells.utils.ToastUtil;
import com.rxjava.rxlife.BaseScope;
import com.rxjava.rxlife.RxLife;
import com.smartnovel.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ixderen.read.lib_common.activity.BaseObserverImpl;
import ixderen.read.lib_common.eventbus.EventBusUtils;
import ixderen.read.lib_common.net.BaseResponse;

import org.litepal.LitePal;

public class TaskCenterPresenter extends BaseScope {

    private TaskCenterUI centerUI;


    /**
     * The lifecycle owner is taken from centerUI before the field is assigned, so centerUI must be
     * non-null. Every RxLife.as(this) subscription below is tied to that owner's lifecycle.
     */
    public TaskCenterPresenter(TaskCenterUI centerUI) {
        super(centerUI.getLifecycleOwner());
        this.centerUI = centerUI;
    }

    /**
     * Set by report() and read by requestTaskCenter. It is cleared once the first-sign dialog has
     * been shown, so a later list reload with a coupon name shows the coupon view instead.
     */
    private CheckInSuccess checkInSuccess;

    //签到接口
    public void checkInAdsRewordRequest(String couponName) {
        // On success this posts a balance-refresh event and reloads the list with couponName, so a
        // non-empty name pops the coupon view once the list arrives.
        centerUI.showLoaddingDialog("");
        String params = new ReaderParams(centerUI.getActivity()).generateParamsJson();
        MineApiLibUtils.getInstance().checkInAdsRewordRequest(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).as(RxLife.as(this)).subscribe(new BaseObserver<BaseResponse<Boolean>>() {
            @Override
            protected void onSuccess(BaseResponse<Boolean> t) {
                centerUI.hideLoaddingDialog();
                if (null != t) {
                    EventBusUtils.getInstanse().postEvent(new ReaderMessgae("reader_message_user_amount_refresh"));
                    requestTaskCenter(false, couponName);
                }
            }

            @Override
            protected void onError(Throwable e, String errorCode, String errorMsg) {
                centerUI.hideLoaddingDialog();
                if (StringUtil.isNotEmpty(errorMsg)) {
                    centerUI.showToastMsg(errorMsg);
                }
                // Only error code "335" triggers a reload, with isCheckIn true and no coupon name.
                // Any other error only shows its message, if one was given.
                if (StringUtil.isNotEmpty(errorCode) && TextUtils.equals("335", errorCode)) {
                    requestTaskCenter(true, "");
                }
            }
        });
    }

    public void report() {
        centerUI.showLoaddingDialog("");
        String params = new ReaderParams(centerUI.getActivity()).generateParamsJson();
        MineApiLibUtils.getInstance().report(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).as(RxLife.as(this)).subscribe(new BaseObserver<BaseResponse<CheckInSuccess>>() {
            @Override
            protected void onSuccess(BaseResponse<CheckInSuccess> t) {
                centerUI.hideLoaddingDialog();
                if (null != t) {
                    // Stored so that requestTaskCenter can check isFirst_Sign after the list
                    // returns. Example: data with isFirst_Sign true and coupons "X" calls
                    // requestTaskCenter(true, "X"), which shows the first-sign dialog when the
                    // screen was opened from the reader and the coupon view otherwise.
                    checkInSuccess = t.getData();
                    EventBusUtils.getInstanse().postEvent(new ReaderMessgae("reader_message_user_amount_refresh"));
                    // A response with null data still refreshes the list, but without a coupon
                    // popup. A non-first sign passes its coupons with isCheckIn false.
                    if (null == checkInSuccess) {
                        requestTaskCenter(false, "");
                    } else if (checkInSuccess.isFirst_Sign()) {
                        requestTaskCenter(true, checkInSuccess.coupons);
                    } else {
                        requestTaskCenter(false, checkInSuccess.coupons);
                    }
                }
            }

            @Override
            protected void onError(Throwable e, String errorCode, String errorMsg) {
                centerUI.hideLoaddingDialog();
                if (StringUtil.isNotEmpty(errorMsg)) {
                    centerUI.showToastMsg(errorMsg);
                }
            }
        });
    }

    public void reportCheckInVideoStatus() {
        centerUI.showLoaddingDialog("");
        String params = new ReaderParams(centerUI.getActivity()).generateParamsJson();
        MineApiLibUtils.getInstance().reportCheckInVideoStatus(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).as(RxLife.as(this)).subscribe(new BaseObserver<BaseResponse<List<Object>>>() {
            @Override
            protected void onSuccess(BaseResponse<List<Object>> t) {
                centerUI.hideLoaddingDialog();
                if (null != t) {
                    // No coupon name is passed, so this reload only updates the list and shows no
                    // popup.
                    requestTaskCenter(false, "");
                }
            }

            @Override
            protected void onError(Throwable e, String errorCode, String errorMsg) {
                centerUI.hideLoaddingDialog();
                if (StringUtil.isNotEmpty(errorMsg)) {
                    centerUI.showToastMsg(errorMsg);
                }
            }
        });
    }

    //获取任务列表
    public void requestTaskCenter(boolean isCheckIn, String conponName) {
        // The dialog stays open for the whole request. Success hides it through
        // delayHideLoaddingDialog(0), and error hides it directly, so it is closed on both paths.
        centerUI.showLoaddingDialog("");
        String params = new ReaderParams(centerUI.getActivity()).generateParamsJson();
        MineApiLibUtils.getInstance().requestTaskCenter(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).as(RxLife.as(this)).subscribe(new BaseObserver<BaseResponse<TaskCenterBean>>() {
            @Override
            protected void onSuccess(BaseResponse<TaskCenterBean> t) {
                // A null response or null data skips the UI update, but execution still falls
                // through to the dialog hide below.
                if (null != t) {
                    TaskCenterBean terminalData = t.getData();
                    if (terminalData != null) {
                        centerUI.setTaskCenterData(terminalData, isCheckIn);
                        // An empty coupon name means the reload is only a refresh and shows no
                        // coupon or first-sign popup.
                        if (!TextUtils.isEmpty(conponName)) {
                            // All three conditions must hold for the first-sign dialog. Clearing
                            // the field makes that dialog appear once per report() result, while
                            // the coupon view in the else branch leaves the field as it is.
                            if (null != checkInSuccess && checkInSuccess.isFirst_Sign() && centerUI.isFromReader()) {
                                checkInSuccess = null;
                                centerUI.showFirstSignDislog(conponName);
                            } else {
                                centerUI.showGetCouponsView(conponName);
                            }
                        }
                    }
                }
                centerUI.delayHideLoaddingDialog(0);
            }

            @Override
            protected void onError(Throwable e, String errorCode, String errorMsg) {
                centerUI.hideLoaddingDialog();
            }
        });

    }

    public TaskCenterUI getCenterUI() {
        return centerUI;
    }

    //任务点击处理
    public void operTask(TaskCenterBean.TaskMenuBean.TaskListBean taskListBean) {
        // State 0 runs the action named by task_action, and state 1 claims the reward. Any other
        // state, or an action string not listed here, does nothing.
        int status = taskListBean.task_state;
        if (status == 0) {
            if ("ad_explorer".equals(taskListBean.task_action)) {
                openTaskAdByMax(taskListBean);
            } else if ("reading_1m".equals(taskListBean.task_action)) {
                // All four reading tasks open shelf tab 0, while novel_share and
                // skipToReaderOrstore use tab 1.
                centerUI.skipToShelf(0);
            } else if ("reading_10m".equals(taskListBean.task_action)) {
                centerUI.skipToShelf(0);
            } else if ("reading_30m".equals(taskListBean.task_action)) {
                centerUI.skipToShelf(0);
            } else if ("reading_2book".equals(taskListBean.task_action)) {
                centerUI.skipToShelf(0);
            } else if ("novel_share".equals(taskListBean.task_action)) {
                centerUI.skipToShelf(1);
            } else if ("open_url".equals(taskListBean.task_action)) {
                try {
                    openUrlByWeb(taskListBean);
                } catch (Exception e) {
                }
            } else if ("top_up".equals(taskListBean.task_action)) {
                Activity activity = centerUI.getActivity();
                Intent intent = new Intent(activity, TopUpActivity.class);
                activity.startActivity(intent);
            } else if ("bind_account".equals(taskListBean.task_action)) {
                Activity activity = centerUI.getActivity();
                Intent intent = new Intent(activity, AccountInfoActivity.class);
                activity.startActivity(intent);
            } else if ("comment_app".equals(taskListBean.task_action)) {
                commentApp(taskListBean);
            } else if ("chapter_recover".equals(taskListBean.task_action) || "unlock_2chapters".equals(taskListBean.task_action)) {
                skipToReaderOrstore();
            }
        } else if (status == 1) {
            getRewardByTask(taskListBean);
        }
    }

    /**
     * This first tries the Play Store app with a market URI restricted to the com.android.vending
     * package. If startActivity throws, it falls back to the web listing, but only when some
     * activity can handle that URL. In both paths the task is reported as finished 3 seconds after
     * the store opens, whatever the user does there.
     */
    private void commentApp(TaskCenterBean.TaskMenuBean.TaskListBean taskListBean) {
        Activity activity = centerUI.getActivity();
        try {
            // The prefix of both store URIs is the app's own package name, so the app opens its
            // own listing.
            if (null != activity.getPackageName()) {
                Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage("com.android.vending");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                // The timer is not bound through RxLife, so the completion report runs even if the
                // screen has already closed.
                Observable.timer(3000, TimeUnit.MILLISECONDS)
                        .subscribe(new BaseObserverImpl<Long>() {
                            @Override
                            public void onNext(Long o) {
                                reportTaskFinsh(taskListBean.task_id + "");
                            }
                        });
            }
        } catch (Exception aE) {
            aE.printStackTrace();
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
                Observable.timer(3000, TimeUnit.MILLISECONDS)
                        .subscribe(new BaseObserverImpl<Long>() {
                            @Override
                            public void onNext(Long o) {
                                reportTaskFinsh(taskListBean.task_id + "");
                            }
                        });
            }
        }

    }

    //领取任务奖励
    private void getRewardByTask(TaskCenterBean.TaskMenuBean.TaskListBean taskListBean) {
        // The request sends user_taskid and task_desc. Success posts a balance refresh and reloads
        // the list with task_award as the coupon name, so a non-empty award text appears in the
        // coupon view.
        centerUI.showLoaddingDialog("");
        ReaderParams params = new ReaderParams(centerUI.getActivity());
        params.putExtraParams("user_taskid", taskListBean.user_taskid + "");
        params.putExtraParams("task_desc", taskListBean.task_desc);
        String jsonStr = params.generateParamsJson();
        MineApiLibUtils.getInstance().getRewardByTask(jsonStr).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).as(RxLife.as(this)).subscribe(new BaseObserver<BaseResponse<Object>>() {
            @Override
            protected void onError(Throwable e, String errorCode, String errorMsg) {
                centerUI.hideLoaddingDialog();
                // An empty server message is replaced with the R.string.failed text, so every
                // failed claim shows a toast.
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = centerUI.getActivity().getString(R.string.failed);
                }
                centerUI.showToastMsg(errorMsg);
            }

            @Override
            protected void onSuccess(BaseResponse<Object> t) {
                centerUI.hideLoaddingDialog();
                if (t != null) {
                    EventBusUtils.getInstanse().postEvent(new ReaderMessgae("reader_message_user_amount_refresh"));
                    requestTaskCenter(false, taskListBean.task_award);
                }
            }
        });
    }

    //上报任务完成
    private void reportTaskFinsh(String taskId) {
        // Completion goes through shareTaskFinish with only task_id added. No loading dialog is
        // shown, and errors are ignored silently. Success reloads the list without a popup. The
        // ad, web and store flows all report through this method.
        ReaderParams params = new ReaderParams(centerUI.getActivity());
        params.putExtraParams("task_id", taskId);
        String jsonStr = params.generateParamsJson();
        ShelfApiLibUtils.getInstance().shareTaskFinish(jsonStr).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<Object>>() {
                    @Override
                    protected void onSuccess(BaseResponse<Object> t) {
                        requestTaskCenter(false, "");
                    }

                    @Override
                    protected void onError(Throwable e, String errorCode, String errorMsg) {

                    }
                });
    }

    private void openTaskAdByMax(TaskCenterBean.TaskMenuBean.TaskListBean taskListBean) {
        // Without an activity neither the ad nor the analytics events below are started.
        if (centerUI.getActivity() == null) {
            return;
        }
        openRealTaskAdByMax(taskListBean);
    }

    //打开广告后的处理流程
    private void openRealTaskAdByMax(TaskCenterBean.TaskMenuBean.TaskListBean taskListBean) {
        // Two local analytics events, the click and the load-finished time, are logged with the
        // current ad type before showAd runs.
        HashMap<String, String> par = new HashMap<>();
        par.put("adstype", AdMaxCoreManager.getInstance().getAdType());
        LocalDataUploadUtils.uploadLocalEvent(AppManager.getCurrentActivity(), "task_ads_click", par);

        HashMap<String, String> time = new HashMap<>();
        time.put("adstype", AdMaxCoreManager.getInstance().getAdType());
        time.put("time", AdMaxCoreManager.getInstance().getAdLoadTime() + "");
        LocalDataUploadUtils.uploadLocalEvent(AppManager.getCurrentActivity(), "task_ads_load_finished", time);
        AdMaxCoreManager.getInstance().showAd(centerUI.getActivity(), new MaxAdsManager.ReadAsFinishListener() {

            @Override
            public void onDismiss() {

            }

            @Override
            public void onEarnedReward() {
                // A rewarded view reports the task as finished, which then reloads the list.
                reportTaskFinsh(taskListBean.task_id + "");
            }

            @Override
            public void uploadReaderEvent(String pageFloderId, String pageItemName, String bookid, String chapterid, String position) {

            }

            // The id given by the ad manager is used as the event name. The code key is added only
            // when adCode is non-empty.
            @Override
            public void uploadTaskEvent(String id, String adCode) {
                HashMap<String, String> map = new HashMap<>();
                map.put("adstype", AdMaxCoreManager.getInstance().getAdType());
                if (!TextUtils.isEmpty(adCode)) {
                    map.put("code", adCode);
                }
                LocalDataUploadUtils.uploadLocalEvent(centerUI.getActivity(), id, map);
            }

            @Override
            public void operLoaddingEmpty(boolean isLoadException) {
                // Both counters live in shared preferences, so the retry count persists between
                // calls. Example: a limit of 2 with current at 0 calls onLoadAd(false) and stores
                // 1, the next call stores 2, and the third call finds 2 < 2 false and shows the
                // no-fill toast.
                int ad_jlsp_failed_count = AppPrefs.getSharedInt(centerUI.getActivity(), "ad_jlsp_failed_count");
                int ad_jlsp_failed_current_count = AppPrefs.getSharedInt(centerUI.getActivity(), "ad_jlsp_failed_current_count");
                if (ad_jlsp_failed_current_count < ad_jlsp_failed_count) {
                    onLoadAd(false);
                    ad_jlsp_failed_current_count++;
                    AppPrefs.putSharedInt(centerUI.getActivity(), "ad_jlsp_failed_current_count", ad_jlsp_failed_current_count);
                } else {
                    ToastUtil.showToast(centerUI.getActivity(), "No AD fill, Reward claim failure.");
                }
            }

            @Override
            public void onLoaddingShow() {
                centerUI.showLoaddingDialog("");
            }

            @Override
            public void onLoaddingHide() {
                centerUI.hideLoaddingDialog();
            }

            @Override
            public void onLoadAd(boolean isLoaded) {
                // The completion report is sent for both values of isLoaded, before the toast. It
                // is also reached from operLoaddingEmpty with false while the retry limit has not
                // been hit.
                reportTaskFinsh(taskListBean.task_id + "");
                if (isLoaded) {
                    ToastUtils.showShort(centerUI.getActivity().getString(R.string.str_adloadsuccess_prompt));
                } else {
                    ToastUtils.showShort(centerUI.getActivity().getString(R.string.str_adloadfailed_prompt));
                }
            }

            @Override
            public void uploadFbEvent() {
                // The ads_complete event is sent with no parameters.
                LocalDataUploadUtils.uploadFbEvent("ads_complete", null);
            }

        }, "", "", "", 1, 1);
    }

    public void skipToTouUpPage() {
        Intent intent = new Intent();
        intent.setClass(centerUI.getActivity(), TopUpActivity.class);
        // The isvip extra is always true here, unlike the top_up task in operTask, which starts
        // TopUpActivity with no extras.
        intent.putExtra("isvip", true);
        centerUI.getActivity().startActivity(intent);
    }

    public void skipToUserLoginPage() {
        centerUI.getActivity().startActivity(new Intent(centerUI.getActivity(), UserLoginActivity.class));
        // The override is applied right after startActivity so the login screen slides in from the
        // bottom.
        centerUI.getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.anim_no);
    }

    public void skipToReaderOrstore() {
        // The query takes books whose isAddBookSelf equals "1", sorted by bookselfPosition in
        // descending order, and opens the first one, which is the book with the highest position.
        // A null or empty result opens shelf tab 1 instead.
        List<BaseBook> mBookLists = LitePal.where("isAddBookSelf = ?", "1").order("bookselfPosition desc").find(BaseBook.class);
        if (mBookLists != null && mBookLists.size() > 0) {
            ChapterManager.getInstance().openBook(mBookLists.get(0));
        } else {
            centerUI.skipToShelf(1);
        }
    }

    /**
     * The URL is opened only if some activity resolves the VIEW intent. The task is then reported
     * as finished 2 seconds later, but nothing is reported when no handler exists. In operTask
     * this call is wrapped in a try that ignores exceptions.
     */
    private void openUrlByWeb(TaskCenterBean.TaskMenuBean.TaskListBean taskListBean) {
        Uri uri = Uri.parse(taskListBean.url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setData(uri);
        if (intent.resolveActivity(centerUI.getActivity().getPackageManager()) != null) {
            centerUI.getActivity().startActivity(intent);
            Observable
                    .timer(2000, TimeUnit.MILLISECONDS)
                    .subscribe(new BaseObserverImpl<Long>() {
                        @Override
                        public void onNext(Long o) {
                            reportTaskFinsh(taskListBean.task_id + "");
                        }
                    });
        }
    }
}
