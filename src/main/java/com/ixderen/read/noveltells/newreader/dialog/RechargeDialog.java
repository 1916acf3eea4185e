/*
 * Shows the purchase dialog offered while reading, built from a PurchaseDialogBean whose pay_info
 * list holds one entry per payment channel. getLayoutId picks a layout from the app theme and
 * caches that theme. initViews then colours the views for the theme and night mode and builds one
 * of two displays. With two or more channels it builds a swipeable tab pager with one page
 * fragment per channel; otherwise it builds a single horizontal product list for the first
 * channel. Picking a product dismisses the dialog and hands the chosen item to a payment path,
 * logging analytics events on the way. The view-all link opens the full top-up screen, and closing
 * the dialog re-hides the system bars of the current activity.
 */
package com.ixderen.read.noveltells.newreader.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.huntmobi.web2app.hm;
import com.huntmobi.web2app.utils.OutNetCallback;
import com.ixderen.read.noveltells.activity.TopUpActivity;
import com.ixderen.read.noveltells.activity.adapter.MainPageAdapter;
import com.ixderen.read.noveltells.activity.adapter.RechargPayInfoDialogFragment;
import com.ixderen.read.noveltells.bean.PurchaseDialogBean;
import com.ixderen.read.noveltells.config.AppManager;
import com.ixderen.read.noveltells.dialog.BaseDialogFragment;
import com.ixderen.read.noveltells.newreader.adapter.RechargeDialogAdapter;
import com.ixderen.read.noveltells.newreader.manager.ChapterManager;
import com.ixderen.read.noveltells.pay.GooglePayUtil;
import com.ixderen.read.noveltells.pay.PayManager;
import com.ixderen.read.noveltells.utils.LocalDataUploadUtils;
import com.ixderen.read.noveltells.utils.Utils;
import com.ixderen.read.noveltells.view.MyViewPager;
import com.ixderen.read.noveltells.view.OnTabSelectListener;
import com.ixderen.read.noveltells.view.SlidingTabLayout;
import com.ixderen.read.noveltells.view.mine.VipView;
import com.smartnovel.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ixderen.read.lib_common.utils.AppThemesUtils;

public class RechargeDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Optional view, present only in layouts that contain R.id.vip_view, hence the null check in
     * initViews; its action closes this dialog.
     */
    private VipView vipView;

    /**
     * Theme code cached by getLayoutId and read again by initViews and the single-channel item
     * click. Values 2, 3 and 4 select dedicated layouts and colours; any other value falls back to
     * the default.
     */
    private int appTheme;    // 保存主题

    /**
     * Entry point: builds a dialog for the given night mode and purchase data and shows it under
     * the tag "tag".
     */
    public static void showDialog(FragmentManager fragmentManager, boolean nightMode,
                                  PurchaseDialogBean purchaseDialogBean) {
        new RechargeDialog(nightMode, purchaseDialogBean).showDialog(fragmentManager, "tag");
    }

    /**
     * Only stores the mode and data; nothing reads them until initViews, which sizes its arrays
     * from purchaseBean's pay_info list, so both must be non-null by then.
     */
    public RechargeDialog(boolean nightMode, PurchaseDialogBean purchaseDialogBean) {
        this.nightMode = nightMode;
        this.purchaseBean = purchaseDialogBean;

    }

    RelativeLayout rootLayout;
    RecyclerView rechargeRecycler;
    RelativeLayout rechargeBackground;
    TextView viewAllText, tipText;
    LinearLayout payInfoLayout;
    /**
     * Holds one RechargPayInfoDialogFragment per channel, in pay_info order; initViews replaces it
     * with a fresh list each time it runs.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    SlidingTabLayout tabLayout;
    MyViewPager viewPager;

    boolean nightMode;
    PurchaseDialogBean purchaseBean;
    /**
     * mTitlesArrays, getRecommend and getRecommendTe are parallel arrays indexed like pay_info,
     * holding each channel's tab title, recommend value and recommend text for the tab layout.
     */
    private String[] mTitlesArrays;
    private int[] getRecommend;
    private String[] getRecommendTe;

    @Override
    protected int getLayoutId() {
        // Caching the theme here lets initViews use it without another lookup. For example, theme
        // 3 loads dialog_recharge_bounovel, while 1 or any unlisted value loads dialog_recharge.
        appTheme = AppThemesUtils.getInstance().getAppTheme();
        if (appTheme == 2) {
            return R.layout.dialog_recharge_heynovel;
        } else if (appTheme == 3) {
            return R.layout.dialog_recharge_bounovel;
        } else if (appTheme == 4) {
            return R.layout.dialog_recharge_readfun;
        } else {
            return R.layout.dialog_recharge;
        }
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // The back key and outside touches do not close the dialog; it closes only through the
        // close button, the VIP action, a product pick or the view-all link.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        ImageView close = (ImageView) view.findViewById(R.id.recharge_dialog_close);
        close.setOnClickListener(this);
        // The close icon follows night mode, independent of the theme.
        close.setImageResource(nightMode ? R.mipmap.purchase_dialog_close_night : R.mipmap.purchase_dialog_close);
        viewAllText = (TextView) view.findViewById(R.id.view_all);
        rechargeRecycler = (RecyclerView) view.findViewById(R.id.recharge_re);
        rechargeBackground = (RelativeLayout) view.findViewById(R.id.recharge_background);
        tipText = (TextView) view.findViewById(R.id.recharge_dialog_tip);
        vipView = view.findViewById(R.id.vip_view);
        if (vipView != null) {
            vipView.operNightMode(nightMode);
            vipView.setAction(new VipView.VipClickAction() {
                @Override
                public void onClickAction(View v) {
                    dismiss();
                }
            });
        }

        payInfoLayout = (LinearLayout) view.findViewById(R.id.dialog_payinfo_ll); //支付渠道
        tabLayout = (SlidingTabLayout) view.findViewById(R.id.dialog_all_tab);
        tabLayout.setSnapOnTabClick(true);
        viewPager = (MyViewPager) view.findViewById(R.id.dialog_viewpager);
        // setFlags replaces all of the paint's flags with the underline flag alone.
        viewAllText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // 设置背景颜色
        if(appTheme == 2 || appTheme == 3) {
            // Themes 2 and 3 share one night background, theme 4 has its own, and every other
            // theme uses a third. In day mode all themes use white backgrounds and black tip text,
            // and the outer background and the channel area always get the same colour.
            rechargeBackground.setBackgroundColor(!nightMode ? getResources().getColor(R.color.color_ffffff)
                    : getResources().getColor(R.color.color_21272e));
            payInfoLayout.setBackgroundColor(!nightMode ? getResources().getColor(R.color.color_ffffff)
                    : getResources().getColor(R.color.color_21272e));
            tipText.setTextColor(!nightMode ? getResources().getColor(R.color.color_000000)
                    : getResources().getColor(R.color.color_90_ffffff));
        }else if(appTheme == 4) {
            rechargeBackground.setBackgroundColor(!nightMode ? getResources().getColor(R.color.color_ffffff)
                    : getResources().getColor(R.color.color_1e1033));
            payInfoLayout.setBackgroundColor(!nightMode ? getResources().getColor(R.color.color_ffffff)
                    : getResources().getColor(R.color.color_1e1033));
            tipText.setTextColor(!nightMode ? getResources().getColor(R.color.color_000000)
                    : getResources().getColor(R.color.color_90_ffffff));
        }else {
            rechargeBackground.setBackgroundColor(!nightMode ? getResources().getColor(R.color.color_ffffff)
                    : getResources().getColor(R.color.color_1C1C1E));
            payInfoLayout.setBackgroundColor(!nightMode ? getResources().getColor(R.color.color_ffffff)
                    : getResources().getColor(R.color.color_1C1C1E));
            tipText.setTextColor(!nightMode ? getResources().getColor(R.color.color_000000)
                    : getResources().getColor(R.color.color_D4CFCF));
        }

        viewAllText.setOnClickListener(this);

        fragments = new ArrayList<>();
        // The arrays are sized to the channel count; for example, three channels give three
        // titles, three recommend values and three texts.
        mTitlesArrays = new String[purchaseBean.getPay_info().size()];
        getRecommend = new int[purchaseBean.getPay_info().size()];
        getRecommendTe = new String[purchaseBean.getPay_info().size()];
        // Two or more channels show the tab pager and hide the single list; exactly one channel,
        // or none, goes to the else branch.
        if (purchaseBean.getPay_info().size() > 1) {  //渠道列表大于一种的时候 多列表展示
            payInfoLayout.setVisibility(View.VISIBLE);
            rechargeRecycler.setVisibility(View.GONE);
            tabLayout.setTextUnselectColor(!nightMode ? getResources().getColor(R.color.color_000000)
                    : getResources().getColor(R.color.color_D4CFCF));

            for (int i = 0; i < purchaseBean.getPay_info().size(); i++) {
                PurchaseDialogBean.PayInfo payInfo = purchaseBean.getPay_info().get(i);
                // Each fragment gets its channel's PayInfo plus a click handler that captures that
                // same payInfo. A pick on page 2 therefore pays with page 2's pay_id and the item
                // at the clicked position in that channel's items; this dialog is dismissed before
                // the payment jump.
                fragments.add(new RechargPayInfoDialogFragment().getiniturl(payInfo, new OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                        dismiss();
                        PayManager.jumtToPayment(payInfo.getItems().get(position), payInfo.getPay_id());
                    }
                }));
                mTitlesArrays[i] = purchaseBean.getPay_info().get(i).getPay_title();
                getRecommend[i] = purchaseBean.getPay_info().get(i).getRecommend();
                getRecommendTe[i] = purchaseBean.getPay_info().get(i).getRecommend_text();
            }

            // The child fragment manager ties the page fragments to this dialog rather than to the
            // host activity.
            MainPageAdapter mainPageAdapter = new MainPageAdapter(getChildFragmentManager(), fragments);
            viewPager.setAdapter(mainPageAdapter);
            viewPager.setScanScroll(true);  //enable scroll viewpager
            // Tabs are built from the parallel arrays, so tab i shows the title and recommend
            // marker of pay_info entry i; tab 0 starts selected.
            tabLayout.setViewPager(viewPager, mTitlesArrays, getRecommend, getRecommendTe);
            tabLayout.setCurrentTab(0);
            tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    // Logs which channel was tapped, using the channel title found at the tab
                    // position.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("type", purchaseBean.getPay_info().get(position).getPay_title());
                    LocalDataUploadUtils.uploadLocalEvent(AppManager.getCurrentActivity(),
                            "order_pop_click_show_payment", map);
                }

                @Override
                public void onTabReselect(int position) {
                }
            });

            // 添加页面选择监听器
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

                @Override
                public void onPageSelected(int position) {
                    // Logs the same channel event on each page change, so swipes that involve no
                    // tab tap are reported too.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("type", purchaseBean.getPay_info().get(position).getPay_title());
                    LocalDataUploadUtils.uploadLocalEvent(AppManager.getCurrentActivity(),
                            "order_pop_click_show_payment", map);
                }

                @Override
                public void onPageScrollStateChanged(int state) {}
            });
        } else {  //渠道仅有一种情况 单列表展示
            // A single channel swaps the pager for the horizontal product list. With an empty
            // pay_info, the list is shown with no adapter or click handler set.
            payInfoLayout.setVisibility(View.GONE);
            rechargeRecycler.setVisibility(View.VISIBLE);
            if (purchaseBean.getPay_info() != null && purchaseBean.getPay_info().size() > 0) {
                PurchaseDialogBean.PayInfo info = purchaseBean.getPay_info().get(0);
                RechargeDialogAdapter rechargeAdapter = new RechargeDialogAdapter(info.getItems(), nightMode);
                // Horizontal and not reversed, so products run left to right in the order of
                // info.getItems().
                LinearLayoutManager manager = new LinearLayoutManager(AppManager.getCurrentActivity(), LinearLayoutManager.HORIZONTAL, false);
                rechargeRecycler.setLayoutManager(manager);
                rechargeRecycler.setAdapter(rechargeAdapter);
                rechargeAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adt, @NonNull View view, int position) {
                        // Reads the adapter's current data so that position maps directly onto the
                        // clicked product.
                        List<PurchaseDialogBean.PayInfo.Items> data = rechargeAdapter.getData();
                        //记录添加购物车事件
                        List<String> bokID = new ArrayList<>();
                        // The open book's id goes into the cart event; with no book open, the list
                        // is sent empty.
                        if (ChapterManager.getInstance().mBaseBook != null) {
                            bokID.add(ChapterManager.getInstance().mBaseBook.book_id);
                        }
                        // Only themes 2, 3 and 4 post the AddToCart event, priced in USD at the
                        // product's goods price; its callbacks ignore the result.
                        if (appTheme == 3 || appTheme == 4 || appTheme == 2) {
                            hm.EventPost("", "AddToCart",
                                    "USD", data.get(position).getGoods_price(), "product"
                                    , bokID, new OutNetCallback() {
                                        @Override
                                        public void callbackDealwith(Object data) {

                                        }

                                        @Override
                                        public void UpdateW2aDataEvent(String w2adata) {

                                        }

                                    });
                        }
                        // Both analytics events fire before the purchase starts; the local one
                        // carries the goods id and the channel type google.
                        LocalDataUploadUtils.uploadFbEvent("order_pop_click_item", null);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("id", data.get(position).getGoods_id());
                        map.put("type", "google");
                        LocalDataUploadUtils.uploadLocalEvent(AppManager.getCurrentActivity(), "order_pop_click_item", map);
                        // Shows a recharge dialog on the current activity, then starts the
                        // purchase through GooglePayUtil with the product's google id, goods id
                        // and price; this dialog is dismissed last.
                        Utils.showRechargeDialog(AppManager.getCurrentActivity());
                        GooglePayUtil.getInstance().start(AppManager.getCurrentActivity(),
                                data.get(position).getGoogle_id(), data.get(position).getGoods_id(), data.get(position).getGoods_price());
                        dismiss();
                    }
                });
            }
        }

        // 添加选项卡选择监听器
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tapping a tab moves the pager to the matching page. This listener is registered
                // after both branches, so it is set whatever the channel count.
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // Looks up R.id.view_all again, the same view as viewAllText. For theme 1 the link, its
        // arrow, the tab indicator and the selected tab text all take one accent colour; other
        // themes keep the layout's colours.
        TextView view_all = view.findViewById(R.id.view_all);
        ImageView img_right = (ImageView) view.findViewById(R.id.imageview_right);
        if (AppThemesUtils.getInstance().getAppTheme() == 1) {
            img_right.setImageResource(R.mipmap.read_right_fornovel);
            view_all.setTextColor(getResources().getColor(R.color.color_FA7199));
            tabLayout.setIndicatorColor(getResources().getColor(R.color.color_FA7199));
            tabLayout.setTextSelectColor(getResources().getColor(R.color.color_FA7199));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.recharge_dialog_close:
                dismiss();
                break;
            case R.id.view_all:
                // Opens the full top-up screen with isRead set to 1, logs the click, then closes
                // this dialog.
                startActivity(new Intent(AppManager.getCurrentActivity(), TopUpActivity.class).putExtra("isRead", 1));
                LocalDataUploadUtils.uploadLocalEvent(AppManager.getCurrentActivity(), "order_pop_click_all", "");
                dismiss();
                break;

        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Runs the base dismissal first, then hides the status and navigation bars on the activity
        // in front, with dark status text and navigation icons. A null or finishing activity is
        // skipped.
        super.onDismiss(dialog);
        //隐藏状态栏和导航栏
        Activity activity = AppManager.getCurrentActivity();
        if (activity != null && !activity.isFinishing()) {
            ImmersionBar.with(activity).hideBar(BarHide.FLAG_HIDE_BAR).statusBarDarkFont(true).navigationBarDarkIcon(true).init();
        }
    }
}
