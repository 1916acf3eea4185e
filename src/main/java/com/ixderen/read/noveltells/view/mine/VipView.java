/*
 * A VIP banner, fixed at 50 dp tall, that opens SubscribeActivity when tapped and then notifies an
 * optional VipClickAction. It starts with the night background set in getLayoutId;
 * operNightMode(false) switches the background and all four images to their day versions.
 */
package com.ixderen.read.noveltells.view.mine;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.activity.SubscribeActivity;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class VipView extends BaseViewGroup {

    /**
     * Callback run after the subscribe screen has been started; it receives this banner.
     */
    public interface VipClickAction{
        void onClickAction(View view);
    }

    private ImageView imageViewVip;

    private ImageView imageViewPhoto,imageViewAd,imageViewJt ;

    private VipClickAction action;

    public VipView(@NonNull Context context) {
        this(context, null);
    }

    public VipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VipClickAction getAction() {
        return action;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // As in the other fixed-height rows, the height is forced to an exact dip2px(context, 50)
        // pixels whatever the parent offers.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int)(DimensionPixelUtil.dip2px(context,50.0F)), MeasureSpec.EXACTLY));
    }

    /**
     * Only the day branch exists: passing true changes nothing, so the night look comes from
     * getLayoutId, and a view already switched to day stays day.
     */
    public void operNightMode(boolean isNightMode){
        if (!isNightMode){
            setBackgroundResource(R.drawable.bg_vip_10_day);
            imageViewAd.setImageResource(R.mipmap.image_remove_ads);
            imageViewVip.setImageResource(R.mipmap.image_vip_day);
            imageViewPhoto.setImageResource(R.mipmap.image_vip_bk_day);
            imageViewJt.setImageResource(R.mipmap.imageview_jt_day);
        }
    }

    public void setAction(VipClickAction action) {
        this.action = action;
    }

    @Override
    protected int getLayoutId(int appTheme) {
        // The night background is set here, before the layout id is returned, as the default look.
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setBackgroundResource(R.drawable.bg_vip_10_night);
        return R.layout.view_vip;
    }

    @Override
    protected void initView(View view) {
        imageViewAd = view.findViewById(R.id.imageview_removead);

        imageViewJt = view.findViewById(R.id.imageview_jt);

        imageViewVip = view.findViewById(R.id.imageview_vip);

        imageViewPhoto = view.findViewById(R.id.imageview_photo);

    }

    @Override
    protected void initListener() {
        setOnClickListener(this);
    }

    @Override
    protected void onClickView(View view) {
        // Explicit intent to SubscribeActivity started from the view's context; the callback runs
        // afterwards and gets this banner rather than the view argument.
        Intent intent = new Intent();
        intent.setClass(context, SubscribeActivity.class);
        context.startActivity(intent);
        if (action != null){
            action.onClickAction(this);
        }
    }

    @Override
    protected void initData() {

    }
}
