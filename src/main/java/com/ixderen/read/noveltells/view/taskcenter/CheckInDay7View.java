/*
 * Renders one day cell of a check-in row as a background, an icon and a "DayN" label, styled by
 * theme and by the day's sign state. getLayoutId stores the theme so initViews can pick the
 * background selector. bindData then sets the selected flags and the icon from the day's is_sign
 * value.
 */
package com.ixderen.read.noveltells.view.taskcenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.bean.SignInfoBean;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;

public class CheckInDay7View extends BaseViewGroup{

  private ImageView imageView;
  private ImageView imageViewBk;
  private TextView textView;
  private int appTheme;

  public CheckInDay7View(@NonNull Context context) {
    this(context,null);
  }

  public CheckInDay7View(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs,0);
  }

  public CheckInDay7View(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected int getLayoutId(int appTheme) {
    this.appTheme = appTheme;
    return R.layout.view_checkin_day7;
  }

  @Override
  protected void initViews(View v) {
    imageView = v.findViewById(R.id.imageview);
    textView = v.findViewById(R.id.textview);
    imageViewBk = v.findViewById(R.id.view_checkin_bk);
    initViewAppTheme();
  }

  private void initViewAppTheme(){
    // Only themes 3 and 4 replace the background selector; other themes keep the background from
    // the layout.
    if (appTheme == 3){
      imageViewBk.setBackgroundResource(R.drawable.selector_checkin_bk_bounovel);
    }else if (appTheme == 4){
      imageViewBk.setBackgroundResource(R.drawable.selector_checkin_bk_readfun);
    }
  }

  @Override
  protected void initListeners() {

  }

  @Override
  protected void onViewClick(View v) {

  }

  @Override
  protected void onRelease() {

  }

  public void bindData(SignInfoBean.SignDay signDay, int index){
    textView.setText("Day" + index);
    int sign = signDay.getIs_sign();
    // States 0 and 2 show the same icon and differ only in the background's selected flag, while
    // state 1 selects the label and shows the selected icon for every theme. Themes outside 2 to 4
    // keep their previous icon in states 0 and 2. An is_sign outside 0 to 2 changes nothing but
    // the label.
    if (sign == 0){
      imageViewBk.setSelected(false);
      if (appTheme == 3 || appTheme == 4){
        imageView.setImageResource(R.mipmap.image_checkin4_unselect_bounovel);
      }else if (appTheme == 2){
        imageView.setImageResource(R.mipmap.image_checkin4_unselect);
      }
      textView.setSelected(false);
    }else if (sign == 1){//当前的状态
      imageViewBk.setSelected(false);
      imageView.setImageResource(R.mipmap.image_checkin4_selected);
      textView.setSelected(true);
    }else if (sign == 2){
      imageViewBk.setSelected(true);
      if (appTheme == 3 || appTheme == 4){
        imageView.setImageResource(R.mipmap.image_checkin4_unselect_bounovel);
      }else if (appTheme == 2){
        imageView.setImageResource(R.mipmap.image_checkin4_unselect);
      }
      textView.setSelected(false);
    }
  }

}
