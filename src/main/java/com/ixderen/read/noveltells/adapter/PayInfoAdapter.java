/*
 * Binds each recharge package to a row of the recharge layout, showing its name, a US-dollar
 * price, an optional flag badge and an optional bonus-coupon count. Theme 1 switches the row to
 * its alternate price block. The badge and the coupon row have their visibility set on every bind,
 * so a recycled row does not keep the last item's state.
 */
package com.ixderen.read.noveltells.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixderen.read.noveltells.bean.PurchaseDialogBean;
import com.ixderen.read.noveltells.utils.StringUtil;
import com.ixderen.read.noveltells.view.BaseRyAdapter;
import com.smartnovel.R;

import java.util.List;

import ixderen.read.lib_common.utils.AppThemesUtils;

public class PayInfoAdapter extends BaseRyAdapter<PurchaseDialogBean.PayInfo.Items> {
    public PayInfoAdapter(List<PurchaseDialogBean.PayInfo.Items> data) {
        super(R.layout.recharge_item_view, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final PurchaseDialogBean.PayInfo.Items item, final int position) {
        // 主题
        int theme = AppThemesUtils.getInstance().getAppTheme();
        // Only theme 1 swaps the price blocks; other themes leave the visibility of both blocks as
        // it already is.
        if(theme==1){
            helper.getView(R.id.mony_ll).setVisibility(View.GONE);
            helper.getView(R.id.mony_ll_fornovel).setVisibility(View.VISIBLE);
        }
        helper.setText(R.id.gold_num, item.getGoods_name())
                .setText(R.id.price, "US $" + item.getGoods_price());

        // The price goes into both price views, so whichever block is visible shows it.
        helper.setText(R.id.gold_num, item.getGoods_name())
                .setText(R.id.price_fornovel, "US $" + item.getGoods_price());
        if (StringUtil.isNotEmpty(item.getFlag_txt())) {
            helper.getView(R.id.recharge_item_hot).setVisibility(View.VISIBLE);
            helper.setText(R.id.recharge_item_hot, item.getFlag_txt());
        } else {
            helper.getView(R.id.recharge_item_hot).setVisibility(View.GONE);//无标签需要进行view消失处理
        }

        helper.setText(R.id.gold_num, item.getGoods_name())
                .setText(R.id.price, "US $" + item.getGoods_price());
        // A giving value that is empty or the string "0" hides the coupon row. INVISIBLE keeps the
        // row's space in the layout, unlike GONE.
        if(!TextUtils.isEmpty(item.getGiving()) && !"0".equals(item.getGiving())){
            helper.getView(R.id.coupons_ll).setVisibility(View.VISIBLE);
            helper.setText(R.id.quan_num, "+" + item.getGiving());//赠送的活动券
        }else{
            helper.getView(R.id.coupons_ll).setVisibility(View.INVISIBLE);
        }
    }
}
