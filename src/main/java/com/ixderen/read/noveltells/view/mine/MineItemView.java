/*
 * Builds one fixed-height row of the account screen from view_mine_item: an icon, a label and a
 * small indicator image. The theme passed to getLayoutId is kept in appTheme and later decides
 * padding and colours in initView, so that call has to come first. initAttrs then fills the icon
 * and label from XML and needs the views that initView found. mineType, also read from XML, only
 * changes the measured height.
 */
package com.ixderen.read.noveltells.view.mine;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class MineItemView extends BaseViewGroup {

    private int appTheme;
    private ImageView imageViewMark;
    private TextView textViewName;
    private ImageView imageViewRed;

    /**
     * Read from styleable index 2. The value 1 selects the shorter row; any other value, including
     * the default 0, keeps the taller one.
     */
    private int mineType;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to an EXACTLY spec of 65 dp converted by dip2px, whatever the
        // parent asks for, while the width spec passes through untouched. With mineType 1 the row
        // is 58 dp instead.
        int measureSpec = MeasureSpec.makeMeasureSpec((int) DimensionPixelUtil.dip2px(context, 65), MeasureSpec.EXACTLY);
        if(mineType == 1)
            measureSpec = MeasureSpec.makeMeasureSpec((int) DimensionPixelUtil.dip2px(context, 58), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, measureSpec);
    }

    public MineItemView(@NonNull Context context) {
        this(context, null);
    }

    public MineItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageViewMarkRes(int resId){
        imageViewMark.setImageResource(resId);
    }

    /**
     * 最上角的红点
     */
    public void setTaskIndicatorStatus(int visibility){
        imageViewRed.setVisibility(visibility);
    }

    @Override
    protected int getLayoutId(int appTheme) {
        this.appTheme = appTheme;
        return R.layout.view_mine_item;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View view) {
        // A zero width in ConstraintLayout params leaves the width to the parent's constraints.
        // The height is then fixed in onMeasure.
        setLayoutParams(new ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT));
        imageViewMark = view.findViewById(R.id.imageview_earn);
        imageViewRed = view.findViewById(R.id.task_indicator);
        textViewName = view.findViewById(R.id.text_name);
        // Themes 2, 3 and 4 get 20 dp side padding and white label text, with no background set
        // here. Every other theme gets 16 dp side padding on a white background.
        if(appTheme == 2 || appTheme == 3 || appTheme == 4){
            int padding = (int) DimensionPixelUtil.dip2px(context, 20);
            setPadding(padding, 0, padding, 0);
            textViewName.setTextColor(Color.WHITE);
        } else {
            int padding = (int) DimensionPixelUtil.dip2px(context, 16);
            setPadding(padding, 0, padding, 0);
            setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void initAttrs(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MineItemView);
        // Index 0 is the icon. When the attribute is absent, the default earn icon is shown.
        int resId = typedArray.getResourceId(0, R.mipmap.icon_mine_earn);
        imageViewMark.setImageResource(resId);

        String txtName = typedArray.getString(1);
        // A missing or empty label keeps whatever text the layout already holds.
        if(!TextUtils.isEmpty(txtName)) textViewName.setText(txtName);

        mineType = typedArray.getInt(2, 0);
        typedArray.recycle();
    }
}
