/*
 * Binds recharge package rows from PayInfo.Items beans: name, "US $" price, optional flag badge
 * and "+" bonus, then styles each row by app theme. The night flag comes from the constructor,
 * which derives it once from the reader's night setting, the activity on top at that moment and
 * the current theme. Every later bind uses that stored result, while the theme itself is re-read
 * on each bind.
 */
package com.ixderen.read.noveltells.newreader.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixderen.read.noveltells.activity.BookInfoActivity;
import com.ixderen.read.noveltells.activity.ReaderNewActivity;
import com.ixderen.read.noveltells.bean.PurchaseDialogBean;
import com.ixderen.read.noveltells.config.AppManager;
import com.ixderen.read.noveltells.newreader.manager.ReadSettingManager;
import com.ixderen.read.noveltells.utils.StringUtil;
import com.ixderen.read.noveltells.view.BaseRyAdapter;
import com.smartnovel.R;

import java.util.List;

import ixderen.read.lib_common.utils.AppThemesUtils;

public class RechargePayInfoDialogAdapter extends BaseRyAdapter<PurchaseDialogBean.PayInfo.Items> {
    /**
     * Starting value from the reader settings. It stands only when the adapter is built inside
     * ReaderNewActivity, because every other screen reassigns it below.
     */
    private boolean isNightMode = ReadSettingManager.getInstance().isNightMode();
    public RechargePayInfoDialogAdapter(List<PurchaseDialogBean.PayInfo.Items> datas) {
        super(R.layout.recharge_item_view, datas);
        // The screen is sampled once here, so styling follows the activity current at
        // construction, not wherever the list is shown later.
        Activity currentActivity = AppManager.getCurrentActivity();
        // Forces night on the book detail page. The theme check below decides again for every
        // non-reader screen, this one included.
        if (currentActivity instanceof BookInfoActivity) {
            isNightMode = true;
        }


        // outside the reader, themes 2-4 use the night style only on the book detail page
        if (!(currentActivity instanceof ReaderNewActivity)) {
            int currentTheme = AppThemesUtils.getInstance().getAppTheme();
            if (currentTheme == 2 || currentTheme == 3 || currentTheme == 4) {
                if ((currentActivity instanceof BookInfoActivity)) {
                    isNightMode = true;
                }else{
                    isNightMode = false;
                }
            }else {
                // Themes other than 2 to 4 always get day styling outside the reader. For example,
                // the book detail page with theme 1 is set true above and then false here.
                isNightMode = false;
            }
        }
    }

    /**
     * Called for each bound row; the theme is queried on every bind, while the night choice is the
     * one made by the constructor.
     */
    @Override
    protected void convert(BaseViewHolder holder, PurchaseDialogBean.PayInfo.Items localBean, int position) {
        final TextView tvPrice =   (TextView) holder.findView(R.id.price);
        int currenttheme = AppThemesUtils.getInstance().getAppTheme();
        // Theme 1 shows the mony_ll_fornovel block in place of mony_ll. Themes 2 to 4 recolor the
        // price, and other values keep the layout's defaults.
        if(currenttheme==1){
            holder.getView(R.id.mony_ll).setVisibility(View.GONE);
            holder.getView(R.id.mony_ll_fornovel).setVisibility(View.VISIBLE);
        }else  if(currenttheme==2){
            tvPrice.setTextColor(tvPrice.getResources().getColor(R.color.color_fa6894)) ;
        }else  if(currenttheme==3){
            tvPrice.setTextColor(tvPrice.getResources().getColor(R.color.color_b348fe));
        }else  if(currenttheme==4){
            tvPrice.setTextColor(tvPrice.getResources().getColor(R.color.color_9300FF));
        }
        // Both price views get the same text, so whichever block is visible is filled; a
        // goods_price of 9.99 becomes "US $9.99".
        holder.setText(R.id.gold_num,localBean.getGoods_name())
                .setText(R.id.price,"US $"+localBean.getGoods_price());
        holder.setText(R.id.gold_num,localBean.getGoods_name())
                .setText(R.id.price_fornovel,"US $"+localBean.getGoods_price());

        TextView tvNum =   (TextView) holder.findView(R.id.gold_num);

        // The badge is shown only for non-empty flag text; otherwise GONE takes it out of the
        // layout.
        if(StringUtil.isNotEmpty(localBean.getFlag_txt())){
            holder.getView(R.id.recharge_item_hot).setVisibility(View.VISIBLE);
            holder.setText(R.id.recharge_item_hot,localBean.getFlag_txt());
        }else {
            holder.getView(R.id.recharge_item_hot).setVisibility(View.GONE);
        }
        holder.setText(R.id.gold_num,localBean.getGoods_name())
                .setText(R.id.price,"US $"+localBean.getGoods_price());
        // The bonus is hidden for an empty value or exactly "0", while "200" shows "+200".
        // INVISIBLE keeps its layout space, unlike GONE.
        if(!TextUtils.isEmpty(localBean.getGiving()) && !"0".equals(localBean.getGiving()) ){
            holder.getView(R.id.coupons_ll).setVisibility(View.VISIBLE);
            holder.setText(R.id.quan_num,"+"+localBean.getGiving());
        }else {
            holder.getView(R.id.coupons_ll).setVisibility(View.INVISIBLE);
        }
        // Night styling by theme: 2 and 3 share a background and divider color, 4 has its own, and
        // others use the plain night set. The name text becomes color_90_ffffff in each case.
        if(isNightMode){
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
            // Day mode changes only the name color and leaves background and divider as laid out.
            tvNum.setTextColor(getContext().getResources().getColor(R.color.color_000000));
        }
    }

}
