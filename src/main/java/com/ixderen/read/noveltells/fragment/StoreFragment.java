/*
 * Hosts the store screen: a title bar, a tab strip and a swipeable pager with one
 * StoreSingleFragment per category of the loaded StoreBean. initData asks a StorePresenter for
 * store data, and results come back through the StoreUI callbacks setStoreData and showNoNetView.
 * The first data builds the pager adapter, and later loads swap its lists in place and notify the
 * pager and tabs. Every page gets the same RecycledViewPool and the presenter's current StoreBean
 * when it is created.
 */
package com.ixderen.read.noveltells.fragment;

import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BarUtils;
import com.ixderen.read.noveltells.bean.CategoryBean;
import com.ixderen.read.noveltells.bean.StoreBean;
import com.ixderen.read.noveltells.config.ReaderConfig;
import com.ixderen.read.noveltells.presenter.StorePresenter;
import com.ixderen.read.noveltells.presenter.ui.StoreUI;
import com.ixderen.read.noveltells.utils.AppPrefs;
import com.ixderen.read.noveltells.utils.InternetUtils;
import com.ixderen.read.noveltells.view.MyViewPager;
import com.ixderen.read.noveltells.view.SlidingTabLayout;
import com.ixderen.read.noveltells.view.common.LoadNoNetView;
import com.ixderen.read.noveltells.view.store.StoreTitleView;
import com.smartnovel.R;

import java.util.ArrayList;
import java.util.List;

import ixderen.read.lib_common.activity.BaseFragment;

//商城
public class StoreFragment extends BaseFragment implements StoreUI {

    private StoreTitleView topView;


    private SlidingTabLayout tabLayout;


    private MyViewPager viewPager;
    private LoadNoNetView noNetView;
    private StorePresenter presenter;
    private ConstraintLayout layoutRoot;

    /**
     * Created once in initView and handed to every page fragment, so all category lists draw item
     * views from one pool.
     */
    private RecyclerView.RecycledViewPool viewPool;

    /**
     * Null until the first setStoreData; its being non-null is what sends later loads down the
     * refresh branch instead of rebuilding the pager.
     */
    private StoreAdapter adapter;


    @Override
    protected void initData() {
        // The presenter must exist before topView gets it, so this order matters.
        presenter = new StorePresenter(this);
        topView.setPresenter(presenter);
        // A missing key reads as 2, so a first launch takes the true branch.
        int isFirstIn = AppPrefs.getSharedInt(getActivity(), ReaderConfig.intoActivity,
                2);
        // Stored values 1 and 2 pass true; any other value, such as 0 or 3, passes false.
        if (isFirstIn == 2 ||
                isFirstIn == 1){
            presenter.requestStoreData("",true);
        }else {
            presenter.requestStoreData("",false);
        }
    }

    @Override
    protected int getLayoutId(int type) {
        return R.layout.fragment_store;
    }

    @Override
    protected void afterViewCreated(View view) {

    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        topView = view.findViewById(R.id.topview_store);

        tabLayout = view.findViewById(R.id.shop_tab);
        viewPager = view.findViewById(R.id.shop_viewpager);
        noNetView = view.findViewById(R.id.loadnonet);

        // Pushes the title bar below the status bar so it is not drawn under it.
        BarUtils.addMarginTopEqualStatusBarHeight(topView);

        viewPool = new RecyclerView.RecycledViewPool();
        layoutRoot = view.findViewById(R.id.layout_root);

    }

    @Override
    protected void initListener() {
        // Tapping the no-network view retries the same request that a value of 1 or 2 makes in
        // initData.
        noNetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.requestStoreData("",true);
            }
        });
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    public void setStoreData(StoreBean storeBean) {
        // The result can arrive after the fragment has left its activity; touching views then is
        // skipped.
        if (!isAdded()){
            return;
        }
        topView.setSearchText(storeBean.getSearch_text());
        if (noNetView.getVisibility() != View.GONE){
            noNetView.setVisibility(View.GONE);
        }
        // titles is built index-aligned with category, so position i in the adapter means both
        // titles.get(i) and category.get(i).
        ArrayList<CategoryBean> category = storeBean.getCategory();
        List<String> titles = new ArrayList<>();

        if (category.size() > 0) {
            for (int i = 0; i < category.size(); i++) {
                titles.add(category.get(i).getTitle());
            }
        }

        // First load wires adapter, pager and tab strip together; later loads keep the same
        // adapter object.
        if (adapter == null){
            adapter = new StoreAdapter(getChildFragmentManager(), titles, category);
            viewPager.setAdapter(adapter);
            viewPager.setScanScroll(true);
            tabLayout.setViewPager(viewPager);
        }else {
            // Only replaces the list references; the two notify calls after it are what make the
            // pager and tabs redraw.
            adapter.referenceData(titles,category);
            adapter.notifyDataSetChanged();
            tabLayout.notifyDataSetChanged();
        }

        // The tab strip is shown only when there is a choice, e.g. one category hides it and two
        // show it.
        if (titles.size() > 1){
            tabLayout.setVisibility(View.VISIBLE);
        }else {
            tabLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNoNetView() {
        // The view appears only when InternetUtils reports no connection; a failure while online
        // leaves the screen as it is.
        if (!InternetUtils.internet(getContext()) && noNetView.getVisibility() != View.VISIBLE){
            noNetView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void applyTheme(int theme) {
        super.applyTheme(theme);
        // Themes 1 to 4 are handled; theme 1 recolours only the indicator and selected text,
        // leaving the background and unselected text, and any other value changes nothing beyond
        // the base class.
        if (theme == 1) {
            tabLayout.setIndicatorColor(getContext().getColor(R.color.color_FA7199));
            tabLayout.setTextSelectColor(getContext().getColor(R.color.color_FA7199));

        } else if (theme == 2) {
            layoutRoot.setBackgroundColor(getResources().getColor(R.color.color_21272e));
            tabLayout.setIndicatorColor(getContext().getColor(R.color.color_FA7199));
            tabLayout.setTextSelectColor(getContext().getColor(R.color.color_FA7199));
            tabLayout.setTextUnselectColor(Color.WHITE);
        } else if (theme == 3) {
            layoutRoot.setBackgroundColor(getResources().getColor(R.color.color_21272e));
            tabLayout.setIndicatorColor(getContext().getColor(R.color.color_b348fe));
            tabLayout.setTextSelectColor(getContext().getColor(R.color.color_b348fe));
            tabLayout.setTextUnselectColor(Color.WHITE);
        }else if (theme == 4){
            layoutRoot.setBackgroundColor(getResources().getColor(R.color.color_1e1033));
            tabLayout.setIndicatorColor(getContext().getColor(R.color.color_9300FF));
            tabLayout.setTextSelectColor(getContext().getColor(R.color.color_9300FF));
            tabLayout.setTextUnselectColor(Color.WHITE);
        }
    }

    @Override
    protected void onHide() {
        super.onHide();
        // topView is assigned only in initView, so a hide before the view exists is ignored.
        if (topView != null){
            topView.hideOperView(hideOperType);
        }
    }

    /**
     * Pager adapter over two index-aligned lists, titles for tab labels and categoryBeans for ids
     * and page content.
     */
    class StoreAdapter extends FragmentPagerAdapter {
        private List<String> titles;
        private ArrayList<CategoryBean> categoryBeans;

        public StoreAdapter(@NonNull FragmentManager fm, List<String> titles, ArrayList<CategoryBean> categoryBeans) {
            super(fm);
            this.titles = titles;
            this.categoryBeans = categoryBeans;
        }


        @Override
        public int getCount() {
            // Page count follows titles, so the two lists must stay the same length.
            return titles == null ? 0 : titles.size();
        }


        @NonNull
        @Override
        public Fragment getItem(int position) {
            return getfragment(position);
        }



        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter tags each page fragment with this id, so a category whose id is
            // unchanged after a reload gets its existing fragment back instead of a call to
            // getItem.
            return categoryBeans.get(position).getId();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Reporting every page as gone makes notifyDataSetChanged re-instantiate all pages,
            // which is how a new category list replaces the old one.
            return POSITION_NONE;
        }


        public Fragment getfragment(int position){
            String cid = categoryBeans.get(position).getId() + "";

            // Every new page receives the presenter's current StoreBean; only the page at position
            // 0 shows it directly instead of requesting its own data.
            StoreSingleFragment fragment = StoreSingleFragment.getiniturl(cid,position, presenter.getStoreBean());

            // The pool is set right after creation, before the fragment runs initView, which is
            // the only place it is read.
            if (fragment instanceof StoreSingleFragment) {
                ((StoreSingleFragment) fragment).setRecycledViewPool(viewPool);
            }
            return fragment;
        }

        public void referenceData(List<String> titles,ArrayList<CategoryBean> categoryBeans){
            // The caller must notify the adapter and tab strip after this, as setStoreData does.
            this.titles = titles;
            this.categoryBeans = categoryBeans;
        }
    }
}
