/*
 * One selectable tag chip in a correction list, showing a RecoverTag's name and styled by
 * selection state, app theme and night mode. The owning ReaderCorrectAdapter is passed to the
 * constructor, and a tap hands the bound tag back to it through referenceSelected. bindData
 * repaints the chip for the tag's current state. The theme comes from getLayoutId and the night
 * flag is read in initViews, so bindData uses the flag as it was read there.
 */
package com.ixderen.read.noveltells.view.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.activity.adapter.ReaderCorrectAdapter;
import com.ixderen.read.noveltells.bean.BookFinishTipBean;
import com.ixderen.read.noveltells.newreader.manager.ReadSettingManager;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class ReaderCorrectItemView extends BaseViewGroup {
    private ReaderCorrectAdapter adapter;
    private BookFinishTipBean.RecoverTag recoverTag;
    private int appTheme;
    private boolean isNightMode;
    private TextView textView;

    /**
     * Constructor used with an owning adapter. The attrs constructors leave adapter null, so chips
     * built that way ignore taps.
     */
    public ReaderCorrectItemView(@NonNull Context context, ReaderCorrectAdapter adapter) {
        super(context, null);
        this.adapter = adapter;
    }

    public ReaderCorrectItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReaderCorrectItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId(int appTheme) {
        this.appTheme = appTheme;
        return R.layout.view_correct_item;
    }

    @Override
    protected void initViews(View view) {
        textView = view.findViewById(R.id.textview_desc);
        isNightMode = ReadSettingManager.getInstance().isNightMode();
        // Replaces the chip's layout params with wrap-content size and a 10dp left margin to space
        // chips apart. Padding below is 10dp on the left and right and 3dp on the top and bottom.
        ViewGroup.MarginLayoutParams lpItem = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpItem.leftMargin = (int) DimensionPixelUtil.dip2px(context, 10.0F);
        setLayoutParams(lpItem);//重新设置布局参数
        int heightProp = (int) DimensionPixelUtil.dip2px(context, 3.0F);
        int paddingProp = (int) DimensionPixelUtil.dip2px(context, 10.0F);
        setPadding(paddingProp, heightProp, paddingProp, heightProp);
    }

    /**
     * Nothing is reloaded here; the night flag is taken once in initViews instead.
     */
    @Override
    protected void loadSettings() {

    }

    /**
     * recoverTag must be non-null. A selected chip's background depends only on the theme, and its
     * text color is the same in every case. An unselected chip in day mode looks the same in every
     * theme. Example: an unselected tag with theme 1 at night gets bg_1a1a1a_4 and color_D4CFCF
     * text, while theme 3 at night gets bg_45485b_4 and color_b9b9b9 text.
     */
    public void bindData(BookFinishTipBean.RecoverTag recoverTag) {
        this.recoverTag = recoverTag;
        if (this.recoverTag.isSelected()){
            if (appTheme == 0){
                setBackgroundResource(R.drawable.bg_686bfb_4);
            }else if (appTheme == 3){
                setBackgroundResource(R.drawable.bg_b348fe_4);
            }else if (appTheme == 4){
                setBackgroundResource(R.drawable.bg_9300ff_4);
            }else {
                setBackgroundResource(R.drawable.bg_fa6894_4); //粉色选中样式
            }
            textView.setTextColor(getResources().getColor(R.color.color_90_ffffff));
        }else {
            if(isNightMode) {//夜间
                if (appTheme == 2 || appTheme == 3){
                    setBackgroundResource(R.drawable.bg_45485b_4);//正常状态
                    textView.setTextColor(getResources().getColor(R.color.color_b9b9b9));
                }else if(appTheme == 4){
                    setBackgroundResource(R.drawable.bg_391d5f_4);//正常状态
                    textView.setTextColor(getResources().getColor(R.color.color_b9b9b9));
                }else if (appTheme == 0 || appTheme == 1){
                    setBackgroundResource(R.drawable.bg_1a1a1a_4);
                    textView.setTextColor(getResources().getColor(R.color.color_D4CFCF));
                }else {
                    setBackgroundResource(R.drawable.bg_45485b_4);//正常状态
                    textView.setTextColor(getResources().getColor(R.color.color_b9b9b9));
                }
            }else {
                setBackgroundResource(R.drawable.bg_f0f0f0_4);
                textView.setTextColor(getResources().getColor(R.color.color_808080));
            }
        }
        textView.setText(recoverTag.getTag_name());
    }

    @Override
    protected void handleClick(View view) {
        // Needs both the owning adapter and a bound tag, so a chip that was never bound ignores
        // taps.
        if (adapter != null && recoverTag != null){
            adapter.referenceSelected(recoverTag);
        }
    }

    @Override
    protected void setListeners() {
        setOnClickListener(this);
    }
}
