/*
 * Renders one recommended book as a cover tile with a title and an optional flag badge, and sends
 * a tap to the presenter's detail-or-reader navigation. Every theme uses one layout; setAppTheme,
 * run at the end of initView, then restyles the cover and title for the darker themes. bindData
 * stores the position and resets the badge on each call, so reused tiles show the right state.
 */
package com.ixderen.read.noveltells.view.store;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.bean.SearchItem;
import com.ixderen.read.noveltells.presenter.SearchPresenter;
import com.ixderen.read.noveltells.view.GlideImageLoader;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;

public class SearchRecBookView extends BaseViewGroup {

  private ImageView imageView;
  private TextView textViewTitle;
  private ImageView imageViewAd;
  private SearchPresenter presenter;
  private int position ;
  private LinearLayout layoutAd;
  private TextView textViewAd;
  /**
   * The layout's original badge background, used to restore the type 1 look after a type 2 item
   * replaced it.
   */
  private Drawable adBackground;
  private int appTheme;
  /**
   * Reads the theme again from AppThemesUtils instead of using the value given to getLayoutId.
   * Themes 2, 3 and 4 get a grey cover background and white title text.
   */
  private void setAppTheme(){
    appTheme = AppThemesUtils.getInstance().getAppTheme();
    if(appTheme == 2|| appTheme == 3||appTheme == 4){
      imageView.setBackgroundResource(R.drawable.bg_c7c7cc_4);
      textViewTitle.setTextColor(0xFFFFFFFF);
    }

  }
  public SearchRecBookView(@NonNull Context context) {
    super(context);
  }

  public SearchRecBookView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public SearchRecBookView(@NonNull Context context, @Nullable AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Only flag types 1 and 2 show the badge; type 2 also swaps its background and hides its icon.
   * Other types hide the badge.
   */
  public void bindData(SearchItem item, int position) {
    this.position = position;
    // Cover image with 4-unit rounded corners, loaded through the shared Glide helper.
    GlideImageLoader.setRadiusCacheImage(getContext(), 4, item.getCover(),imageView);
    textViewTitle.setText(item.getName());
    if (1 == item.getFlag_type()) {
      layoutAd.setVisibility( VISIBLE);
      layoutAd.setBackground(adBackground);
      imageViewAd.setVisibility(VISIBLE);
      textViewAd.setText(item.getFlag());
    } else if (2 == item.getFlag_type()) {
      layoutAd.setVisibility( VISIBLE);
      layoutAd.setBackgroundResource(R.drawable.bg_gradient_purple_2);
      imageViewAd.setVisibility(GONE);
      textViewAd.setText(item.getFlag());
    } else {
      layoutAd.setVisibility(GONE);
    }

  }

  @Override
  protected void initData() {

  }

  @Override
  protected int getLayoutId(int appTheme) {
    this.appTheme = appTheme;
    // The theme is recorded but does not change the layout; the visual differences come only from
    // setAppTheme.
    return R.layout.view_recbook;
  }

  @Override
  protected void initView(View view) {
    // Wraps its content so tiles can sit side by side in a row.
    setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT));
    imageView = view.findViewById(R.id.book_ima);
    layoutAd = view.findViewById(R.id.linear_ad_free);
    // Must be read before any bindData call swaps the background.
    adBackground = layoutAd.getBackground();
    imageViewAd = view.findViewById(R.id.ad_icon);
    textViewAd = view.findViewById(R.id.ad_text);
    textViewTitle = view.findViewById(R.id.item_store_label_male_vertical_text);
    setAppTheme();
  }

  @Override
  protected void initListener() {
    setOnClickListener(this);
  }

  @Override
  protected void onViewClick(View view) {
    if(presenter == null){
      return;
    }
    // false tells the presenter the tap came from a recommended tile, not a search-result row.
    presenter.skipToInfoOrReaderPage(position, false);
  }

  public void setPresenter(SearchPresenter presenter) {
    this.presenter = presenter;
  }
}
