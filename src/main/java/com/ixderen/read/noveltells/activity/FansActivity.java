/*
 * Shows a book's fan ranking in a pull-to-refresh list, with the top three entries in a header
 * view and the current user's own entry in a bottom view. Pull-down and load-more gestures ask
 * FansPresenter for a page of data, and the presenter answers through setFansListData and
 * finshRefersh. The currentPage field is replaced by the page number each response reports. A gift
 * dialog, opened through showGiftDialog, reloads page 1 when confirmed and is dismissed whenever
 * the activity pauses.
 */
package com.ixderen.read.noveltells.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BarUtils;
import com.ixderen.read.noveltells.activity.adapter.FansAdapter;
import com.ixderen.read.noveltells.bean.FansListBean;
import com.ixderen.read.noveltells.newreader.dialog.GiftsDialog;
import com.ixderen.read.noveltells.presenter.FansPresenter;
import com.ixderen.read.noveltells.presenter.ui.FansUI;
import com.ixderen.read.noveltells.utils.QMUIStatusBarHelper;
import com.ixderen.read.noveltells.view.common.TitleViewStyle2;
import com.ixderen.read.noveltells.view.store.FansBottomView;
import com.ixderen.read.noveltells.view.store.FansTopView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.smartnovel.R;

import java.util.ArrayList;
import java.util.List;

import ixderen.read.lib_common.activity.BaseActivity;

/**
 * 书籍粉丝榜
 */
public class FansActivity extends BaseActivity implements FansUI {
    private TitleViewStyle2 viewStyle2;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Holds the page number of the last response, so load-more always asks for the page after the
     * one actually received.
     */
    private int currentPage = 1;
    private FansAdapter adapter;
    private GiftsDialog giftsDialog;
    private FansPresenter presenter;
    private String bookId;
    private FansBottomView bottomView;
    private FansTopView topView;
    private int appTheme;

    @Override
    public void finshRefersh() {
        // Both calls are made so that whichever gesture is running, refresh or load-more, stops
        // its indicator.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    protected void initData() {
        // The appTheme field is stored in getLayoutId, so that call must come first for the right
        // back icon to be chosen.
        if (appTheme == 2 || appTheme == 3) {
            viewStyle2.setBackImageRes(R.mipmap.back_heynovel);
        } else {
            viewStyle2.setBackImageRes(R.mipmap.lift_black_white);
        }

        bookId = getIntent().getStringExtra("bookId");
        presenter = new FansPresenter(this);
        // The presenter is created before it is handed to the bottom view, which would otherwise
        // get null.
        bottomView.setPresenter(presenter);
        // Starts the first load through the refresh path, which resets the page to 1 and requests
        // it.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void initView() {
        topView = findViewById(R.id.fans_top_view);
        viewStyle2 = findViewById(R.id.topview_fans);
        refreshLayout = findViewById(R.id.fans_refreshCon);
        recyclerView = findViewById(R.id.reading_follow_re);
        bottomView = findViewById(R.id.fans_bottom);

        // With the translucent status bar set in getLayoutId, the content starts under the status
        // bar, so this margin keeps the title below it.
        BarUtils.addMarginTopEqualStatusBarHeight(viewStyle2);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
    }

    @Override
    protected int getLayoutId(int appTheme) {
        this.appTheme = appTheme;
        QMUIStatusBarHelper.translucent(getWindow());
        return R.layout.activity_fans;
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
                // The request asks for the next page; the page number goes up only when it
                // arrives.
                presenter.requestFansData(bookId, currentPage + 1);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                currentPage = 1;
                // Resetting to 1 here makes the response go through the page-1 branch of
                // setFansListData, which rebuilds the header and the list.
                presenter.requestFansData(bookId, currentPage);

            }
        });

        viewStyle2.setClickAction(new TitleViewStyle2.ClickAction() {
            @Override
            public void onImageViewClick(View v) {

            }

            @Override
            public void onTextViewClick(View v) {
                // The title's text opens the fan rules page in WebViewActivity, with the page
                // address passed under the "result" key.
                startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("result", "https://api.novel-host.example/site-web/fans-rule"));
            }
        });

    }

    @Override
    public void setFansListData(FansListBean fansListBean) {
        FansListBean.Ranking ranking = fansListBean.getRanking();
        if (ranking != null) {
            // Taken from the response and not from the request, so a reply to any request sets the
            // page that load-more continues from.
            currentPage = ranking.getCurrent_page();
            ArrayList<FansListBean.Ranking.List> list = ranking.getList();
            if (list != null && list.size() > 0) {
                if (ranking.getCurrent_page() == 1) {
                    // Split at index 3. For example, 10 entries give 3 to topView and 7 to the
                    // list. With 3 or fewer entries on page 1, all go to topView and the list is emptied.
                    int split = Math.min(3, list.size());
                    {
                        List<FansListBean.Ranking.List> topList = list.subList(0, split);
                        List<FansListBean.Ranking.List> allList = list.subList(split, list.size());
                        topView.bindData(topList);
                        if(adapter==null) {
                            adapter = new FansAdapter(allList);
                            recyclerView.setAdapter(adapter);
                        }else{
                            adapter.addItems(allList,true);
                        }

                    }
                } else {
                    // Pages after the first use the adapter made by an earlier page-1 response, so
                    // a later page cannot be shown before page 1 has arrived.
                    adapter.addItems(list, false);
                }
                // For example, page 2 of 5 keeps load-more on, while page 5 of 5 turns it off. An
                // empty or missing list also turns it off.
                if (ranking.getCurrent_page() < ranking.getTotal_page()) {
                    refreshLayout.setEnableLoadMore(true);
                } else {
                    refreshLayout.setEnableLoadMore(false);
                }
            } else {
                refreshLayout.setEnableLoadMore(false);
            }
        }

        // The user entry is handled apart from the ranking, so it is bound even when the ranking
        // is missing.
        FansListBean.User user = fansListBean.getUser();
        if (user != null) {
            bottomView.bindData(user, bookId);
        }
    }


    /**
     * 显示打赏弹窗，确认后刷新粉丝榜
     */
    @Override
    public void showGiftDialog(String s) {
        // Stops a second dialog from being stacked while one is already showing. Once it is
        // dismissed, the next call builds a new one.
        if (giftsDialog != null && giftsDialog.isShowing()) {
            return;
        }
        giftsDialog = new GiftsDialog(this, false, s, false, bookId, true, new GiftsDialog.OnListener() {
            @Override
            public void onConfirm() {
                // A confirmed gift resets the page to 1 and asks again, so the updated ranking
                // replaces the list through the page-1 branch.
                currentPage=1;
                presenter.requestFansData(bookId, currentPage);
            }
        });
        // The dialog is shown only while the activity is not finishing.
        if (!isFinishing() && !giftsDialog.isShowing()) {
            giftsDialog.show();
        }
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Dialog dialog = giftsDialog;
        if (dialog != null && dialog.isShowing()) {
            giftsDialog.dismiss();
        }
    }


}
