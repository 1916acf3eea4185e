/*
 * Shows a recharge screen whose tabs and pages are built from payment data that a presenter loads.
 * initData creates TopUpPresenter and asks it for recharge info. The presenter answers through
 * setRechargeInfo, which builds one TopUpFragment per payment entry, puts them in the ViewPager
 * and binds the SlidingTabLayout to that pager. Tab taps and page swipes both send the selected
 * index to the presenter through uploadPayTypeEvent. A "mine_message_closed_recharge" bus message
 * finishes the screen, and each pause asks GooglePayUtil to retry failed orders.
 */
package com.ixderen.read.noveltells.activity

import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager.widget.ViewPager
import com.ixderen.read.noveltells.activity.adapter.MainPageAdapter
import com.ixderen.read.noveltells.bean.PurchaseDialogBean
import com.ixderen.read.noveltells.eventbus.MineMessage
import com.ixderen.read.noveltells.fragment.TopUpFragment
import com.ixderen.read.noveltells.pay.GooglePayUtil
import com.ixderen.read.noveltells.presenter.TopUpPresenter
import com.ixderen.read.noveltells.presenter.ui.TopUpUI
import com.ixderen.read.noveltells.view.MyViewPager
import com.ixderen.read.noveltells.view.OnTabSelectListener
import com.ixderen.read.noveltells.view.SlidingTabLayout
import com.ixderen.read.noveltells.view.common.RechargeDialog
import com.ixderen.read.noveltells.view.common.TitleViewStyle2
import com.smartnovel.R
import ixderen.read.lib_common.activity.BaseActivity
import ixderen.read.lib_common.utils.AppThemesUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TopUpActivity : BaseActivity(), TopUpUI {

    private lateinit var titleView: TitleViewStyle2
    private lateinit var tabLayout: SlidingTabLayout
    private lateinit var viewPager: MyViewPager

    private var presenter: TopUpPresenter? = null
    private var appTheme = 0

    private var dialog : RechargeDialog? = null

    /**
     * Theme types 2, 3 and 4 each get their own layout and clear isDefaultLayout. Any other value,
     * such as 0 or 1, gets the default layout and leaves the flag unchanged.
     */
    override fun getLayoutId(type: Int): Int {
        return when (type) {
            2 -> {
                isDefaultLayout = false
                R.layout.activity_topup_heynovel
            }
            3 -> {
                isDefaultLayout = false
                R.layout.activity_topup_bounovel
            }
            4 -> {
                isDefaultLayout = false
                R.layout.activity_topup_readfun
            }
            else -> R.layout.activity_topup
        }
    }

    override fun isSwipeEnabled(): Boolean {
        return true
    }

    override fun initView() {
        titleView = findViewById(R.id.title_view)
        tabLayout = findViewById(R.id.all_tab)
        viewPager = findViewById(R.id.all_viewpager)
        // The dialog is created once here and reused by showRechargeDialog and hideRechargeDialog.
        dialog = RechargeDialog(this)
    }

    override fun initData() {
        tabLayout.setSnapOnTabClick(true)
        // The presenter is assigned only here, and the listeners and setRechargeInfo dereference
        // it with !!, so they throw if they run before initData.
        presenter = TopUpPresenter(this)
        presenter!!.requestRechargeInfo()
    }

    override fun initListener() {
        super.initListener()

        titleView.setClickAction(object : TitleViewStyle2.ClickAction {
            override fun onTextViewClick(v: View) {
                presenter!!.skipToFeedBackPage()
            }

            override fun onImageViewClick(v: View) {

            }
        })
        // A tab tap reports the tab index, which is the same as the entry's index in pay_info.
        tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                presenter!!.uploadPayTypeEvent(position)
            }

            override fun onTabReselect(position: Int) {

            }
        })
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // A swipe reports the page index, which matches the tab index because both come from
            // the same pay_info order.
            override fun onPageSelected(position: Int) {
                presenter!!.uploadPayTypeEvent(position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    override fun getLifecycleOwner(): LifecycleOwner? {
        return this
    }

    override fun onViewClick(v: View?) {
    }

    /**
     * Only the exact "mine_message_closed_recharge" text closes the screen, and null or other
     * messages are ignored. WebViewActivity posts this message when a payment result page starts
     * loading.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(messgae: MineMessage?) {
        if (messgae != null && messgae.message == "mine_message_closed_recharge") {
            finish()
        }
    }

    override fun setRechargeInfo(bean: PurchaseDialogBean?) {

        // A null bean throws at the !!. A null or empty pay_info leaves the pager and tabs
        // untouched.
        val pay_info = bean!!.pay_info
        if(pay_info != null && pay_info.size>0) {
            val size: Int = pay_info.size
            val fragments = ArrayList<Fragment>()
            val titles = arrayOfNulls<String>(size)
            val recommends = IntArray(size)
            val recommendTexts = arrayOfNulls<String>(size)
            // The three arrays have the full list size, so index i always lines up with
            // pay_info[i]. A null entry leaves a null title, a recommend of 0 and a null text at
            // its index.
            for (i in 0 until size) {
                val topupInfo = pay_info[i]
                if(topupInfo!=null) {
                    val topUpFragment = TopUpFragment()
                    fragments.add(TopUpFragment.getiniturl(i, pay_info, bean.pack_buy,presenter!!))
                    titles[i] = topupInfo.pay_title
                    recommends[i] = topupInfo.recommend
                    recommendTexts[i] = topupInfo.recommend_text
                }
            }
            val adapter = MainPageAdapter(getSupportFragmentManager(), fragments)
            viewPager.setAdapter(adapter)
            viewPager.setScanScroll(true)
            tabLayout.setViewPager(viewPager, titles,recommends,recommendTexts)
            // The tab strip is shown only when there is more than one payment type. For example,
            // size 1 gives GONE and size 3 gives VISIBLE.
            if(size>1) {
                tabLayout.setVisibility(View.VISIBLE)
            } else{
                tabLayout.setVisibility(View.GONE)
            }
        }
    }


    /**
     * appTheme takes the passed theme. Only theme 1 recolours the title action, the indicator and
     * the selected tab text with color_FA7199, and other themes keep the layout's colours.
     */
    override fun applyTheme(theme: Int) {
        super.applyTheme(theme)
        appTheme = theme
        if(appTheme==1 ) {
            val textSelectColor = getColor(R.color.color_FA7199)
            titleView.setTextOperColor(textSelectColor)
            tabLayout.setIndicatorColor(textSelectColor)
            tabLayout.setTextSelectColor(textSelectColor)
        }
    }

    override fun showTitleOper() {
        super.showTitleOper()
        // showTitleOper can run before initView has assigned titleView, so the isInitialized check
        // skips the call in that case.
        if(this::titleView.isInitialized)
            titleView.showRightOper(View.VISIBLE)
    }

    /**
     * Themes 2 and 3 share one style, theme 4 uses another, and any other value keeps the base
     * theme. setTheme only affects views inflated after it runs.
     */
    override fun initTheme() {
        super.initTheme()
        appTheme = AppThemesUtils.getInstance().getAppTheme()
        when(appTheme) {
            2,3-> {
                setTheme(R.style.AppTheme_common_heynovel);
            }

            4-> {
                setTheme(R.style.AppTheme_common_readfun);
            }
        }
    }

    /**
     * The back key finishes the screen and still passes the event to the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }
    /**
     * This runs on every pause, including when the screen is finished or covered by the web
     * payment page.
     */
    override fun onPause() {
        super.onPause()
        GooglePayUtil.getInstance().retryFaildOrder()
    }

    override fun showRechargeDialog() {
        if(dialog != null){
            dialog!!.showDialog(false)
        }
    }

    override fun hideRechargeDialog() {
        if(dialog != null){
            dialog!!.hideDialog()
        }
    }
}
