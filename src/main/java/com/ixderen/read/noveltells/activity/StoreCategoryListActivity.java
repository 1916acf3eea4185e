/*
 * Shows a store category list as scrollable tabs over a pager. initData reads cid and name from
 * the launching intent and asks StoreCategoryListPresenter for page 1. The presenter answers
 * through setStoreCategoryListData, which builds the pager adapter and selects the tab whose id
 * equals cid. The title bar shows the passed name when one is given, otherwise the matching
 * category title, and it changes to the page title on each page change. applyTheme and setAppTheme
 * recolor the screen for themes 1 to 4.
 */
package com.ixderen.read.noveltells.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixderen.read.noveltells.book.adapter.PagerAdapter;
import com.ixderen.read.noveltells.book.been.StoriescateBean;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.presenter.StoreCategoryListPresenter;
import com.ixderen.read.noveltells.presenter.ui.StoreCategoryListUI;
import com.ixderen.read.noveltells.utils.StringUtil;
import com.ixderen.read.noveltells.view.MyViewPager;
import com.ixderen.read.noveltells.view.common.TitleViewStyle1;
import com.smartnovel.R;

import java.util.List;

import ixderen.read.lib_common.activity.BaseActivity;
import ixderen.read.lib_common.utils.AppThemesUtils;

public class StoreCategoryListActivity extends BaseActivity implements StoreCategoryListUI {

    private TabLayout tabLayout;
    private MyViewPager viewPager;
    private PagerAdapter pageAdapter;
    private TitleViewStyle1 viewStyle1;
    private StoreCategoryListPresenter presenter;
    private String cid;
    /**
     * Page number sent with the single request; nothing in this class changes it from 1.
     */
    private int currentPage = 1;
    private String  name;
    /**
     * Set by both getLayoutId and setAppTheme; applyTheme uses its own argument instead.
     */
    private int appTheme;
    private LinearLayout layoutRoot;

    @Override
    protected void initData() {
       presenter = new StoreCategoryListPresenter(this);
       cid = getIntent().getStringExtra("cid");
       name = getIntent().getStringExtra("name");
        // A non-empty name from the intent sets the title now; setStoreCategoryListData sets it
        // only when name was empty. This relies on initView having assigned viewStyle1.
        if (StringUtil.isNotEmpty(name)){
            viewStyle1.setTitle(name);
        }
        // The response arrives through setStoreCategoryListData.
        presenter.requestStoreCategoryData(cid,currentPage,true);
    }

    @Override
    protected void initView() {
        layoutRoot = (LinearLayout) findViewById(R.id.layout_root);
        viewStyle1 = findViewById(R.id.title_store);
        tabLayout = findViewById(R.id.stotiescate_tab);
        viewPager = findViewById(R.id.stotiescate_viewpager);
        viewPager.setScanScroll(true);
        // Scrollable mode lets the tabs extend past the screen width instead of squeezing them to
        // fit.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    @Override
    public void finshReference() {

    }

    @Override
    public void setStoreCategoryListData(StoriescateBean storie) {
        // A null or empty category list leaves the screen with no tabs and no adapter.
        if(storie.getCategory_list()!=null && storie.getCategory_list().size()>0){
            List<StoriescateBean.CategoryListDTO> listDTOS = storie.getCategory_list();
            // Three parallel arrays, one slot per category, feed the adapter: ids, titles and
            // cover values.
            String[] ids = new String[listDTOS.size()];
            String[] titles = new String[listDTOS.size()];
            String[] shares = new String[listDTOS.size()];
            // Index of the category whose id equals cid, or 0 when none matches. For example, cid
            // 7 with ids 3, 7, 9 gives key 1, so the second tab is selected and, without a name,
            // the title is the second title.
            int key=0;
            for (int i = 0 ; i < listDTOS.size(); i++)
            {
                ids[i] =listDTOS.get(i).getCat();
                titles[i] =listDTOS.get(i).getCat_name();
                shares[i] =listDTOS.get(i).getCover();
                if (listDTOS.get(i).getCat().equals(cid)){
                    key =i;
                }
            }
            if (!StringUtil.isNotEmpty(name)){
                viewStyle1.setTitle(titles[key]);
            }
            pageAdapter = new PagerAdapter(getSupportFragmentManager(), this, titles,  shares,ids);
            viewPager.setAdapter(pageAdapter);
            tabLayout.setupWithViewPager(viewPager);
            // Custom tab views are set after setupWithViewPager, which creates one tab per adapter
            // page.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                tabLayout.getTabAt(i).setCustomView(pageAdapter.getTabView(i));
            }
            tabLayout.getTabAt(key).select();
        }
    }

    @Override
    protected int getLayoutId(int appTheme) {
        // Stores the theme passed in by the base class before returning the layout.
        this.appTheme = appTheme;
        return R.layout.activity_store_categorylist;
    }

    @Override
    protected void initListener() {
        super.initListener();
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The adapter stays null until the presenter's data arrives.
                if (pageAdapter!=null){
                    viewStyle1.setTitle(""+pageAdapter.getPageTitle(i));
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    protected void onClickView(View view) {

    }

    @Override
    public List<StroreBookcLable.Book> getBooks() {
        // No book list is kept here, so this always returns null.
        return  null;
    }

    @Override
    protected void applyTheme(int appTheme) {
        super.applyTheme(appTheme);
        // Theme 1 changes only the tab indicator; themes 2 to 4 also set the root and tab
        // backgrounds to one theme color, make the title white and switch the back icon.
        if (appTheme == 1){
            tabLayout.setSelectedTabIndicatorColor(getColor(R.color.color_FA7199));
        }else if (appTheme == 2){
            int colorNormal = getColor(R.color.color_21272e);
            layoutRoot.setBackgroundColor(colorNormal);
            viewStyle1.setBackImageRes(R.mipmap.back_heynovel);
            viewStyle1.setTitleColor(Color.WHITE);
            tabLayout.setBackgroundColor(colorNormal);
            tabLayout.setSelectedTabIndicatorColor(getColor(R.color.color_FA7199));
        }
        else if (appTheme == 3){
            int colorNormal = getColor(R.color.color_21272e);
            layoutRoot.setBackgroundColor(colorNormal);
            viewStyle1.setBackImageRes(R.mipmap.back_heynovel);
            viewStyle1.setTitleColor(Color.WHITE);
            tabLayout.setBackgroundColor(colorNormal);
            tabLayout.setSelectedTabIndicatorColor(getColor(R.color.color_b348fe));
        }
        else if (appTheme == 4){
            int colorNormal = getColor(R.color.color_1e1033);
            layoutRoot.setBackgroundColor(colorNormal);
            viewStyle1.setBackImageRes(R.mipmap.back_heynovel);
            viewStyle1.setTitleColor(Color.WHITE);
            tabLayout.setBackgroundColor(colorNormal);
            tabLayout.setSelectedTabIndicatorColor(getColor(R.color.color_9300FF));
        }
    }

    @Override
    protected void setAppTheme() {
        // After the base setup, themes 2 and 3 share one style and theme 4 uses another; other
        // themes keep whatever the base class set.
        super.setAppTheme();
        appTheme = AppThemesUtils.getInstance().getAppTheme();
        if(appTheme == 2 || appTheme == 3){
            setTheme(R.style.AppTheme_common_heynovel);
        }else if (appTheme == 4){
            setTheme(R.style.AppTheme_common_readfun);
        }
    }
}
