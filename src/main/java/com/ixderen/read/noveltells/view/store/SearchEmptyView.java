/*
 * Shows the search page's default block before any search is run: a hot-word strip plus themed
 * icons and labels. getLayoutId picks one of three layouts by theme, and initView then finds the
 * widgets, sets the margins and prepares the horizontal hot-word list. bindData fills that list,
 * or hides the whole hot-word group. Both setCheckMode(false) and setPresenter must be called
 * before bindData, because checkMode starts true and the adapter captures the presenter only at
 * the moment it is created.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.activity.adapter.SearchHotAdapter;
import com.ixderen.read.noveltells.bean.SerachItem;
import com.ixderen.read.noveltells.presenter.SearchPresenter;
import com.ixderen.read.noveltells.utils.ImageUtil;
import com.ixderen.read.noveltells.view.HorizontalItemDecoration;
import com.ixderen.read.noveltells.view.MyLayoutManager;
import com.smartnovel.R;

import java.util.ArrayList;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

/**
 * * @Description:     搜索页面默认分组view，在未搜索的时候展示
 */
public class SearchEmptyView extends BaseViewGroup {

  private ImageView imageViewHot;
  private ImageView imageViewLike;
  private TextView textViewHot;
  private RecyclerView recyclerView;
  private ConstraintLayout layoutHot;
  private TextView textViewEmpty;
  private TextView textViewNovel;
  private SearchHotAdapter adapter;
  private SearchPresenter presenter;
  private View viewDis;
  /**
   * Set from the parameter in getLayoutId, then overwritten by setAppTheme with the value from
   * AppThemesUtils.
   */
  private int appTheme;


  public SearchEmptyView(@NonNull Context context) {
    this(context, null);
  }

  public SearchEmptyView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SearchEmptyView(@NonNull Context context, @Nullable AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Only theme 1 replaces the two section icons; every other theme keeps the icons from whichever
   * layout getLayoutId chose.
   */
  private void setAppTheme() {
    appTheme = AppThemesUtils.getInstance().getAppTheme();
    if (appTheme == 1) {
      imageViewHot.setImageResource(R.mipmap.zhixian_fornovel);
      imageViewLike.setImageResource(R.mipmap.zhixian_fornovel);
    }

  }

  /**
   * The adapter is built on the first call that passes the check. Later calls find it non-null and
   * return without handing the new list to it.
   */
  public void bindData(ArrayList<SerachItem.HotWord> datas) {
    // An empty list, or checkMode still true (its default), both fall through to hiding the
    // hot-word group.
    if (datas.size() > 0 && !checkMode) {
      if (adapter == null) {
        adapter = new SearchHotAdapter(datas, presenter);
        recyclerView.setAdapter(adapter);
      }
      return;
    }
    // Nothing in this class makes the group visible again once it has been hidden here.
    layoutHot.setVisibility(GONE);
  }

  /**
   * Starts true, so hot words stay hidden unless a caller switches this off before binding.
   */
  protected boolean checkMode = true;

  public void setCheckMode(boolean checkMode) {
    this.checkMode = checkMode;
  }

  @Override
  protected void initData() {

  }

  @Override
  protected int getLayoutId(int appTheme) {
    this.appTheme = appTheme;
    // Themes 2 and 3 share one layout and theme 4 has its own. All three set themeEnabled to
    // false; any other value gets the default layout and keeps the inherited flag.
    if (appTheme == 2||appTheme == 3) {
      themeEnabled = false;
      return R.layout.view_search_empty_heynovel;
    } else if (appTheme == 4) {
      themeEnabled = false;
      return R.layout.view_search_empty_readfun;
    }
    return R.layout.view_search_empty;
  }

  @Override
  protected void initView(View view) {
    //设置margin
    ViewGroup.MarginLayoutParams params = new MarginLayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.WRAP_CONTENT);
    // Leaves 20dp below this block, converted to pixels for the current screen.
    params.bottomMargin = (int) DimensionPixelUtil.dip2px(context, 20);
    setLayoutParams(params);
    layoutHot = view.findViewById(R.id.layout_hotword);
    imageViewHot = view.findViewById(R.id.imageview_hot_word);
    imageViewLike = view.findViewById(R.id.imageview_novel);
    textViewHot = view.findViewById(R.id.textview_hot_word);
    recyclerView = view.findViewById(R.id.search_hotword);
    textViewEmpty = view.findViewById(R.id.textview_empty);
    textViewNovel = view.findViewById(R.id.textview_novel);
    viewDis=view.findViewById(R.id.view_dis);
    // Auto-measure lets the list size itself to its content, so it can sit inside a wrap-content
    // parent. The decoration spaces items by 12dp.
    RecyclerView.LayoutManager layoutManager = new MyLayoutManager();
    layoutManager.setAutoMeasureEnabled(true);
    recyclerView.addItemDecoration(
        new HorizontalItemDecoration(ImageUtil.dp2px(context, 12)));
    recyclerView.setLayoutManager(layoutManager);
    // Must run after the image views are found, since it sets their images.
    setAppTheme();
  }

  @Override
  protected void initListener() {

  }

  @Override
  protected void onViewClick(View view) {

  }

  /**
   * Call this before bindData; the adapter keeps whatever presenter is set when it is created.
   */
  public void setPresenter(SearchPresenter presenter) {
    this.presenter = presenter;
  }
}
