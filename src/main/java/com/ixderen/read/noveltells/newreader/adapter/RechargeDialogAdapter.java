/*
 * Binds one recharge package row in a purchase dialog from a PayInfo.Items bean: package name, a
 * "US $" price, an optional flag badge and a "+" bonus amount, then styles the row. The app theme
 * is read from AppThemesUtils on every bind, but the night flag is fixed when the adapter is
 * built. Together they choose the price color, row background, divider color and name color.
 */
package com.ixderen.read.noveltells.newreader.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixderen.read.noveltells.bean.PurchaseDialogBean;
import com.ixderen.read.noveltells.utils.StringUtil;
import com.ixderen.read.noveltells.view.BaseRyAdapter;
import com.smartnovel.R;

import java.util.List;

import ixderen.read.lib_common.utils.AppThemesUtils;

public class RechargeDialogAdapter extends BaseRyAdapter<PurchaseDialogBean.PayInfo.Items> {
    public RechargeDialogAdapter(List<PurchaseDialogBean.PayInfo.Items> mData, boolean mNightMode) {
        super(R.layout.recharge_item_view, mData);
        // Stored once per adapter and read by convert for every row, so a night-mode change needs
        // a new adapter or a direct write to this field.
        nightMode = mNightMode;
    }

    boolean nightMode;
    /**
     * Runs each time a row is bound. The theme is queried here rather than cached, so a theme
     * change shows on the next bind.
     */
    @Override
    protected void convert(BaseViewHolder holder, PurchaseDialogBean.PayInfo.Items localBean, int position) {
        final TextView tvPrice =   (TextView) holder.findView(R.id.price);
        int currenttheme = AppThemesUtils.getInstance().getAppTheme();
        // Theme 1 swaps the standard price block for the mony_ll_fornovel block. Themes 2 to 4
        // only recolor the price text, and any other value keeps the layout's defaults.
        if(currenttheme==1){
            holder.getView(R.id.mony_ll).setVisibility(View.GONE);
            holder.getView(R.id.mony_ll_fornovel).setVisibility(View.VISIBLE);
        }else  if(currenttheme==2){
            tvPrice.setTextColor(getContext().getResources().getColor(R.color.color_fa6894)) ;
        }else  if(currenttheme==3){
            tvPrice.setTextColor(tvPrice.getResources().getColor(R.color.color_b348fe));
        }else  if(currenttheme==4){
            tvPrice.setTextColor(tvPrice.getResources().getColor(R.color.color_9300FF));
        }
        // The price is written into both price views so whichever block is visible shows it; a
        // goods_price of 4.99 becomes "US $4.99".
        holder.setText(R.id.gold_num,localBean.getGoods_name())
                .setText(R.id.price,"US $"+localBean.getGoods_price());
        holder.setText(R.id.gold_num,localBean.getGoods_name())
                .setText(R.id.price_fornovel,"US $"+localBean.getGoods_price());
        TextView tvNum =   (TextView) holder.findView(R.id.gold_num);

        // The badge shows only for non-empty flag text; otherwise GONE removes it from the layout.
        if(StringUtil.isNotEmpty(localBean.getFlag_txt())){
            holder.getView(R.id.recharge_item_hot).setVisibility(View.VISIBLE);
            holder.setText(R.id.recharge_item_hot,localBean.getFlag_txt());
        }else {
            holder.getView(R.id.recharge_item_hot).setVisibility(View.GONE);
        }
        holder.setText(R.id.gold_num,localBean.getGoods_name())
                .setText(R.id.price,"US $"+localBean.getGoods_price());
        // The bonus shows for any non-empty value other than the exact string "0", so "500" gives
        // "+500". An empty value or "0" hides it with INVISIBLE, which still reserves its space.
        if(!TextUtils.isEmpty(localBean.getGiving()) && !"0".equals(localBean.getGiving()) ){
            holder.getView(R.id.coupons_ll).setVisibility(View.VISIBLE);
            holder.setText(R.id.quan_num,"+"+localBean.getGiving());
        }else {
            holder.getView(R.id.coupons_ll).setVisibility(View.INVISIBLE);
        }

        // Night styling by theme: themes 2 and 3 share one background and divider color, theme 4
        // has its own, and every other theme uses the plain night set. The name turns
        // color_90_ffffff in all three.
        if(nightMode){
            if (currenttheme == 2 || currenttheme == 3) {
                holder.getView(com.lihang.R.id.content).setBackground(getContext().getResources().getDrawable(R.drawable.recharge_item_bg_night_heynovel));
                holder.getView(R.id.line).setBackgroundColor(getContext().getResources().getColor(R.color.color_45485b));
                tvNum.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
            } else if (currenttheme == 4) {
                holder.getView(com.lihang.R.id.content).setBackground(getContext().getResources().getDrawable(R.drawable.recharge_item_bg_night_readfun));
                holder.getView(R.id.line).setBackgroundColor(getContext().getResources().getColor(R.color.color_3C2852));
                tvNum.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
            }else{
                holder.getView(com.lihang.R.id.content).setBackground(getContext().getResources().getDrawable(R.drawable.recharge_item_bg_night));
                holder.getView(R.id.line).setBackgroundColor(getContext().getResources().getColor(R.color.color_000000));
                tvNum.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
            }
        }else {
            // Day mode resets only the name color; the background and divider keep what the layout
            // set.
            tvNum.setTextColor(getContext().getResources().getColor(R.color.color_000000));
        }
    }

}
