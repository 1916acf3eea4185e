/*
 * Runs the search screen, which switches between two panels. One is a suggestion panel in
 * scrollView holding hot words, recommended books and keyword history; the other is a paged result
 * list inside refreshLayout. SearchPresenter drives both panels. initData wires it into the title
 * and suggestion views and requests the index data, which returns through setSearchIndexData.
 * Results return through setSearchResult together with their page number. showSearchUI and the
 * back key switch panels. currentPage and the lazily built result adapter are shared by the result
 * callback and the refresh listener, and both are reset when the result panel is left.
 */
package com.ixderen.read.noveltells.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.activity.adapter.SearchResultAdapter;
import com.ixderen.read.noveltells.bean.OptionItem;
import com.ixderen.read.noveltells.bean.SearchItem;
import com.ixderen.read.noveltells.bean.SerachItem;
import com.ixderen.read.noveltells.presenter.SearchPresenter;
import com.ixderen.read.noveltells.presenter.ui.SearchUI;
import com.ixderen.read.noveltells.utils.LocalDataUploadUtils;
import com.ixderen.read.noveltells.view.MyContentLinearLayoutManager;
import com.ixderen.read.noveltells.view.ObservableScrollView;
import com.ixderen.read.noveltells.view.store.SearchRecView;
import com.ixderen.read.noveltells.view.store.SearchTitleView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.smartnovel.R;

import java.util.ArrayList;
import java.util.HashMap;

import ixderen.read.lib_common.activity.BaseActivity;
import ixderen.read.lib_common.utils.AppThemesUtils;

public class SearchActivity extends BaseActivity implements SearchUI {

    private LinearLayout layoutRoot;
    private SearchTitleView topView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ObservableScrollView scrollView;
    private SearchRecView recView;

    private SearchPresenter presenter;
    private SearchResultAdapter adapter;
    private int appTheme;
    /**
     * Page of the last accepted result. Refresh resets it to 1, and load-more requests the page
     * after it.
     */
    private int currentPage = 1;

    @Override
    protected int getLayoutId(int layoutResID) {
        return R.layout.activity_search;
    }

    @Override
    protected void initData() {
        // The title view and the suggestion panel get the presenter before the index request goes
        // out, so user input from either reaches the same presenter.
        presenter = new SearchPresenter(this);
        topView.setPresenter(presenter);
        recView.setPresenter(presenter);
        presenter.requestSearchIndex();
    }

    /**
     * While results are showing, back returns to suggestions instead of closing. It clears the
     * results and the empty state, resets paging and empties the query box, so only a second back
     * press finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (refreshLayout.getVisibility() == View.VISIBLE) {
            refreshLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            if (null != adapter) {
                adapter.clearContent();
                adapter.setHasEmpty(false);
            }
            currentPage = 1;
            topView.setEditText("");
        } else {
            finish();
        }
    }

    /**
     * With needShowResult false, the keyword is only added to the history list and the query box
     * is left alone.
     */
    @Override
    public void addKeyWordToHistory(String keyWord, boolean needShowResult) {
        if (needShowResult) {
            topView.setEditText(keyWord);
        }
        recView.addKeyWordToHistory(keyWord);
    }

    @Override
    public void deleteHistoryItem(String item) {
        recView.deleteHistoryItem(item);
    }

    @Override
    public void deleteAllHistory() {
        recView.deleteAllHistory();
    }

    /**
     * An empty hot-word or recommendation list leaves that section of the panel as it was.
     */
    @Override
    public void setSearchIndexData(SerachItem searchItem) {
        ArrayList<SerachItem.HotWord> hotWords = searchItem.getHot_word();
        if (hotWords.size() > 0) {
            recView.bindHotData(hotWords);
        }

        ArrayList<SearchItem> recBookS = searchItem.getList();
        if (recBookS.size() > 0) {
            recView.bindNovelData(recBookS);
        }
    }

    /**
     * With total_count > 0, page 1 fills the list and later pages add to it. Load-more is enabled
     * only while page < total_page: page 2 of 5 enables it, and page 5 of 5 disables it. A page
     * past total_page, a total_page of 0 or an empty list changes nothing and logs no event. With
     * no matches, load-more is turned off and the adapter switches to its empty state, fed with
     * the hot words and the list the server sent.
     */
    @Override
    public void setSearchResult(OptionItem optionItem, int page) {
        currentPage = page;
        final int totalPage = optionItem.getTotal_page();

        if (optionItem.getTotal_count() > 0) {
            if (null != adapter) {
                adapter.setHasEmpty(false);
            }
            final ArrayList<SearchItem> searchItems = optionItem.getBooklist().getList();
            if (totalPage != 0) {
                if (currentPage <= totalPage) {
                    if (!searchItems.isEmpty()) {
                        if (currentPage == 1) {
                            if (null == adapter) {
                                adapter = new SearchResultAdapter(searchItems, presenter);
                                // A new adapter is given the current checkMode at creation time.
                                adapter.setCheckMode(checkMode);
                                recyclerView.setAdapter(adapter);
                            } else {
                                // When the adapter already exists, page 1 passes both flags true,
                                // as the first page of a new search. Later pages pass false.
                                adapter.addItems(searchItems, true, true);
                            }
                        } else {
                            adapter.addItems(searchItems, false, false);
                        }

                        if (currentPage >= totalPage) {
                            refreshLayout.setEnableLoadMore(false);
                        } else {
                            refreshLayout.setEnableLoadMore(true);
                        }

                        // Every accepted non-empty page logs a search_result_got event marked got,
                        // together with the presenter's current keyword.
                        HashMap<String, String> map = new HashMap<>();
                        map.put("result", "got");
                        map.put("key", presenter.getCurrentKeyWord());
                        LocalDataUploadUtils.uploadLocalEvent(getActivity(),
                                "search_result_got", map);
                    }
                }
            }
        } else {
            // The no-match branch logs the same event name, marked none instead of got.
            refreshLayout.setEnableLoadMore(false);
            HashMap<String, String> map = new HashMap<>();
            map.put("result", "none");
            map.put("key", presenter.getCurrentKeyWord());
            LocalDataUploadUtils.uploadLocalEvent(getActivity(),
                    "search_result_got", map);

            final ArrayList<SearchItem> searchItemsW = optionItem.getBooklist().getList();
            final ArrayList<SerachItem.HotWord> hotWords = optionItem.getBooklist().getHot_word();
            if (null == adapter) {
                adapter = new SearchResultAdapter(searchItemsW, presenter);
                adapter.setCheckMode(checkMode);
                adapter.setHasEmpty(true);
                adapter.addHotWords(hotWords);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.setHasEmpty(true);
                adapter.addHotWords(hotWords);
                adapter.addItems(searchItemsW, true, true);
            }
        }
    }

    @Override
    public void finshReference() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * Each visibility change is guarded, so repeated calls with the same value do nothing. Hiding
     * results clears the adapter and resets paging, as the back key does, but keeps the query
     * text.
     */
    @Override
    public void showSearchUI(boolean isShow) {
        if (isShow) {
            if (scrollView.getVisibility() != View.GONE) {
                scrollView.setVisibility(View.GONE);
            }
            if (refreshLayout.getVisibility() != View.VISIBLE) {
                refreshLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (refreshLayout.getVisibility() != View.GONE) {
                refreshLayout.setVisibility(View.GONE);
            }
            if (scrollView.getVisibility() != View.VISIBLE) {
                scrollView.setVisibility(View.VISIBLE);
            }
            if (null != adapter) {
                adapter.clearContent();
                adapter.setHasEmpty(false);
            }
            currentPage = 1;
        }
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    protected void onViewClick(View view) {

    }

    @Override
    public ArrayList<SearchItem> getRecBooks() {
        return recView.getRecBooks();
    }

    /**
     * This is only usable once a search result has created the adapter.
     */
    @Override
    public ArrayList<SearchItem> getSearchResultBooks() {
        return adapter.getDatas();
    }

    @Override
    protected void initView() {
        layoutRoot = (LinearLayout) findViewById(R.id.layout_root);
        topView = (SearchTitleView) findViewById(R.id.topview_search);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.search_re);
        recyclerView = (RecyclerView) findViewById(R.id.activity_search_keywords_listview);
        scrollView = (ObservableScrollView) findViewById(R.id.activity_search_keywords_scrollview);
        recView = (SearchRecView) findViewById(R.id.recview);
        MyContentLinearLayoutManager linearLayoutManager = new MyContentLinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The request asks for the next page of the current keyword; the page advances
                // only when that page arrives.
                presenter.searchDataByKeyWord(presenter.getCurrentKeyWord(),
                        currentPage + 1,
                        false);
            }

            // A refresh reruns the presenter's current keyword from page 1.
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                currentPage = 1;
                presenter.searchDataByKeyWord(presenter.getCurrentKeyWord(),
                        currentPage,
                        false);
            }
        });
    }

    /**
     * Passes the base class's checkMode on to the suggestion panel. The null check covers a call
     * made before initView has found the view.
     */
    @Override
    protected void refreshCheckMode() {
        super.refreshCheckMode();
        if (null != recView) {
            recView.setCheckMode(checkMode);
        }
    }

    /**
     * Themes 2 and 3 share one dark background and theme 4 uses another. Other themes keep the
     * layout's own background.
     */
    @Override
    protected void applyThemeColors(int theme) {
        appTheme = theme;
        if (appTheme == 2 || appTheme == 3) {
            layoutRoot.setBackgroundColor(getColor(R.color.color_21272e));
        }else if (appTheme == 4) {
            layoutRoot.setBackgroundColor(getColor(R.color.color_1e1033));
        }
    }

    /**
     * Each theme value from 0 to 4 selects its own style. Any other value keeps the base style,
     * and setTheme only affects views inflated after it.
     */
    @Override
    protected void applyThemeStyle() {
        super.applyThemeStyle();

        appTheme = AppThemesUtils.getInstance().getAppTheme();
        if (appTheme == 2) {
            setTheme(R.style.AppTheme_common_heynovel);
        } else if (appTheme == 1) {
            setTheme(R.style.AppTheme_common_fornovrl);
        } else if (appTheme == 3) {
            setTheme(R.style.AppTheme_common_bounovel);
        } else if (appTheme == 0) {
            setTheme(R.style.AppTheme_common_noveltells);
        } else if (appTheme == 4) {
            setTheme(R.style.AppTheme_common_readfun);
        }
    }
}
