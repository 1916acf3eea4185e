/*
 * A select-all bar for the reading-history list: tapping it flips its checkbox and hands the new
 * state to ReaderHistoryPresenter.selectedAllItems. The presenter can arrive through the
 * two-argument constructor or through setPresenter; until one is set, taps are ignored and the
 * checkbox stays as it is. bindSelectAllData lets the caller sync the checkbox with the list
 * without reaching the presenter.
 */
package com.ixderen.read.noveltells.view.mine;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.presenter.ReaderHistoryPresenter;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;

public class ReaderHistorySelectAllView extends BaseViewGroup {

    private CheckBox checkBox;

    private ReaderHistoryPresenter presenter;

    private  TextView textView;

    /**
     * Programmatic constructor that also supplies the presenter; the field is assigned only after
     * super has returned.
     */
    public ReaderHistorySelectAllView(@NonNull Context context, ReaderHistoryPresenter presenter) {
        super(context);
        this.presenter = presenter;
    }

    public ReaderHistorySelectAllView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReaderHistorySelectAllView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
    }



    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId(int appTheme) {
        return R.layout.view_readerhistory_selectall;
    }

    /**
     * Theme 1 only swaps the checkbox selector; themes 2, 3 and 4 pick their own selector plus
     * white label text; other values keep the layout styling.
     */
    private void setAppTheme(){
        int appThem = AppThemesUtils.getInstance().getAppTheme();
        if (appThem == 1) {
            checkBox.setBackgroundResource(R.drawable.selector_shelf_checkbox_fornovel);
        }else if (appThem == 2) {
            checkBox.setBackgroundResource(R.drawable.selector_shelf_checkbox_heynovel);
            textView.setTextColor(Color.WHITE);
        }else if (appThem == 3) {
            checkBox.setBackgroundResource(R.drawable.selector_shelf_checkbox_bounovel);
            textView.setTextColor(Color.WHITE);
        }
        else if (appThem == 4) {
            checkBox.setBackgroundResource(R.drawable.selector_shelf_checkbox_readfun);
            textView.setTextColor(Color.WHITE);
        }
    }

    /**
     * Only sets the visual state and does not call the presenter, so it reflects a selection
     * change made elsewhere without starting another one.
     */
    public void bindSelectAllData(boolean isSelected){
        checkBox.setChecked(isSelected);
    }

    @Override
    protected void initView(View view) {
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        checkBox = view.findViewById(R.id.shelfitem_check);
        textView = view.findViewById(R.id.textview);

        setAppTheme();
    }

    public void setPresenter(ReaderHistoryPresenter presenter){
        this.presenter = presenter;
    }

    @Override
    protected void initListener() {
        setOnClickListener(this);
    }

    @Override
    protected void onClickView(View view) {
        if (presenter == null){
            return;
        }
        // Toggle first, then report: the presenter gets the state after the flip, e.g. an
        // unchecked box becomes checked and selectedAllItems(true) is called.
        checkBox.setChecked(!checkBox.isChecked());
       presenter.selectedAllItems(checkBox.isChecked());

    }
}
