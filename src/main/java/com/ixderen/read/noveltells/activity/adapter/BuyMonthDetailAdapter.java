/*
 * Binds one subscription plan row. It writes the price and period label and shows a trial badge
 * only when the plan has trial days. The badge colours and the coin and coupon line are then
 * chosen by whether sub_title is exactly "week" or "month".
 */
package com.ixderen.read.noveltells.activity.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixderen.read.noveltells.bean.MonthDetailBean;
import com.ixderen.read.noveltells.view.BaseRyAdapter;
import com.smartnovel.R;

import java.util.List;

public class BuyMonthDetailAdapter extends BaseRyAdapter<MonthDetailBean> {
    public BuyMonthDetailAdapter(List<MonthDetailBean> data) {
        super(R.layout.item_buy_month_detail, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MonthDetailBean item, int position) {

        helper.setText(R.id.week_text,"$"+item.getGoods_price()+"/"+item.getSub_title())
                .setText(R.id.day_text,item.getFree_trial()+"-day free trial");
        TextView weekTexts = helper.getView(R.id.week_text);
        View dayViews = helper.getView(R.id.day_text);

        // A trial count of zero or below uses GONE rather than INVISIBLE, so the badge takes no
        // space in the row.
        if (item.getFree_trial()>0){
            helper.getView(R.id.day_text).setVisibility(View.VISIBLE);
        }else {
            helper.getView(R.id.day_text).setVisibility(View.GONE);
        }
        // The coupon count is the giving value multiplied by the days in the period. For example,
        // giving "5" shows 35 coupons on a week plan and 150 on a month plan. If giving is not an
        // integer, the exception is swallowed and the coins_coupon text is not set by this bind.
        if ("week".equals(item.getSub_title())) {
            weekTexts.setBackgroundColor(getContext().getResources().getColor(R.color.color_FFBB00));
            dayViews.setBackgroundResource(R.mipmap.surprise_week);

            try {
                helper.setText(R.id.coins_coupon,item.getGoods_name()+" Coins\n"+Integer.parseInt(item.getGiving())*7+" Coupons");
            }catch (Exception e){}

        } else if ("month".equals(item.getSub_title())) {
            weekTexts.setBackgroundColor(getContext().getResources().getColor(R.color.color_0381FF));
            dayViews.setBackgroundResource(R.mipmap.surprise_month);
            try {
                helper.setText(R.id.coins_coupon,item.getGoods_name()+" Coins\n"+Integer.parseInt(item.getGiving())*30+" Coupons");
            }catch (Exception e){}
        }
    }
}
