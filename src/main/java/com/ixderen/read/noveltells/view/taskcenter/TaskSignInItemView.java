/*
 * Draws one day cell of a seven-day sign-in row and sizes itself to a seventh of the screen width.
 * The theme is recorded in getLayoutId and read again from AppThemesUtils in initData. It picks
 * the check-mask drawable in initViews and all the colours and shapes set by bindData. bindData
 * takes the day's sign state and the cell's position 0..6, choosing the label, gift icon, bottom
 * bar segment and highlight views.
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
import com.ixderen.read.noveltells.utils.ScreenSizeUtils;
import com.ixderen.read.noveltells.utils.Utils;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class TaskSignInItemView extends BaseViewGroup {

    private ImageView imageViewShoot;
    private ImageView imageViewGift;
    private ImageView imageViewStar;
    private ImageView imageViewCheck;
    private TextView textViewDay;
    private ImageView imageViewBottom;
    private ImageView imageViewBottomCheck;
    private ImageView imageViewDot;
    /**
     * Theme number that selects drawables and colours; initViews and the helper methods branch on
     * it.
     */
    private int appTheme;

    public TaskSignInItemView(@NonNull Context context) {
        this(context, null);
    }

    public TaskSignInItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskSignInItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId(int appTheme) {
        this.appTheme = appTheme;
        return R.layout.view_signin_item;
    }

    @Override
    protected void initViews(View view) {
        imageViewShoot = (ImageView) view.findViewById(R.id.day_shan);
        imageViewGift = (ImageView) view.findViewById(R.id.day1_sign);
        imageViewStar = (ImageView) view.findViewById(R.id.mask_star);
        imageViewCheck = (ImageView) view.findViewById(R.id.mask_checked);
        textViewDay = (TextView) view.findViewById(R.id.day1_tex);
        imageViewBottom = (ImageView) view.findViewById(R.id.icon_bottom);
        imageViewBottomCheck = (ImageView) view.findViewById(R.id.icon_bottom_checked);
        imageViewDot = (ImageView) view.findViewById(R.id.icon_dot);
        // Themes 2 and 3 replace the check mask image with a different drawable.
        if(appTheme==2||appTheme==3) {
            imageViewCheck.setImageResource(R.drawable.bg_77000000_0);
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // Re-reads the theme from the shared AppThemesUtils instance, overwriting the value stored
        // in getLayoutId.
        appTheme = AppThemesUtils.getInstance().getAppTheme();
    }

    @Override
    protected void onViewClick(View v) {

    }

    /**
     * Position 6 is the last cell, so its label gets a "+" (e.g. "DAY 7+"). The bottom bar uses a
     * left-rounded piece at position 0, a right-rounded piece at 6 and a middle piece elsewhere,
     * so the seven cells form one bar. Gift icons: c at 3 and 6, b at 1 and 5, a at 2 and 4;
     * position 0 keeps the icon from the layout.
     */
    public void bindData(SignInfoBean signInfoBean, SignInfoBean.SignDay signDay, int position) {
        if(position==6) {
            textViewDay.setText("DAY "+signDay.getDay()+"+");
        } else {
            textViewDay.setText("DAY "+signDay.getDay());
        }

        if(position==0) {
            setIconBottomData(imageViewBottom,0);
        } else if(position==6){
            setIconBottomData(imageViewBottom,1);
            imageViewGift.setImageDrawable(getContext().getDrawable(R.mipmap.icon_task_c));
        } else if(position==3) {
            setIconBottomData(imageViewBottom,2);
            imageViewGift.setImageDrawable(getContext().getDrawable(R.mipmap.icon_task_c));
        } else {
            setIconBottomData(imageViewBottom,2);
            if(position==1||position==5) {
                imageViewGift.setImageDrawable(getContext().getDrawable(R.mipmap.icon_task_b));
            } else {
                imageViewGift.setImageDrawable(getContext().getDrawable(R.mipmap.icon_task_a));
            }
        }

        // A sign state of 1 dims the label and shows the check overlay and a filled bottom
        // segment. Other states only recolour the label, and state 2 also shows the extra two
        // images.
        if(signDay.getIs_sign()==1) {
            if(appTheme==2||appTheme==3) {
                textViewDay.setTextColor(getContext().getResources().getColor(R.color.color_8e8e93));
            } else {
                textViewDay.setTextColor(getContext().getResources().getColor(R.color.color_d6d6d6));
            }
            imageViewCheck.setVisibility(VISIBLE);
            imageViewBottomCheck.setVisibility(VISIBLE);
            // The filled strip starts as a flat middle piece and is then given rounded ends. With
            // one signed day the single segment is rounded on both sides. With sign_days 3,
            // position 0 gets the left cap, 1 stays flat and 2 gets the right cap; position 6
            // always takes the right cap.
            setIconBottomCheckedData(imageViewBottomCheck,3);
            if(signInfoBean.getSign_days()==1) {
                setIconBottomCheckedData(imageViewBottomCheck,2);
            } else {
                if(position==0) {
                    setIconBottomCheckedData(imageViewBottomCheck,0);
                }
                if(position==signInfoBean.getSign_days()-1 || position == 6) {
                    setIconBottomCheckedData(imageViewBottomCheck,1);
                }
            }
        } else if(signDay.getIs_sign()==2){
            setDayTeData(textViewDay,0);
            imageViewShoot.setVisibility(VISIBLE);
            imageViewStar.setVisibility(VISIBLE);
        } else {
            setDayTeData(textViewDay,1);
        }

    }
    /**
     * Picks the bottom bar piece per theme (0 left end, 1 right end, 2 middle); themes 1 and 2
     * share drawables, and themes other than 1, 2 and 3 share the final set.
     */
    private void setIconBottomData(ImageView view, int type) {
        if(appTheme==1||appTheme==2) {
            if(type==0) {
                view.setImageDrawable(getContext().getDrawable(R.drawable.bg_ffd3e0_13_left));
            } else if(type==1) {
                view.setImageDrawable(getContext().getDrawable(R.drawable.bg_ffd3e0_13_right));
            } else if(type==2) {
                view.setImageDrawable(getContext().getDrawable(R.drawable.bg_ffd3e0_13));
            }
        } else if(appTheme==3) {
            if(type==0) {
                view.setImageDrawable(getContext().getDrawable(R.drawable.bg_f4e3ff_13_left));
            } else if(type==1) {
                view.setImageDrawable(getContext().getDrawable(R.drawable.bg_f4e3ff_13_right));
            } else if(type==2) {
                view.setImageDrawable(getContext().getDrawable(R.drawable.bg_f4e3ff_13));
            }
        } else {
            if(type==0) {
                view.setImageDrawable(getContext().getDrawable(R.drawable.bg_d8d3ff_13_left));
            } else if(type==1) {
                view.setImageDrawable(getContext().getDrawable(R.drawable.bg_d8d3ff_13_right));
            } else if(type==2) {
                view.setImageDrawable(getContext().getDrawable(R.drawable.bg_d8d3ff_13));
            }
        }
    }
    /**
     * Same theme grouping as setIconBottomData for the filled bar, plus type 3 for a flat piece
     * used before the end caps are chosen.
     */
    private void setIconBottomCheckedData(ImageView view, int type) {
        if(appTheme==1||appTheme==2) {
            if(type==0) {
                view.setImageDrawable(getContext().getDrawable(R.drawable.bg_fa7199_13_left));
            } else if(type==1) {
                view.setImageDrawable(getContext().getDrawable(R.drawable.bg_fa7199_13_right));
            } else if(type==2) {
                view.setImageDrawable(getContext().getDrawable(R.drawable.bg_fa7199_13));
            } else if(type==3) {
                view.setImageDrawable(getContext().getDrawable(R.drawable.bg_fa7199_13_no));
            }
        } else if(appTheme==3) {
            if(type==0) {
                view.setImageDrawable(getContext().getDrawable(R.drawable.bg_b348fe_13_left));
            } else if(type==1) {
                view.setImageDrawable(getContext().getDrawable(R.drawable.bg_b348fe_13_right));
            } else if(type==2) {
                view.setImageDrawable(getContext().getDrawable(R.drawable.bg_b348fe_13));
            } else if(type==3) {
                view.setImageDrawable(getContext().getDrawable(R.drawable.bg_b348fe_13_no));
            }
        } else {
            if(type==0) {
                view.setImageDrawable(getContext().getDrawable(R.drawable.bg_686bfb_13_left));
            } else if(type==1) {
                view.setImageDrawable(getContext().getDrawable(R.drawable.bg_686bfb_13_right));
            } else if(type==2) {
                view.setImageDrawable(getContext().getDrawable(R.drawable.bg_686bfb_13));
            } else if(type==3) {
                view.setImageDrawable(getContext().getDrawable(R.drawable.bg_686bfb_13_no));
            }
        }
    }

    /**
     * Label colour per theme: type 0 is the highlight colour for sign state 2, type 1 the normal
     * colour for other unsigned days.
     */
    private void setDayTeData(TextView view, int type) {
        if(appTheme==1) {
            if(type==0) {
                view.setTextColor(getContext().getResources().getColor(R.color.color_FA7199));
            } else if(type==1) {
                view.setTextColor(getContext().getResources().getColor(R.color.color_000000));
            }
        } else if(appTheme==2||appTheme==3) {
            if(type==0) {
                view.setTextColor(getContext().getResources().getColor(R.color.color_fa6894));
            } else if(type==1) {
                view.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
            }
        } else {
            if(type==0) {
                view.setTextColor(getContext().getResources().getColor(R.color.color_686BFB));
            } else if(type==1) {
                view.setTextColor(getContext().getResources().getColor(R.color.color_d6d6d6));
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces an exact size: seven cells share the screen width minus 56dp. For example, a
        // 1080px screen at density 3 loses 168px, so each cell is 912/7 = 130px wide, and the
        // fixed height is 100dp, 300px.
        int width = (ScreenSizeUtils.getInstance(context).getScreenWidth()-Utils.dip2px(getContext(),56))/7;
        int height = (int) DimensionPixelUtil.dip2px(context,100);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width,MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
