/*
 * Shows the user's feedback history in a pull-to-refresh list backed by FeedBackAdapter, which is
 * given the presenter. initData makes the first request with its second argument set to true,
 * while pull-down and load-more send false. FeedBackPresenter answers through setFeedBackData and
 * finshRefresh. Each response sets currentPage, which is the page load-more continues from. The
 * theme picks the window style in initTheme and dark background and title colors in
 * applyThemeColors.
 */
package com.ixderen.read.noveltells.activity;

import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.adapter.FeedBackAdapter;
import com.ixderen.read.noveltells.bean.FeedbackListBean;
import com.ixderen.read.noveltells.presenter.FeedBackPresenter;
import com.ixderen.read.noveltells.presenter.ui.FeedBackUI;
import com.ixderen.read.noveltells.view.MyContentLinearLayoutManager;
import com.ixderen.read.noveltells.view.common.TitleViewStyle1;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.smartnovel.R;

import java.util.ArrayList;
import java.util.List;

import ixderen.read.lib_common.activity.BaseActivity;
import ixderen.read.lib_common.utils.AppThemesUtils;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity implements FeedBackUI {

    private RecyclerView recyclerView;
    private FeedBackAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Replaced by the page number each response reports, so load-more always asks for the page
     * after the last one received.
     */
    private int currentPage = 1;
    private TitleViewStyle1 viewStyle1;
    private FeedBackPresenter presenter;
    private List<String> images;
    private int appTheme;
    private ConstraintLayout layoutRoot;

    @Override
    public void finshRefresh() {
        // Both are called because the same callback ends whichever gesture started the request,
        // refresh or load-more.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    protected void initData() {
        // The presenter has to exist before the adapter, which takes it as its constructor
        // argument.
        presenter = new FeedBackPresenter(this);
        images = new ArrayList<>();
        adapter = new FeedBackAdapter(presenter);
        recyclerView.setAdapter(adapter);

        // The first load is the only request that passes true as the second argument.
        presenter.requestFeedBackData(currentPage, true);
    }

    @Override
    protected void initView() {
        layoutRoot = findViewById(R.id.layout_root);
        viewStyle1 = findViewById(R.id.title_feedback);
        refreshLayout = findViewById(R.id.feedback_log_smr);
        recyclerView = findViewById(R.id.feedback_re);

        // The custom layout manager is set to vertical before it is attached to the list.
        LinearLayoutManager layoutManager = new MyContentLinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected int getLayoutId(int appTheme) {
        // The same layout is used for every theme; colors are changed later in applyThemeColors.
        return R.layout.activity_feedback;
    }

    @Override
    protected void onViewClick(View viewID) {

    }

    @Override
    protected void initListener() {
        super.initListener();
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The next page is requested here, and currentPage moves forward only when
                // setFeedBackData receives it.
                presenter.requestFeedBackData(currentPage + 1, false);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                currentPage = 1;
                presenter.requestFeedBackData(currentPage, false);
            }
        });
    }

    @Override
    public void setFeedBackData(FeedbackListBean.DataDTO data) {
        // currentPage is updated even when the returned list is empty.
        List<FeedbackListBean.DataDTO.ListDTO> list = data.getList();
        currentPage = data.getCurrent_page();
        if (list != null && list.size() > 0) {
            if (data.getCurrent_page() == 1) {
                // A page-1 response passes true to addItems and turns load-more back on, which may
                // have been off after the last page of an earlier pass.
                adapter.addItems(list, true);
                refreshLayout.setEnableLoadMore(true);
            } else {
                adapter.addItems(list, false);
            }
            // Load-more turns off only when the current page equals the total exactly, for example
            // page 3 of 3. A non-empty first page, such as after a refresh, turns it back on.
            if (data.getCurrent_page() == data.getTotal_page()) {
                refreshLayout.setEnableLoadMore(false);
            }
        } else {
            // An empty or missing list ends paging, for example when a later page comes back with
            // no entries.
            refreshLayout.setEnableLoadMore(false);
        }
    }

    @Override
    protected void applyThemeColors(int appTheme) {
        // The theme is stored here as well as in initTheme, so the field holds the value this call
        // was given.
        this.appTheme = appTheme;
        super.applyThemeColors(appTheme);
        // Themes 2 and 3 share one dark background, and theme 4 uses another. Both paint the root
        // and the list and turn the title white; other themes keep the base colors.
        if (appTheme == 2 || appTheme == 3) {
            int bgColor = getColor(R.color.color_21272e);
            layoutRoot.setBackgroundColor(bgColor);
            recyclerView.setBackgroundColor(bgColor);
            viewStyle1.setTitleColor(Color.WHITE);
        } else if (appTheme == 4) {
            int bgColor = getColor(R.color.color_1e1033);
            layoutRoot.setBackgroundColor(bgColor);
            recyclerView.setBackgroundColor(bgColor);
            viewStyle1.setTitleColor(Color.WHITE);
        }
    }

    @Override
    protected void initTheme() {
        super.initTheme();
        appTheme = AppThemesUtils.getInstance().getAppTheme();
        // Each of the themes 0 to 4 gets its own style; any other value keeps the theme left by
        // the base call.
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

    @Override
    public LifecycleOwner getLifecycleOwner() {
        // The activity itself is returned as the lifecycle owner that FeedBackUI asks for.
        return this;
    }
}
