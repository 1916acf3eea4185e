/*
 * Shows the task center: the daily check-in strip and button, the accumulated sign-in day count,
 * an ad-task card, a refresh-time view and the task list. initView finds the child views, picks
 * the sign-in list layout for the current theme and applies theme styling. bindData then fills
 * them from a TaskCenterBean and keeps that bean, so that onClickView can choose the same button
 * action the user saw. Clicks go to the shared TaskCenterPresenter, or start a rewarded ad through
 * AdMaxCoreManager whose callbacks report back to the presenter. Clicks do nothing until both
 * setPresenter and bindData have supplied their values.
 */
package com.ixderen.read.noveltells.view.taskcenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.ixderen.read.lib_admax.AdMaxCoreManager;
import com.ixderen.read.lib_admax.ad.MaxAdsManager;
import com.ixderen.read.noveltells.activity.adapter.TaskCenterSignInAdapter;
import com.ixderen.read.noveltells.adapter.TaskCenterTaskAdapter;
import com.ixderen.read.noveltells.bean.SignInfoBean;
import com.ixderen.read.noveltells.bean.TaskCenterBean;
import com.ixderen.read.noveltells.config.AppManager;
import com.ixderen.read.noveltells.presenter.TaskCenterPresenter;
import com.ixderen.read.noveltells.utils.AppPrefs;
import com.ixderen.read.noveltells.utils.LocalDataUploadUtils;
import com.ixderen.read.noveltells.utils.ToastUtil;
import com.smartnovel.R;

import java.util.HashMap;
import java.util.List;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.presenter.BaseUI;
import ixderen.read.lib_common.utils.AppThemesUtils;

/**
 * 任务中心View
 */
public class TaskCenterView extends BaseViewGroup {
    /**
     * Shared with the ad view, the refresh-time view and the task adapter; onClickView ignores
     * clicks while this is null.
     */
    private TaskCenterPresenter presenter; //操作类
    private TaskCenterSignInAdapter signInAdapter; //签到集合
    private TaskCenterTaskAdapter taskAdapter; //任务集合
    /**
     * Last bean accepted by bindData; onClickView reads the sign state from it rather than from
     * the views.
     */
    private TaskCenterBean centerBean; //当前任务中心数据对象
    /**
     * Theme number from AppThemesUtils, read in initView and again in setAppTheme; it selects the
     * button backgrounds in setCheckInBtnData and bindData.
     */
    private int appTheme; //当前主题

    private TaskAdView adView; //任务广告View
    private TaskReferenceView referenceView; //刷新时间View
    private RecyclerView recyclerViewSignIn; //签到集合
    private RecyclerView recyclerViewTask; //任务集合
    private TextView textViewCheckDesc, textViewDay, textViewCheckIn; //描述文本、累计签到天数、签到按钮
    private ImageView imageViewLeft, imageViewDay, imageViewRight; //左右星星、天数Bg
    private ConstraintLayout layoutDesc, layoutDescBk; //签到根布局

    public TaskCenterView(@NonNull Context context) {
        this(context, null);
    }

    public TaskCenterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskCenterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResId(int appTheme) {
        // Theme 2 has its own layout, themes 3 and 4 share one, and any other value falls back to
        // the default layout.
        if (appTheme == 2) return R.layout.view_taskcenter_heynovel;
        if (appTheme == 3 || appTheme == 4) return R.layout.view_taskcenter_bounovel;
        return R.layout.view_taskcenter;
    }

    /**
     * 设置控件样式
     */
    private void setAppTheme() {
        // Refreshed here so that setCheckInBtnData, called below, sees the current theme.
        appTheme = AppThemesUtils.getInstance().getAppTheme(); //先获取主题
        // Only themes 1 and 4 override the layout's styling here; theme 1 also resets the button
        // to the normal check-in look.
        if (appTheme == 1) {
            //通用设置
            layoutDesc.setBackgroundResource(R.mipmap.task_bg_fornovel);
            imageViewLeft.setImageResource(R.mipmap.icon_star_left_fornovel);
            imageViewDay.setImageResource(R.mipmap.icon_day_fornovel);
            textViewDay.setTextColor(getResources().getColor(R.color.color_FA7199));
            imageViewRight.setImageResource(R.mipmap.icon_star_right_fornovel);
            textViewCheckDesc.setTextColor(getResources().getColor(R.color.color_8F4B3E));
            layoutDescBk.setBackgroundResource(R.drawable.bg_task_a_fornovel);
            //默认未签到
            setCheckInBtnData(false);
        } else if (appTheme == 4) {
            //通用设置
            layoutDesc.setBackgroundResource(R.drawable.bg_2a1543_10);
        }
    }

    /**
     * 设置签到按钮样式
     */
    private void setCheckInBtnData(boolean hasAds) {
        // hasAds selects the ad-reward look; each branch ends in a default style so unlisted theme
        // values still get a background.
        if (hasAds) {
            //看广告签到样式
            if (appTheme == 1) {
                textViewCheckIn.setBackgroundResource(R.drawable.bg_ffc65a_21);
            } else if (appTheme == 2) {
                textViewCheckIn.setBackgroundResource(R.drawable.bg_ffc65a_10);
            } else if (appTheme == 3 || appTheme == 4) {
                textViewCheckIn.setBackgroundResource(R.drawable.bg_ffc65a_10);
            } else {
                textViewCheckIn.setBackgroundResource(R.drawable.bg_ff539c_21); //默认样式
            }
        } else {
            //普通签到样式
            if (appTheme == 1) {
                textViewCheckIn.setBackgroundResource(R.drawable.bg_fa7199_21);
            } else if (appTheme == 2) {
                textViewCheckIn.setBackgroundResource(R.drawable.bg_fa6894_10);
            } else if (appTheme == 3) {
                textViewCheckIn.setBackgroundResource(R.drawable.bg_b348fe_10);
            } else if (appTheme == 4) {
                textViewCheckIn.setBackgroundResource(R.drawable.bg_9300ff_10);
            } else {
                textViewCheckIn.setBackgroundResource(R.drawable.bg_686bfb_21); //默认样式
            }
        }
    }

    /**
     * 数据绑定
     */
    public void bindData(TaskCenterBean bean) {
        // Incomplete data is dropped without touching the views, so centerBean and the screen keep
        // the previous state.
        if (null == bean || null == bean.sign_info || null == bean.task_menu) return;
        centerBean = bean;
        //任务刷新时间
        if (null != referenceView) referenceView.bindData(bean.getTask_refresh_time());
        //签到状态
        SignInfoBean signBean = bean.sign_info;
        // Button states: signed in with no ad played offers the ad; ad played with reward status
        // "0" offers the claim; any other signed-in case disables the button; not signed in shows
        // "Check in". onClickView tests the same conditions, so a change here must be made there
        // too.
        if (signBean.getSign_status() == 1) {//已签到
            if (signBean.getAd_play_status() == 0) {//未看广告
                textViewCheckIn.setEnabled(true);
                // For example, 20 coupons gives "Watch Ad Get 20 Coupons".
                textViewCheckIn.setText("Watch Ad Get " + signBean.getCoupons() + " Coupons");
                setCheckInBtnData(false);
            } else if (signBean.getAd_play_status() == 1 && signBean.getAd_reward_status().equals("0")) {//已看广告，但奖励未领取
                textViewCheckIn.setEnabled(true);
                textViewCheckIn.setText(String.format(getResources().getString(R.string.str_check_in_video), signBean.getCoupons()));
                setCheckInBtnData(true);
            } else {//点击无效
                // The disabled state is styled here directly, because setCheckInBtnData has no
                // grey style.
                textViewCheckIn.setEnabled(false);
                textViewCheckIn.setText("Get more Coupons tomorrow");
                if (appTheme == 2 || appTheme == 3 || appTheme == 4) {
                    textViewCheckIn.setBackgroundResource(R.drawable.bg_c3c3c3_10);
                } else {
                    textViewCheckIn.setBackgroundResource(R.drawable.bg_ededed_21);
                }
            }
        } else {//未签到
            textViewCheckIn.setEnabled(true);
            textViewCheckIn.setText("Check in");
            setCheckInBtnData(false);
        }
        //当前累计签到天数
        textViewDay.setText(signBean.getSign_days() + "");

        //设置签到集合数据
        if (null == signInAdapter) {
            signInAdapter = new TaskCenterSignInAdapter(bean.sign_info);
            recyclerViewSignIn.setAdapter(signInAdapter);
        } else {
            signInAdapter.addItems(bean.sign_info, true);
        }

        //设置任务集合数据 & 广告任务数据
        List<TaskCenterBean.TaskMenuBean> taskMenu = bean.task_menu;
        if (null != taskMenu && taskMenu.size() > 0) {
            //先找到广告任务当前数据
            TaskCenterBean.TaskMenuBean taskMenuBean = null;
            // The whole list is scanned and matched on the exact title, so if several menus are
            // titled "Ads Tasks" the last one wins.
            for (int i = 0; i < taskMenu.size(); i++) {
                TaskCenterBean.TaskMenuBean menu = taskMenu.get(i);
                if (null != menu && "Ads Tasks".equals(menu.task_title)) {
                    taskMenuBean = menu;
                }
            }
            //如果找到广告集合数据，进行数据更新
            if (null != taskMenuBean && null != adView) {
                // Only the first task of the ads menu is shown in the ad card.
                if (null != taskMenuBean.task_list && taskMenuBean.task_list.size() > 0) {
                    adView.bindData(taskMenuBean.task_list.get(0));
                }
            }
        }
        //其它任务集合数据
        if (null == taskAdapter) {
            taskAdapter = new TaskCenterTaskAdapter(bean.task_menu, presenter);
            recyclerViewTask.setAdapter(taskAdapter);
        } else {
            taskAdapter.addItems(bean.task_menu);
        }
    }

    @Override
    protected void onCleared() {

    }

    @Override
    protected void initView(View rootView) {
        //初始化控件
        referenceView = (TaskReferenceView) findViewById(R.id.refresh_view);
        adView = (TaskAdView) rootView.findViewById(R.id.task_ad_view);
        layoutDesc = (ConstraintLayout) rootView.findViewById(R.id.layout_desc);
        layoutDescBk = (ConstraintLayout) rootView.findViewById(R.id.layout_desc_bk);
        imageViewLeft = (ImageView) rootView.findViewById(R.id.imageview_left);
        imageViewDay = (ImageView) rootView.findViewById(R.id.imageview_day);
        imageViewRight = (ImageView) rootView.findViewById(R.id.imageview_right);
        textViewDay = (TextView) rootView.findViewById(R.id.check_days);
        textViewCheckDesc = (TextView) rootView.findViewById(R.id.textview_checkin);
        recyclerViewSignIn = (RecyclerView) rootView.findViewById(R.id.days_re);
        textViewCheckIn = (TextView) rootView.findViewById(R.id.check_in_btn);
        recyclerViewTask = (RecyclerView) rootView.findViewById(R.id.task_recycler);

        //设置签到集合布局(横向或7列网格)
        appTheme = AppThemesUtils.getInstance().getAppTheme();
        if (appTheme == 2 || appTheme == 3 || appTheme == 4) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            recyclerViewSignIn.setLayoutManager(linearLayoutManager);
        } else {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 7);
            recyclerViewSignIn.setLayoutManager(gridLayoutManager);
        }
        //设置任务集合布局(竖向)
        recyclerViewTask.setItemAnimator(new DefaultItemAnimator());
        recyclerViewTask.setLayoutManager(new LinearLayoutManager(context));
        // Must run after every view above is found, because setAppTheme dereferences them.
        setAppTheme(); //设置控件样式
    }

    @Override
    protected void onClickView(View view) {
        // Clicks are ignored until a presenter and data exist, and clicks from any view other than
        // the check-in button are ignored.
        if (null == presenter || null == centerBean || view.getId() != R.id.check_in_btn)
            return;
        SignInfoBean signBean = centerBean.sign_info;
        if (null == signBean) return;
        // Same branches as bindData; the disabled "tomorrow" state has no branch here, so it does
        // nothing.
        if (signBean.getSign_status() == 1) {//已签到
            if (signBean.getAd_play_status() == 0) {//未看广告
                // The ad needs an Activity to show on; with any other context the click is
                // dropped.
                if (null != context && context instanceof Activity) {
                    signInOpenAdByMax();
                }
            } else if (signBean.getAd_play_status() == 1 && signBean.getAd_reward_status().equals("0")) {//已看广告，但奖励未领取
                presenter.checkInAdsRewordRequest(centerBean.sign_info.getCoupons());
            }
        } else {//未签到
            // Not yet signed in: the presenter performs the check-in request.
            presenter.report();
        }
    }

    /**
     * 设置一些控件监听
     */
    @Override
    protected void setClickListeners() {
        // Only the check-in button is wired; onClickView still filters by id.
        textViewCheckIn.setOnClickListener(this);
    }

    /**
     * 设置操作类
     */
    public void setPresenter(TaskCenterPresenter presenter) {
        // Forwarded to the ad and refresh-time child views when they exist, so their actions reach
        // the same presenter.
        this.presenter = presenter;
        if (null != adView) adView.setPresenter(this.presenter);
        if (null != referenceView) referenceView.setPresenter(this.presenter);
    }

    public void signInOpenAdByMax() {
        // context is cast directly; onClickView only calls this after its instanceof Activity
        // test.
        Activity activity = (Activity) context;
        if (activity == null) return;
        openRealAdByMax(activity);
    }

    private void openRealAdByMax(final Activity activity) {
        //[AD] task_ads_sign_click
        HashMap<String, String> param = new HashMap<>();
        // Two analytics events are sent before showing the ad, each tagged with the current ad
        // type; the second also carries the ad load time as text.
        param.put("adstype", AdMaxCoreManager.getInstance().getAdType());
        LocalDataUploadUtils.uploadLocalEvent(AppManager.getCurrentActivity(), "task_ads_sign_click", param);

        //[AD] task_ads_load_finished
        HashMap<String, String> param2 = new HashMap<>();
        param2.put("adstype", AdMaxCoreManager.getInstance().getAdType());
        param2.put("time", AdMaxCoreManager.getInstance().getAdLoadTime() + "");
        LocalDataUploadUtils.uploadLocalEvent(AppManager.getCurrentActivity(), "task_ads_load_finished", param2);

        // The listener connects ad events to analytics, the presenter's loading dialog and reward
        // reporting.
        AdMaxCoreManager.getInstance().showAd(activity, new MaxAdsManager.ReadAsFinishListener() {
            @Override
            public void uploadFbEvent() {
                // Reports ads_complete with no parameters.
                LocalDataUploadUtils.uploadFbEvent("ads_complete", null);
            }

            @Override
            public void uploadReaderEvent(String code, String bookID, String chapterID, String chapter_index, String isEarnReward) {

            }

            @Override
            public void uploadTaskEvent(String eventName, String nowTime) {
                // nowTime is added under "code" only when it is non-empty.
                HashMap<String, String> param3 = new HashMap<>();
                param3.put("adstype", AdMaxCoreManager.getInstance().getAdType());
                if (!TextUtils.isEmpty(nowTime)) {
                    param3.put("code", nowTime);
                }
                LocalDataUploadUtils.uploadLocalEvent(activity, eventName, param3);
            }

            @Override
            public void operLoaddingEmpty(boolean isLoaddingSuccess) {
                // A retry budget kept in shared prefs: while the stored current count is below the
                // stored limit, an empty load is handled like a failed load and the counter is
                // saved one higher. For example, with a limit of 2, the first two empty loads go
                // through onLoadAd(false) and the third shows the no-fill toast.
                int count = AppPrefs.getSharedInt(activity, "ad_jlsp_failed_count");
                int current_count = AppPrefs.getSharedInt(activity, "ad_jlsp_failed_current_count");
                if (current_count < count) {
                    onLoadAd(false);
                    current_count++;
                    AppPrefs.putSharedInt(activity, "ad_jlsp_failed_current_count", current_count);
                } else {
                    ToastUtil.showToast(activity, "No AD fill, Reward claim failure.");
                }
            }

            @Override
            public void onLoaddingShow() {
                // The loading dialog is shown through the presenter's UI, and skipped when that UI
                // is null.
                BaseUI centerUI = presenter.getCenterUI();
                if (centerUI != null) {
                    centerUI.showLoaddingDialog("");
                }
            }

            @Override
            public void onLoaddingHide() {
                BaseUI centerUI = presenter.getCenterUI();
                if (centerUI != null) {
                    centerUI.hideLoaddingDialog();
                }
            }

            @Override
            public void onLoadAd(boolean isLoadAdSuccess) {
                // The video status is reported on success and on failure alike; only the toast
                // text differs.
                presenter.reportCheckInVideoStatus();
                if (isLoadAdSuccess) {
                    ToastUtils.showShort(getResources().getString(R.string.str_adloadsuccess_prompt));
                } else {
                    ToastUtils.showShort(getResources().getString(R.string.str_adloadfailed_prompt));
                }
            }

            @Override
            public void onDismiss() {
            }

            @Override
            public void onEarnedReward() {
                // An earned reward reports the same status call as a load, so the presenter can
                // refresh the check-in state.
                presenter.reportCheckInVideoStatus();
            }
        }, "", "", "", 1, 0);
    }


}
