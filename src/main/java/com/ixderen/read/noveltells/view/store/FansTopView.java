/*
 * Shows the top three fans of a ranking as a podium, where each slot holds an avatar, a nickname
 * and a score. Every slot starts with the theme's default avatar when initView runs. bindData then
 * fills the slots from the first three list entries, loading non-empty avatars through Glide with
 * a circle crop. The view's height is fixed in onMeasure from dp sizes and the status bar height,
 * and the view has no click handling.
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

import com.blankj.utilcode.util.BarUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ixderen.read.noveltells.bean.FansListBean;
import com.ixderen.read.noveltells.utils.StringUtil;
import com.smartnovel.R;

import java.util.List;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class FansTopView extends BaseViewGroup {

    private int appTheme;
    private ImageView imageViewTop1;
    private ImageView imageViewTop2;
    private ImageView imageViewTop3;
    private TextView textViewTop1Name;
    private TextView textViewTop1Num;
    private TextView textViewTop2Name;
    private TextView textViewTop2Num;
    private TextView textViewTop3Name;
    private TextView textViewTop3Num;

    public FansTopView(@NonNull Context context) {
        super(context);
    }

    private void setAppTheme() {
        appTheme = AppThemesUtils.getInstance().getAppTheme();
        // Default heads are set before any data arrives, so any slot left without an entry still
        // shows the themed avatar.
        setAvaterData(imageViewTop1);
        setAvaterData(imageViewTop2);
        setAvaterData(imageViewTop3);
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

    /**
     * lists.size() is read without a null check, so lists must not be null. Index 0 fills slot 1,
     * index 1 fills slot 2 and index 2 fills slot 3; later entries are ignored. A null entry is
     * skipped and its slot keeps what it showed before: for example, [a, null, c] fills slots 1
     * and 3 and leaves slot 2 unchanged.
     */
    public void bindData(List<FansListBean.Ranking.List> lists) {
        for (int i = 0; i < lists.size(); i++) {
            FansListBean.Ranking.List list = lists.get(i);
            if (list == null) continue;
            if (i == 0) {
                textViewTop1Name.setText(list.getNickname());
                textViewTop1Num.setText(list.getScore());
                if (StringUtil.isNotEmpty(list.getAvatar())) {
                    Glide.with(context)
                            .load(list.getAvatar())
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(imageViewTop1);
                } else {
                    setAvaterData(imageViewTop1);
                }
            } else if (i == 1) {
                textViewTop2Name.setText(list.getNickname());
                textViewTop2Num.setText(list.getScore());
                if (StringUtil.isNotEmpty(list.getAvatar())) {
                    Glide.with(context)
                            .load(list.getAvatar())
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(imageViewTop2);
                } else {
                    setAvaterData(imageViewTop2);
                }
            } else if (i == 2) {
                textViewTop3Name.setText(list.getNickname());
                textViewTop3Num.setText(list.getScore());
                if (StringUtil.isNotEmpty(list.getAvatar())) {
                    Glide.with(context)
                            .load(list.getAvatar())
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(imageViewTop3);
                } else {
                    setAvaterData(imageViewTop3);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is measured as given, but height is forced to exactly 242 dp minus the status bar
        // height minus 45 dp. For example, if dip2px multiplies by a density of 2 and the status
        // bar is 48 px, the height is 484 − 48 − 90 = 346 px.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) DimensionPixelUtil.dip2px(context, 242f) - BarUtils.getStatusBarHeight() - (int) DimensionPixelUtil.dip2px(context, 45), MeasureSpec.EXACTLY));
    }

    @Override
    protected int getLayoutId(int currentAppTheme) {
        return R.layout.view_fans_top;
    }

    @Override
    protected void initView(View view) {
        // Uses 16 dp side margins and, unlike the list rows, no top margin.
        int leftRightMargin = (int) DimensionPixelUtil.dip2px(context, 16);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = leftRightMargin;
        layoutParams.rightMargin = leftRightMargin;
        setLayoutParams(layoutParams);
        // The order of these lookups has no effect, but all nine views must be found before
        // setAppTheme runs, because it writes to the three avatars.
        textViewTop2Name = view.findViewById(R.id.fans_top2_name);
        textViewTop2Num = view.findViewById(R.id.fans_top2_num);
        imageViewTop2 = view.findViewById(R.id.fans_top2_ava);
        textViewTop1Name = view.findViewById(R.id.fans_top1_name);
        textViewTop1Num = view.findViewById(R.id.fans_top1_num);
        imageViewTop1 = view.findViewById(R.id.fans_top1_ava);
        textViewTop3Name = view.findViewById(R.id.fans_top3_name);
        textViewTop3Num = view.findViewById(R.id.fans_top3_num);
        imageViewTop3 = view.findViewById(R.id.fans_top3_ava);
        setAppTheme();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onViewClick(View view) {

    }

    @Override
    protected void initListener() {

    }

    public FansTopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FansTopView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
