/*
 * Draws one row of a fan ranking: the rank, a circular avatar, the nickname and the score from a
 * FansListBean.Ranking.List entry. The theme decides the default avatar and, for theme 3, the
 * colour of the score; the row has no click handling.
 */
package com.ixderen.read.noveltells.view.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ixderen.read.noveltells.bean.FansListBean;
import com.ixderen.read.noveltells.utils.StringUtil;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class FansItemView extends BaseViewGroup {
    private ImageView imageView;
    private TextView textViewTop;
    private TextView textViewName;
    private TextView textViewNum;
    /**
     * Set from getLayoutId's argument and overwritten from AppThemesUtils in initData.
     * setAvaterData reads whichever value was stored last.
     */
    private int appTheme;

    public FansItemView(@NonNull Context context) {
        super(context);
    }

    private void setAvaterData(ImageView imageView) {
        if (appTheme == 1) {
            imageView.setImageResource(R.mipmap.icon_def_head_fornovel);
        } else if (appTheme == 2 || appTheme == 3) {
            imageView.setImageResource(R.mipmap.icon_def_head_heynovel);
        } else {
            imageView.setImageResource(R.mipmap.icon_def_head);
        }
    }

    public void bindData(FansListBean.Ranking.List bean, int position) {
        // A non-empty avatar URL loads through Glide with a circle crop. Otherwise the themed
        // default head is set, which also clears an image left from an earlier bind.
        if (StringUtil.isNotEmpty(bean.getAvatar())) {
            Glide.with(getContext())
                    .load(bean.getAvatar())
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(imageView);
        } else {
            setAvaterData(imageView);
        }

        textViewTop.setText(bean.getListorder());
        textViewName.setText(bean.getNickname());
        textViewNum.setText(bean.getScore());
    }

    @Override
    protected int getLayoutId(int currentAppTheme) {
        appTheme = currentAppTheme;
        return R.layout.view_fans_item;
    }

    @Override
    protected void initView(View view) {
        int topMargin = (int) DimensionPixelUtil.dip2px(context, 20);
        // Gives each row 20 dp above it and 16 dp on each side, converted to pixels.
        int leftRightMargin = (int) DimensionPixelUtil.dip2px(context, 16);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = topMargin;
        layoutParams.leftMargin = leftRightMargin;
        layoutParams.rightMargin = leftRightMargin;
        setLayoutParams(layoutParams);
        imageView = view.findViewById(R.id.fans_ava);
        textViewTop = view.findViewById(R.id.fans_top);
        textViewName = view.findViewById(R.id.fans_name);
        textViewNum = view.findViewById(R.id.fans_num);
        // Only theme 3 recolours the score, to purple; other themes keep the layout's colour.
        if (appTheme == 3) {
            textViewNum.setTextColor(getResources().getColor(R.color.color_b348fe));
        }
    }

    @Override
    protected void initData() {
        appTheme = AppThemesUtils.getInstance().getAppTheme();
    }

    @Override
    protected void onViewClick(View view) {

    }

    @Override
    protected void initListener() {

    }

    public FansItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FansItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
