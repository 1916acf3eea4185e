/*
 * Shows the followed authors one server page at a time, with a batch unfollow mode.
 * FollowPresenter loads pages and answers through setFollowData and finshRefersh. Unfollows go out
 * either from the delete bar through the adapter or from a single row through unFollowSingleList;
 * both come back through deleteSuccess. currentPage and the adapter's edit mode are shared by the
 * listeners and these callbacks. The adapter exists only once a non-empty first page has arrived.
 */
package com.ixderen.read.noveltells.activity;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.activity.adapter.FollowAdapter;
import com.ixderen.read.noveltells.bean.FollowBean;
import com.ixderen.read.noveltells.presenter.FollowPresenter;
import com.ixderen.read.noveltells.presenter.ui.FollowUI;
import com.ixderen.read.noveltells.view.MyContentLinearLayoutManager;
import com.ixderen.read.noveltells.view.common.CommonDeleteView;
import com.ixderen.read.noveltells.view.common.LayoutEmptyView;
import com.ixderen.read.noveltells.view.common.TitleViewStyle2;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.smartnovel.R;

import java.util.ArrayList;
import java.util.List;

import ixderen.read.lib_common.activity.BaseActivity;

/**
 * The authors the reader follows, page by page. The title's edit icon switches to multi-select,
 * and the bottom bar unfollows the selected authors; each row can also unfollow on its own.
 */
public class FollowActivity extends BaseActivity implements FollowUI {
    private TitleViewStyle2 titleView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LayoutEmptyView emptyView;
    private CommonDeleteView deleteView;
    private FollowAdapter adapter;
    private FollowPresenter presenter;
    /**
     * Holds the page number the server last returned, not the one last asked for, so a failed load
     * more asks for the same page again.
     */
    private int currentPage = 1;

    @Override
    protected int getLayoutId(int appTheme) {
        return R.layout.activity_follow;
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.title_follow);
        refreshLayout = findViewById(R.id.refresh_layout_follow);
        recyclerView = findViewById(R.id.recyclerview_follow);
        emptyView = findViewById(R.id.empty_view_follow);
        deleteView = findViewById(R.id.delete_view_follow);
        recyclerView.setLayoutManager(new MyContentLinearLayoutManager(this));
    }

    @Override
    protected void initListeners() {
        // The title's right side has three states: 2 while editing, 1 when not editing, and 0 when
        // there are no authors.
        titleView.setClickAction(new TitleViewStyle2.ClickAction() {
            @Override
            public void onImageViewClick(View view) {
                // Until a non-empty first page creates the adapter, the edit icon does nothing.
                if (adapter != null && !adapter.isEditMode()) {
                    titleView.showRightOper(2);
                    adapter.setEditMode(true);
                    // Entering edit mode resets the bar's selected count to 0.
                    deleteView.referenceViewData(0);
                    deleteView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTextViewClick(View view) {
                leaveEditMode();
            }
        });
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // currentPage is not advanced here; setFollowData takes the new value from the
                // reply.
                presenter.requestFollowData(currentPage + 1, false);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                currentPage = 1;
                presenter.requestFollowData(currentPage, false);
            }
        });
        // The delete bar is visible only in edit mode, which needs an adapter, so adapter is not
        // null when this runs.
        deleteView.setClickAction(new CommonDeleteView.ClickAction() {
            @Override
            public void onConfirmDelete() {
                showLoaddingDialog("");
                adapter.deleteAllAuthors();
            }
        });
    }

    @Override
    protected void initData() {
        // The presenter must exist before autoRefresh, because the refresh listener calls it.
        presenter = new FollowPresenter(this);
        refreshLayout.autoRefresh();
    }

    /**
     * The guard lets every reload call this even when edit mode is already off.
     */
    private void leaveEditMode() {
        if (adapter != null && adapter.isEditMode()) {
            titleView.showRightOper(1);
            adapter.setEditMode(false);
            deleteView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setFollowData(FollowBean data) {
        List<FollowBean.List> list = data.getList();
        // Taken from the reply even when its list is empty.
        currentPage = data.getCurrent_page();
        if (list != null && !list.isEmpty()) {
            // Page 1 is handed to the adapter with true and later pages with false. Reloading page
            // 1 into an existing adapter also ends edit mode.
            if (data.getCurrent_page() <= 1) {
                if (adapter == null) {
                    adapter = new FollowAdapter(list, presenter);
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.addItems(list, true);
                    leaveEditMode();
                }
                if (adapter.isEditMode()) {
                    titleView.showRightOper(2);
                } else {
                    titleView.showRightOper(1);
                }
            } else if (adapter != null) {
                adapter.addItems(list, false);
            }
        } else if (data.getCurrent_page() <= 1) {
            if (adapter != null) {
                adapter.addItems(new ArrayList<>(), true);
            }
            leaveEditMode();
            titleView.showRightOper(0);
        }
        // Example: page 2 of 3 gives true and load more stays on. Page 3 of 3, or page 1 of 0,
        // gives false and load more is switched off.
        boolean hasMore = data.getCurrent_page() < data.getTotal_page();
        if (adapter != null) {
            adapter.setHasMoreData(hasMore);
        }
        refreshLayout.setEnableLoadMore(hasMore);
        refreshEmpty();
    }

    @Override
    public void setItemSelectStatus(FollowBean.List item) {
        if (adapter != null) {
            adapter.setItemSelectStatus(item);
            // The delete bar's count is re-read after every toggle.
            deleteView.referenceViewData(adapter.getSelectedCount());
        }
    }

    @Override
    public void unFollowSingleList(FollowBean.List item) {
        // A single unfollow uses the same batch path with a one-item list, so deleteSuccess
        // handles both cases.
        List<FollowBean.List> single = new ArrayList<>();
        single.add(item);
        showLoaddingDialog("");
        presenter.deleteAllAuthors(single);
    }

    @Override
    public void deleteSuccess(List<FollowBean.List> deleted) {
        // The adapter is not null here, since deletes start only from rows or the bar it shows.
        adapter.deleteSuccess(deleted);
        deleteView.referenceViewData(adapter.getSelectedCount());
        // The page emptied while more remain on the server: load again from page 1.
        if (noAuthors() && adapter.hasMoreData()) {
            refreshLayout.autoRefresh();
            return;
        }
        // The last author is gone and the server has no more, so edit mode ends and the title goes
        // to state 0.
        if (noAuthors()) {
            leaveEditMode();
            titleView.showRightOper(0);
        }
        refreshEmpty();
    }

    /** getSelectedItems is null only when the adapter holds no author. */
    private boolean noAuthors() {
        return adapter == null || adapter.getSelectedItems() == null;
    }

    private void refreshEmpty() {
        // Also true while no adapter exists, so the empty view shows until the first non-empty
        // page arrives.
        boolean empty = noAuthors();
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void finshRefersh() {
        // Both are finished because this one callback ends either a refresh or a load more.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }
}
