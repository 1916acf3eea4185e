/*
 * Shows a fixed 85 dp panel with the combined coin balance, a subscription end time and a button
 * that opens SubscribeActivity. Two bindData overloads fill the same four text views from
 * different sources, UserInfoItem or TaskCenterBean. Both apply one rule: subscribed users see the
 * end time and its caption with the button hidden, and everyone else sees only the button. The
 * button opens the screen only after setPresenter has supplied a presenter.
 */
package com.ixderen.read.noveltells.view.mine;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.activity.SubscribeActivity;
import com.ixderen.read.noveltells.bean.TaskCenterBean;
import com.ixderen.read.noveltells.bean.UserInfoItem;
import com.ixderen.read.noveltells.presenter.SubscribePresenter;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class MineReadFunView extends BaseViewGroup {

    private TextView textViewCoupons;
    private TextView textViewTime;
    private TextView textViewDesc;
    private TextView textViewBtn;
    private SubscribePresenter presenter;

    public MineReadFunView(@NonNull Context context) {
        this(context, null);
    }

    public MineReadFunView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineReadFunView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindData(UserInfoItem item){
        // The shown count is silver plus gold, so 30 silver and 5 gold display as 35. The
        // empty-string prefix turns the int sum into text.
        textViewCoupons.setText("" + (item.getSilverRemain() + item.getGoldRemain()));
        // With no subscription object only the balance changes, and the other views keep their
        // current visibility.
        if(item.getSubscribe() != null){
            textViewTime.setText(item.getSubscribe().getEnd_time());
            // When is_show is 0 the end time and caption show, and the button goes INVISIBLE so it
            // still holds its layout space. Any other value sets the caption and time to GONE.
            if(item.getSubscribe().getIs_show() == 0){
                textViewBtn.setVisibility(View.INVISIBLE);
                textViewDesc.setVisibility(View.VISIBLE);
                textViewTime.setVisibility(View.VISIBLE);
            } else {
                textViewDesc.setVisibility(View.GONE);
                textViewTime.setVisibility(View.GONE);
                textViewBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    public void bindData(TaskCenterBean taskCenterBean){
        // A null bean or a missing user_info leaves every view unchanged.
        if(taskCenterBean != null && taskCenterBean.user_info != null){
            // Integer.parseInt throws on non-numeric text. Both parses run before any view is set,
            // so a bad balance lets the empty catch leave all views as they were.
            try {
                int gold = 0;
                // Balances arrive as strings, and an empty or null one counts as 0. For example,
                // gold "12" and silver "" show 12.
                if(!TextUtils.isEmpty(taskCenterBean.user_info.gold_remain)){
                    gold = Integer.parseInt(taskCenterBean.user_info.gold_remain);
                }
                int silver = 0;
                if(!TextUtils.isEmpty(taskCenterBean.user_info.silver_remain)){
                    silver = Integer.parseInt(taskCenterBean.user_info.silver_remain);
                }
                int result = gold + silver;
                textViewCoupons.setText(result + "");
                textViewTime.setText(taskCenterBean.user_info.getVip_end_time());
                // In this overload is_vip 1 plays the part that is_show 0 plays in the
                // UserInfoItem overload.
                if(taskCenterBean.user_info.is_vip == 1){
                    textViewBtn.setVisibility(View.INVISIBLE);
                    textViewDesc.setVisibility(View.VISIBLE);
                    textViewTime.setVisibility(View.VISIBLE);
                } else {
                    textViewDesc.setVisibility(View.GONE);
                    textViewTime.setVisibility(View.GONE);
                    textViewBtn.setVisibility(View.VISIBLE);
                }
            }catch (Exception e){

            }

        }
    }

    public TextView getCouponsTextView(){
        return  textViewCoupons;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always an exact 85 dp converted by dip2px, and the width spec passes
        // through.
        int measureSpec = MeasureSpec.makeMeasureSpec((int) DimensionPixelUtil.dip2px(context, 85), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, measureSpec);
    }

    public void setPresenter(SubscribePresenter presenter){
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId(int appTheme) {
        return R.layout.view_readfun;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View view) {
        textViewCoupons = view.findViewById(R.id.textview_coin);
        textViewBtn = view.findViewById(R.id.textview_remove_ad);
        textViewTime = view.findViewById(R.id.textview_time);
        textViewDesc = view.findViewById(R.id.textview_time_desc);
    }

    @Override
    protected void setListener() {
        // Only the button is wired. This view acts as the listener, and onViewClick filters by id.
        textViewBtn.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        // The presenter plays no part in the launch itself, but while it is null the tap does
        // nothing.
        if(v.getId() == R.id.textview_remove_ad && presenter != null){
            Intent intent = new Intent();
            intent.setClass(context, SubscribeActivity.class);
            context.startActivity(intent);
        }
    }
}
