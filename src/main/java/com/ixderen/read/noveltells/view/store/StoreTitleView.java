/*
 * Builds the top bar of the store home page: a search box with hint text, plus a coupon image that
 * leads to a task page. The theme number stored in getLayoutId chooses the layout. In initViews it
 * also decides which extra view gets a click listener and whether the coupon shows an animation or
 * a static image. Clicks do nothing until setPresenter supplies the presenter that performs the
 * navigation.
 */
package com.ixderen.read.noveltells.view.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixderen.read.noveltells.presenter.StorePresenter;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;

/**
 * 首页顶部
 */
public class StoreTitleView extends BaseViewGroup {

  private StorePresenter presenter;
  private TextView textView;
  private View viewSearch;
  private ImageView imageView;
  /**
   * Set in getLayoutId and read in initViews to choose theme-specific resources.
   */
  private int appTheme;

  public StoreTitleView(@NonNull Context context) {
    this(context, null);
  }

  public StoreTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public StoreTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected int getLayoutId(int appTheme) {
    this.appTheme = appTheme;
    if (appTheme == 2 || appTheme == 3 || appTheme == 4){
      return R.layout.view_store_title_heynovel;
    }else {
      return R.layout.view_store_title;
    }
  }

  @Override
  protected void initViews(View view) {
    imageView = (ImageView) view.findViewById(R.id.earn_coupon);
    textView = (TextView) view.findViewById(R.id.se_te);
    view.findViewById(R.id.earn_coupon).setOnClickListener(this);
    viewSearch = (View) view.findViewById(R.id.view_search_bk);
    viewSearch.setOnClickListener(this);
    textView.setOnClickListener(this);
    // The message tip view is looked up, and the animated coupon loaded, only for themes outside 2
    // to 4. Themes 3 and 4 get static coupon images below, and theme 2 keeps the image from its
    // layout.
    if (appTheme != 2 && appTheme != 3 && appTheme != 4){
      view.findViewById(R.id.rtv_msg_tip).setOnClickListener(this);
      //加载礼包的gif
      initImageView(imageView);
    }
    if (appTheme == 3){
      imageView.setImageResource(R.mipmap.image_earn_bk_bounovel);
    } else if (appTheme == 4){
      viewSearch.setBackgroundResource(R.drawable.bg_2a1543_10);
      imageView.setImageResource(R.mipmap.image_earn_bk_readfun);
    }
  }

  //加载礼包的gif
  private void initImageView(ImageView imageView)
  {
    // Fits the image centered, shows the platform error icon if loading fails, loads at high
    // priority and lets Glide choose disk caching; Glide.with(this) ties the request to this
    // view's lifecycle.
    RequestOptions requestOptions = new RequestOptions();
    requestOptions.fitCenter()
        .error(android.R.drawable.stat_notify_error)
        .priority(Priority.HIGH)
        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
    Glide.with(this).load(R.drawable.gif_earn_coupon).apply(requestOptions).into(imageView);
  }

  @Override
  protected void initListeners() {

  }

  @Override
  protected void onViewClick(View view) {
    // Without a presenter every click is ignored, including clicks on the search box.
    if (presenter == null){
      return;
    }
    switch (view.getId()) {
      case R.id.rtv_msg_tip:
      case R.id.earn_coupon:
        presenter.skipToTaskPage();
        break;
      case R.id.view_search_bk:
      case R.id.se_te:
        presenter.skipToSearchPage();
        break;
    }
  }

  @Override
  protected void onRelease() {

  }

  /**
   * 是否隐藏领取任务
   */
  public void hideOperView(boolean isShowTask) {
    // Passing true hides the coupon image; false leaves it as it is, so this method never makes
    // the image visible again.
    if (isShowTask) {
      imageView.setVisibility(GONE);
    }
  }

  public void setSearchText(String searchKey) {
    textView.setText(searchKey);
  }

  public void setPresenter(StorePresenter pre){
    this.presenter = pre;
  }

}
