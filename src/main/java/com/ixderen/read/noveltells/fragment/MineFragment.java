/*
 * Builds the account ("mine") tab: a header view with user and coin data, an optional VIP banner,
 * and a column of item rows that each open a page through MinePresenter. User info and red-dot
 * state are requested from the presenter on start, when the tab becomes visible, and when
 * MineMessage events arrive. The presenter answers through setUserInfo and setReadPointBean. Those
 * callbacks update the views, and the red-dot result is re-posted as a FragmentMessage for other
 * subscribers. The fragment is registered on the event bus in initData and unregistered in
 * onDestroy. An int theme picks the layout, the icons and whether the title is shown, and check
 * mode hides most rows.
 */
package com.ixderen.read.noveltells.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.ixderen.read.noveltells.bean.ReadPointBean;
import com.ixderen.read.noveltells.bean.SubscribeInfoBean;
import com.ixderen.read.noveltells.bean.UserInfoItem;
import com.ixderen.read.noveltells.config.ReaderConfig;
import com.ixderen.read.noveltells.eventbus.FragmentMessage;
import com.ixderen.read.noveltells.eventbus.MineMessage;
import com.ixderen.read.noveltells.eventbus.ReaderMessgae;
import com.ixderen.read.noveltells.presenter.MinePresenter;
import com.ixderen.read.noveltells.presenter.SubscribePresenter;
import com.ixderen.read.noveltells.presenter.ui.MineUI;
import com.ixderen.read.noveltells.presenter.ui.SubscribeUI;
import com.ixderen.read.noveltells.utils.AppPrefs;
import com.ixderen.read.noveltells.view.mine.MineItemView;
import com.ixderen.read.noveltells.view.mine.MineTopView;
import com.ixderen.read.noveltells.view.mine.VipView;
import com.smartnovel.R;

import java.util.List;

import ixderen.read.lib_common.activity.BaseFragment;
import ixderen.read.lib_common.eventbus.EventBusUtils;
import ixderen.read.lib_common.utils.AppThemesUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment implements MineUI, SubscribeUI {
    private MineTopView topView;
    /**
     * Row views looked up by id in initViews and routed to onViewClicked through setListeners; the
     * layout must contain every one of them, since none is null-checked.
     */
    private MineItemView itemRewards, itemTransaction, itemRead, itemUGC, itemFollow, itemFeedBack, itemSet;
    private MinePresenter presenter;
    private SubscribePresenter subscribePresenter;
    private View viewLine;
    /**
     * Resolved with findViewById against the theme's layout and null-checked everywhere it is
     * used, so a layout may omit it.
     */
    private TextView textViewTop;
    /**
     * Null-checked before use and only shown or hidden under theme 4 in setUserInfo; other themes
     * leave its layout visibility alone.
     */
    private VipView vipView;

    @Override
    protected void initData() {
        // Both presenters take this fragment as their UI. topView is dereferenced below, so
        // initViews must already have bound it.
        presenter = new MinePresenter(this);
        subscribePresenter = new SubscribePresenter(this);
        // Registration lets the two @Subscribe handlers receive MineMessage and ReaderMessgae on
        // the main thread.
        EventBusUtils.getInstanse().registerClass(this);
        topView.setPresenter(presenter, subscribePresenter);
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration done in initData so the bus no longer holds this fragment.
        EventBusUtils.getInstanse().unRegisterClass(this);
    }

    /**
     * Handles two message strings and ignores any other. "reference_userinfo" applies any attached
     * coin data to the header at once and then asks for fresh user info. "reference_redpoint" only
     * refreshes the red dots.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(MineMessage message) {
        if(message == null){
            return;
        }if("mine_message_reference_userinfo".equals(message.message)){
            if(message.notifyBean != null){
                topView.updateCoinData(message.notifyBean);
            }
            presenter.requestUserInfo(false);
        }
        else if("mine_message_reference_redpoint".equals(message.message)){
            presenter.requestRedMessage();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reads the stored entry screen type, defaulting to -1 when it was never written. Only the
        // value 3 requests user info with true; for example, -1 or 2 requests with false.
        int inType = AppPrefs.getSharedInt(getActivity(), ReaderConfig.intoActivity, -1);
        if(inType == 3){
            presenter.requestUserInfo(true);
        }
        else {
            presenter.requestUserInfo(false);
        }
        // Red-dot state is re-requested on every start, whatever the entry type.
        presenter.requestRedMessage();
    }

    @Override
    public void setReadPointBean(ReadPointBean readPointBean) {
        // A status of 0 means "show the dot" for both fields, and any other value hides it. Only
        // the task status decides the flag posted below. For example, feedback 0 and task 1 shows
        // the feedback dot, hides the rewards dot and posts false.
        boolean isRequestRedPoint = false;
        int feedbackPoint = readPointBean.getFeedback_status();
        int taskPoint = readPointBean.getTask_status();
        if (feedbackPoint == 0) {
            itemFeedBack.setTaskIndicatorStatus(View.VISIBLE);
        } else {
            itemFeedBack.setTaskIndicatorStatus(View.GONE);
        }

        if (taskPoint == 0) {
            isRequestRedPoint = true;
            itemRewards.setTaskIndicatorStatus(View.VISIBLE);
        } else {
            itemRewards.setTaskIndicatorStatus(View.GONE);
        }
        // Forwards whether the rewards dot is showing, so other screens can react to the "mine"
        // red-dot state.
        EventBus.getDefault().post(new FragmentMessage("fragment_message_mine", "fragment_message_mine_red_point_reference", isRequestRedPoint));
    }

    @Override
    public void setUserInfo(UserInfoItem userInfoBean) {
        // Without a header view nothing is updated, including the VIP banner.
        if (topView != null) {
            if (AppThemesUtils.getInstance().getAppTheme() == 4) {
                // A nonzero is_show on the subscription shows the banner, and 0 hides it.
                if (userInfoBean.getSubscribe().getIs_show() != 0) {
                    if (vipView != null) {
                        vipView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (vipView != null) {
                        vipView.setVisibility(View.GONE);
                    }
                }
            }
            topView.bindData(userInfoBean);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // presenter is still null until initData has run, so early visibility changes are ignored.
        if (isVisibleToUser && presenter != null) {
            presenter.requestUserInfo(false);
        }
    }

    @Override
    protected void applyTheme(int theme) {
        super.applyTheme(theme);
        // Theme 1 swaps all seven row icons and the top-up button background. Theme 3 swaps five
        // icons, so feedback and settings keep their layout defaults. Other themes change nothing
        // beyond the base class.
        if (theme == 1) {
            if (textViewTop != null) {
                textViewTop.setBackgroundResource(R.drawable.bg_fa7199_24);
            }
            itemRewards.setImageViewMarkRes(R.mipmap.icon_mine_earn_fornovel);
            itemTransaction.setImageViewMarkRes(R.mipmap.icon_mine_privacy_fornovel);
            itemRead.setImageViewMarkRes(R.mipmap.icon_team_p_fornovel);
            itemUGC.setImageViewMarkRes(R.mipmap.to_writer_fornovel);
            itemFollow.setImageViewMarkRes(R.mipmap.follow_fornovel);
            itemFeedBack.setImageViewMarkRes(R.mipmap.facebook_img_fornovel);
            itemSet.setImageViewMarkRes(R.mipmap.setting_img_fornovel);
        } else if (theme == 3) {
            itemRewards.setImageViewMarkRes(R.mipmap.icon_mine_earn_bounovel);
            itemTransaction.setImageViewMarkRes(R.mipmap.icon_mine_privacy_bounovel);
            itemRead.setImageViewMarkRes(R.mipmap.icon_team_p_bounovel);
            itemUGC.setImageViewMarkRes(R.mipmap.to_writer_bounovel);
            itemFollow.setImageViewMarkRes(R.mipmap.follow_bounovel);
        }
    }

    @Override
    protected void updateCheckMode() {
        super.updateCheckMode();
        // Check mode hides every row except settings, plus the divider; the header stays visible.
        // This method never makes those views visible again.
        if (checkMode) {
            itemRewards.setVisibility(View.GONE);
            itemTransaction.setVisibility(View.GONE);
            itemRead.setVisibility(View.GONE);
            itemUGC.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
            itemFollow.setVisibility(View.GONE);
            itemFeedBack.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Each lookup runs against the layout chosen by getLayoutId for the current theme.
        vipView = view.findViewById(R.id.vip_view);
        topView = view.findViewById(R.id.topview);
        textViewTop = view.findViewById(R.id.img_store);

        itemRewards = view.findViewById(R.id.itemview_rewards);
        itemTransaction = view.findViewById(R.id.itemview_transaction);
        itemRead = view.findViewById(R.id.itemview_reading);
        itemUGC = view.findViewById(R.id.itemview_ugc_writer);
        itemFollow = view.findViewById(R.id.itemview_follow);
        itemFeedBack = view.findViewById(R.id.itemview_feedback);
        itemSet = view.findViewById(R.id.itemview_setting);
        viewLine = view.findViewById(R.id.view_line_oper);
    }

    @Override
    protected void onViewClicked(View v) {
        int viewId = v.getId();
        // The header opens the login page while it is showing login info, and the user page
        // otherwise.
        if (viewId == R.id.topview) {
            if (topView.isShowLoginInfo()) {
                presenter.skipToUserLoginPage();
            } else {
                presenter.skipToUserPage();
            }

        } else if (viewId == R.id.img_store) {
            presenter.skipToTopUpPage();

        } else if (viewId == R.id.itemview_rewards) {
            presenter.skipToRewardsPage();

        } else if (viewId == R.id.itemview_transaction) {
            presenter.skipToConsumpPage();

        } else if (viewId == R.id.itemview_reading) {
            presenter.skipToReaddingHistory();

        } else if (viewId == R.id.itemview_ugc_writer) {
            presenter.skipToUGCPage();

        } else if (viewId == R.id.itemview_follow) {
            presenter.skipToFollowPage();

        } else if (viewId == R.id.itemview_feedback) {
            //反馈
            presenter.skipToFeedBackPage();

        } else if (viewId == R.id.itemview_setting) {
            //设置
            presenter.skipToSettingPage();
        }
    }

    @Override
    protected int getLayoutId(int appTheme) {
        int resId = R.layout.fragment_mine;
        // Theme 2 also turns off the shared title bar. Themes 3 and 4 only swap the layout, and
        // any other value keeps fragment_mine.
        if (appTheme == 2) {
            isShowTitle = false;
            resId = R.layout.fragment_mine_heynovel;
        } else if (appTheme == 3) {
            resId = R.layout.fragment_mine_bounovel;
        } else if (appTheme == 4) {
            resId = R.layout.fragment_mine_readfun;
        }
        return resId;
    }

    @Override
    protected void setListeners() {
        // topView and the rows are assumed present in every layout; only the top-up button is
        // optional.
        topView.setOnClickListener(this);
        if (textViewTop != null) {
            textViewTop.setOnClickListener(this);
        }
        itemRewards.setOnClickListener(this);
        itemTransaction.setOnClickListener(this);
        itemRead.setOnClickListener(this);
        itemUGC.setOnClickListener(this);
        itemFollow.setOnClickListener(this);
        itemFeedBack.setOnClickListener(this);
        itemSet.setOnClickListener(this);
    }

    /**
     * This opens the login page at most once, by using a stored flag. It needs an amount-refresh
     * message with isCheckLogin set, the "charge_line" flag true and the "charge_native" flag
     * still false. The "charge_native" flag is written before navigating, so later messages find
     * it true and stop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(ReaderMessgae readerMessgae) {
        if(readerMessgae  == null){
            return;
        }
        if("reader_message_user_amount_refresh".equals(readerMessgae.message)){
            if(readerMessgae.isCheckLogin && AppPrefs.getSharedBoolean(getActivity(), "pop_login_info_page_charge_line", false)
                    && !AppPrefs.getSharedBoolean(getActivity(), "pop_login_info_page_charge_native", false)){
                AppPrefs.putSharedBoolean(getActivity(), "pop_login_info_page_charge_native", true);
                presenter.skipToUserLoginPage();
            }
        }
    }

     @Override
    public boolean isReaderDialog() {
        return false;
    }

    @Override
    public void showSubscribeView(List<SubscribeInfoBean.SubscribeDetailInfoBean> subscribeInfo) {

    }

    @Override
    public void closedSubscribeView() {

    }
}
