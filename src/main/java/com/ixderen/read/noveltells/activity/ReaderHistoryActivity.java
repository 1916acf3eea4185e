/*
 * Shows the user's reading history as a paged, pull-to-refresh list whose entries can be selected
 * and deleted. The activity is the view side of ReaderHistoryPresenter. Refresh and load-more
 * gestures ask the presenter for a page, and the presenter answers through setReaderHistoryData,
 * finshRefersh and deleteSuccess. Those callbacks share currentPage, the adapter and the delete
 * bar's visibility. The adapter is only built by the first non-empty first page. initData uses
 * refreshLayout, so it depends on initView having found the views first.
 */
package com.ixderen.read.noveltells.activity;

import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.adapter.ReaderHistoryAdapter;
import com.ixderen.read.noveltells.book.been.ReadHistory;
import com.ixderen.read.noveltells.presenter.ReaderHistoryPresenter;
import com.ixderen.read.noveltells.presenter.ui.ReaderHistoryUI;
import com.ixderen.read.noveltells.view.MyContentLinearLayoutManager;
import com.ixderen.read.noveltells.view.common.CommonDeleteView;
import com.ixderen.read.noveltells.view.common.LayoutEmptyView;
import com.ixderen.read.noveltells.view.common.TitleViewStyle2;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.smartnovel.R;

import java.util.List;

import ixderen.read.lib_common.activity.BaseActivity;
import ixderen.read.lib_common.utils.AppThemesUtils;

public class ReaderHistoryActivity extends BaseActivity implements ReaderHistoryUI {

    private ConstraintLayout layoutRoot;
    private TitleViewStyle2 viewStyle2;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LayoutEmptyView emptyView;
    private CommonDeleteView deleteView;
    private ReaderHistoryAdapter adapter;
    private ReaderHistoryPresenter presenter;
    /**
     * Page number of the last response. Load-more asks for currentPage + 1, while a refresh or a
     * reload after deletion resets it to 1.
     */
    private int currentPage = 1;
    private int appTheme;

    @Override
    protected int getLayoutId(int layoutResID) {
        return R.layout.activity_readerhistory;
    }

    @Override
    protected void initData() {
        presenter = new ReaderHistoryPresenter(this);
        // autoRefresh plays the refresh animation and fires onRefresh, so the first load of page 1
        // takes the same path as a manual pull.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void initView() {
        layoutRoot = (ConstraintLayout) findViewById(R.id.layout_root);
        viewStyle2 = (TitleViewStyle2) findViewById(R.id.title_history);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout_history);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_history);
        emptyView = (LayoutEmptyView) findViewById(R.id.empty_view_history);
        deleteView = (CommonDeleteView) findViewById(R.id.delete_view_history);
        MyContentLinearLayoutManager linearLayoutManager = new MyContentLinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * After the adapter changes the selection, the delete bar is given the new selected count so
     * its state matches. Nothing happens until the first page has created the adapter.
     */
    @Override
    public void setAllItemSelectStatus(boolean isSelect) {
        if (null != adapter) {
            adapter.setAllItemSelectStatus(isSelect);
            int position = adapter.getSelectedCount();
            deleteView.referenceViewData(position);
        }
    }

    @Override
    public void setItemSelectStatus(ReadHistory.ReadHistoryBook book) {
        if (null != adapter) {
            adapter.setItemSelectStatus(book);
            int position = adapter.getSelectedCount();
            deleteView.referenceViewData(position);
        }
    }

    /**
     * Page 1 replaces the list and leaves edit mode, and later pages are appended. An empty page 1
     * swaps in the empty view, while an empty later page changes nothing. Load-more stays on only
     * while current_page < total_page: page 2 of 3 keeps it on, and page 3 of 3 turns it off and
     * tells the adapter there is no more data.
     */
    @Override
    public void setReaderHistoryData(ReadHistory history) {
        List<ReadHistory.ReadHistoryBook> list = history.list;
        currentPage = history.current_page;
        if (null != list && list.size() > 0) {
            if (history.current_page == 1) {
                emptyView.setVisibility(View.GONE);
                if (deleteView.getVisibility() != View.GONE) {
                    deleteView.setVisibility(View.GONE);
                }
                // Mode 1 is the value also restored when edit mode is left; the empty case uses 0.
                viewStyle2.showRightOper(1);
                if (null == adapter) {
                    adapter = new ReaderHistoryAdapter(list, presenter);
                    recyclerView.setAdapter(adapter);
                } else {
                    // Fresh first-page data replaces the old rows, so any edit mode and its
                    // selection are dropped along with them.
                    adapter.addItems(list, true);
                    if (adapter.isEditMode()) {
                        adapter.setEditMode(false);
                    }
                }
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                adapter.addItems(list, false);
            }
        } else {

            if (history.current_page == 1) {
                viewStyle2.showRightOper(0);
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                if (deleteView.getVisibility() != View.GONE) {
                    deleteView.setVisibility(View.GONE);
                }
            }
        }

        if (history.current_page < history.total_page) {
            if (null != adapter) {
                adapter.setHasMoreData(true);
            }
            refreshLayout.setEnableLoadMore(true);
        } else {
            if (null != adapter) {
                adapter.setHasMoreData(false);
            }
            refreshLayout.setEnableLoadMore(false);
        }
    }

    @Override
    public void finshRefersh() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * Removes the deleted rows, then decides by the adapter's item count. When more pages exist, a
     * count of 1 reloads page 1; when none remain, a count of 2 does. For example, with
     * hasMoreData true and 1 item left, currentPage is reset and page 1 is requested again. Any
     * other count just resets the delete bar to 0 selected.
     */
    @Override
    public void deleteSuccess(List<ReadHistory.ReadHistoryBook> delDatas) {
        adapter.deleteSuccess(delDatas);
        int remainAuthors = adapter.getItemCount();
        if (adapter.hasMoreData()) {
            if (remainAuthors == 1) {
                currentPage = 1;
                presenter.requestReaderHistoryData(currentPage, false);
            } else {
                deleteView.referenceViewData(0);
            }
        } else {
            if (remainAuthors == 2) {
                currentPage = 1;
                presenter.requestReaderHistoryData(currentPage, false);
            } else {
                deleteView.referenceViewData(0);
            }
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
    protected void initListeners() {
        super.initListeners();

        // The image enters edit mode and shows the delete bar with 0 selected, and the text leaves
        // edit mode and hides it. Each action is ignored before the adapter exists or when the
        // mode already matches.
        viewStyle2.setClickAction(new TitleViewStyle2.ClickAction() {
            @Override
            public void onImageViewClick(View view) {
                if (null != adapter && !adapter.isEditMode()) {
                    viewStyle2.showRightOper(2);
                    adapter.setEditMode(true);
                    deleteView.referenceViewData(0);
                    deleteView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTextViewClick(View view) {
                if (null != adapter && adapter.isEditMode()) {
                    viewStyle2.showRightOper(1);
                    adapter.setEditMode(false);
                    deleteView.setVisibility(View.GONE);
                }
            }
        });

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                presenter.requestReaderHistoryData(currentPage + 1, false);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                currentPage = 1;
                presenter.requestReaderHistoryData(currentPage, false);
            }
        });

        // Shows the loading dialog, then hands deletion to the adapter, which was built with the
        // presenter.
        deleteView.setClickAction(new CommonDeleteView.ClickAction() {
            @Override
            public void onConfirmDelete() {
                showLoaddingDialog("");
                adapter.deleteAllAuthors();
            }
        });
    }

    /**
     * Theme 1 only recolours the operation text. Themes 2 and 3 share one dark background and
     * icon, and theme 4 uses another background with the same icon. Any other value keeps the
     * layout's own colours.
     */
    @Override
    protected void applyThemeColors(int theme) {
        super.applyThemeColors(theme);
        appTheme = theme;
        if (appTheme == 1) {
            viewStyle2.setTextOperColor(getColor(R.color.color_FA7199));
        }else if (appTheme == 2 || appTheme == 3) {
            layoutRoot.setBackgroundColor(getColor(R.color.color_21272e));
            viewStyle2.setTitleColor(Color.WHITE);
            viewStyle2.setTextOperColor(Color.WHITE);
            viewStyle2.setImageViewOperRes(R.mipmap.bookshelf_edt_heynovel);
        } else if (appTheme == 4) {
            layoutRoot.setBackgroundColor(getColor(R.color.color_1e1033));
            viewStyle2.setTitleColor(Color.WHITE);
            viewStyle2.setTextOperColor(Color.WHITE);
            viewStyle2.setImageViewOperRes(R.mipmap.bookshelf_edt_heynovel);
        }
    }

    /**
     * setTheme only affects views inflated after it, so this must run before the layout is set.
     * Themes other than 2, 3 and 4 keep the base style.
     */
    @Override
    protected void applyThemeStyle() {
        super.applyThemeStyle();

        appTheme = AppThemesUtils.getInstance().getAppTheme();
        if (appTheme == 2 || appTheme == 3) {
            setTheme(R.style.AppTheme_common_heynovel);
        } else if (appTheme == 4) {
            setTheme(R.style.AppTheme_common_readfun);
        }
    }
}
