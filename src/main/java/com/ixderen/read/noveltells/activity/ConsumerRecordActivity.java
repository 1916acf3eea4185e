/*
 * Shows a consumption record screen with two tabs, Coins and Coupons, whose pages come from a
 * PageAdapter inside a ViewPager. initTheme reads the app theme into a field, and that theme then
 * decides the window style, the layout chosen in getLayoutId, the tab colors in applyThemeColors,
 * and whether initData fills the balance counters from the launching intent. Tabs and pages stay
 * in step through one listener in each direction. Tapping the top view opens the top-up screen.
 */
package com.ixderen.read.noveltells.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixderen.read.noveltells.adapter.PageAdapter;
import com.ixderen.read.noveltells.view.common.TitleViewStyle1;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseActivity;
import ixderen.read.lib_common.utils.AppThemesUtils;

public class ConsumerRecordActivity extends BaseActivity {
    private ViewPager viewPager;
    private TitleViewStyle1 viewStyle1;
    private TabLayout tabLayout;

    //消费记录顶部金币 卡券数量
    private TextView textViewCoins, textViewCoupons, textViewTop;

    /**
     * Assigned only in initTheme, so initTheme must run before initData for the balance check to
     * see the real theme.
     */
    private int appTheme;

    @Override
    protected void initData() {
        // The two tabs are added before the adapter is built because the adapter's page count
        // comes from getTabCount, which is 2 at that point.
        tabLayout.addTab(tabLayout.newTab().setText("Coins"));
        tabLayout.addTab(tabLayout.newTab().setText("Coupons"));
        //设置PageAdapter
        PageAdapter pageAdapter = new PageAdapter(getSupportFragmentManager(),
                tabLayout.getTabCount());
        viewPager.setAdapter(pageAdapter);

        // Only themes 2, 3 and 4 fill the balance counters; other themes leave the two text views
        // as the layout set them.
        if (appTheme == 2 || appTheme == 3 || appTheme == 4) {
            setCoinsData();
        }
    }

    @Override
    protected void initView() {
        viewStyle1 = findViewById(R.id.title_consumer);
        tabLayout = findViewById(R.id.shop_tab);
        viewPager = findViewById(R.id.viewpager_con);

        textViewCoins = findViewById(R.id.silverRemain_te);
        textViewCoupons = findViewById(R.id.ticketRemain_te);
        textViewTop = findViewById(R.id.img_store);

    }

    @Override
    protected int getLayoutId(int appTheme) {
        // Themes 2 and 3 share one layout, but only theme 2 also turns statusBarEnabled off. Theme
        // 0 and any unknown value fall through to the same layout as theme 1.
        if (appTheme == 1) {
            return R.layout.activity_consumerrecord;
        } else if (appTheme == 2) {
            statusBarEnabled = false;
            return R.layout.activity_consumerrecord_heynovel;
        } else if (appTheme == 3) {
            return R.layout.activity_consumerrecord_heynovel;
        } else if (appTheme == 4) {
            return R.layout.activity_consumerrecord_readfun;
        } else {
            return R.layout.activity_consumerrecord;
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        // The click listener is attached only when the chosen layout has a view with that id.
        if (textViewTop != null) {
            textViewTop.setOnClickListener(this);
        }
        // This listener selects the matching tab when the user swipes between pages. The tab
        // listener below does the reverse and moves the pager when a tab is tapped.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    protected void applyThemeColors(int appTheme) {
        super.applyThemeColors(appTheme);
        // Themes 1, 3 and 4 get their own indicator colors; theme 2 and any other value keep only
        // what the base call applies.
        if (appTheme == 1) {
            int tabindicatorColor=getColor(R.color.color_FA7199);
            tabLayout.setSelectedTabIndicatorColor(tabindicatorColor);
            tabLayout.setTabTextColors(Color.parseColor("#555555"), tabindicatorColor);
        } else if (appTheme == 3) {
            textViewTop.setBackgroundResource(R.drawable.bg_b348fe_10);
            tabLayout.setSelectedTabIndicatorColor(getColor(R.color.color_b348fe));
        } else if (appTheme == 4) {
            textViewTop.setBackgroundResource(R.drawable.bg_9300ff_10);
            tabLayout.setSelectedTabIndicatorColor(getColor(R.color.color_9300FF));
        }
    }

    @Override
    protected void initTheme() {
        super.initTheme();
        appTheme = AppThemesUtils.getInstance().getAppTheme();
        // Themes 2 and 3 share one style. Any other value keeps the theme left by the base call.
        if (appTheme == 2 || appTheme == 3) {
            setTheme(R.style.AppTheme_common_heynovel);
        } else if (appTheme == 4) {
            setTheme(R.style.AppTheme_common_readfun);
        }
    }

    @Override
    protected void onViewClick(View viewID) {
        int id = viewID.getId();
        if (id == R.id.img_store) {
            Intent intent = new Intent();
            intent.setClass(this, TopUpActivity.class);
            // The top-up screen is always opened with "isvip" set to true.
            intent.putExtra("isvip", true);
            startActivity(intent);
        }
    }

    private void setCoinsData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // A missing extra reads as 0, so the counter then shows "0". Appending an empty string
        // turns each number into text.
        int coins = intent.getIntExtra("coins", 0);
        int coupons = intent.getIntExtra("coupons", 0);
        textViewCoins.setText(coins + "");
        textViewCoupons.setText(coupons + "");

    }
}
