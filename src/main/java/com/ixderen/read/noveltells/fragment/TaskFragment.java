/*
 * Drives the task center tab: it fills the top and center task views from a TaskCenterPresenter,
 * shows a first sign-in dialog, and plays a coupon banner animation when coupons are granted. Both
 * presenters are created in setUserVisibleHint and handed to the views in initData, so visibility
 * must be reported before initData runs. Each time the tab becomes visible it asks the presenter
 * to refresh the task center, and the presenter calls back through setTaskCenterData,
 * showFirstSignDislog, showGetCouponsView and skipToShelf. A TaskCenterMessage from EventBus also
 * forces a refresh. The coupon banner first pops in, then flies into the coupon count in the top
 * view, and then hands off to that view's own animation.
 */
package com.ixderen.read.noveltells.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.BarUtils;
import com.ixderen.read.noveltells.bean.SubscribeInfoBean;
import com.ixderen.read.noveltells.bean.TaskCenterBean;
import com.ixderen.read.noveltells.eventbus.MineMessage;
import com.ixderen.read.noveltells.eventbus.SelectedTab;
import com.ixderen.read.noveltells.eventbus.TaskCenterMessage;
import com.ixderen.read.noveltells.presenter.SubscribePresenter;
import com.ixderen.read.noveltells.presenter.TaskCenterPresenter;
import com.ixderen.read.noveltells.presenter.ui.SubscribeUI;
import com.ixderen.read.noveltells.presenter.ui.TaskCenterUI;
import com.ixderen.read.noveltells.utils.AppPrefs;
import com.ixderen.read.noveltells.utils.LocalDataUploadUtils;
import com.ixderen.read.noveltells.view.common.TitleViewStyle1;
import com.ixderen.read.noveltells.view.taskcenter.FirstSignInDialog;
import com.ixderen.read.noveltells.view.taskcenter.TaskCenterTopView;
import com.ixderen.read.noveltells.view.taskcenter.TaskCenterView;
import com.smartnovel.R;

import java.util.List;

import ixderen.read.lib_common.activity.BaseFragment;
import ixderen.read.lib_common.eventbus.EventBusUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TaskFragment extends BaseFragment implements TaskCenterUI, SubscribeUI {


    private RelativeLayout layoutGetCoupons;
    private ImageView imageViewCoupons;
    private TextView textViewCouponsNum;
    private TaskCenterPresenter presenter;
    private TitleViewStyle1 viewStyle1;
    private ConstraintLayout layoutRoot;

    private TaskCenterTopView topView;
    private TaskCenterView centerView;
    /**
     * Built in initViews; setupActions and showFirstSignDislog do nothing while it is still null.
     */
    private FirstSignInDialog signInDialog;
    /**
     * Written by both getLayoutId and applyTheme, but nothing in this class reads it back.
     */
    private int appTheme;

    /**
     * Created lazily and used only to post the delayed login jump; onDestroy clears its pending
     * callbacks.
     */
    private TaskHandler taskHandler;
    private SubscribePresenter subscribePresenter;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void initData() {
        // Expects setUserVisibleHint to have run already, because presenter is created only there;
        // both views share the one instance.
        topView.setPresenter(presenter);
        centerView.setPresenter(presenter);
    }


    @Override
    protected void setupActions() {
        // Wires the dialog's buttons; each button logs its own local event, so renaming an event
        // key changes what gets recorded.
        if (signInDialog != null) {
            signInDialog.setClickAction(new FirstSignInDialog.ClickAction() {
                @Override
                public void onClosedAction() {
                    LocalDataUploadUtils.uploadLocalEvent(getActivity(), "sign_pop_dialog_cancel", "");

                }

                @Override
                public void onOpenAdAction() {
                    // The ad is opened through the center view, which owns the sign-in ad flow;
                    // the event is still logged if the view is missing.
                    if (centerView != null) {
                        centerView.signInOpenAdByMax();
                    }
                    LocalDataUploadUtils.uploadLocalEvent(getActivity(), "sign_pop_dialog_get", "");

                }

                @Override
                public void onSkipToReaderAction() {
                    LocalDataUploadUtils.uploadLocalEvent(getActivity(), "sign_pop_dialog_continue", "");
                    if (presenter != null) {
                        presenter.skipToReaderOrstore();
                    }
                }
            });
        }
    }

    @Override
    protected boolean isLazyLoadEnabled() {
        return true;
    }


    @Override
    protected void setupListeners(View view) {

    }

    /**
     * Delivered on the main thread because the refresh it starts ends in view updates. Any other
     * msg value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusMessage(TaskCenterMessage message) {

        if (message.msg.equals("message_on_dismiss_check_in_dialog")) {
            //关闭签到弹框，强制刷新
            if (presenter != null) {
                // Uses the same refresh=true and empty-string arguments as the request made when
                // the tab becomes visible.
                presenter.requestTaskCenter(true, "");
            }
        }

    }

    @Override
    public void setTaskCenterData(TaskCenterBean data, boolean refresh) {
        // Passes refresh only to the top view; the center view always binds the whole bean.
        topView.bindData(data, refresh);
        centerView.bindData(data);
        // Posted through EventBusUtils so other screens can update their red-point markers after
        // each new task center payload.
        EventBusUtils.getInstanse().postEvent(new MineMessage("mine_message_reference_redpoint"));
    }

    @Override
    public void showFirstSignDislog(String money) {
        if (signInDialog != null) {
            signInDialog.setTextViewRewardData(money);
            // Records the show event only when the dialog exists, so the show count matches the
            // dialogs actually shown.
            signInDialog.showDialog(false);
            LocalDataUploadUtils.uploadLocalEvent(getActivity(), "sign_pop_dialog_show", "");

        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Both presenters are built once, on the first visibility change, visible or not, so the
        // views keep the instance given to them in initData. presenter is only ever assigned here.
        if (presenter == null) {
            this.presenter = new TaskCenterPresenter(this);
        }
        if (subscribePresenter == null) {
            this.subscribePresenter = new SubscribePresenter(this);
        }
        if (isVisibleToUser) {
            if (presenter != null) {
                presenter.requestTaskCenter(true, "");
                // Login prompt runs at most once: it needs the line flag set, and the native flag
                // is written before the jump is posted, so later visits skip it. Example:
                // line=true, native=false shows it and sets native=true; the next visit sees
                // native=true and does nothing.
                if (AppPrefs.getSharedBoolean(getActivity(), "pop_login_info_page_task_line", false)) {
                    if (!AppPrefs.getSharedBoolean(getActivity(), "pop_login_info_page_task_native", false)) {
                        AppPrefs.putSharedBoolean(getActivity(), "pop_login_info_page_task_native", true);
                        if (taskHandler == null) {
                            taskHandler = new TaskHandler();
                        }
                        // The 800 ms delay lets the refresh start before the login page opens;
                        // onDestroy removes the callback if the fragment goes away first.
                        taskHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                presenter.skipToUserLoginPage();
                            }
                        }, 800);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        if (taskHandler != null) {
            // A null token removes every pending callback and message, including the delayed login
            // jump.
            taskHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * SubscribeUI callbacks with no visible effect here; the subscribe presenter is only
     * constructed.
     */
    @Override
    public void showSubscribeView(List<SubscribeInfoBean.SubscribeDetailInfoBean> books) {

    }

    @Override
    public void closedSubscribeView() {

    }

    @Override
    public boolean isFromReader() {
        // Reports that this host is neither the reader nor a reader dialog.
        return false;
    }

    @Override
    public boolean isReaderDialog() {
        return false;
    }

    @Override
    public void showGetCouponsView(String message) {
        // Sets the banner text, then starts the chain: a 250 ms pop-in, a 600 ms pause, and a 500
        // ms flight to the top view.
        textViewCouponsNum.setText(message + " coupons");
        showAnimSet(250);

    }


    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    /**
     * 显示动画
     */
    private void showAnimSet(long dur) {
        // Grows the banner from 20% size and alpha to full. The single-value pivot animators move
        // the pivot to the banner's measured center, so the scaling stays centered.
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(layoutGetCoupons, "scaleX", 0.2f, 1.0f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(layoutGetCoupons, "scaleY", 0.2f, 1.0f);
        ObjectAnimator pivotXAnim = ObjectAnimator.ofFloat(layoutGetCoupons, "pivotX", layoutGetCoupons.getMeasuredWidth() / 2);
        ObjectAnimator pivotYAnim = ObjectAnimator.ofFloat(layoutGetCoupons, "pivotY", layoutGetCoupons.getMeasuredHeight() / 2);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(layoutGetCoupons, "alpha", 0.2f, 1.0f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleXAnim, scaleYAnim, pivotXAnim, pivotYAnim, alphaAnim);
        set.setDuration(dur);
        set.setInterpolator(new LinearInterpolator());
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Made visible at start because the banner rests GONE once a previous run ends.
                if (layoutGetCoupons.getVisibility() != View.VISIBLE) {
                    layoutGetCoupons.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                layoutGetCoupons.clearAnimation();
                // Waits 600 ms so the full banner can be read before it shrinks away.
                layoutGetCoupons.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideAnimSet(500);
                    }
                }, 600);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    /**
     * 隐藏动画
     */
    private void hideAnimSet(long dur) {
        int[] beginLoc = new int[2];
        layoutGetCoupons.getLocationOnScreen(beginLoc);
        int[] endLoc = new int[2];
        topView.getCouponsTextView().getLocationOnScreen(endLoc);
        //动画起始位置的当前View的大小
        int beginWidth = layoutGetCoupons.getMeasuredWidth();
        int beginHeight = layoutGetCoupons.getMeasuredHeight();
        //动画终点的View的大小
        float endTx = topView.getCouponsTextView().getMeasuredWidth();
        //按比例缩小
        float scale = Math.min(0.2f, endTx / beginWidth);
        // Scaling about the center pushes the top edge down by half of what is lost, h/2 -
        // 0.15h/2, which matches the 0.15 end scaleY below. Example: h=200 gives 100 - 30/2 = 85
        // with integer division.
        int centerHeight = beginHeight / 2 - (15 * beginHeight) / 100 / 2;

        // The same offset for width, using scale. Example: w=300, scale 0.133 gives (int)(150 -
        // 40/2) = 130.
        int centerWidth = (int) (beginWidth / 2 - (100 * scale * beginWidth) / 100 / 2);

        // Subtracting the offsets lines up the scaled banner's top-left corner, not its unscaled
        // one, with the label's top-left on screen.
        int translationX = endLoc[0] - beginLoc[0] - centerWidth;
        int translationY = endLoc[1] - beginLoc[1] - centerHeight;
        ObjectAnimator tranXAnim = ObjectAnimator.ofFloat(layoutGetCoupons, "translationX", 0f, translationX);
        ObjectAnimator tranYAnim = ObjectAnimator.ofFloat(layoutGetCoupons, "translationY", 0f, translationY);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(layoutGetCoupons, "scaleX", 1.0f, scale);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(layoutGetCoupons, "scaleY", 1.0f, 0.15f);
        ObjectAnimator pivotXAnim = ObjectAnimator.ofFloat(layoutGetCoupons, "pivotX", layoutGetCoupons.getMeasuredWidth() / 2);
        ObjectAnimator pivotYAnim = ObjectAnimator.ofFloat(layoutGetCoupons, "pivotY", layoutGetCoupons.getMeasuredHeight() / 2);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(layoutGetCoupons, "alpha", 1.0f, 0.05f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(tranXAnim, tranYAnim, scaleXAnim, scaleYAnim, pivotXAnim, pivotYAnim, alphaAnim);
        set.setDuration(dur);
        set.setInterpolator(new LinearInterpolator());
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                layoutGetCoupons.clearAnimation();
                // Only resets when not already GONE; it then clears translation, alpha and scale
                // so the next pop-in starts from a clean view.
                if (layoutGetCoupons.getVisibility() != View.GONE) {
                    layoutGetCoupons.setVisibility(View.GONE);
                    layoutGetCoupons.setTranslationX(0);
                    layoutGetCoupons.setTranslationY(0);
                    layoutGetCoupons.setAlpha(1);
                    layoutGetCoupons.setScaleX(1);
                    layoutGetCoupons.setScaleY(1);
                }
                // Runs after every hide, even when no reset was needed, so the label animation
                // always follows.
                topView.startTextCouponsAnim();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        set.start();
    }


    @Override
    public void skipToShelf(int pos) {
        // Goes through the default EventBus instead of EventBusUtils; subscribers of SelectedTab
        // receive the tab position.
        EventBus.getDefault().post(new SelectedTab(pos));
    }

    @Override
    protected void applyTheme(int themeId) {
        super.applyTheme(themeId);
        appTheme = themeId;
        // Only themes 1 and 4 restyle views here; every other theme keeps the layout's own colors.
        if (themeId == 1) {
            viewStyle1.setBackgroundColor(getResources().getColor(R.color.color_FA7199));
        } else if (themeId == 4) {
            layoutRoot.setBackgroundColor(getResources().getColor(R.color.color_1e1033));
            imageViewCoupons.setImageResource(R.mipmap.icon_get_coupons_mark_bounovel);
        }
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        imageViewCoupons = view.findViewById(R.id.imageview_get_coupons);
        layoutRoot = view.findViewById(R.id.layout_root);
        viewStyle1 = view.findViewById(R.id.title_view);
        BarUtils.addMarginTopEqualStatusBarHeight(viewStyle1);
        viewStyle1.hideBackBtn();
        topView = view.findViewById(R.id.topview);
        centerView = view.findViewById(R.id.task_center);
        layoutGetCoupons = view.findViewById(R.id.layout_get_coupons);
        textViewCouponsNum = view.findViewById(R.id.textview_get_coupons);
        // Created here so setupActions can attach click actions to it.
        signInDialog = new FirstSignInDialog(getContext());

    }

    @Override
    protected int getLayoutId(int themeId) {
        this.appTheme = themeId;
        // Theme 2 also clears the base class's enableLazyLoad flag, while themes 2 and 3 share the
        // same layout.
        if (themeId == 2) {
            enableLazyLoad = false;
            return R.layout.activity_task_center_heynovel;
        } else if (themeId == 3) {
            return R.layout.activity_task_center_heynovel;
        } else if (themeId == 4) {
            return R.layout.activity_task_center_readfun;
        } else {
            return R.layout.activity_task_center;
        }

    }

    /**
     * Adds no message handling of its own; it is used only to post a delayed Runnable on the
     * thread that created it.
     */
    class TaskHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
        }
    }
}
