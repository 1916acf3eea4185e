/*
 * Shows the user's coin and coupon balances, plus a top-up button, at the top of the task center.
 * bindData stores the latest coupon count and, when isShowAll is true, writes both balances
 * straight away. startTextCouponsAnim flips the coupon text with a RotateAnimation, and its
 * interpolatedTime callback swaps in the stored count once the flip passes its midpoint. onMeasure
 * fixes the height by theme, and top-up clicks go to the presenter.
 */
package com.ixderen.read.noveltells.view.taskcenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixderen.read.noveltells.bean.TaskCenterBean;
import com.ixderen.read.noveltells.presenter.TaskCenterPresenter;
import com.ixderen.read.noveltells.view.RotateAnimation;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class TaskCenterTopView extends BaseViewGroup implements RotateAnimation.InterpolatedTimeListener {

    private TaskCenterPresenter presenter;
    private TextView textViewGold, textViewCoupons,textViewTopUp;
    private int appTheme;
    private ImageView viewBk,imageViewCoins,imageViewCoupons;
    public TaskCenterTopView(@NonNull Context context) {
        this(context,null);
    }

    public TaskCenterTopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TaskCenterTopView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResId(int appTheme) {
        this.appTheme = appTheme;
        if(appTheme == 2 || appTheme == 3 || appTheme == 4){
            return R.layout.view_taskcenter_top_heynovel;
        }
        return R.layout.view_taskcenter_top;
    }

    @Override
    protected void initViews(View view) {
        // In ConstraintLayout params, width 0 means the width comes from constraints; the
        // wrap-content height is overridden by onMeasure.
        setLayoutParams(new ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT));
        // Themes using the default layout get this background; theme 1 replaces it in setAppTheme.
        if(!(appTheme == 2 || appTheme == 3 ||appTheme == 4)){
            setBackgroundColor(getResources().getColor(R.color.color_686BFB));
        }
        viewBk = view.findViewById(R.id.view_bk);
        textViewGold = view.findViewById(R.id.textview_coin);
        textViewCoupons = view.findViewById(R.id.textview_coupons);
        textViewTopUp = view.findViewById(R.id.textview_top);
        imageViewCoins = view.findViewById(R.id.imageview_coins);
        imageViewCoupons = view.findViewById(R.id.imageview_coupons);
        // Called after the lookups because it restyles those views.
        setAppTheme();
    }

    @Override
    protected void initTheme() {

    }

    /**
     * Theme 1 recolors the background and swaps the viewBk image if present. Themes 3 and 4 change
     * the icons and top-up background without null checks, so their layout must contain those
     * views. Other themes keep the layout's defaults.
     */
    private void setAppTheme(){
        int apptheme = AppThemesUtils.getInstance().getAppTheme();
        appTheme = apptheme;
        if(apptheme == 1){      //喜欢的主题
            setBackgroundColor(getResources().getColor(R.color.color_FA7199));
            if(viewBk != null){
                viewBk.setImageResource(R.mipmap.icon_task_bk_fornovel);
            }
        }else if(apptheme == 3){
            imageViewCoins.setBackgroundResource(R.mipmap.icon_task_coins_bounovel);
            imageViewCoupons.setBackgroundResource(R.mipmap.icon_task_coupons_bounovel);
            textViewTopUp.setBackgroundResource(R.drawable.bg_b348fe_4);
        }else if(apptheme == 4){
            imageViewCoins.setBackgroundResource(R.mipmap.icon_task_coins_readfun);
            imageViewCoupons.setBackgroundResource(R.mipmap.icon_task_coupons_bounovel);
            textViewTopUp.setBackgroundResource(R.drawable.bg_9300ff_4);
        }
    }

    @Override
    protected void setListeners() {
        if(textViewTopUp != null) {
            textViewTopUp.setOnClickListener(this);
        }
    }

    private RotateAnimation rotateAnimation;
    /**
     * Coupon count waiting to be shown when a flip passes its midpoint; empty until bindData
     * supplies one.
     */
    private String animUserCouponsNum = "";
    /**
     * With isShowAll false, only the pending count changes, so the visible coupon text updates
     * only when a flip animation reaches halfway. A null bean or null user_info changes nothing.
     */
    public void bindData(TaskCenterBean taskCenterBean,boolean isShowAll){
        if(taskCenterBean != null && taskCenterBean.user_info != null){
            if(isShowAll) {
                textViewGold.setText(taskCenterBean.user_info.gold_remain);
                textViewCoupons.setText(taskCenterBean.user_info.silver_remain);
            }
            animUserCouponsNum = taskCenterBean.user_info.silver_remain;
        }
    }

    public View getCouponsTextView(){
        return textViewCoupons;
    }

    @Override
    protected void handleClick(View view) {
        if(presenter == null){
            return;
        }
        if(view.getId() == R.id.textview_top){
            presenter.skipToTouUpPage();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced whatever the parent asks: 80dp for themes 2 to 4 and 116dp
        // otherwise, converted to pixels through DimensionPixelUtil.dip2px.
        super.onMeasure(widthMeasureSpec, (appTheme == 2 || appTheme == 3 || appTheme == 4)? MeasureSpec.makeMeasureSpec((int) DimensionPixelUtil.dip2px(context, 80.0F), MeasureSpec.EXACTLY):
                MeasureSpec.makeMeasureSpec((int) DimensionPixelUtil.dip2px(context, 116.0F), MeasureSpec.EXACTLY));
    }

    public void setPresenter(TaskCenterPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Armed on each startTextCouponsAnim call and cleared after the first swap, so the text
     * changes once per run even though interpolatedTime fires on many frames.
     */
    private boolean enableRefresh;
    public void startTextCouponsAnim(){
        enableRefresh = true;
        // The pivot is computed once from the size measured at the first call and reused
        // afterwards; for example, a 120 by 40 pixel text view pivots at (60, 20).
        if(rotateAnimation == null){
            final int centerX = textViewCoupons.getMeasuredWidth() / 2;
            final int centerY = textViewCoupons.getMeasuredHeight() / 2;
            rotateAnimation = new RotateAnimation(centerX, centerY,true);
        }
        // Listener and fill-after are set again on every run; fill-after keeps the final transform
        // once the animation ends.
        rotateAnimation.setInterpolatedTimeListener(this);
        rotateAnimation.setFillAfter(true);
        textViewCoupons.startAnimation(rotateAnimation);
    }

    @Override
    public void interpolatedTime(float interpolatedTime) {
        // Swap the displayed coupon count once the flip passes its midpoint
        if(enableRefresh && interpolatedTime > 0.5f){
            textViewCoupons.setText(animUserCouponsNum);
            enableRefresh = false;
        }
    }
}
