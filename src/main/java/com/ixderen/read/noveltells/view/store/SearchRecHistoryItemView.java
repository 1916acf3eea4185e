/*
 * Shows one search-history keyword with a delete control, at a fixed 40dp row height. A tap on the
 * delete area removes the keyword from history. A tap anywhere else moves it into history and runs
 * a search for page 1. bindData must run before a click, since both paths send the stored keyword
 * to the presenter.
 */
package com.ixderen.read.noveltells.view.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixderen.read.noveltells.presenter.SearchPresenter;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

/**
 * * @Description:    搜索历史记录item
 */
public class SearchRecHistoryItemView extends BaseViewGroup {

  private TextView textView;
  private ConstraintLayout layoutDelete;
  private SearchPresenter presenter;
  /**
   * Keyword shown by this row, sent to the presenter on either click.
   */
  private String keyWord;
  private int appTheme;

  public SearchRecHistoryItemView(@NonNull Context context) {
    super(context);
  }

  public SearchRecHistoryItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public SearchRecHistoryItemView(@NonNull Context context, @Nullable AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void bindData(String name) {
    keyWord = name;
    textView.setText(name);
  }

  /**
   * Width follows the parent, but height is forced to exactly 40dp whatever the parent or content
   * asks for.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int height = (int) DimensionPixelUtil.dip2px(context, 40);
    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
  }

  @Override
  protected void initData() {

  }

  @Override
  protected int getLayoutId(int appTheme) {
    this.appTheme = appTheme;
    return R.layout.view_rec_history;
  }

  @Override
  protected void initView(View view) {
    setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.WRAP_CONTENT));
    textView = view.findViewById(R.id.text1);
    layoutDelete = view.findViewById(R.id.layout_delete);
    // Themes 2, 3 and 4 show the keyword in white; other themes keep the layout's colour.
    if (appTheme == 2|| appTheme == 3|| appTheme == 4) {
      textView.setTextColor(0xffffffff);
    }
  }

  @Override
  protected void initListener() {
    // The delete area and the row share one listener; onViewClick tells them apart by view id.
    layoutDelete.setOnClickListener(this);
    setOnClickListener(this);
  }

  @Override
  protected void onViewClick(View view) {
    // Without a presenter, taps on the row and on the delete area are both ignored.
    if (presenter == null) {
      return;
    }
    if (view.getId() == R.id.layout_delete) {
      presenter.deleteHistoryItem(keyWord);
    } else {
      // Adds the keyword to history before searching for it, asking for page 1. The true flags are
      // passed through to the presenter.
      presenter.addKeyWordToHistory(keyWord, true);
      presenter.searchDataByKeyWord(keyWord, 1, true);
    }

  }

  public void setPresenter(SearchPresenter presenter) {
    this.presenter = presenter;
  }
}
