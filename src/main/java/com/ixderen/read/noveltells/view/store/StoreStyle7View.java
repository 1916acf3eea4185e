/*
 * Shows one store section as a title header above a horizontally scrolling list of books, with a
 * thin line that slides inside an indicator track to follow the list's scroll position.
 * getLayoutId records the theme number and picks the layout. initViews reads that stored number,
 * so it must run after getLayoutId; it sizes the view, wires up the list and picks the line image.
 * bindData fills the title and creates the adapter on first use, then hands later data to it, so
 * setPresenter has to come before the first bindData.
 */
package com.ixderen.read.noveltells.view.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.adapter.StoreStyle7Adapter;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.presenter.StorePresenter;
import com.ixderen.read.noveltells.utils.ImageUtil;
import com.ixderen.read.noveltells.view.HorizontalItemDecoration;
import com.ixderen.read.noveltells.view.MyContentLinearLayoutManager;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class StoreStyle7View extends BaseViewGroup {

  private RecyclerView recyclerView;
  private StoreStyle7Adapter adapter;
  private StorePresenter presenter;
  private StoreItemTitleView titleView;
  private RelativeLayout rlIndicator;
  private View mainLine;
  /**
   * Written in getLayoutId and read by initViews. It has no initializer, so Java's field
   * initialization after super() cannot reset a value stored while the base constructor runs.
   */
  private int appTheme ;

  public StoreStyle7View(@NonNull Context context){
    this(context,null);
  }

  public StoreStyle7View(@NonNull Context context,@Nullable AttributeSet attrs){
    this(context,attrs,0);
  }

  public StoreStyle7View(@NonNull Context context,@Nullable AttributeSet attrs,int defStyleAttr){
    super(context,attrs,defStyleAttr);
  }

  @Override
  protected int getLayoutId(int appTheme) {
    this.appTheme = appTheme;
    // Themes 2 and 3 share one layout and theme 4 has its own; every other value, including 0 and
    // 1, falls back to the default layout.
    if (appTheme == 2 || appTheme == 3){
      return R.layout.view_store_style7_heynovel;
    }else if (appTheme == 4){
      return R.layout.view_store_style7_readfun;
    }
    return R.layout.view_store_style7;
  }

  @Override
  protected void initViews(View v) {
    // Replaces the view's params with full width, wrapped height and a 14dp top margin that spaces
    // this section from the one above.
    ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT ,ViewGroup.LayoutParams.WRAP_CONTENT);
    layoutParams.topMargin = (int) DimensionPixelUtil.dip2px(context,14f);
    setLayoutParams(layoutParams);
    titleView = v.findViewById(R.id.titleview);
    rlIndicator = v.findViewById(R.id.rl_indicator);
    mainLine = v.findViewById(R.id.main_line);
    recyclerView = v.findViewById(R.id.fragment_store_HorizontalListView);
    LinearLayoutManager layoutManager = new MyContentLinearLayoutManager(context);
    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    // The decoration puts a 10dp horizontal gap between items.
    recyclerView.addItemDecoration(new HorizontalItemDecoration(ImageUtil.dp2px(context, 10f)));

    recyclerView.setLayoutManager(layoutManager);
    // Only themes 1, 3 and 4 swap the indicator line image; theme 2 and any other value keep the
    // background set in their layout.
    if (appTheme == 1){
      mainLine.setBackgroundResource(R.mipmap.indicator_img_fornovel);
    }else if (appTheme == 3 || appTheme == 4){
      mainLine.setBackgroundResource(R.mipmap.indicator_img_bounovel);
    }
  }

  @Override
  protected void initListeners() {
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int range = recyclerView.computeHorizontalScrollRange();
        // A negative range is clamped to zero, so the subtraction below gives zero or less and the
        // percent falls back to 0.
        if (range <= 0) {
          range = 0;
        }
        // Move the indicator line in proportion to the horizontal scroll position
        int scrollable = range - recyclerView.computeHorizontalScrollExtent();
        // Example: range 1000 and extent 400 give 600 scrollable; offset 300 gives 0.5, so with a
        // 60px track and a 20px line the line moves 20px right. When the content fits on screen,
        // scrollable is zero or less and the line stays at the start.
        float percent = scrollable > 0 ? (float) (recyclerView.computeHorizontalScrollOffset()*1.0/scrollable) : 0f;
        float topMargin = (rlIndicator.getWidth() - mainLine.getWidth())*percent;
        mainLine.setTranslationX(topMargin);
      }
    });
  }

  @Override
  protected void onViewClick(View v) {

  }

  @Override
  protected void onRelease() {

  }

  public void bindData(StroreBookcLable booklable, int position) {
    // A null or empty list leaves both the title and the list untouched, so the section keeps
    // whatever it showed before.
    if (booklable.list != null && booklable.list.size() > 0) {
      if (titleView != null){
        titleView.setPresenter(presenter);
        titleView.bindData(booklable);
      }
      // The adapter gets the presenter only here, when it is first created, while the title view
      // receives the current presenter on every bind.
      if (adapter == null){
        adapter = new StoreStyle7Adapter(booklable,presenter);
        recyclerView.setAdapter(adapter);
      }else {
        adapter.addItem(booklable.list, booklable , true);
      }
    }
  }

  public void setPresenter(StorePresenter presenter) {
    this.presenter = presenter;
  }



}
