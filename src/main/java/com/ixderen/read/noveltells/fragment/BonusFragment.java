package com.ixderen.read.noveltells.fragment;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.activity.adapter.ConsumerAdapter;
import com.ixderen.read.noveltells.bean.CoinsBean;
import com.ixderen.read.noveltells.presenter.ConsumerPresenter;
import com.ixderen.read.noveltells.presenter.ui.ConsumerUI;
import com.ixderen.read.noveltells.view.MyContentLinearLayoutManager;
import com.ixderen.read.noveltells.view.common.LayoutEmptyView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseFragment;
import ixderen.read.lib_common.utils.AppThemesUtils;

/**
 * Coupons tab of the purchase records: the coupons (bonus) the reader spent and received, page by
 * page, in the layout of the Coins tab.
 */
public class BonusFragment extends BaseFragment implements ConsumerUI {
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private LayoutEmptyView emptyView;
    private ConsumerAdapter adapter;
    private ConsumerPresenter presenter;
    private int currentPage = 1;

    @Override
    protected int getLayoutId(int appTheme) {
        return R.layout.item_coins_re;
    }

    @Override
    protected void initViews(View rootView) {
        recyclerView = rootView.findViewById(R.id.coins_re);
        recyclerView.setLayoutManager(new MyContentLinearLayoutManager(getActivityContext()));
        refreshLayout = rootView.findViewById(R.id.coins_refreshCon);
        emptyView = rootView.findViewById(R.id.emptyview_consumer);
        int appTheme = AppThemesUtils.getInstance().getAppTheme();
        if (appTheme == 2 || appTheme == 3 || appTheme == 4) {
            emptyView.setImageRes(R.mipmap.notdata_heynovel);
        }
    }

    @Override
    protected void setListeners() {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                currentPage++;
                presenter.requestConsumerData(currentPage, "coupons");
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                currentPage = 1;
                presenter.requestConsumerData(currentPage, "coupons");
            }
        });
    }

    @Override
    protected void initData() {
        presenter = new ConsumerPresenter(this);
        refreshLayout.autoRefresh();
    }

    @Override
    public void setConsumerData(CoinsBean coinsBean) {
        boolean lastPage = coinsBean.getCurrent_page() >= coinsBean.getTotal_page();
        if (coinsBean.getList() != null && !coinsBean.getList().isEmpty()) {
            if (adapter == null) {
                adapter = new ConsumerAdapter(coinsBean.getList());
                recyclerView.setAdapter(adapter);
            } else {
                adapter.addItems(coinsBean.getList(), coinsBean.getCurrent_page() == 1);
            }
            adapter.setHasMoreData(!lastPage);
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else if (coinsBean.getCurrent_page() <= 1) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        refreshLayout.setEnableLoadMore(!lastPage);
    }

    @Override
    public void finshReference() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }
}
