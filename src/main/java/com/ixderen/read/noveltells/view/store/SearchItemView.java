/*
 * Renders one search-result row: cover, title, author, description, hot count and an optional flag
 * badge, and sends a tap to the presenter's detail-or-reader navigation. getLayoutId records the
 * theme and chooses the layout, initView sets margins and finds widgets, and setAppTheme then
 * tints the hot label. bindData may run many times on the same view, so it resets the badge's
 * visibility, background and icon on every call. The row position saved by bindData is what a
 * click sends to the presenter.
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
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class SearchItemView extends BaseViewGroup {

  private ImageView imageView;
  private TextView textViewName;
  private TextView textViewOga;
  private TextView textViewContent;
  private TextView textViewHot;
  private TextView textViewAd;
  private ImageView imageViewAd;
  private SearchPresenter presenter;
  /**
   * Last bound row index, passed to the presenter on click.
   */
  private int position ;
  private LinearLayout layoutAd;
  /**
   * The badge background taken from the inflated layout, kept so flag type 1 can restore it after
   * type 2 or 4 replaced it on a reused view.
   */
  private Drawable layoutAdBackground;
  private int appTheme;

  public SearchItemView(@NonNull Context context) {
    super(context);
  }

  public SearchItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public SearchItemView(@NonNull Context context, @Nullable AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
  /**
   * Uses the theme recorded by getLayoutId. Theme 2 has switched themeEnabled off there, so only
   * themes 1, 3 and 4 reach the branches below.
   */
  private void setAppTheme(){
    if(!themeEnabled){
      return;
    }
    if(appTheme == 1){
      Drawable drawable = getResources().getDrawable(R.mipmap.mall_hot_fornovel);
      // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
      // intrinsic minimum size first; without this the icon would not appear.
      drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
      textViewHot.setCompoundDrawables(drawable,null,null,null);
      textViewHot.setTextColor(getResources().getColor(R.color.color_FA7199));

    }else if(appTheme == 3){
      Drawable drawable = getResources().getDrawable(R.mipmap.mall_hot_bounovel);
      drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
      textViewHot.setCompoundDrawables(drawable,null,null,null);
      textViewHot.setTextColor(getResources().getColor(R.color.color_b348fe));
    }else if(appTheme == 4){
      Drawable drawable = getResources().getDrawable(R.mipmap.mall_hot_readfun);
      drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
      textViewHot.setCompoundDrawables(drawable,null,null,null);
      textViewHot.setTextColor(getResources().getColor(R.color.color_9300FF));
    }

  }
  /**
   * Flag types 1, 2 and 4 show the badge; 2 and 4 also swap its background and hide its icon, and 1
   * restores the layout's background and icon. Any other type hides the badge.
   */
  public void bindData(SearchItem item, int position) {
    this.position = position;
    // Loads the cover with 4-unit rounded corners into the cover image.
    GlideImageLoader.setRadiusCacheImage(getContext(), 4, item.getCover(),imageView);
    textViewName.setText(item.getName());
    textViewOga.setText(item.getAuthor());
    textViewContent.setText(item.getDescription());
    // getHot_num is passed to setText as is. Its type decides whether it is treated as text or as
    // a string resource id.
    textViewHot.setText(item.getHot_num());
    if (1 == item.getFlag_type()) {
      layoutAd.setVisibility( View.VISIBLE);
      // Restoring the cached original matters when this view was last bound to a type 2 or 4 item.
      layoutAd.setBackground(layoutAdBackground);
      imageViewAd.setVisibility(View.VISIBLE);
      textViewAd.setText(item.getFlag());
    } else if (2 == item.getFlag_type()) {
      layoutAd.setVisibility( View.VISIBLE);
      layoutAd.setBackgroundResource(R.drawable.bg_gradient_purple_2);
      imageViewAd.setVisibility(View.GONE);
      textViewAd.setText(item.getFlag());
    }else if (4 == item.getFlag_type()) {
      layoutAd.setVisibility( View.VISIBLE);
      layoutAd.setBackgroundResource(R.drawable.bg_gradient_free_2);
      imageViewAd.setVisibility(View.GONE);
      textViewAd.setText(item.getFlag());
    } else {
      layoutAd.setVisibility(View.GONE);
    }
  }

  @Override
  protected void initData() {

  }

  @Override
  protected int getLayoutId(int appTheme) {
    this.appTheme = appTheme;
    // Theme 2 uses the alternate layout and disables theme tinting. Themes 3 and 4 use the same
    // layout but keep tinting on, so setAppTheme still colours their hot label.
    if(appTheme == 2){
      themeEnabled = false;
      return R.layout.view_search_item_heynovel;
    }else{
      if(appTheme == 3||appTheme == 4){
        return  R.layout.view_search_item_heynovel;
      }
    }
    return R.layout.view_search_item;
  }

  @Override
  protected void initView(View view) {
    // Rows get 16dp side margins. Bottom spacing is 14dp for themes 2 to 4 and 20dp otherwise.
    int textViewHomeMarginLeftAndRight = (int) DimensionPixelUtil.dip2px(context, 16);
    int textViewHomeMarginBottom = (int) DimensionPixelUtil.dip2px(context, 20);

    ViewGroup.MarginLayoutParams params = new MarginLayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.WRAP_CONTENT);
    params.leftMargin = textViewHomeMarginLeftAndRight;
    params.rightMargin = textViewHomeMarginLeftAndRight;
    if(appTheme==2||appTheme == 3||appTheme == 4){
      params.bottomMargin = (int) DimensionPixelUtil.dip2px(context, 14);
    }else{
      params.bottomMargin = textViewHomeMarginBottom;
    }

    setLayoutParams(params);
    imageView = view.findViewById(R.id.book_ima);
    layoutAd = view.findViewById(R.id.linear_ad_free);
    // Read before bindData can change it, so it holds the layout's own background.
    layoutAdBackground = layoutAd.getBackground();
    imageViewAd = view.findViewById(R.id.ad_icon);
    textViewAd = view.findViewById(R.id.ad_text);
    textViewName = view.findViewById(R.id.book_name);
    textViewOga = view.findViewById(R.id.book_ogawa);
    textViewContent = view.findViewById(R.id.book_content);
    textViewHot = view.findViewById(R.id.book_hot);
    // Runs last because it needs textViewHot to be found already.
    setAppTheme();
  }

  @Override
  protected void initListener() {
    // The whole row is the click target.
    setOnClickListener(this);
  }

  @Override
  protected void onViewClick(View view) {
    if(presenter == null){
      return;
    }
    // true marks the tap as coming from a search-result row; the book view passes false.
    presenter.skipToInfoOrReaderPage(position, true);
  }

  public void setPresenter(SearchPresenter presenter) {
    this.presenter = presenter;
  }

}
