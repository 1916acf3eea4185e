/*
 * Shows the task center screen: the presenter loads task data each time the screen resumes and
 * whenever a check-in-dialog-dismissed event arrives, then calls back through the UI interface to
 * bind the top and center views, open the first sign-in dialog or play the coupon banner
 * animation. initData dereferences topView and centerView, so it depends on initView having run
 * first. The coupon banner grows in over 250 ms, waits 600 ms, then shrinks for 500 ms toward the
 * top view's coupon text, and is hidden and reset at the end. A delayed jump to the login page is
 * posted on taskHandler, which onDestroy clears.
 */
package com.ixderen.read.noveltells.activity

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import com.ixderen.read.noveltells.bean.SubscribeInfoBean
import com.ixderen.read.noveltells.bean.TaskCenterBean
import com.ixderen.read.noveltells.eventbus.SelectedTab
import com.ixderen.read.noveltells.eventbus.TaskCenterMessage
import com.ixderen.read.noveltells.presenter.TaskCenterPresenter
import com.ixderen.read.noveltells.presenter.ui.SubscribeUI
import com.ixderen.read.noveltells.presenter.ui.TaskCenterUI
import com.ixderen.read.noveltells.utils.AppPrefs
import com.ixderen.read.noveltells.utils.LocalDataUploadUtils
import com.ixderen.read.noveltells.utils.SystemSettingUtis
import com.ixderen.read.noveltells.view.common.TitleViewStyle1
import com.ixderen.read.noveltells.view.taskcenter.FirstSignInDialog
import com.ixderen.read.noveltells.view.taskcenter.TaskCenterTopView
import com.ixderen.read.noveltells.view.taskcenter.TaskCenterView
import com.smartnovel.R
import ixderen.read.lib_common.activity.BaseActivity
import ixderen.read.lib_common.utils.AppThemesUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewTaskCenterActivity : BaseActivity(), TaskCenterUI, SubscribeUI {

    companion object {
        /**
         * Intent extra key; a value of 1 marks the page as opened from the reader's sign-in popup,
         * which makes isFromReader true and makes the "continue" action finish this page.
         */
        const val IS_CLOSED_SIGNIN_PAGE = "is_closed_signin_page"
    }

    /**
     * No overrides; the no-argument Handler binds to the Looper of the thread that creates it,
     * here the one running initData.
     */
    private inner class TaskHandler : Handler()

    private var appTheme = 0
    private lateinit var layoutRoot: ConstraintLayout
    private lateinit var viewStyle1: TitleViewStyle1
    private lateinit var topView: TaskCenterTopView
    private var centerView: TaskCenterView? = null
    private var presenter: TaskCenterPresenter? = null
    private var signInDialog: FirstSignInDialog? = null
    private lateinit var taskHandler: TaskHandler
    private lateinit var layoutGetCoupons: RelativeLayout
    private lateinit var textViewCouponsNum: TextView
    private lateinit var imageViewCoupons: ImageView
    private var closedPage = 0

    /**
     * 隐藏动画
     */
    private fun hideAnimSet(duration: Long) {
        //获取起点View在屏幕中的位置
        val startLoc = IntArray(2)
        layoutGetCoupons.getLocationOnScreen(startLoc)
        val endLoc = IntArray(2)
        topView.couponsTextView.getLocationOnScreen(endLoc)
        val selfWidth = layoutGetCoupons.measuredWidth
        val selfHeight = layoutGetCoupons.measuredHeight
        // The banner's target width ratio, capped at 0.2. For example, 60 px text over a 600 px
        // banner gives 0.1, while 200 px text gives 0.333, which the cap cuts to 0.2.
        var toScale = topView.couponsTextView.measuredWidth.toFloat() / selfWidth
        toScale = Math.min(toScale, 0.2f)
        val animatorSet = AnimatorSet()
        //垂直居中后的坐标
        val resTop = selfHeight / 2 - selfHeight * 15 / 100 / 2
        // resTop and resLeft are the gaps from the banner's edges to its scaled copy when it is
        // scaled about its center. With a height of 200 and a Y scale of 0.15, resTop is 100 - 15
        // = 85; with a width of 600 and a scale of 0.1, resLeft is 300 - 30 = 270. Subtracting
        // them makes the shrunken box land on the target's top-left corner.
        val resLeft = (selfWidth / 2 - selfWidth.toFloat() * (toScale * 100f) / 100f / 2).toInt()
        val aminTranX = ObjectAnimator.ofFloat(
            layoutGetCoupons, "translationX", 0f, (endLoc[0] - startLoc[0] - resLeft).toFloat()
        )
        val aminTranY = ObjectAnimator.ofFloat(
            layoutGetCoupons, "translationY", 0f, (endLoc[1] - startLoc[1] - resTop).toFloat()
        )
        val aminScaleX = ObjectAnimator.ofFloat(layoutGetCoupons, "scaleX", 1f, toScale)
        val aminScaleY = ObjectAnimator.ofFloat(layoutGetCoupons, "scaleY", 1f, 0.15f)
        // With a single value the animator runs from the current pivot to the center; resTop and
        // resLeft assume this center pivot.
        val aminPivotX = ObjectAnimator.ofFloat(
            layoutGetCoupons,
            "pivotX",
            (layoutGetCoupons.measuredWidth / 2).toFloat()
        )
        val aminPivotY = ObjectAnimator.ofFloat(
            layoutGetCoupons,
            "pivotY",
            (layoutGetCoupons.measuredHeight / 2).toFloat()
        )
        // The banner fades to 0.05 rather than 0 and is then set to GONE at the end.
        val aminAlpa = ObjectAnimator.ofFloat(layoutGetCoupons, "alpha", 1f, 0.05f)
        animatorSet.playTogether(
            aminTranX,
            aminTranY,
            aminScaleX,
            aminScaleY,
            aminPivotX,
            aminPivotY,
            aminAlpa
        )
        animatorSet.duration = duration
        animatorSet.interpolator = LinearInterpolator()
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {}
            // Translation, alpha and scale are reset here so the next showAnimSet, which animates
            // neither translation nor position, starts from the banner's layout position.
            override fun onAnimationEnd(animator: Animator) {
                layoutGetCoupons.clearAnimation()
                if (layoutGetCoupons.visibility != View.GONE) {
                    layoutGetCoupons.visibility = View.GONE
                    //恢复初始值,等待下次显示
                    layoutGetCoupons.translationX = 0f
                    layoutGetCoupons.translationY = 0f
                    layoutGetCoupons.alpha = 1f
                    layoutGetCoupons.scaleX = 1f
                    layoutGetCoupons.scaleY = 1f
                }
                // The top view's coupon text animation starts only after the banner has reached
                // it.
                topView.startTextCouponsAnim()
            }

            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}
        })
        animatorSet.start()
    }

    /**
     * 显示动画
     */
    private fun showAnimSet(duration: Long) {
        // Grows the banner from 20% scale and 0.2 alpha to full size in place.
        val animatorSet = AnimatorSet()
        val aminScaleX = ObjectAnimator.ofFloat(layoutGetCoupons, "scaleX", 0.2f, 1f)
        val aminScaleY = ObjectAnimator.ofFloat(layoutGetCoupons, "scaleY", 0.2f, 1f)
        val aminPivotX = ObjectAnimator.ofFloat(
            layoutGetCoupons,
            "pivotX",
            (layoutGetCoupons.measuredWidth / 2).toFloat()
        )
        val aminPivotY = ObjectAnimator.ofFloat(
            layoutGetCoupons,
            "pivotY",
            (layoutGetCoupons.measuredHeight / 2).toFloat()
        )
        val aminAlpa = ObjectAnimator.ofFloat(layoutGetCoupons, "alpha", 0.2f, 1f)
        animatorSet.playTogether(aminScaleX, aminScaleY, aminPivotX, aminPivotY, aminAlpa)
        animatorSet.duration = duration
        animatorSet.interpolator = LinearInterpolator()
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
                // The banner is GONE after a previous hideAnimSet, so it must be made visible
                // before it can be seen growing.
                if (layoutGetCoupons.visibility != View.VISIBLE) {
                    layoutGetCoupons.visibility = View.VISIBLE
                }
            }

            override fun onAnimationEnd(animator: Animator) {
                layoutGetCoupons.clearAnimation()
                // Chains straight into the hide animation, so the banner stays fully shown for 600
                // ms.
                layoutGetCoupons.postDelayed(object : Runnable {
                    override fun run() {
                        hideAnimSet(500)
                    }
                }, 600)
            }

            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}
        })
        animatorSet.start()
    }

    override fun isReaderDialog(): Boolean {
        return false
    }

    override fun getLifecycleOwner(): LifecycleOwner {
        return this
    }

    override fun initData() {
        taskHandler = TaskHandler()
        presenter = TaskCenterPresenter(this)
        centerView!!.setPresenter(presenter)
        topView.setPresenter(presenter)
        //是否来自阅读器签到弹窗
        val intent = intent
        // With no intent, closedPage stays 0 and the page does not count as opened from the
        // reader.
        if (intent != null) {
            closedPage = intent.getIntExtra(IS_CLOSED_SIGNIN_PAGE, 0)
        }
        //判断是否登录弹窗
        if ((AppPrefs.getSharedBoolean(
                activity,
                "pop_login_info_page_task_line",
                false
            ) && !AppPrefs.getSharedBoolean(
                activity,
                "pop_login_info_page_task_native",
                false
            ))
        ) {
            // The "native" flag is written before the jump is posted, so the login page opens only
            // once while the "line" flag stays true. The 800 ms delay is removed in onDestroy if
            // the activity ends first.
            AppPrefs.putSharedBoolean(activity, "pop_login_info_page_task_native", true)
            taskHandler.postDelayed({
                //跳转登录页面
                presenter?.skipToUserLoginPage()
            }, 800)
        }
    }

    /**
     * 是否来自阅读器的签到弹窗
     */
    override fun isFromReader(): Boolean {
        // True only when the intent carried exactly 1 under IS_CLOSED_SIGNIN_PAGE.
        return closedPage == 1
    }

    override fun initView() {
        layoutRoot = findViewById(R.id.layout_root)
        viewStyle1 = findViewById(R.id.title_view)
        topView = findViewById(R.id.topview)
        centerView = findViewById(R.id.task_center)
        layoutGetCoupons = findViewById(R.id.layout_get_coupons)
        textViewCouponsNum = findViewById(R.id.textview_get_coupons)
        imageViewCoupons = findViewById(R.id.imageview_get_coupons)
        // The dialog is created here, so initListeners can attach its click actions only if
        // initView has already run.
        signInDialog = FirstSignInDialog(this)
    }

    /**
     * EventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEventBusMessage(event: TaskCenterMessage) {
        // Any other message text is ignored.
        if (event.msg == "message_on_dismiss_check_in_dialog") {
            //关闭自签到伴随弹窗
            presenter?.requestTaskCenter(true, "")
        }
    }

    /**
     * Activity 按键监听
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back finishes the page and is still passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // Clears show_pop_task in the shared system settings on every resume, then reloads the
        // task data, so the screen refreshes each time it returns to the foreground.
        SystemSettingUtis.getInstance().getSystemSettings().show_pop_task = 0
        presenter?.requestTaskCenter(true, "")
    }

    override fun onDestroy() {
        // Guarded because onDestroy can run without initData having assigned the handler; removing
        // all callbacks drops a pending login jump.
        if (::taskHandler.isInitialized) {
            taskHandler.removeCallbacksAndMessages(null)
        }
        super.onDestroy()
    }

    /**
     * A single response feeds both views; only the top view receives the first-sign-in flag.
     */
    override fun setTaskCenterData(taskBean: TaskCenterBean, isFirstSignIn: Boolean) {
        topView.bindData(taskBean, isFirstSignIn)
        centerView!!.bindData(taskBean)
    }

    /**
     * Does nothing if the dialog was never created; the display event is logged only when the
     * dialog is shown.
     */
    override fun showFirstSignDislog(reward: String) {
        if (signInDialog != null) {
            signInDialog!!.setTextViewRewardData(reward)
            signInDialog!!.showDialog(false)
            //上报埋点
            LocalDataUploadUtils.uploadLocalEvent(this, "sign_pop_dialog_show", "")
        }
    }

    override fun showGetCouponsView(coupons: String) {
        // For example, "5" is shown as "5 coupons" before the banner animates in.
        textViewCouponsNum.text = "$coupons coupons"
        showAnimSet(250)
    }

    override fun skipToShelf(position: Int) {
        //切换至书架并且隐藏当前页面
        EventBus.getDefault().post(SelectedTab(position))
        finish()
    }

    override fun getLayoutResId(appTheme: Int): Int {
        this.appTheme = appTheme
        // Records the theme; 2 and 3 share the heynovel layout, and only 2 also turns off the
        // light status bar.
        return when (appTheme) {
            2 -> {
                isLightStatusBar = false
                R.layout.activity_task_center_heynovel
            }

            3 -> {
                R.layout.activity_task_center_heynovel
            }

            4 -> {
                R.layout.activity_task_center_readfun
            }

            else -> {
                R.layout.activity_task_center
            }
        }
    }

    override fun initListeners() {
        super.initListeners()
        if (signInDialog != null) {
            // Each dialog button logs its own analytics event; only "claim" also starts the center
            // view's sign-in ad.
            signInDialog!!.setClickAction(object : FirstSignInDialog.ClickAction {
                /**
                 * 点击close按钮
                 */
                override fun onClosedAction() {
                    //上报埋点
                    LocalDataUploadUtils.uploadLocalEvent(this@NewTaskCenterActivity, "sign_pop_dialog_cancel", "")
                }

                /**
                 * 点击领取按钮
                 */
                override fun onOpenAdAction() {
                    //广告
                    centerView?.signInOpenAdByMax()
                    //上报埋点
                    LocalDataUploadUtils.uploadLocalEvent(this@NewTaskCenterActivity, "sign_pop_dialog_get", "")
                }

                /**
                 * 点击继续按钮
                 */
                override fun onSkipToReaderAction() {
                    //上报埋点
                    LocalDataUploadUtils.uploadLocalEvent(this@NewTaskCenterActivity, "sign_pop_dialog_continue", "")
                    presenter?.skipToReaderOrstore()
                    // The page closes only when it was opened from the reader, so otherwise it
                    // stays underneath the reader or store.
                    if (closedPage == 1) {
                        finish()
                    }
                }
            })
        }
    }

    /**
     * These subscription callbacks do nothing on this page.
     */
    override fun showSubscribeView(datas: List<SubscribeInfoBean.SubscribeDetailInfoBean>) {}
    override fun closedSubscribeView() {}
    override fun applyThemeViews(appTheme: Int) {
        super.applyThemeViews(appTheme)
        this.appTheme = appTheme
        // Themes 3 and 4 share the same coupon icon; 4 also darkens the root, and 1 only tints the
        // title bar.
        when (appTheme) {
            1 -> {
                viewStyle1.setBackgroundColor(getColor(R.color.color_FA7199))
            }

            2 -> {
                imageViewCoupons.setImageResource(R.mipmap.icon_get_coupons_mark_heynovel)
            }

            3 -> {
                imageViewCoupons.setImageResource(R.mipmap.icon_get_coupons_mark_bounovel)
            }

            4 -> {
                layoutRoot.setBackgroundColor(getColor(R.color.color_1e1033))
                imageViewCoupons.setImageResource(R.mipmap.icon_get_coupons_mark_bounovel)
            }

            else -> {}
        }
    }

    override fun applyThemeStyle() {
        super.applyThemeStyle()
        // The theme is read from AppThemesUtils, not passed in; any unlisted value keeps the
        // default style.
        appTheme = AppThemesUtils.getInstance().appTheme
        when (appTheme) {
            1 -> {
                setTheme(R.style.AppTheme_task_fornovel)
            }

            2, 3 -> {
                setTheme(R.style.AppTheme_common_heynovel)
            }

            4 -> {
                setTheme(R.style.AppTheme_common_readfun)
            }

            else -> {}
        }
    }

    override fun isTranslucentStatus(): Boolean {
        return true
    }

    override fun onClickView(view: View?) {

    }
}
