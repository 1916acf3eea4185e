/*
 * Shows the book list of one store category inside a vertical RecyclerView with pull-to-refresh
 * and load-more. It is built by getiniturl, which packs the category id, pager position and a
 * StoreBean into its arguments. The first page at position 0 is filled from that bean; other
 * positions, refreshes and later pages are requested from the fragment's own StorePresenter, which
 * answers through setStoreData for a full load and setStoreLoadMoreData for an extra page. A full
 * load records a recommend id that later load-more requests send back.
 */
package com.ixderen.read.noveltells.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.adapter.StoreSingleAdapter;
import com.ixderen.read.noveltells.bean.StoreBean;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.presenter.StorePresenter;
import com.ixderen.read.noveltells.presenter.ui.StoreSingleUI;
import com.ixderen.read.noveltells.view.MyContentLinearLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.smartnovel.R;

import java.io.Serializable;
import java.util.List;

import ixderen.read.lib_common.activity.BaseFragment;

public class StoreSingleFragment extends BaseFragment implements StoreSingleUI {

    private String cid;
    private RecyclerView.RecycledViewPool recycledViewPool;
    private SmartRefreshLayout refreshLayout;

    private String recommendId;
    /**
     * Page of the last load, reset to 1 by a refresh and taken from the server's current_page
     * after each load-more.
     */
    private int pageNum = 1;

    private StorePresenter presenter;
    private RecyclerView recyclerView;
    private StoreSingleAdapter adapter;


    /**
     * Arguments are the only way data reaches the new instance, so initData relies on this factory
     * having been used.
     */
    public static StoreSingleFragment getiniturl(String cid, int position, StoreBean storeBean) {
        StoreSingleFragment fragment = new StoreSingleFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cid",cid);
        bundle.putInt("position",position);
        bundle.putSerializable("storebean",storeBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void finshReference() {
        // Both are stopped because the same callback ends either a refresh or a load-more.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    protected void initData() {
        presenter = new StorePresenter(this);
        Bundle arguments = getArguments();
        cid = arguments.getString("cid");
        int position = arguments.getInt("position");
        Serializable storebean = arguments.getSerializable("storebean");
        // Only position 0 reuses the bean its parent already loaded; every other position starts
        // with its own page-1 request.
        if (storebean != null && storebean instanceof StoreBean && position==0){
            setStoreData((StoreBean) storebean);
        }else {
            presenter.requestStoreDataSingle(cid,pageNum,"",false,false);
        }
    }

    @Override
    protected int getLayoutId(int type) {
        return R.layout.fragment_store_single;
    }

    @Override
    protected void afterViewCreated(View view) {
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.book_city_re);
        LinearLayoutManager layoutManager = new MyContentLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Keeps up to five off-screen item views attached for fast scroll-back before they go to
        // the shared pool.
        recyclerView.setItemViewCacheSize(5);
        recyclerView.setHasFixedSize(true);
        // The pool is applied only if setRecycledViewPool ran before this point; otherwise the
        // list uses its own pool.
        if (recycledViewPool != null) {
            recyclerView.setRecycledViewPool(recycledViewPool);
        }
    }

    public void setRecycledViewPool(RecyclerView.RecycledViewPool recycledViewPool){
        this.recycledViewPool = recycledViewPool;
    }

    @Override
    protected void initListener() {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The next page is requested with the recommend id from the last full load; the
                // page number advances only when that page arrives.
                presenter.requestStoreDataSingle(cid,pageNum+1,recommendId,false,true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resets paging and drops the recommend id so the list restarts from page 1.
                pageNum =1;
                presenter.requestStoreDataSingle(cid,pageNum,"",false,false);
            }
        });
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    public void setStoreData(StoreBean storeBean) {
        List<StroreBookcLable> label = storeBean.getLabel();
        // The last label with style 1 wins, e.g. styles 1(a), 2, 1(b) leave recommendId as b; with
        // no style-1 label the previous value is kept.
        for (int i=0;i<label.size();i++){
            StroreBookcLable stroreBookcLable = label.get(i);
            if (stroreBookcLable != null ){
                if (stroreBookcLable.style == 1){
                    recommendId = stroreBookcLable.recommend_id;
                }
            }
        }

        // A new adapter on every full load replaces all content, so a refresh discards pages added
        // by load-more.
        adapter = new StoreSingleAdapter(storeBean,presenter);
        recyclerView.setAdapter(adapter);
        refreshLayout.setEnableLoadMore(true);
    }

    @Override
    public void setStoreLoadMoreData(StoreBean bookCityBean) {
        // The page number comes from the response, not from the requested pageNum+1.
        pageNum = bookCityBean.getCurrent_page();
        // Load-more is turned off once the last page arrives, e.g. current 3 of total 3 turns it
        // off and 2 of 5 keeps it on.
        if (bookCityBean.getCurrent_page() >= bookCityBean.getTotal_page()) {
            refreshLayout.setEnableLoadMore(false);
        } else {
            refreshLayout.setEnableLoadMore(true);
        }

        List<StroreBookcLable.Book> hotBooks = bookCityBean.getList();
        // An empty or missing book list, or a load that returns before any full load built the
        // adapter, adds nothing.
        if (hotBooks != null && hotBooks.size() > 0) {
            if (adapter != null) {
                adapter.addLastStyle1Data(hotBooks);
            }
        }
    }
}
