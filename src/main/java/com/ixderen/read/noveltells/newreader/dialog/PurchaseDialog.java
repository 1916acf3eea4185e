/*
 * Shows the paywall over a locked chapter and lets the user unlock it with coins, by watching
 * rewarded ads, or by opening a top-up from embedded payment tabs. onCreate reads the purchase
 * bean, book and open flag from the arguments, and getLayoutId caches the theme value. initViews
 * then builds the price, balance and button layout from the bean's flag type and the
 * coin-plus-coupon balance, and it fills a pager with one payment fragment per pay channel. Every
 * click passes a 500 ms debounce, then buys through ChapterManager, opens RechargeDialog, or
 * starts an ad through AdMaxCoreManager. Ad callbacks report to the server, refresh the
 * adNum/adCount pair shared with the ad button, and unlock the chapter once the two agree.
 */
package com.ixderen.read.noveltells.newreader.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lihang.ShadowLayout;
import com.ixderen.read.lib_admax.AdMaxCoreManager;
import com.ixderen.read.lib_admax.ad.MaxAdsManager;
import com.ixderen.read.noveltells.activity.BookInfoActivity;
import com.ixderen.read.noveltells.activity.NewTaskCenterActivity;
import com.ixderen.read.noveltells.activity.ReaderNewActivity;
import com.ixderen.read.noveltells.activity.TopUpActivity;
import com.ixderen.read.noveltells.activity.adapter.MainPageAdapter;
import com.ixderen.read.noveltells.activity.adapter.RechargPayInfoDialogFragment;
import com.ixderen.read.noveltells.bean.ChapterItem;
import com.ixderen.read.noveltells.bean.PurchaseDialogBean;
import com.ixderen.read.noveltells.bean.ReaderAdFinshBean;
import com.ixderen.read.noveltells.bean.SubscribeInfoBean;
import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.config.AppManager;
import com.ixderen.read.noveltells.dialog.BaseDialogFragment;
import com.ixderen.read.noveltells.eventbus.ReaderMessgae;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.newreader.manager.ChapterManager;
import com.ixderen.read.noveltells.newreader.manager.ReadSettingManager;
import com.ixderen.read.noveltells.pay.GooglePayUtil;
import com.ixderen.read.noveltells.pay.PayManager;
import com.ixderen.read.noveltells.presenter.ui.SubscribeUI;
import com.ixderen.read.noveltells.utils.AppPrefs;
import com.ixderen.read.noveltells.utils.HttpUtils;
import com.ixderen.read.noveltells.utils.LocalDataUploadUtils;
import com.ixderen.read.noveltells.utils.StringUtil;
import com.ixderen.read.noveltells.utils.ToastUtil;
import com.ixderen.read.noveltells.utils.Utils;
import com.ixderen.read.noveltells.view.MyViewPager;
import com.ixderen.read.noveltells.view.SlidingTabLayout;
import com.smartnovel.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ixderen.read.lib_common.eventbus.EventBusUtils;
import ixderen.read.lib_common.utils.AppThemesUtils;

public class PurchaseDialog extends BaseDialogFragment implements View.OnClickListener, SubscribeUI {

    /**
     * Time of the last accepted click in epoch milliseconds. It starts at 0, so the first tap
     * always passes the 500 ms check in onClick.
     */
    private long lastClickTime = 0;

    private View layoutAd;
    private TextView textViewAd;
    private TextView textViewAdNum;
    private TextView textViewTomorrow;
    /**
     * adNum is the progress number shown before the slash in "(adNum/adCount)", and adCount is the
     * number shown in "Watch N ads unlock". setAdViewData sets both from the bean or from the
     * server reply. unLockChapterByAd fires only when they are equal and neither is zero.
     */
    private int adNum;
    private int adCount;

    private ImageView earnCoupons;
    private CheckBox autoCheckBox;
    /**
     * Comes from the fragment arguments in onCreate. initViews and every click path dereference it
     * without a null check.
     */
    private PurchaseDialogBean purchaseDialogBean;
    /**
     * Set in initViews from the reader setting and then adjusted by the current activity. Later
     * colour choices read this adjusted value, not the raw reader setting.
     */
    private boolean isNightMode;
    /**
     * Read from the "isOpenChapter" argument. Each openBook call in this class runs only when it
     * is true.
     */
    private boolean isOpenChapter;
    private BaseBook book;
    /**
     * Cached by getLayoutId and read by initViews, setAdViewData, setAdViewStatus and the ad
     * listeners. It stays 0 until getLayoutId has run.
     */
    private int appTheme;


    @Override
    protected int getLayoutId() {
        // Storing the theme here lets later methods branch on the same value that picked the
        // layout.
        appTheme = AppThemesUtils.getInstance().getAppTheme();
        // Theme values 2, 3 and 4 each get their own layout. Any other value, including 0 and 1,
        // uses the default purchase_dialog layout.
        if (appTheme == 2) {
            return R.layout.purchase_dialog_heynovel;
        } else if (appTheme == 3) {
            return R.layout.purchase_dialog_bounovel;
        } else if (appTheme == 4) {
            return R.layout.purchase_dialog_readfun;
        } else {
            return R.layout.purchase_dialog;
        }

    }


    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // Starts from the reader's night setting. Outside the reader activity the next block
        // overrides it.
        isNightMode = ReadSettingManager.getInstance().isNightMode();

        Activity currentActivity = AppManager.getCurrentActivity();
        // Off the reader screen, themes 2, 3 and 4 force night colours only when the current
        // activity is BookInfoActivity. Every other theme and activity forces day colours.
        // Example: theme 3 on BookInfoActivity gives true, and theme 1 on any non-reader screen
        // gives false.
        if (!(currentActivity instanceof ReaderNewActivity)) {
            if (appTheme == 2 || appTheme == 3 || appTheme == 4) {
                if (currentActivity instanceof BookInfoActivity) {
                    isNightMode = true;
                } else {
                    isNightMode = false;
                }
            } else {
                isNightMode = false;

            }
        }

        earnCoupons = (ImageView) view.findViewById(R.id.earn_coupon);
        // Must run after earnCoupons is assigned on the line above, because Glide loads into that
        // view.
        showEarnCoupons();
        ImageView close = (ImageView) view.findViewById(R.id.purchase_dialog_close);
        close.setOnClickListener(this);
        LinearLayout task = (LinearLayout) view.findViewById(R.id.purchase_dialog_task);
        task.setOnClickListener(this);
        LinearLayout viewAllLayout = (LinearLayout) view.findViewById(R.id.purchase_dialog_view_all);
        viewAllLayout.setOnClickListener(this);
        LinearLayout autoLayout = (LinearLayout) view.findViewById(R.id.purchase_dialog_auto);
        autoLayout.setOnClickListener(this);

        TextView price = (TextView) view.findViewById(R.id.purchase_dialog_price_tip);
        TextView priceText = (TextView) view.findViewById(R.id.purchase_dialog_price_text);
        TextView balance = (TextView) view.findViewById(R.id.purchase_dialog_balance_tip);
        TextView balanceText = (TextView) view.findViewById(R.id.purchase_dialog_balance_tip_text);

        LinearLayout viewpaper = (LinearLayout) view.findViewById(R.id.subscribe_dialog_page);
        LinearLayout viewBuy = (LinearLayout) view.findViewById(R.id.purchase_dialog_bottom_container);
        ShadowLayout shadowLayout = (ShadowLayout) view.findViewById(R.id.subscribe_dialog_page_bg);
        LinearLayout buyLayout = (LinearLayout) view.findViewById(R.id.purchase_dialog_buy_container);
        ImageView buyImg = (ImageView) view.findViewById(R.id.purchase_dialog_buy_img);
        TextView unlockText = (TextView) view.findViewById(R.id.unlock_with_coins_text);
        TextView buyText = (TextView) view.findViewById(R.id.purchase_dialog_buy_text);
        View view1 = (View) view.findViewById(R.id.purchase_dialog_task_line);
        TextView autoText = (TextView) view.findViewById(R.id.auto_text);
        // Kept as a field because the auto-buy row click and onPurchase read its checked state
        // after initViews returns.
        autoCheckBox = (CheckBox) view.findViewById(R.id.purchase_dialog_auto_check);
        // Both the main button and the coin unlock text route into onClick. What a click does then
        // depends on the chapter flag type and the balance at click time.
        buyText.setOnClickListener(this);
        unlockText.setOnClickListener(this);
        //free book广告按钮
        layoutAd = (View) view.findViewById(R.id.layout_ad);
        textViewAd = (TextView) view.findViewById(R.id.textview_ad);
        // Theme 0 gets an outlined background up front. setAdViewStatus applies the same resource
        // again when the button state is 1.
        if (appTheme == 0) {
            layoutAd.setBackgroundResource(R.drawable.bg_686bfb_21_strock);
        }
        layoutAd.setOnClickListener(this);
        textViewAdNum = (TextView) view.findViewById(R.id.textview_ad_num);
        textViewTomorrow = (TextView) view.findViewById(R.id.textview_ad_tomorrow);

        // With no ad_free_read block the ad button is hidden and adNum/adCount stay 0, so a
        // layout_ad click could not unlock anything. The status is applied first, so a btn value
        // of 0 hides the layout even though the counts are still written.
        PurchaseDialogBean.AdFreeRead ad_free_read = purchaseDialogBean.getAd_free_read();
        if (ad_free_read != null) {
            setAdViewStatus(ad_free_read.getBtn());
            setAdViewData(ad_free_read.getAd_watch_num(), ad_free_read.getAd_watch_count());
        } else {
            layoutAd.setVisibility(View.GONE);

        }

        setAppTheme();

        //免费章节判断
        if (purchaseDialogBean.getBook_flag_type() == 1) {
            // Flag type 1 hides the balance pager and the "view all" row, and shows the buy row
            // with the coin unlock text in place of the thank-you image.
            viewAllLayout.setVisibility(View.GONE);
            viewpaper.setVisibility(View.GONE);
            buyLayout.setVisibility(View.VISIBLE);
            buyImg.setVisibility(View.GONE);
            unlockText.setVisibility(View.VISIBLE);
            // Only theme 4 keeps the auto-buy checkbox and the bottom container visible on this
            // free-by-ad path.
            if(appTheme==4){
                autoCheckBox.setVisibility(View.VISIBLE);
                autoText.setVisibility(View.VISIBLE);
                viewBuy.setVisibility(View.VISIBLE);
            }else{
                autoCheckBox.setVisibility(View.GONE);
                autoText.setVisibility(View.GONE);
                viewBuy.setVisibility(View.GONE);
            }
            // Builds the price as HTML: the coin price struck through in grey, then a red FREE.
            // Example: price 30 renders "30" plus the coins label struck, followed by "FREE".
            // Night mode swaps only the grey shade.
            String priceTip = "<font font color=\"#343434\"><s>" + purchaseDialogBean.getChapter_price() + getResources().getString(R.string.purchase_dialog_coins_right) + "</s> </font>" + " <font color=\"#FF0000\">FREE</font>";
            if (isNightMode) {
                priceTip = "<font font color=\"#D4CFCF\"><s>" + purchaseDialogBean.getChapter_price() + getResources().getString(R.string.purchase_dialog_coins_right) + "</s> </font>" + " <font color=\"#FF0000\">FREE</font>";
            }
            priceText.setText(Html.fromHtml(priceTip));
            // The coin option stays available next to the ad option. Its click goes through the
            // same balance check as the buy button.
            unlockText.setText("Unlock with " + purchaseDialogBean.getChapter_price() + " Conins");

            if(appTheme==4){
                // For theme 4 the ad button works only when subscribe data exists and its
                // readfun_show_ad is 0. A missing block or any other value greys the button and
                // shows the "tomorrow" text.
                if(purchaseDialogBean.getSubscribe_data()==null||
                        purchaseDialogBean.getSubscribe_data().getReadfun_show_ad()!=0){
                    if (isNightMode) {
                        buyText.setBackgroundResource(R.drawable.bg_2b2435_4);
                        buyText.setTextColor(getResources().getColor(R.color.color_7b7c80));
                    } else {
                        //白天
                        buyText.setBackgroundResource(R.drawable.bg_f1f2f3_4);
                        buyText.setTextColor(getResources().getColor(R.color.color_7b7c80));
                    }
                    buyText.setText(getResources().getString(R.string.str_ad_tomorrow2));
                    // setOnClickListener earlier made the view clickable. Setting it false
                    // afterwards is what stops taps from reaching onClick.
                    buyText.setClickable(false);

                }else{
                    buyText.setText(getResources().getString(R.string.purchase_dialog_watch_ad));
                    buyText.setClickable(true);
                }
            }else{
                buyText.setText(getResources().getString(R.string.purchase_dialog_watch_ad));
            }


        } else {
            // Flag type 2 strikes through the old price and shows the current price in red. Flag
            // type 0 shows the plain price. Any other flag value leaves the price text as the
            // layout set it.
            if (purchaseDialogBean.getBook_flag_type() == 2) {    //限免章节判断
                String priceTip = "<font font color=\"#343434\"><s>" + purchaseDialogBean.getOld_chapter_price() + getResources().getString(R.string.purchase_dialog_coins_right) + "</s> </font>" + " <font color=\"#FF0000\">" + purchaseDialogBean.getChapter_price() + getResources().getString(R.string.purchase_dialog_coins_right) + "</font>";
                if (isNightMode) {
                    priceTip = "<font font color=\"#D4CFCF\"><s>" + purchaseDialogBean.getOld_chapter_price() + getResources().getString(R.string.purchase_dialog_coins_right) + "</s> </font>" + " <font color=\"#FF0000\">" + purchaseDialogBean.getChapter_price() + getResources().getString(R.string.purchase_dialog_coins_right) + "</font>";
                }
                priceText.setText(Html.fromHtml(priceTip));
            } else if (purchaseDialogBean.getBook_flag_type() == 0) {    //付费章节判断
                priceText.setText(purchaseDialogBean.getChapter_price() + getResources().getString(R.string.purchase_dialog_coins_right));
            }
            //如果用户余额不足
            if ((purchaseDialogBean.getGold_remain() + purchaseDialogBean.getSilver_remain()) < purchaseDialogBean.getChapter_price()) {
                // Runs when coins plus coupons are below the chapter price. Example: gold 30,
                // silver 10, price 50 gives 40 < 50, so the payment tabs show and the button reads
                // top up. With price 40 the buy row shows and the button reads continue reading.
                viewAllLayout.setVisibility(View.VISIBLE);
                viewpaper.setVisibility(View.VISIBLE);
                buyLayout.setVisibility(View.GONE);
                buyText.setText(getResources().getString(R.string.purchase_dialog_top_up));
            } else {
                viewAllLayout.setVisibility(View.GONE);
                viewpaper.setVisibility(View.GONE);
                buyLayout.setVisibility(View.VISIBLE);
                buyImg.setVisibility(View.VISIBLE);
                unlockText.setVisibility(View.GONE);
                buyText.setText(getResources().getString(R.string.purchase_dialog_continue_reading));
            }
        }

        // Colours depend on the adjusted isNightMode and the theme. Themes 2 and 3 share one night
        // palette, theme 4 has its own palettes for night and day, and every other theme uses the
        // generic ones.
        RelativeLayout container = (RelativeLayout) view.findViewById(R.id.purchase_dialog_container);
        if (isNightMode) {
            //黑夜
            if (appTheme == 2 || appTheme == 3) {
                container.setBackgroundColor(getContext().getResources().getColor(R.color.color_2a2c33));

                shadowLayout.setShadowColor(getContext().getResources().getColor(R.color.color_21272e));
                shadowLayout.setStrokeColor(getContext().getResources().getColor(R.color.color_45485b));

                price.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
                priceText.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
                balance.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
                balanceText.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));

                viewpaper.setBackgroundColor(getContext().getResources().getColor(R.color.color_21272e));
                buyLayout.setBackgroundColor(getContext().getResources().getColor(R.color.color_21272e));
                viewBuy.setBackgroundColor(getContext().getResources().getColor(R.color.color_21272e));

                close.setImageResource(R.mipmap.purchase_dialog_close_night);
                buyImg.setImageResource(R.mipmap.thank_you_white);
                view1.setBackgroundColor(getContext().getResources().getColor(R.color.color_1A1A1A));
            } else if(appTheme == 4){
                container.setBackgroundColor(getContext().getResources().getColor(R.color.color_1e1033));
                shadowLayout.setShadowColor(getContext().getResources().getColor(R.color.color_1e1033));
                shadowLayout.setStrokeColor(getContext().getResources().getColor(R.color.color_1e1033));

                price.setTextColor(getContext().getResources().getColor(R.color.color_7b7c80));
                priceText.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
                balance.setTextColor(getContext().getResources().getColor(R.color.color_7b7c80));
                balanceText.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));

                viewpaper.setBackgroundColor(getContext().getResources().getColor(R.color.color_1e1033));
                buyLayout.setBackgroundColor(getContext().getResources().getColor(R.color.color_1e1033));
                viewBuy.setBackgroundColor(getContext().getResources().getColor(R.color.color_1e1033));

                close.setImageResource(R.mipmap.purchase_dialog_close_night);
                buyImg.setImageResource(R.mipmap.thank_you_white);
                view1.setBackgroundColor(getContext().getResources().getColor(R.color.color_1A1A1A));

            }else{
                container.setBackgroundColor(getContext().getResources().getColor(R.color.color_000000));

                shadowLayout.setShadowColor(getContext().getResources().getColor(R.color.color_EDEDED));
                shadowLayout.setStrokeColor(getContext().getResources().getColor(R.color.color_1A1A1A));

                price.setTextColor(getContext().getResources().getColor(R.color.color_D4CFCF));
                priceText.setTextColor(getContext().getResources().getColor(R.color.color_D4CFCF));
                balance.setTextColor(getContext().getResources().getColor(R.color.color_D4CFCF));
                balanceText.setTextColor(getContext().getResources().getColor(R.color.color_D4CFCF));

                viewpaper.setBackgroundColor(getContext().getResources().getColor(R.color.color_1A1A1A));
                buyLayout.setBackgroundColor(getContext().getResources().getColor(R.color.color_1A1A1A));
                viewBuy.setBackgroundColor(getContext().getResources().getColor(R.color.color_1A1A1A));

                close.setImageResource(R.mipmap.purchase_dialog_close_night);
                buyImg.setImageResource(R.mipmap.thank_you_white);
                view1.setBackgroundColor(getContext().getResources().getColor(R.color.color_1A1A1A));
            }
        } else {
            if (appTheme == 4) {
                //白天
                container.setBackgroundColor(getContext().getResources().getColor(R.color.color_FCFAFF));

                shadowLayout.setShadowColor(getContext().getResources().getColor(R.color.color_FCFAFF));
                shadowLayout.setStrokeColor(getContext().getResources().getColor(R.color.color_FCFAFF));

                price.setTextColor(getContext().getResources().getColor(R.color.color_7b7c80));
                priceText.setTextColor(getContext().getResources().getColor(R.color.color_000000));
                balance.setTextColor(getContext().getResources().getColor(R.color.color_7b7c80));
                balanceText.setTextColor(getContext().getResources().getColor(R.color.color_000000));

                viewpaper.setBackgroundColor(getContext().getResources().getColor(R.color.color_FCFAFF));
                buyLayout.setBackgroundColor(getContext().getResources().getColor(R.color.color_FCFAFF));
                viewBuy.setBackgroundColor(getContext().getResources().getColor(R.color.color_FCFAFF));

                close.setImageResource(R.mipmap.purchase_dialog_close);
                buyImg.setImageResource(R.mipmap.thank_you_black);
                view1.setBackgroundColor(getContext().getResources().getColor(R.color.color_EDEDED));
            }else {
                //白天
                container.setBackgroundColor(getContext().getResources().getColor(R.color.color_FAFAFA));

                shadowLayout.setShadowColor(getContext().getResources().getColor(R.color.color_EDEDED));
                shadowLayout.setStrokeColor(getContext().getResources().getColor(R.color.color_ffffff));

                price.setTextColor(getContext().getResources().getColor(R.color.color_343434));
                priceText.setTextColor(getContext().getResources().getColor(R.color.color_343434));
                balance.setTextColor(getContext().getResources().getColor(R.color.color_343434));
                balanceText.setTextColor(getContext().getResources().getColor(R.color.color_343434));

                viewpaper.setBackgroundColor(getContext().getResources().getColor(R.color.color_ffffff));
                buyLayout.setBackgroundColor(getContext().getResources().getColor(R.color.color_ffffff));
                viewBuy.setBackgroundColor(getContext().getResources().getColor(R.color.color_ffffff));

                close.setImageResource(R.mipmap.purchase_dialog_close);
                buyImg.setImageResource(R.mipmap.thank_you_black);
                view1.setBackgroundColor(getContext().getResources().getColor(R.color.color_EDEDED));
            }

        }

        // A stored value of 2 means unchecked. Every other value, including the -1 that onPurchase
        // checks for, shows the box checked.
        if (ReadSettingManager.getInstance().getAutoChecked() == 2) {
            autoCheckBox.setChecked(false);
        } else {
            autoCheckBox.setChecked(true);
        }

        // The balance line is "gold coins + silver coupons", and it is the same sum the
        // affordability checks compare with the chapter price.
        balanceText.setText(purchaseDialogBean.getGold_remain() + getResources().getString(R.string.purchase_dialog_coins_right) + "+" + purchaseDialogBean.getSilver_remain() + getResources().getString(R.string.purchase_dialog_coupons_right));
        // This local re-reads the theme from the same source and shadows the field for the rest of
        // initViews.
        int appTheme = AppThemesUtils.getInstance().getAppTheme();
        TextView textView = (TextView) view.findViewById(R.id.textview_all);
        ImageView imageviewRight = (ImageView) view.findViewById(R.id.imageview_right);
        if (appTheme == 1) {
            imageviewRight.setImageResource(R.mipmap.read_right_fornovel);
            textView.setTextColor(getResources().getColor(R.color.color_FA7199));

            buyText.setBackgroundResource(R.drawable.bg_fa7199_24);
            unlockText.setBackgroundResource(R.drawable.bg_fa7199_24_stroke);
            unlockText.setTextColor(getResources().getColor(R.color.color_FA7199));
        }else if(appTheme==4){
            // The stored flag 1 shows the auto-buy row and 2 hides it. Any other value, such as a
            // missing preference, leaves the visibility the layout already gave it.
            int showAutoPay = AppPrefs.getSharedInt(currentActivity, "show_auto_pay_chapter");
            if(showAutoPay==1){
                autoLayout.setVisibility(View.VISIBLE);
            }else if(showAutoPay==2){
                autoLayout.setVisibility(View.GONE);
            }
        }


        //平台数据
        if (purchaseDialogBean.getPay_info().size() > 0) {
            // The three arrays are indexed like pay_info, so tab i gets the title, recommend flag
            // and recommend text of channel i.
            String[] mTitles = new String[purchaseDialogBean.getPay_info().size()];

            int[] recommends = new int[purchaseDialogBean.getPay_info().size()];

            String[] recommend_titles = new String[purchaseDialogBean.getPay_info().size()];
            SlidingTabLayout tablayout = (SlidingTabLayout) view.findViewById(R.id.purchase_dialog_tablayout);
            if (isNightMode) {
                tablayout.setTextUnselectColor(getContext().getResources().getColor(R.color.color_D4CFCF));
            } else {
                tablayout.setTextUnselectColor(getContext().getResources().getColor(R.color.color_000000));
            }
            if (appTheme == 1) {
                tablayout.setIndicatorColor(getResources().getColor(R.color.color_FA7199));
                tablayout.setTextSelectColor(getResources().getColor(R.color.color_FA7199));
            }
            MyViewPager mViewPager = (MyViewPager) view.findViewById(R.id.purchase_dialog_viewpager);

            ArrayList<PurchaseDialogBean.PayInfo> gatewayPrices = purchaseDialogBean.getPay_info();
            if (gatewayPrices != null && gatewayPrices.size() > 0) {
                ArrayList<Fragment> fragments = new ArrayList<>();
                for (int i = 0; i < gatewayPrices.size(); i++) {
                    PurchaseDialogBean.PayInfo payInfo = gatewayPrices.get(i);
                    // A null channel gets no fragment and leaves its array slots empty. This makes
                    // the fragment count smaller than the array length.
                    if (payInfo != null) {
                        RechargPayInfoDialogFragment fragmentNomoal = new RechargPayInfoDialogFragment();
                        // Each tab's item click looks up the item by position in that channel's
                        // own item list, dismisses this dialog, and then hands the item and the
                        // channel's pay id to PayManager.
                        fragments.add(fragmentNomoal.getiniturl(payInfo, new OnItemClickListener() {
                            @Override
                            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                                PurchaseDialogBean.PayInfo.Items item = payInfo.getItems().get(position);
                                disMissSelf();
                                PayManager.jumtToPayment(item, payInfo.getPay_id());
                            }
                        }));
                        mTitles[i] = purchaseDialogBean.getPay_info().get(i).getPay_title();


                        recommends[i] = purchaseDialogBean.getPay_info().get(i).getRecommend();

                        recommend_titles[i] = purchaseDialogBean.getPay_info().get(i).getRecommend_text();
                    }

                }

                //防止数据错乱
                if (mTitles.length == fragments.size()) {
                    // Runs only when no channel was null. Example: 3 channels with one null give 2
                    // fragments against 3 titles, so the pager and tabs are left without an
                    // adapter rather than mismatched.
                    mViewPager.setAdapter(new MainPageAdapter(getChildFragmentManager(), fragments));
                    // The pager and tab layout are wired to the same fragments, and the first tab
                    // is selected explicitly.
                    mViewPager.setScanScroll(true);

                    tablayout.setViewPager(mViewPager, mTitles, recommends, recommend_titles);
                    tablayout.setCurrentTab(0);
                }
            }

        }


    }

    private void setAppTheme() {
    }

    /**
     * Loads the animated coupon drawable with fit-centre scaling, a system error icon on failure,
     * high priority and automatic disk caching. Glide is bound to this fragment, so the request
     * follows its lifecycle.
     */
    private void showEarnCoupons() {
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .error(android.R.drawable.stat_notify_error)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

        Glide.with(this)
                .load(R.drawable.gif_earn_coupon)
                .apply(options)
                .into(earnCoupons);
    }

    /**
     * Reads the bean, book and open flag before any view work. A missing argument bundle or a
     * wrong type throws inside the try and dismisses the dialog at once.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            purchaseDialogBean = (PurchaseDialogBean) getArguments().getSerializable("purchaseDialogBean");
            book = (BaseBook) getArguments().getSerializable("book");
            isOpenChapter = getArguments().getBoolean("isOpenChapter");

        } catch (Exception e) {
            disMissSelf();
        }
    }


    @Override
    protected boolean allowCancel() {
        return false;
    }

    /**
     * When the dialog closes over the reader activity, the system bars are hidden again with dark
     * status font and dark navigation icons. No other activity is touched.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {

        super.onDismiss(dialog);
        Activity currentActivity = AppManager.getCurrentActivity();
        if (currentActivity instanceof ReaderNewActivity) {
            ImmersionBar.with(currentActivity)
                    .hideBar(BarHide.FLAG_HIDE_BAR)
                    .statusBarDarkFont(true)
                    .navigationBarDarkIcon(true)
                    .init();
        }
    }

    /**
     * Clicks within 500 ms of the last accepted one are dropped. Example: taps at 1000 and 1300 ms
     * accept only the first, and a tap at 1600 ms is accepted. The timestamp is updated before the
     * switch, so even a case that returns early counts as accepted.
     */
    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() - lastClickTime > 500) {
            lastClickTime = System.currentTimeMillis();
            Activity activity = AppManager.getCurrentActivity();
            switch (v.getId()) {
                case R.id.purchase_dialog_close: {
                    // Dismisses before posting the closed-dialog event on the event bus, so
                    // subscribers get the event after the dismissal has been requested.
                    disMissSelf();
                    EventBusUtils.getInstanse().postEvent(new ReaderMessgae("reader_message_closed_purchase_dialog"));

                    break;
                }
                case R.id.purchase_dialog_task: {
                    disMissSelf();
                    LocalDataUploadUtils.uploadLocalEvent(activity, "order_pop_task_click", "");
                    activity.startActivity(new Intent(activity, NewTaskCenterActivity.class));

                    break;
                }
                case R.id.purchase_dialog_view_all: {
                    disMissSelf();
                    // The extra "isRead" = 1 goes to the top-up screen. The analytics event is
                    // sent after the activity is started.
                    activity.startActivity(new Intent(AppManager.getCurrentActivity(), TopUpActivity.class).putExtra("isRead", 1));
                    LocalDataUploadUtils.uploadLocalEvent(AppManager.getCurrentActivity(), "order_pop_click_all", "");
                    break;
                }
                case R.id.purchase_dialog_auto: {
                    // Toggles the box by hand because the whole row is the click target. The
                    // stored value becomes 1 for checked or 2 for unchecked, which matches the
                    // rule initViews uses to restore it.
                    autoCheckBox.setChecked(!autoCheckBox.isChecked());
                    if (autoCheckBox.isChecked()) {
                        ReadSettingManager.getInstance().setAutoChecked(1);
                    } else {
                        ReadSettingManager.getInstance().setAutoChecked(2);
                    }
                    break;
                }
                case R.id.purchase_dialog_buy_text: {
                    // On the free-by-ad flag the main button starts an ad and keeps the dialog
                    // open. Otherwise the dialog dismisses first and then buys or tops up,
                    // depending on the balance check at click time.
                    if (purchaseDialogBean.getBook_flag_type() == 1) {
                        onWatchAd();
                    } else {
                        disMissSelf();
                        if ((purchaseDialogBean.getGold_remain() + purchaseDialogBean.getSilver_remain()) >= purchaseDialogBean.getChapter_price()) {
                            onPurchase();
                        } else {
                            onTopUp();
                        }
                    }
                    break;
                }
                case R.id.unlock_with_coins_text: {
                    disMissSelf();
                    // Uses the same balance sum as the layout. Example: gold 20, silver 30, price
                    // 50 meets the price exactly, so the chapter is bought; price 51 opens top-up
                    // instead.
                    if ((purchaseDialogBean.getGold_remain() + purchaseDialogBean.getSilver_remain()) >= purchaseDialogBean.getChapter_price()) {
                        onPurchase();
                    } else {
                        onTopUp();
                    }
                    break;
                }
                case R.id.layout_ad: {
                    // Equal counts mean every required ad has been watched, so the click claims
                    // the unlock. Otherwise another ad is shown. With both counts at 0 the equal
                    // branch runs, but unLockChapterByAd then does nothing.
                    if (adCount == adNum) {//领取广告金币
                        unLockChapterByAd();
                    } else {
                        // This return leaves onClick entirely when there is no current activity,
                        // so no ad is started.
                        if (activity == null)
                            return;

                        openUnLockAdByMax(activity);

                    }
                    break;
                }
            }
        }

    }

    private void reportAdToServer(boolean isUnlockChapter) {

        // Shows a loading dialog before the request. Both callbacks hide it first, whatever the
        // outcome.
        Utils.showLoadingDialog(getContext());
        ReaderParams readerParams = new ReaderParams(getContext());
        // Ad type "2" marks this unlock-ad report. adReportByReadFun sends "3" to the same
        // address. The book and chapter ids are added only when the bean exists.
        readerParams.putExtraParams("ad_type", "2");
        if (purchaseDialogBean != null) {
            readerParams.putExtraParams("book_id", purchaseDialogBean.getBook_id());
            readerParams.putExtraParams("chapter_id", purchaseDialogBean.getChapter_id());
        }
        String json = readerParams.generateParamsJson();

        HttpUtils.getInstance().sendRequestRequestParams3("https://api.novelreader.example/task/ad-finish", json, true, new HttpUtils.ResponseListener() {
            @Override
            public void onErrorResponse(String errorMsg) {
                Utils.hideLoadingDialog();

                if (StringUtil.isNotEmpty(errorMsg)) {
                    ToastUtil.showToast(getContext(), errorMsg);
                }
            }

            @Override
            public void onResponse(String responseData) {
                Utils.hideLoadingDialog();

                if (responseData != null) {

                    // The reply can arrive after the dialog was dismissed. Touching views or
                    // getResources on a detached fragment would throw, so an unattached dialog
                    // ignores the reply.
                    if (!PurchaseDialog.this.isAdded()) {
                        return;
                    }

                    Gson gson = new Gson();

                    // The server's button state and watch counts replace the local ones, so the ad
                    // button and the "(n/m)" text show the server's view of progress.
                    ReaderAdFinshBean readerAdFinshBean = gson.fromJson(responseData, ReaderAdFinshBean.class);
                    if (readerAdFinshBean != null) {
                        setAdViewStatus(readerAdFinshBean.getBtn());
                        setAdViewData(readerAdFinshBean.getAd_watch_num(), readerAdFinshBean.getAd_watch_count());

                        // Only after the counts are refreshed does the unlock check run, so it
                        // compares the server's numbers.
                        if (isUnlockChapter) {
                            unLockChapterByAd();
                        }

                    }
                }
            }
        });
    }

    private void openCurrentBook() {


        // Reopens the reader at this chapter only when the dialog was created with isOpenChapter
        // set.
        if (isOpenChapter) {
            ChapterManager.getInstance().openBook(book, purchaseDialogBean.getChapter_id());
        }

    }

    /**
     * Unlocks the chapter once all required ads have been watched.
     */
    private void unLockChapterByAd() {

        // Unlocks only when both counts are non-zero and equal. Example: 3 and 3 unlocks; 2 and 3
        // does nothing; 0 and 0 does nothing although the two are equal.
        if (!((adNum == 0) || (adCount == 0))) {
            if (adCount == adNum) {

                    Activity activity = AppManager.getCurrentActivity();
                    if (activity == null)
                        return;

                    // The dialog goes away before the chapter request, and a loading dialog covers
                    // the wait. That loading dialog is hidden only on the isNotpay branch below.
                    disMissSelf();
                    Utils.showLoadingDialog(activity);

                    ChapterItem chapter = ChapterManager.getInstance().getChapter(purchaseDialogBean.getChapter_id());
                    if (chapter != null) {
                        // The ad-unlock path passes mode 4 to notfindChapter. The watch-ad path
                        // passes 3, the readfun report 5 and the coin purchase 0.
                        ChapterManager.getInstance().notfindChapter(false, false, 4, chapter, new ChapterManager.ChapterDownload() {
                            @Override
                            public void finish(boolean isNotpay) {
                                HashMap<String, String> maps = new HashMap<>();
                                maps.put("id", purchaseDialogBean.getBook_id());
                                maps.put("chapter_id", purchaseDialogBean.getChapter_id());
                                maps.put("auto_buy", "4");
                                // The analytics map records whether the chapter came back
                                // unlocked, as the string "true" or "false", with auto_buy fixed
                                // at "4".
                                maps.put("unlock_chapter", String.valueOf(isNotpay));
                                LocalDataUploadUtils.uploadLocalEvent(getActivity(), "order_pop_click_ad_unlock", maps);

                                LocalDataUploadUtils.uploadFbEvent("unfree_chapter_unlock", null);
                                if (isNotpay) {
                                    openCurrentBook();
                                    Utils.hideLoadingDialog();
                                }
                            }
                        });
                    }
            }
        }
    }

    /**
     * Used by the main button on the free-by-ad flag. It needs a current activity to host the ad
     * and silently does nothing without one.
     */
    private void onWatchAd() {
        Activity activity = AppManager.getCurrentActivity();
        if (activity == null)
            return;

        openWatchAdByMax(activity);


    }

    private void openWatchAdByMax(Activity activity) {
        // A missing chapter still lets the ad run, with an empty title in the events.
        ChapterItem chapter = ChapterManager.getInstance().getChapter(purchaseDialogBean.getChapter_id());
        String title = chapter != null ? chapter.getChapter_title() : "";

        uploadReaderEventByMax("read_ads_click", purchaseDialogBean.getBook_id(), purchaseDialogBean.getChapter_id(), title);

        // The trailing arguments pass the book, chapter and title along with the values 0 and -10
        // to the ad manager. The listener below reacts to each stage of the ad.
        AdMaxCoreManager.getInstance().showAd(activity, new MaxAdsManager.ReadAsFinishListener() {
            @Override
            public void onLoadAd(boolean isSuccess) {
                // This callback does the unlock itself: it requests the chapter in mode 3, then
                // dismisses the dialog and optionally reopens the book. It also shows a success or
                // failure toast based on isSuccess.
                LocalDataUploadUtils.uploadFbEvent("unfree_chapter_unlock", null);

                ChapterItem chapter = ChapterManager.getInstance().getChapter(purchaseDialogBean.getChapter_id());
                if (chapter != null) {
                    ChapterManager.getInstance().notfindChapter(false, false, 3, chapter, new ChapterManager.ChapterDownload() {
                        @Override
                        public void finish(boolean isNotpay) {
                            disMissSelf();
                            if (isOpenChapter) {
                                ChapterManager.getInstance().openBook(book, chapter.getChapter_id());
                            }

                        }
                    });
                }

                // The toast needs a live activity. Without one, the chapter request above has
                // still been sent.
                Activity currentActivity = AppManager.getCurrentActivity();
                if (currentActivity == null)
                    return;
                if (isSuccess) {

                    ToastUtil.showToast(currentActivity, currentActivity.getString(R.string.str_adloadsuccess_prompt));
                } else {
                    ToastUtil.showToast(currentActivity, currentActivity.getString(R.string.str_adloadfailed_prompt));
                }


            }

            @Override
            public void onLoaddingHide() {
                Utils.hideLoadingDialog();
            }

            @Override
            public void onLoaddingShow() {
                Utils.showLoadingDialog(activity);
            }

            @Override
            public void uploadFbEvent() {
                LocalDataUploadUtils.uploadFbEvent("ads_complete", null);
            }

            @Override
            public void uploadReaderEvent(String event, String bookId, String chapterId, String chapterName, String code) {
                HashMap<String, String> map = new HashMap<>();
                map.put("bookId", bookId);
                map.put("chapterId", chapterId);
                map.put("adstype", AdMaxCoreManager.getInstance().getAdType());
                map.put("chaptername", chapterName);
                if (!TextUtils.isEmpty(code)) {
                    map.put("code", code);
                }
                LocalDataUploadUtils.uploadLocalEvent(activity, event, map);

            }

            @Override
            public void uploadTaskEvent(String event, String extra) {
            }

            @Override
            public void onDismiss() {
                // On theme 4 closing the ad reopens the book at this chapter when isOpenChapter is
                // set. Other themes do nothing here.
                if (appTheme == 4) {
                    ChapterItem chapter = ChapterManager.getInstance().getChapter(purchaseDialogBean.getChapter_id());
                    if (chapter != null && isOpenChapter) {
                        ChapterManager.getInstance().openBook(book, chapter.getChapter_id());
                    }
                }
            }

            @Override
            public void operLoaddingEmpty(boolean canTryLoadAd) {
                // Both counters are stored preferences. While the current count is below the
                // allowed number of failures, an empty ad fill is treated as a failed load, so
                // onLoadAd(false) still unlocks, and the count goes up by one. Example: allowed 2
                // with current 0 and then 1 grants two fallbacks; the third empty fill dismisses
                // with a failure toast. Nothing in this class lowers the stored count.
                int failedCount = AppPrefs.getSharedInt(activity, "ad_jlsp_failed_count");
                int curCount = AppPrefs.getSharedInt(activity, "ad_jlsp_failed_current_count");
                if (curCount < failedCount) {
                    onLoadAd(false);
                    curCount++;
                    AppPrefs.putSharedInt(activity, "ad_jlsp_failed_current_count", curCount);
                } else {
                    disMissSelf();
                    ToastUtil.showToast(activity, "No AD fill, Reward claim failure.");

                }
            }

            @Override
            public void onEarnedReward() {
                LocalDataUploadUtils.uploadFbEvent("unfree_chapter_unlock", null);

                // Theme 4 reports the reward to the server before the chapter request. Other
                // themes request the chapter in mode 3 directly and dismiss when it finishes.
                if (appTheme == 4) {
                    adReportByReadFun();
                } else {
                    ChapterItem chapter = ChapterManager.getInstance().getChapter(purchaseDialogBean.getChapter_id());
                    if (chapter != null) {

                        ChapterManager.getInstance().notfindChapter(false, false, 3, chapter, new ChapterManager.ChapterDownload() {
                            @Override
                            public void finish(boolean isNotpay) {
                                disMissSelf();
                            }
                        });
                    }

                }
            }
        }, purchaseDialogBean.getBook_id(), purchaseDialogBean.getChapter_id(), title, 0, -10);

    }


    /**
     * Drives the counted ad button: each completed ad is reported to the server, which returns new
     * counts, and the chapter unlocks once the counts match.
     */
    private void openUnLockAdByMax(Activity activity) {
        ChapterItem chapter = ChapterManager.getInstance().getChapter(purchaseDialogBean.getChapter_id());
        String title = chapter != null ? chapter.getChapter_title() : "";

        uploadReaderEventByMax("read_ads_click", purchaseDialogBean.getBook_id(), purchaseDialogBean.getChapter_id(), title);

        // The same ad call as openWatchAdByMax, but this listener never dismisses on load.
        // Progress comes from reportAdToServer instead.
        AdMaxCoreManager.getInstance().showAd(activity, new MaxAdsManager.ReadAsFinishListener() {
            @Override
            public void onLoadAd(boolean isSuccess) {
                // Logs the watch with the book and chapter ids, then reports to the server with
                // unlock enabled. The toast only tells whether the ad loaded.
                HashMap<String, String> map1 = new HashMap<>();
                map1.put("id", purchaseDialogBean.getBook_id());
                map1.put("chapter_id", purchaseDialogBean.getChapter_id());
                LocalDataUploadUtils.uploadLocalEvent(getActivity(), "order_pop_click_ad_watch", map1);

                reportAdToServer(true);

                if (activity != null) {
                    if (isSuccess) {
                        ToastUtil.showToast(activity, activity.getString(R.string.str_adloadsuccess_prompt));
                    } else {
                        ToastUtil.showToast(activity, activity.getString(R.string.str_adloadfailed_prompt));
                    }
                }

            }

            @Override
            public void onLoaddingHide() {
                Utils.hideLoadingDialog();
            }

            @Override
            public void onLoaddingShow() {
                Utils.showLoadingDialog(activity);
            }

            @Override
            public void uploadFbEvent() {
                LocalDataUploadUtils.uploadFbEvent("ads_complete", null);
            }

            @Override
            public void uploadReaderEvent(String event, String bookId, String chapterId, String chapterName, String code) {
                HashMap<String, String> map = new HashMap<>();
                map.put("bookId", bookId);
                map.put("chapterId", chapterId);
                map.put("adstype", AdMaxCoreManager.getInstance().getAdType());
                map.put("chaptername", chapterName);
                if (!TextUtils.isEmpty(code)) {
                    map.put("code", code);
                }
                LocalDataUploadUtils.uploadLocalEvent(activity, event, map);

            }

            @Override
            public void uploadTaskEvent(String event, String extra) {
            }

            @Override
            public void onDismiss() {
                // Checks the unlock with the counts as they are when the ad closes. If the server
                // reply has not arrived yet, the reply path makes the same check later.
                unLockChapterByAd();
            }

            @Override
            public void operLoaddingEmpty(boolean canTryLoadAd) {
                int failedCount = AppPrefs.getSharedInt(activity, "ad_jlsp_failed_count");
                int curCount = AppPrefs.getSharedInt(activity, "ad_jlsp_failed_current_count");
                // Same fallback budget as openWatchAdByMax, shared through the same preference
                // keys. When the budget is spent this listener shows the toast but keeps the
                // dialog open.
                if (curCount < failedCount) {
                    onLoadAd(false);
                    curCount++;
                    AppPrefs.putSharedInt(activity, "ad_jlsp_failed_current_count", curCount);
                } else {
                    ToastUtil.showToast(activity, "No AD fill, Reward claim failure.");
                }
            }

            @Override
            public void onEarnedReward() {
                HashMap<String, String> map1 = new HashMap<>();
                map1.put("id", purchaseDialogBean.getBook_id());
                map1.put("chapter_id", purchaseDialogBean.getChapter_id());
                LocalDataUploadUtils.uploadLocalEvent(getActivity(), "order_pop_click_ad_watch", map1);

                // Passing true tries the unlock once the reply has brought the counts, which can
                // come after the ad has closed and onDismiss has tried it with the old counts.
                reportAdToServer(true);
            }
        }, purchaseDialogBean.getBook_id(), purchaseDialogBean.getChapter_id(), title, 0, -10);

    }


    /**
     * Theme 4's reward report. A successful reply requests the chapter in mode 5 and dismisses
     * when it finishes. Unlike reportAdToServer, the reply body is not parsed.
     */
    private void adReportByReadFun() {

        Utils.showLoadingDialog(getContext());
        ReaderParams readerParams = new ReaderParams(getContext());
        // Ad type "3" distinguishes this report from the "2" that reportAdToServer sends.
        readerParams.putExtraParams("ad_type", "3");
        if (purchaseDialogBean != null) {
            readerParams.putExtraParams("book_id", purchaseDialogBean.getBook_id());
            readerParams.putExtraParams("chapter_id", purchaseDialogBean.getChapter_id());
        }
        String json = readerParams.generateParamsJson();

        HttpUtils.getInstance().sendRequestRequestParams3("https://api.novelreader.example/task/ad-finish", json, true, new HttpUtils.ResponseListener() {
            @Override
            public void onErrorResponse(String errorMsg) {
                Utils.hideLoadingDialog();

                if (StringUtil.isNotEmpty(errorMsg)) {
                    ToastUtil.showToast(getContext(), errorMsg);
                }
            }

            @Override
            public void onResponse(String responseData) {
                Utils.hideLoadingDialog();

                if (responseData != null) {

                    // Skips the chapter request when the dialog is no longer attached, so
                    // dismissing the dialog before the reply arrives also drops the unlock
                    // request.
                    if (!PurchaseDialog.this.isAdded()) {
                        return;
                    }
                    ChapterItem chapter = ChapterManager.getInstance().getChapter(purchaseDialogBean.getChapter_id());
                    if (chapter != null) {
                        ChapterManager.getInstance().notfindChapter(false, false, 5, chapter, new ChapterManager.ChapterDownload() {
                            @Override
                            public void finish(boolean isNotpay) {
                                disMissSelf();
                            }
                        });
                    }

                }
            }
        });
    }

    /**
     * Uploads the ad click event and the ad load time event.
     */
    private void uploadReaderEventByMax(String event, String bookId, String chapterId, String chapterName) {

        // Both events carry the same book, chapter, chapter name and ad type fields, taken from
        // the current activity and the ad manager.
        HashMap<String, String> map = new HashMap<>();
        map.put("bookId", bookId);
        map.put("chapterId", chapterId);
        map.put("chaptername", chapterName);
        map.put("adstype", AdMaxCoreManager.getInstance().getAdType());

        LocalDataUploadUtils.uploadLocalEvent(AppManager.getCurrentActivity(), event, map);

        //upload loadtime
        HashMap<String, String> map1 = new HashMap<>();
        map1.put("bookId", bookId);
        map1.put("chapterId", chapterId);
        map1.put("chaptername", chapterName);
        map1.put("adstype", AdMaxCoreManager.getInstance().getAdType());
        // The second event adds the ad manager's recorded load time, converted to text.
        map1.put("time", AdMaxCoreManager.getInstance().getAdLoadTime() + "");
        LocalDataUploadUtils.uploadLocalEvent(AppManager.getCurrentActivity(), "read_ads_load_finished", map1);

    }

    /**
     * Stores the counts that unLockChapterByAd and the layout_ad click compare, then redraws the
     * two ad labels.
     */
    private void setAdViewData(int adNum, int adCount) {

        this.adNum = adNum;
        this.adCount = adCount;

        // This formatted string is used only by the underlined fallback for themes outside 0 to 4.
        String textAd = String.format(getString(R.string.str_purchase_dialog_ad), adCount);
        int defaultColor = getResources().getColor(R.color.color_7b7c80);
        int nowColor = getResources().getColor(R.color.color_fa6894);
        // The highlight colour defaults to one pink, and themes 0, 3 and 4 each swap in their own
        // colour. Themes 1 and 2 keep the default.
        if (appTheme == 0) {
            nowColor = getResources().getColor(R.color.color_686BFB);
        } else if (appTheme == 3) {
            nowColor = getResources().getColor(R.color.color_b348fe);
        } else if (appTheme == 4) {
            nowColor = getResources().getColor(R.color.color_9300FF);
        }
        if (appTheme == 2 || appTheme == 1 || appTheme == 0 || appTheme == 3||appTheme==4) {
            // Themes 0 to 4 draw "Watch N ads unlock" with only N in the highlight colour, on
            // white text at night or black by day. Example: adCount 3 gives "Watch 3 ads unlock"
            // with "3" highlighted.
            if (isNightMode) {

                SpanUtils.with(textViewAd).append("Watch ").setForegroundColor(Color.WHITE).
                        append(adCount + " ").setForegroundColor(nowColor).
                        append("ads unlock").setForegroundColor(Color.WHITE).create();
            } else {

                SpanUtils.with(textViewAd).append("Watch ").setForegroundColor(Color.BLACK).
                        append(adCount + " ").setForegroundColor(nowColor).
                        append("ads unlock").setForegroundColor(Color.BLACK).create();

            }
        } else {
            textViewAd.setText(Html.fromHtml("<u>" + textAd + "</u>"));
        }

        // Builds "(adNum/adCount)" with only the progress number highlighted. Example: adNum 1,
        // adCount 3 gives "(1/3)" with "1" in the theme colour.
        if (appTheme == 2 || appTheme == 1 || appTheme == 0 || appTheme == 3||appTheme==4) {
            SpanUtils.with(textViewAdNum).append("(").setForegroundColor(defaultColor).
                    append(adNum + "").setForegroundColor(nowColor).
                    append("/").setForegroundColor(defaultColor).
                    append(adCount + "").setForegroundColor(defaultColor).
                    append(")").setForegroundColor(defaultColor).create();

        } else {
            // Other themes get the same figures between full-width parentheses as plain text.
            textViewAdNum.setText("\uff08" + adNum + "/" + adCount + "\uff09");
        }
    }

    /**
     * btn 0 hides the ad button, 1 shows the counts and enables it, and 2 disables it with the
     * "tomorrow" text. Any other value leaves the button as it was.
     */
    private void setAdViewStatus(int btn) {

        if (btn == 0) {
            layoutAd.setVisibility(View.GONE);

        } else if (btn == 1) {

            textViewTomorrow.setVisibility(View.GONE);

            textViewAd.setVisibility(View.VISIBLE);

            textViewAdNum.setVisibility(View.VISIBLE);

            layoutAd.setEnabled(true);
            // Only themes 0, 1 and 2 get a new background in the enabled state. Themes 3 and 4
            // keep whatever background the button already had.
            if (appTheme == 0) {
                layoutAd.setBackgroundResource(R.drawable.bg_686bfb_21_strock);
            } else if (appTheme == 1 || appTheme == 2) {
                layoutAd.setBackgroundResource(R.drawable.bg_fa6894_21);
            }
            layoutAd.setVisibility(View.VISIBLE);

        } else if (btn == 2) {

            // The disabled state swaps the count labels for the "tomorrow" label and stops
            // layout_ad clicks from reaching onClick.
            textViewAd.setVisibility(View.GONE);

            textViewAdNum.setVisibility(View.GONE);

            textViewTomorrow.setVisibility(View.VISIBLE);

            layoutAd.setEnabled(false);
            layoutAd.setBackgroundResource(R.drawable.bg_7b7c80_21);
            layoutAd.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Buys the chapter with coins.
     */
    private void onPurchase() {
        // The first purchase with the box checked turns the stored value from -1 to 1. An explicit
        // 1 or 2 set by the row toggle is left alone.
        if (autoCheckBox.isChecked() && ReadSettingManager.getInstance().getAutoChecked() == -1) {
            ReadSettingManager.getInstance().setAutoChecked(1);
        }
        // Without the chapter in ChapterManager, nothing is bought and no event is sent. The
        // callers have already dismissed the dialog by then.
        ChapterItem chapter = ChapterManager.getInstance().getChapter(purchaseDialogBean.getChapter_id());
        if (chapter != null) {
            LocalDataUploadUtils.uploadFbEvent("unfree_chapter_unlock", null);
            // Mode 0 with both flags true is the coin purchase request. The dialog closes, and the
            // book optionally reopens, only when the request reports the chapter as unlocked.
            ChapterManager.getInstance().notfindChapter(true, true, 0, chapter, new ChapterManager.ChapterDownload() {
                @Override
                public void finish(boolean isNotpay) {
                    if (isNotpay) {
                        disMissSelf();
                        if (isOpenChapter) {
                            ChapterManager.getInstance().openBook(book, chapter.getChapter_id());
                        }
                    }
                }
            });
        }
    }

    /**
     * Dismisses only while the host activity exists and is not finishing. The state-loss variant
     * avoids the exception a normal dismiss raises after the host has saved its state.
     */
    private void disMissSelf() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            this.dismissAllowingStateLoss();
        }
    }

    /**
     * Passes the reader's own night setting, not the adjusted isNightMode, along with the bean to
     * RechargeDialog on the parent fragment manager.
     */
    private void onTopUp() {
        boolean nightMode = ReadSettingManager.getInstance().isNightMode();
        RechargeDialog.showDialog(getParentFragmentManager(), nightMode, purchaseDialogBean);
    }

    @Override
    public void showToastMsg(String msg) {
        ToastUtils.showShort(msg);
    }

    @Override
    public void showToastMsg(int msgId) {
        ToastUtils.showShort(msgId);
    }

    @Override
    public Context getActivityContext() {
        return getActivity();
    }

    /**
     * Returns the view lifecycle owner, which the fragment API only provides while the dialog's
     * view exists.
     */
    @Override
    public LifecycleOwner getLifecycleOwner() {
        return getViewLifecycleOwner();
    }

    @Override
    public void showSubscribeView(List<SubscribeInfoBean.SubscribeDetailInfoBean> subscribeDetailInfoBeans) {

    }

    @Override
    public void hideLoaddingDialog() {
        Utils.hideLoadingDialog();
    }

    @Override
    public void delayHideLoaddingDialog(long delay) {

    }

    /**
     * The message text is not shown. Only a loading dialog appears, and only while an activity is
     * attached.
     */
    @Override
    public void showLoaddingDialog(String msg) {

        FragmentActivity activity = getActivity();

        if (activity != null) {
            Utils.showLoadingDialog(activity);
        }
    }


    /**
     * Closing the subscribe view closes this dialog through the same guarded dismissal.
     */
    @Override
    public void closedSubscribeView() {
        disMissSelf();
    }

    /**
     * The base implementation is not called, so nothing is put into outState by this fragment.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }

    /**
     * After the base class shows the dialog, GooglePayUtil retries failed orders each time this
     * dialog is shown.
     */
    @Override
    public void showDialog(@NonNull FragmentManager manager, @Nullable String tag) {
        super.showDialog(manager, tag);
        GooglePayUtil.getInstance().retryFaildOrder();
    }


    @Override
    public boolean isReaderDialog() {
        return true;
    }

    /**
     * Declares one callback per dialog action, such as buy, top up, ad, task, close, auto-buy,
     * channel item and view-all. The class in this document does not take or call a listener.
     */
    public interface PurchaseDialogListener {

        void onPurchase(PurchaseDialog dialog, String chapterId);

        void onTopUp(PurchaseDialog dialog);

        void onWatchAd(PurchaseDialog dialog, String adBehavior);

        void onTaskClick(PurchaseDialog dialog);

        void onCloseClick(PurchaseDialog dialog);

        void onAutoClick(PurchaseDialog dialog, boolean isChecked);


        /**
         * Carries the chosen channel item together with the channel type from RechargeType.
         */
        void onRechargeItemClick(PurchaseDialog purchaseDialog, PurchaseDialogBean.PayInfo.Items item, RechargeType rechargeType);


        /**
         * Payment channels.
         */
        enum RechargeType {
            /**
             * Each constant carries the numeric channel id given in its constructor: 1, 2 and 9.
             */
            PAYPAL(1),
            GOOGLE(2),
            STRIPE(9);

            RechargeType(int value) {
                this.mValue = value;
            }

            /**
             * Walks the constants in declaration order and returns the first with a matching id.
             * An unknown id falls back to the constant whose id is 2. Example: 9 gives the third
             * constant, and 5 gives the id-2 constant.
             */
            public static RechargeType fromId(int id) {
                for (RechargeType f : values()) {
                    if (f.id() == id) return f;
                }
                // Default
                return RechargeType.GOOGLE;
            }

            public int id() {
                return mValue;
            }

            private int mValue;
        }

        /**
         * Pairs with the purchase_dialog_view_all row, which onClick handles directly by opening
         * the top-up screen.
         */
        void onViewAllClick(PurchaseDialog dialog);


    }
}
