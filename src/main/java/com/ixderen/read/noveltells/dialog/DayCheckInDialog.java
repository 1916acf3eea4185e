/*
 * Shows the daily check-in popup: it picks a layout by app theme, fills a seven-day strip and one
 * action button from a SignInfoBean, and turns button taps into server calls. What the button does
 * depends on sign_status, ad_play_status and ad_reward_status. It can send the sign request, show
 * an ad, or claim the ad reward. Each successful sign, ad-finish or reward call fetches the
 * task-center data again and passes its sign_info back through setSignInfo, so signInfoBean and
 * the button follow the server's latest state. Taps that arrive before any sign info has been set
 * are ignored.
 */
package com.ixderen.read.noveltells.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixderen.read.lib_admax.AdMaxCoreManager;
import com.ixderen.read.lib_admax.ad.MaxAdsManager;
import com.ixderen.read.noveltells.activity.NewTaskCenterActivity;
import com.ixderen.read.noveltells.bean.CheckInSuccess;
import com.ixderen.read.noveltells.bean.SignInfoBean;
import com.ixderen.read.noveltells.bean.TaskCenterBean;
import com.ixderen.read.noveltells.config.AppManager;
import com.ixderen.read.noveltells.eventbus.MineMessage;
import com.ixderen.read.noveltells.eventbus.ReaderMessgae;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.utils.AppPrefs;
import com.ixderen.read.noveltells.utils.HttpUtils;
import com.ixderen.read.noveltells.utils.LocalDataUploadUtils;
import com.ixderen.read.noveltells.utils.StringUtil;
import com.ixderen.read.noveltells.utils.ToastUtil;
import com.ixderen.read.noveltells.utils.Utils;
import com.ixderen.read.noveltells.view.taskcenter.CheckInDay7View;
import com.ixderen.read.noveltells.view.taskcenter.CheckInDayView;
import com.smartnovel.R;

import java.util.HashMap;
import java.util.List;

import ixderen.read.lib_common.activity.BaseDialog;
import ixderen.read.lib_common.eventbus.EventBusUtils;
import ixderen.read.lib_common.utils.AppThemesUtils;

/**
 * Fields are bound in initViews from whichever themed layout getLayoutId chose, so each of those
 * layouts has to carry every id looked up there or later calls on these views fail.
 */
public class DayCheckInDialog extends BaseDialog {
    private ConstraintLayout layoutCoupons;
    private ConstraintLayout layoutContent;
    private ConstraintLayout layoutSignIn;
    private ConstraintLayout layoutBonus;

    private CheckInDay7View day7View;
    private CheckInDayView dayView1;
    private CheckInDayView dayView2;
    private CheckInDayView dayView3;
    private CheckInDayView dayView4;
    private CheckInDayView dayView5;
    private CheckInDayView dayView6;

    private ImageView imageViewLeft;
    private ImageView imageViewDay;
    private ImageView imageViewRight;

    private TextView textViewDay;
    private TextView textViewDesc;
    private TextView textViewBtn;

    private TextView textViewBonus;

    /**
     * Latest sign state set through setSignInfo; it stays null until the first call, and while
     * null the check-in button does nothing.
     */
    private SignInfoBean signInfoBean;
    /**
     * Theme code cached by getLayoutId and read again by setSignInfo and setCheckInBtnStatus, so
     * the layout and the button styles come from the same value.
     */
    private int appTheme;

    /**
     * Uses the full-screen dialog style unless a theme is passed explicitly.
     */
    public DayCheckInDialog(@NonNull Context context) {
        this(context, R.style.FullDialog);
    }

    public DayCheckInDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void initViews(View view) {
        // layout
        layoutCoupons = view.findViewById(R.id.layout_get_coupons_dialog);
        layoutContent = view.findViewById(R.id.layout_content);
        layoutSignIn = view.findViewById(R.id.layout_sign);
        layoutBonus = view.findViewById(R.id.layout_more_bonus);
        // imageView
        imageViewLeft = view.findViewById(R.id.imageview_star_left);
        imageViewDay = view.findViewById(R.id.imageview_day);
        imageViewRight = view.findViewById(R.id.imageview_star_right);
        // textView
        textViewDay = view.findViewById(R.id.check_days);
        textViewDesc = view.findViewById(R.id.textview_desc);
        textViewBtn = view.findViewById(R.id.check_in_btn);
        // dayView
        dayView1 = view.findViewById(R.id.day1);
        dayView2 = view.findViewById(R.id.day2);
        dayView3 = view.findViewById(R.id.day3);
        dayView4 = view.findViewById(R.id.day4);
        dayView5 = view.findViewById(R.id.day5);
        dayView6 = view.findViewById(R.id.day6);
        day7View = view.findViewById(R.id.day7);
        // get coupons dialog
        textViewBonus = view.findViewById(R.id.textview_get_coupons_dialog);

        // The close icon gets its listener here rather than in initListeners; both routes send
        // clicks to onViewClick through this dialog.
        view.findViewById(R.id.dialog_img_close).setOnClickListener(this);
    }

    @Override
    protected void onRelease() {
    }

    @Override
    protected int getLayoutId() {
        // Theme 3 gives the bounovel layout and 4 the readfun layout; 2, 1 and any other value all
        // get the heynovel layout.
        appTheme = AppThemesUtils.getInstance().getAppTheme();
        if (appTheme == 2) {
            return R.layout.dialog_daycheck_heynovel;
        } else if (appTheme == 3) {
            return R.layout.dialog_daycheck_bounovel;
        } else if (appTheme == 4) {
            return R.layout.dialog_daycheck_readfun;
        } else {
            return R.layout.dialog_daycheck_heynovel;
        }
    }

    @Override
    protected void initWindow() {
        Window window = getWindow();
        if (null != window) {
            // The window animation is applied only when the dialog has a window.
            window.setWindowAnimations(R.style.checkin_dialog_anim);
        }
        // Pinned to the top edge and stretched to the display's width so the themed layout spans
        // the screen.
        window.setGravity(Gravity.TOP);
        Display d = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = d.getWidth();
        window.setAttributes(p);
    }

    @Override
    protected void initListeners() {
        // The bonus area opens the task center; the button's action is decided at click time from
        // signInfoBean.
        layoutBonus.setOnClickListener(this);
        textViewBtn.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.dialog_img_close) {
            dismiss();
        } else if (viewId == R.id.layout_more_bonus) {
            // task center
            dismiss();
            // The dialog closes before the task center starts; the click event is logged only when
            // a context exists.
            Context context = getContext();
            if (context != null) {
                context.startActivity(new Intent(context, NewTaskCenterActivity.class));
                LocalDataUploadUtils.uploadLocalEvent(context, "sign_pop_task_click", "");
            }
        } else if (viewId == R.id.check_in_btn) {
            // With no sign info yet the state is unknown, so the tap is dropped.
            if (signInfoBean == null) {
                return;
            }
            // Any exception in this branch, for example from equals on a null ad_reward_status,
            // closes the dialog instead of propagating.
            try {
                // With sign_status 1, ad_play_status 0 plays an ad, while 1 with reward status "0"
                // claims the reward, and any other pair does nothing. Any other sign_status sends
                // the sign request.
                if (signInfoBean.getSign_status() == 1) {
                    if (signInfoBean.getAd_play_status() == 0) { //看视频
                        // The ad is shown on the current foreground activity, not on the dialog's
                        // context; if there is none, the tap does nothing.
                        Activity activity = AppManager.getCurrentActivity();
                        if (activity == null) {
                            return;
                        }
                        openRealAdByMax(activity);
                    } else if (signInfoBean.getAd_play_status() == 1 && signInfoBean.getAd_reward_status().equals("0")) {//领取奖励
                        checkInAdsRewordRequest();
                    }
                } else {
                    report();
                    LocalDataUploadUtils.uploadLocalEvent(getContext(), "sign_pop_sign_click", "");
                }
            } catch (Exception e) {
                dismiss();
            }
        }
    }

    /**
     * Logs a click event and a load-finished event carrying the ad type and load time, then asks
     * AdMaxCoreManager to show the ad. The listener's callbacks report the finished ad to the
     * server, toggle a loading dialog and forward ad events to the local logger.
     */
    private void openRealAdByMax(Activity activity) {
        HashMap<String, String> map = new HashMap<>();
        map.put("adstype", AdMaxCoreManager.getInstance().getAdType());
        LocalDataUploadUtils.uploadLocalEvent(AppManager.getCurrentActivity(), "task_ads_sign_click", map);

        // A new map is built because the first one has already been passed to the click event
        // upload.
        map = new HashMap<>();
        map.put("adstype", AdMaxCoreManager.getInstance().getAdType());
        map.put("time", AdMaxCoreManager.getInstance().getAdLoadTime() + "");
        LocalDataUploadUtils.uploadLocalEvent(AppManager.getCurrentActivity(), "task_ads_sign_load_finished", map);

        AdMaxCoreManager.getInstance().showAd(activity, new MaxAdsManager.ReadAsFinishListener() {
            @Override
            public void onLoadAd(boolean isReward) {
                // Reports the finished ad, which in turn refreshes the sign info. It then toasts
                // success or failure according to isReward.
                reportCheckInVideoStatus();
                Activity activity = AppManager.getCurrentActivity();
                if(null != activity) {
                    if(isReward) {
                        ToastUtil.showToast(activity, activity.getString(R.string.str_adloadsuccess_prompt));
                    } else {
                        ToastUtil.showToast(activity, activity.getString(R.string.str_adloadfailed_prompt));
                    }
                }
            }

            @Override
            public void onLoaddingShow() {
                Utils.showLoadingDialog(activity);
            }

            @Override
            public void onLoaddingHide() {
                Utils.hideLoadingDialog();
            }

            @Override
            public void onEarnedReward() {
                // Sends the same finished-ad report that onLoadAd makes.
                reportCheckInVideoStatus();
            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void uploadTaskEvent(String eventPoint, String ecpm) {
                HashMap<String, String> map = new HashMap<>();
                map.put("adstype", AdMaxCoreManager.getInstance().getAdType());
                // The ecpm value is added under "code" only when it is non-empty.
                if(!TextUtils.isEmpty(ecpm)) {
                    map.put("code", ecpm);
                }
                LocalDataUploadUtils.uploadLocalEvent(activity, eventPoint, map);
            }

            @Override
            public void uploadReaderEvent(String s, String s1, String s2, String s3, String s4) {
            }

            @Override
            public void uploadFbEvent() {
                // Logs a completion event with no extra parameters.
                LocalDataUploadUtils.uploadFbEvent("ads_complete", null);
            }

            @Override
            public void operLoaddingEmpty(boolean reward) {
                //不填充获取视频时
                int maxNum = AppPrefs.getSharedInt(activity, "ad_jlsp_failed_count");
                // Two stored counters limit how many no-fill results are still treated as a
                // finished ad. Example: max 2 and current 0 means the first two no-fills call
                // onLoadAd(false) and push the count to 1, then 2. The third no-fill only shows
                // the no-fill toast.
                int currentNum = AppPrefs.getSharedInt(activity, "ad_jlsp_failed_current_count");
                if(currentNum < maxNum) {
                    onLoadAd(false);
                    currentNum++;
                    AppPrefs.putSharedInt(activity, "ad_jlsp_failed_current_count", currentNum);
                } else {
                    ToastUtil.showToast(activity, "No AD fill, Reward claim failure.");
                }
            }
        },
        "",
        "",
        "",
        1,
        0);
    }

    /**
     * Posts the common reader parameters to the task-center endpoint and passes the reply's
     * sign_info to setSignInfo. Empty replies, a missing sign_info and error replies all leave the
     * dialog unchanged.
     */
    public void requestCheckinData() {
        Activity activity = AppManager.getCurrentActivity();
        final ReaderParams readerParams = new ReaderParams(activity);
        String args = readerParams.generateParamsJson();
        HttpUtils.getInstance().sendRequestRequestParams3("https://api.reader.example/task/center", args, true, new HttpUtils.ResponseListener() {
            @Override
            public void onResponse(String s) {
                if (s != null && !"".equals(s)) {
                    // The whole task-center reply is parsed with the shared Gson instance; only
                    // its sign_info field is used here.
                    TaskCenterBean taskCenterResponse = HttpUtils.getGson().fromJson(s, TaskCenterBean.class);
                    SignInfoBean infoBean = taskCenterResponse.sign_info;
                    if (infoBean != null) {
                        setSignInfo(infoBean);
                    }
                }
            }

            @Override
            public void onErrorResponse(String s) {
            }
        });
    }

    /**
     * A null argument is ignored and the previous state kept. Otherwise the state is stored, the
     * button text, enabled flag and colors are set from the three status fields, and then the day
     * count and the day views are filled.
     */
    public void setSignInfo(SignInfoBean signInfo) {
        if (signInfo == null) {
            return;
        }
        signInfoBean = signInfo;
        if (signInfoBean.getSign_status() == 1) {
            if (signInfoBean.getAd_play_status() == 0) { // 视频未播放，领取
                textViewBtn.setEnabled(true);
                // Example: with coupons "20" the button reads "Watch Ad Get 20 Coupons".
                textViewBtn.setText("Watch Ad Get " + signInfoBean.getCoupons() + " Coupons");
                textViewBtn.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
                setCheckInBtnStatus(false);
            } else if (signInfoBean.getAd_play_status() == 1 && signInfoBean.getAd_reward_status().equals("0")) {//奖励未领取
                textViewBtn.setEnabled(true);
                // The label comes from a format string resource with the coupon count as its
                // argument.
                textViewBtn.setText(String.format(getContext().getString(R.string.str_check_in_video), signInfoBean.getCoupons()));
                setCheckInBtnStatus(true);
            } else {
                // Every other combination under sign_status 1, such as an ad already played with
                // the reward taken, disables the button until the next day.
                textViewBtn.setEnabled(false);
                textViewBtn.setText("Get more Coupons tomorrow");
                if (appTheme == 2 || appTheme == 3 || appTheme == 4) {
                    textViewBtn.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
                    textViewBtn.setBackgroundResource(R.drawable.bg_c3c3c3_10);
                } else {
                    textViewBtn.setTextColor(getContext().getResources().getColor(R.color.color_AA9AAF));
                    textViewBtn.setBackgroundResource(R.drawable.bg_f0f0f0_21);
                }
            }
        } else {
            textViewBtn.setEnabled(true);
            textViewBtn.setText("Check in");
            textViewBtn.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
            setCheckInBtnStatus(false);
        }
        // Concatenating with an empty string turns the count into text; an int passed directly to
        // setText would be read as a string resource id.
        textViewDay.setText("" + signInfoBean.getSign_days());

        List<SignInfoBean.SignDay> signDays = signInfoBean.getSign_day();
        if (signDays != null && signDays.size() > 0) {
            // Entries map by position to the six day views and the separate day-7 view, with day
            // numbers 1 to 7. Entries past the seventh are ignored and null entries are skipped. A
            // shorter list leaves the remaining views as they were.
            for (int i = 0; i < signDays.size(); i++) {
                SignInfoBean.SignDay signDay = signDays.get(i);
                if (signDay != null) {
                    if (i == 0) {
                        dayView1.bindData(signDay, 1);
                    } else if (i == 1) {
                        dayView2.bindData(signDay, 2);
                    } else if (i == 2) {
                        dayView3.bindData(signDay, 3);
                    } else if (i == 3) {
                        dayView4.bindData(signDay, 4);
                    } else if (i == 4) {
                        dayView5.bindData(signDay, 5);
                    } else if (i == 5) {
                        dayView6.bindData(signDay, 6);
                    } else if (i == 6) {
                        day7View.bindData(signDay, 7);
                    }
                }
            }
        }
    }

    /**
     * True gives the highlight background used for claiming the ad reward. False gives the theme's
     * accent background used for the check-in and watch-ad prompts. Each branch has its own
     * default for unlisted theme codes.
     */
    private void setCheckInBtnStatus(boolean enable) {
        if (enable) {
            if (appTheme == 1) {
                textViewBtn.setBackgroundResource(R.drawable.bg_ffc65a_21);
            } else if (appTheme == 2 || appTheme == 3 || appTheme == 4) {
                textViewBtn.setBackgroundResource(R.drawable.bg_ffc65a_10);
            } else {
                textViewBtn.setBackgroundResource(R.drawable.bg_ff539c_21);
            }
        } else {
            if (appTheme == 1) {
                textViewBtn.setBackgroundResource(R.drawable.bg_fa7199_21);
            } else if (appTheme == 2) {
                textViewBtn.setBackgroundResource(R.drawable.bg_fa6894_10);
            } else if (appTheme == 3) {
                textViewBtn.setBackgroundResource(R.drawable.bg_b348fe_10);
            } else if (appTheme == 4) {
                textViewBtn.setBackgroundResource(R.drawable.bg_9300ff_10);
            } else {
                textViewBtn.setBackgroundResource(R.drawable.bg_686bfb_21);
            }
        }
    }

    /**
     * Sends the daily sign request when a foreground activity exists, behind a loading dialog. On
     * success it posts a balance-refresh event, fetches sign info again and shows the awarded
     * coupons from the reply. On error it toasts the server's message if there is one.
     */
    private void report() {
        Activity activity = AppManager.getCurrentActivity();
        if (activity == null) {
            return;
        }
        // request
        final ReaderParams readerParams = new ReaderParams(getContext());
        String args = readerParams.generateParamsJson();
        Utils.showLoadingDialog(activity);
        HttpUtils.getInstance().sendRequestRequestParams3("https://api.reader.example/user/sign", args, true, new HttpUtils.ResponseListener() {
            @Override
            public void onResponse(String s) {
                Utils.hideLoadingDialog();
                EventBusUtils.getInstanse().postEvent(new ReaderMessgae("reader_message_user_amount_refresh"));
                CheckInSuccess response = HttpUtils.getGson().fromJson(s, CheckInSuccess.class);
                // The refetch runs before the popup so the button moves on to whatever state the
                // server now reports.
                requestCheckinData();
                if (response != null) {
                    showGetCouponsView(response.coupons);
                }
            }

            @Override
            public void onErrorResponse(String s) {
                Utils.hideLoadingDialog();
                if (StringUtil.isNotEmpty(s)) {
                    ToastUtil.showToast(activity, s);
                }
            }
        });
    }

    /**
     * Claims the ad reward behind a loading dialog. requestCheckinData returns before its reply
     * arrives, so the popup still reads the coupon count from the pre-refresh signInfoBean.
     */
    public void checkInAdsRewordRequest() {
        Utils.showLoadingDialog(getContext());
        final ReaderParams readerParams = new ReaderParams(getContext());
        String args = readerParams.generateParamsJson();
        HttpUtils.getInstance().sendRequestRequestParams3("https://api.reader.example/user/ad-reward", args, true, new HttpUtils.ResponseListener() {
            @Override
            public void onResponse(String s) {
                requestCheckinData();
                showGetCouponsView(signInfoBean.getCoupons());
                // Two events are posted so that listeners elsewhere refresh the user's balance and
                // profile.
                EventBusUtils.getInstanse().postEvent(new ReaderMessgae("reader_message_user_amount_refresh"));
                EventBusUtils.getInstanse().postEvent(new MineMessage("mine_message_reference_userinfo"));
                Utils.hideLoadingDialog();
            }

            @Override
            public void onErrorResponse(String s) {
                Utils.hideLoadingDialog();
            }
        });
    }

    /**
     * Tells the server the sign-in ad has finished. On success it fetches sign info again so the
     * button can switch to the claim-reward state; on error it toasts the server's message.
     */
    private void reportCheckInVideoStatus() {
        Utils.showLoadingDialog(getContext());
        final ReaderParams readerParams = new ReaderParams(getContext());
        String args = readerParams.generateParamsJson();
        HttpUtils.getInstance().sendRequestRequestParams3("https://api.reader.example/task/sign-ad-finish", args, true, new HttpUtils.ResponseListener() {
            @Override
            public void onResponse(String s) {
                Utils.hideLoadingDialog();
                requestCheckinData();
            }

            @Override
            public void onErrorResponse(String s) {
                Utils.hideLoadingDialog();
                if (StringUtil.isNotEmpty(s)) {
                    ToastUtil.showToast(getContext(), s);
                }
            }
        });
    }

    /**
     * The parsed number is used only for the log. The label shows the raw string, so "abc" still
     * appears as "abc coupons" while the log prints 0.
     */
    private void showGetCouponsView(String currentAddCouponsNum) {
        int coupons = 0;
        try {
            coupons = Integer.parseInt(currentAddCouponsNum);
        } catch (Exception e) {
        }
        Log.e("DayCheckIn", "************************showGetCouponsView:currentAddCouponsNum:" + coupons);
        textViewBonus.setText(currentAddCouponsNum + " coupons");
        // If the hint is already showing, only its text changes and no second hide is queued; the
        // timer already running still hides it.
        if (layoutCoupons.getVisibility() != View.VISIBLE) {
            layoutCoupons.setVisibility(View.VISIBLE);
        } else {
            return;
        }
        // hide the coupons hint again after a short delay
        layoutCoupons.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The hide runs 1500 ms after the hint appears and skips the call if the view is
                // already gone.
                if (layoutCoupons.getVisibility() != View.GONE) {
                    layoutCoupons.setVisibility(View.GONE);
                }
            }
        }, 1500);
    }

}
