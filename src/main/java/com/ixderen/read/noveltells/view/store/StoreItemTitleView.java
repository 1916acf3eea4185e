/*
 * Draws a store section header: the label's title, a tappable text beside it and, for sale types 1
 * and 2, an hours/minutes/seconds countdown that hides itself when it runs out. bindData starts a
 * CountDownTimer from the label's expire time in seconds and records the absolute end in
 * elapsedRealtime milliseconds. Detaching from the window cancels the timer, and reattaching
 * restarts it from that recorded end, so time spent off screen still counts. Tapping the side text
 * sends the label to the presenter's category list page.
 */
package com.ixderen.read.noveltells.view.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.presenter.StorePresenter;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;

/**
 * desc : 书籍分类标题
 */
public class StoreItemTitleView extends BaseViewGroup {
    private TextView textViewTitle;
    private TextView textViewMore;

    private TextView textViewHour;
    private TextView textViewMin;
    private TextView textViewSec;

    private StorePresenter presenter;

    private StroreBookcLable lable;

    /**
     * At most one timer runs per view, because each start cancels the one before it.
     */
    private CountDownTimer timer;
    // 倒计时结束时刻 (elapsedRealtime 毫秒)
    private long countDownEnd;
    private ImageView imageView;
    private int appTheme;
    // 控制显示隐藏
    private LinearLayout layoutDown;

    public StoreItemTitleView(@NonNull Context context) {
        this(context, null);
    }

    public StoreItemTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreItemTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // time 为剩余秒数, 每秒刷新一次
    private void getCountDownTime(long time, LinearLayout linearLayout, TextView tvHour, TextView tvMin, TextView tvSec) {
        // Cancelling first keeps a rebind from leaving two timers writing the same three text
        // views.
        if (timer != null) {
            timer.cancel();
        }
        // Absolute end time, used by onAttachedToWindow to work out what is left. elapsedRealtime
        // is not moved by wall-clock changes.
        countDownEnd = SystemClock.elapsedRealtime() + time * 1000L;
        // Ticks every second for time seconds. The long multiply keeps large second counts from
        // overflowing int. A time of 0 or less makes CountDownTimer finish at once, which hides
        // the countdown.
        timer = new CountDownTimer(time * 1000L, 1000L) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long l) {
                // 倒计时中
                long day = l / (86400000);
                long hour = (l - day * 86400000) / (3600000);
                long min = (l - day * 86400000 - hour * 3600000) / 60000;
                long secs = (l - day * 86400000 - hour * 3600000 - min * 60000) / 1000;
                // Days fold into the hour box, so 25 hours shows "25". Below 10 the day count must
                // be 0, and the string join puts "0" before the hour: 5 hours shows "05". Minutes
                // and seconds get no padding.
                if ((day * 24) + hour >= 10) {
                    tvHour.setText(day * 24 + hour + "");
                } else {
                    tvHour.setText("" + (day * 24) + hour);
                }
                tvMin.setText("" + min);
                tvSec.setText("" + secs);
            }

            @Override
            public void onFinish() {
                // 倒计时结束
                linearLayout.setVisibility(View.GONE);

            }
        }.start();
    }

    private void setAppTheme() {
        appTheme = AppThemesUtils.getInstance().getAppTheme();
        // Theme 3 hides the mark image and gives the digit boxes a dark background; theme 4 hides
        // both the mark and the countdown row. Any theme other than 1, 3 or 4 leaves the layout as
        // loaded.
        if (appTheme == 1) {
            imageView.setImageResource(R.mipmap.zhixian_fornovel);
        } else if (appTheme == 3) {
            imageView.setImageResource(R.mipmap.zhixian_fornovel);
            imageView.setVisibility(View.GONE);
            textViewHour.setBackgroundResource(R.drawable.bg_373a49_4);
            textViewMin.setBackgroundResource(R.drawable.bg_373a49_4);
            textViewSec.setBackgroundResource(R.drawable.bg_373a49_4);
        } else if (appTheme == 4) {
            imageView.setImageResource(R.mipmap.zhixian_fornovel);
            imageView.setVisibility(View.GONE);
            layoutDown.setVisibility(View.GONE);
        }
    }

    public void bindData(StroreBookcLable lable) {
        this.lable = lable;
        textViewTitle.setText(lable.label);
        // Sale types 1 and 2 are handled the same way: show the row and count down from
        // getExpire_time, taken as seconds. Any other sale type hides the row.
        if (lable.getSale_type() == 1) {
            layoutDown.setVisibility(View.VISIBLE);
            getCountDownTime(lable.getExpire_time(), layoutDown, textViewHour, textViewMin, textViewSec);
        } else if (lable.getSale_type() == 2) {
            layoutDown.setVisibility(View.VISIBLE);
            getCountDownTime(lable.getExpire_time(), layoutDown, textViewHour, textViewMin, textViewSec);
        }else{
            layoutDown.setVisibility(View.GONE);
        }
    }

    public void setPresenter(StorePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only if a timer was started before and the label still has a counting sale
        // type. The remaining milliseconds are rounded up to whole seconds: 4500 ms left gives
        // (4500 + 999) / 1000 = 5. If the end has passed, the result is 0 or below and the new
        // timer finishes at once, hiding the row.
        if (timer != null && lable != null && (lable.getSale_type() == 1 || lable.getSale_type() == 2)) {
            long remaining = (countDownEnd - SystemClock.elapsedRealtime() + 999L) / 1000L;
            getCountDownTime(remaining, layoutDown, textViewHour, textViewMin, textViewSec);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops ticks while off screen; countDownEnd is kept so the next attach can resume from
        // it.
        if (timer != null) {
            timer.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected int getLayout(int appTheme) {
        this.appTheme = appTheme;
        // Themes 2, 3 and 4 use the alternate header layout and clear showDefault; any other value
        // uses the standard one.
        if (appTheme == 2
                || appTheme == 3
                || appTheme == 4) {
            showDefault = false;
            return R.layout.view_store_itemtitle_heynovel;
        } else {
            return R.layout.view_store_itemtitle;
        }
    }

    @Override
    protected void initView(View view) {
        // Sets its own params: full width, with height wrapping the content.
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView = view.findViewById(R.id.image_mark);
        textViewTitle = view.findViewById(R.id.fragment_store_gridview3_text);
        textViewMore = view.findViewById(R.id.fragment_store_gridview3_right);

        textViewHour = view.findViewById(R.id.hour_subtitle);
        textViewMin = view.findViewById(R.id.minute_subtitle);
        textViewSec = view.findViewById(R.id.second_subtitle);
        layoutDown = view.findViewById(R.id.layout_countdown);

        setAppTheme();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        // Only the side text is clickable, which is why onViewClick checks for its id.
        textViewMore.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View view) {
        // Clicks before setPresenter or bindData are ignored.
        if (null == presenter) {
            return;
        }
        if (null == lable) {
            return;
        }
        if (view.getId() == R.id.fragment_store_gridview3_right) {
            presenter.skipToCategoryListPage(lable);
        }
    }
}
