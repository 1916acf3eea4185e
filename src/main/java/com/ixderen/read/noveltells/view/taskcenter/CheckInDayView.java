/*
 * Renders one day cell of a check-in row as a background, an icon and a "DayN" label, where only
 * days 3 and 4 get distinct icons. getLayoutId stores the theme and sets full-width, wrap-height
 * params with no margin. initViews uses the stored theme to pick the background selector. bindData
 * sets the selected flags and the icon from the index, is_sign and theme.
 */
package com.ixderen.read.noveltells.view.taskcenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.bean.SignInfoBean;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;

public class CheckInDayView extends BaseViewGroup{

  private ImageView imageView;
  private ImageView imageViewBk;
  private TextView textView;
  private int appTheme;

  public CheckInDayView(@NonNull Context context) {
    this(context,null);
  }

  public CheckInDayView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs,0);
  }

  public CheckInDayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected int getLayoutId(int appTheme) {
    this.appTheme = appTheme;
    // Plain LayoutParams carry no margins, so these cells sit flush against each other unless the
    // parent spaces them.
    setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return R.layout.view_checkin_day;
  }

  @Override
  protected void initViews(View v) {
    imageView = v.findViewById(R.id.imageview);
    textView = v.findViewById(R.id.textview);
    imageViewBk = v.findViewById(R.id.view_checkin_bk);
    initViewAppTheme();
  }

  private void initViewAppTheme(){
    // Themes 3 and 4 swap in their own background selector; other themes keep the one from the
    // layout.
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
    // Index 3 uses the checkin2 icon and index 4 the bonus icon; every other index, including 7,
    // falls through to the checkin1 icon. Themes outside 2 to 4 set no icon in states 0 and 2.
    if (sign == 0){
      imageViewBk.setSelected(false);
      if (appTheme == 2){
        if (index == 3){
          imageView.setImageResource(R.mipmap.image_checkin2_unselect);
        } else if (index == 4){
          imageView.setImageResource(R.mipmap.image_task_bonus_bk);
        } else {
          imageView.setImageResource(R.mipmap.image_checkin1_unselect);
        }
      }else if (appTheme == 3 || appTheme == 4){
        if (index == 3){
          imageView.setImageResource(R.mipmap.image_checkin2_unselect_bounovel);
        } else if (index == 4){
          imageView.setImageResource(R.mipmap.image_task_bonus_bk_bounovel);
        } else {
          imageView.setImageResource(R.mipmap.image_checkin1_unselect_bounovel);
        }
      }
      textView.setSelected(false);
    }else if (sign == 1){//当前的状态
      imageViewBk.setSelected(false);
      // Example: index 7 in state 1 shows image_checkin1_selected, because only index 4 maps to
      // the checkin3 icon here.
      if (index == 3){
        imageView.setImageResource(R.mipmap.image_checkin2_selected);
      } else if (index == 4){
        imageView.setImageResource(R.mipmap.image_checkin3_selected);
      } else {
        imageView.setImageResource(R.mipmap.image_checkin1_selected);
      }
      textView.setSelected(true);
    }else if (sign == 2){
      // A signed day marks the background selected. Days 3 and 4 keep their state-0 icon, while
      // other days move from the unselect icon to the select icon. Any is_sign value other than 0,
      // 1 and 2 only updates the label.
      imageViewBk.setSelected(true);
      if (appTheme == 2){
        if (index == 3){
          imageView.setImageResource(R.mipmap.image_checkin2_unselect);
        } else if (index == 4){
          imageView.setImageResource(R.mipmap.image_task_bonus_bk);
        } else {
          imageView.setImageResource(R.mipmap.image_checkin1_select);
        }
      }else if (appTheme == 3 || appTheme == 4){
        if (index == 3){
          imageView.setImageResource(R.mipmap.image_checkin2_unselect_bounovel);
        } else if (index == 4){
          imageView.setImageResource(R.mipmap.image_task_bonus_bk_bounovel);
        } else {
          imageView.setImageResource(R.mipmap.image_checkin1_select_bounovel);
        }
      }
      textView.setSelected(false);
    }
  }

}
