/*
 * Builds one FrameLayout tab per title inside a horizontal LinearLayout and keeps currentTab and
 * currentOffset in step with the pager's callbacks. onPageScrolled only moves the indicator drawn
 * in onDraw. onPageSelected also restyles the titles and scrolls the strip to centre the tab, and
 * the idle state resyncs to the pager's item. Taps and setCurrentTab only reach the pager once
 * setViewPager has been called.
 */
package com.ixderen.read.noveltells.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Scrollable tab strip bound to a ViewPager. Tapping a tab selects its page and reports it to the
 * OnTabSelectListener; the pager's page changes select the tab. Titles come from the adapter or
 * from setViewPager's array, and a tab whose recommend flag is 1 shows its recommend text as a badge.
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    /**
     * Only child of the scroll view. Each of its children is a FrameLayout whose first child is
     * the title TextView, an order that titleOf relies on.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private String[] titles;
    private int[] recommends;
    private String[] recommendTexts;
    private OnTabSelectListener listener;
    /**
     * Index of the tab the indicator starts from; during a swipe it is the page to the left of the
     * drag.
     */
    private int currentTab;
    /**
     * Fraction from 0 to 1 of the way toward currentTab + 1, used only to slide the indicator.
     */
    private float currentOffset;
    /**
     * When true, tab taps and setCurrentTab jump to the page without smooth scrolling.
     */
    private boolean snapOnTabClick;
    private int indicatorColor = Color.parseColor("#686BFB");
    private int textSelectColor = Color.parseColor("#686BFB");
    private int textUnselectColor = Color.parseColor("#666666");
    /**
     * Pixels per dp, used for all paddings, radii and indicator sizes.
     */
    private final float density;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        // setFillViewport stretches the tab row to at least the strip width, and
        // setWillNotDraw(false) lets onDraw paint the indicator.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager vp) {
        setViewPager(vp, null, null, null);
    }

    public void setViewPager(ViewPager vp, String[] titles, int[] recommends, String[] recommendTexts) {
        if (vp == null || vp.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or its adapter can not be null");
        }
        // Detach from the earlier pager so its page changes no longer move this strip.
        if (viewPager != null) viewPager.removeOnPageChangeListener(this);
        this.viewPager = vp;
        this.titles = titles;
        this.recommends = recommends;
        this.recommendTexts = recommendTexts;
        viewPager.addOnPageChangeListener(this);
        // The pager's page is read before the tabs are built, so the first styling marks the right
        // tab.
        currentTab = viewPager.getCurrentItem();
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        // A titles array wins over the adapter for both the tab count and the text, so it needs
        // one entry per page for the pager and strip to agree.
        int count = titles != null ? titles.length : (adapter == null ? 0 : adapter.getCount());
        for (int i = 0; i < count; i++) {
            CharSequence title = titles != null ? titles[i] : adapter.getPageTitle(i);
            tabsContainer.addView(createTab(i, title == null ? "" : title.toString()),
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Clamp after the list shrinks. With no tabs currentTab becomes 0, and onDraw finds no
        // child to draw under.
        if (currentTab >= count) currentTab = Math.max(0, count - 1);
        updateTabStyles();
    }

    private View createTab(final int position, String title) {
        FrameLayout tab = new FrameLayout(getContext());
        // Side padding of 14dp; at density 2 that is 28px on each side.
        int pad = (int) (14 * density);
        tab.setPadding(pad, 0, pad, 0);
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        tab.addView(titleView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // The badge shows only when both arrays reach this position, the flag is exactly 1 and the
        // text is non-empty. Short or null arrays just mean no badge.
        if (recommends != null && position < recommends.length && recommends[position] == 1
                && recommendTexts != null && position < recommendTexts.length
                && recommendTexts[position] != null && !recommendTexts[position].isEmpty()) {
            TextView badge = new TextView(getContext());
            badge.setText(recommendTexts[position]);
            badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            badge.setTextColor(Color.WHITE);
            int bp = (int) (3 * density);
            badge.setPadding(bp, 0, bp, 0);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.parseColor("#FF5A5F"));
            bg.setCornerRadius(6 * density);
            badge.setBackground(bg);
            tab.addView(badge, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager == null) return;
                // The listener hears onTabSelect before the pager is asked to move, so its handler
                // runs ahead of this strip's onPageSelected.
                if (viewPager.getCurrentItem() != position) {
                    if (listener != null) listener.onTabSelect(position);
                    viewPager.setCurrentItem(position, !snapOnTabClick);
                } else if (listener != null) {
                    listener.onTabReselect(position);
                }
            }
        };
        tab.setOnClickListener(click);
        // Both the frame and its title get the same handler, so a tap on either selects the tab.
        titleView.setOnClickListener(click);
        return tab;
    }

    private TextView titleOf(int index) {
        View tab = tabsContainer.getChildAt(index);
        // The casts assume the FrameLayout structure built by createTab.
        return tab == null ? null : (TextView) ((FrameLayout) tab).getChildAt(0);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tv = titleOf(i);
            // The selected title gets the select colour and fake bold, and every other title is
            // reset. Calling this after any change to currentTab or the colours therefore repaints
            // all tabs.
            tv.setTextColor(i == currentTab ? textSelectColor : textUnselectColor);
            tv.getPaint().setFakeBoldText(i == currentTab);
        }
        invalidate();
    }

    private void scrollToCurrentTab() {
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab == null) return;
        // Centres the tab in the strip. For a 200px strip and a 60px tab at left 300, the target
        // is 300 - 70 = 230; negative targets near the start are clamped to 0.
        int target = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
        smoothScrollTo(Math.max(0, target), 0);
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        // currentTab is written before the pager moves, and the pager's callbacks then set it
        // again.
        if (viewPager != null) viewPager.setCurrentItem(currentTab, !snapOnTabClick);
        updateTabStyles();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setSnapOnTabClick(boolean snapOnTabClick) {
        this.snapOnTabClick = snapOnTabClick;
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setTextSelectColor(int textSelectColor) {
        this.textSelectColor = textSelectColor;
        updateTabStyles();
    }

    public void setTextUnselectColor(int textUnselectColor) {
        this.textUnselectColor = textUnselectColor;
        updateTabStyles();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab == null || isInEditMode()) return;
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(currentTab + 1);
        // Both edges are interpolated toward the next tab. At offset 0.5, between tabs spanning
        // 0..100 and 100..160, the edges are 50 and 130 and the centre is 90.
        if (next != null && currentOffset > 0) {
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        // The indicator is a fixed 16dp-wide, 3dp-tall pill, centred under the tab and lifted 2dp
        // from the bottom.
        float indicatorWidth = 16 * density;
        float center = (left + right) / 2;
        float height = 3 * density;
        indicatorPaint.setColor(indicatorColor);
        canvas.drawRoundRect(center - indicatorWidth / 2, getHeight() - height - 2 * density,
                center + indicatorWidth / 2, getHeight() - 2 * density, height / 2, height / 2, indicatorPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only the indicator moves here; title styles wait for onPageSelected or the idle state.
        currentTab = position;
        currentOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        currentTab = position;
        currentOffset = 0;
        updateTabStyles();
        scrollToCurrentTab();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE && viewPager != null) {
            // At rest, resync to the pager's page in case a swipe settled back without a new
            // selection.
            currentTab = viewPager.getCurrentItem();
            currentOffset = 0;
            updateTabStyles();
        }
    }
}
