/*
 * Places each shared view in the vertical layout of a bare AppCompatActivity and drives it with
 * clicks, page changes or direct callback calls. The views are SlidingTabLayout bound to a
 * three-page ViewPager, CommonDeleteView with its confirm dialog, and an AppBarStateChangeListener
 * fed offsets by hand. After each action, idle() drains work posted to the main looper before the
 * effects are read.
 */
package com.ixderen.read.noveltells.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.ixderen.read.noveltells.lister.AppBarStateChangeListener;
import com.ixderen.read.noveltells.view.OnTabSelectListener;
import com.ixderen.read.noveltells.view.SlidingTabLayout;
import com.ixderen.read.noveltells.view.common.CommonDeleteView;
import com.smartnovel.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Rules of the shared views that the store tabs, multi-select delete and the book end rest on. */
@RunWith(RobolectricTestRunner.class)
public class SharedViewRulesTest {
    /**
     * A fresh activity and root are made in setUp for each test, and every test adds its views to
     * root.
     */
    private AppCompatActivity activity;
    private LinearLayout root;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so views added later are
        // attached to a live window.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(root);
    }

    /**
     * This searches depth first and returns the first TextView whose text equals the string, or
     * null when nothing matches. contentEquals compares against any CharSequence, including styled
     * tab text.
     */
    private static TextView withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsSelectThePagerPageReportItAndFollowThePager() {
        final String[] titles = {"Boys", "Girls", "Fantasy"};
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page object is the page view itself, so identity is the whole match.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                page.setText("page " + position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            // The tab labels are read through getPageTitle, which is how withText later finds
            // Boys, Girls and Fantasy.
            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        SlidingTabLayout tabs = new SlidingTabLayout(activity);
        // -1 is MATCH_PARENT, so the tab row is 120 px high and the pager 600 px.
        root.addView(tabs, new LinearLayout.LayoutParams(-1, 120));
        root.addView(pager, new LinearLayout.LayoutParams(-1, 600));
        tabs.setViewPager(pager);
        tabs.setTextSelectColor(Color.RED);
        tabs.setTextUnselectColor(Color.GRAY);
        final List<String> events = new ArrayList<>();
        tabs.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                events.add("select " + position);
            }

            @Override
            public void onTabReselect(int position) {
                events.add("reselect " + position);
            }
        });
        // This lets the tab strip build its tab views before they are searched for.
        idle();

        // Clicking the third tab moves the pager to page 2, turns that tab red and leaves the
        // others grey.
        withText(tabs, "Fantasy").performClick();
        idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(Color.RED, withText(tabs, "Fantasy").getCurrentTextColor());
        assertEquals(Color.GRAY, withText(tabs, "Boys").getCurrentTextColor());
        // A click on the already selected tab gives a reselect and not a second select. The list
        // is read with no idle in between, so both events came directly from the clicks.
        withText(tabs, "Fantasy").performClick();
        assertEquals(Arrays.asList("select 2", "reselect 2"), events);

        // The link also works the other way: a page change made on the pager moves the strip's
        // current tab and its colours to match.
        pager.setCurrentItem(1);
        idle();
        assertEquals(1, tabs.getCurrentTab());
        assertEquals(Color.RED, withText(tabs, "Girls").getCurrentTextColor());
        assertEquals(Color.GRAY, withText(tabs, "Fantasy").getCurrentTextColor());
    }

    @Test
    public void deleteBarAsksOnlyWithASelectionAndReportsTheConfirm() {
        CommonDeleteView deleteView = new CommonDeleteView(activity);
        root.addView(deleteView);
        final int[] confirmed = {0};
        // The action counts confirmations, and it must stay at 0 until the dialog's confirm button
        // is pressed.
        deleteView.setClickAction(() -> confirmed[0]++);

        // With nothing selected, the bar reads plain Delete and a click opens no dialog.
        deleteView.referenceViewData(0);
        TextView bar = deleteView.findViewById(R.id.common_delete_text);
        assertEquals("Delete", bar.getText().toString());
        bar.performClick();
        idle();
        assertNull(ShadowDialog.getLatestDialog());

        // With 2 selected, the label shows the count and a click opens a confirm dialog.
        deleteView.referenceViewData(2);
        assertEquals("Delete (2)", bar.getText().toString());
        bar.performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(0, confirmed[0]);
        // Pressing confirm_text in that dialog runs the action once.
        dialog.findViewById(R.id.confirm_text).performClick();
        idle();
        assertEquals(1, confirmed[0]);
    }

    @Test
    public void appBarStatesAreReportedOncePerChange() {
        AppBarLayout appBar = new AppBarLayout(activity);
        View header = new View(activity);
        AppBarLayout.LayoutParams lp = new AppBarLayout.LayoutParams(-1, 100);
        // SCROLL_FLAG_SCROLL makes the 100 px header count toward the scroll range, and the
        // assertion below checks that total.
        lp.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        appBar.addView(header, lp);
        root.addView(appBar, new LinearLayout.LayoutParams(-1, -2));
        // The scroll range is only known after layout, which idle lets happen.
        idle();
        assertEquals(100, appBar.getTotalScrollRange());

        final List<AppBarStateChangeListener.State> states = new ArrayList<>();
        // Only onStateChanged is overridden, and onOffsetChanged is called directly, so the test
        // needs no real scrolling.
        AppBarStateChangeListener listener = new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                states.add(state);
            }
        };
        // Trace of the offsets: 0 reports EXPANDED, the repeated 0 reports nothing, and -40
        // reports IDLE. -60 is still IDLE, so nothing is reported. -100 equals the range and
        // reports COLLAPSED, the repeated -100 reports nothing, and 0 reports EXPANDED. Seven
        // offsets give four reports.
        for (int offset : new int[]{0, 0, -40, -60, -100, -100, 0}) {
            listener.onOffsetChanged(appBar, offset);
        }
        assertEquals(Arrays.asList(AppBarStateChangeListener.State.EXPANDED, AppBarStateChangeListener.State.IDLE,
                AppBarStateChangeListener.State.COLLAPSED, AppBarStateChangeListener.State.EXPANDED), states);
    }
}
