/*
 * Shows one top-up package: the goods name, the price in US dollars, an optional badge and an
 * optional bonus count. bindData fills the rows from the item and keeps the item. A click hands
 * that item and the pay channel id from setPayID to TopUpPresenter.startPay. If setPayID was never
 * called, payId keeps its default of 0. Nothing is paid until both the presenter and an item are
 * set.
 */
package com.ixderen.read.noveltells.view.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.bean.PurchaseDialogBean;
import com.ixderen.read.noveltells.presenter.TopUpPresenter;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;

/**
 * One top-up option (coins, price, badge, bonus coupons); a tap starts paying for it through the
 * channel set with setPayID.
 */
public class RechargeItemView extends BaseViewGroup {
    private TextView textViewGold;
    private TextView textViewPrice;
    private TextView textViewPriceForNovel;
    private TextView textViewHot;
    private TextView textViewCoupons;
    private View layoutCoupons;
    private PurchaseDialogBean.PayInfo.Items item;
    private TopUpPresenter presenter;
    /**
     * Channel id passed through to startPay unchanged.
     */
    private int payId;

    public RechargeItemView(@NonNull Context context) {
        this(context, null);
    }

    public RechargeItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RechargeItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPayID(int payId) {
        this.payId = payId;
    }

    public void setPresenter(TopUpPresenter presenter) {
        this.presenter = presenter;
    }

    public void bindData(PurchaseDialogBean.PayInfo.Items item) {
        this.item = item;
        textViewGold.setText(item.getGoods_name());
        // Both price rows get the same text, because initView decides by theme which of the two is
        // visible. A goods_price of 4.99 shows as "US $4.99".
        textViewPrice.setText("US $" + item.getGoods_price());
        textViewPriceForNovel.setText("US $" + item.getGoods_price());
        // An empty or null flag text hides the badge.
        if (!TextUtils.isEmpty(item.getFlag_txt())) {
            textViewHot.setVisibility(VISIBLE);
            textViewHot.setText(item.getFlag_txt());
        } else {
            textViewHot.setVisibility(GONE);
        }
        // Bonus coupons show only for a non-empty value that is not the string "0". For example,
        // "0" hides the row and "120" shows "+120".
        if (!TextUtils.isEmpty(item.getGiving()) && !"0".equals(item.getGiving())) {
            layoutCoupons.setVisibility(VISIBLE);
            textViewCoupons.setText("+" + item.getGiving());
        } else {
            // INVISIBLE, not GONE, so the row keeps its space whether or not a bonus is shown.
            layoutCoupons.setVisibility(INVISIBLE);
        }
    }

    @Override
    protected int getLayoutId(int appTheme) {
        return R.layout.recharge_item_view;
    }

    @Override
    protected void initView(View rootView) {
        textViewGold = rootView.findViewById(R.id.gold_num);
        textViewPrice = rootView.findViewById(R.id.price);
        textViewPriceForNovel = rootView.findViewById(R.id.price_fornovel);
        textViewHot = rootView.findViewById(R.id.recharge_item_hot);
        textViewCoupons = rootView.findViewById(R.id.quan_num);
        layoutCoupons = rootView.findViewById(R.id.coupons_ll);
        // Under theme 1 the alternate price row replaces the default one. All other themes keep
        // the layout's default visibility.
        if (AppThemesUtils.getInstance().getAppTheme() == 1) {
            rootView.findViewById(R.id.mony_ll).setVisibility(GONE);
            rootView.findViewById(R.id.mony_ll_fornovel).setVisibility(VISIBLE);
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        // Both checks are needed because the presenter is null until setPresenter and the item is
        // null until bindData.
        if (presenter != null && item != null) presenter.startPay(payId, item);
    }
}
