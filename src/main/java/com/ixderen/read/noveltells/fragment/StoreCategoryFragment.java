/*
 * Shows a paged, pull-to-refresh list of books for one category id taken from the fragment
 * arguments. initData triggers autoRefresh, whose refresh callback requests page 1, and load-more
 * requests the page after the last one received. The presenter answers through
 * setStoreCategoryListData, which replaces the adapter on page 1 and appends on later pages. It
 * also keeps load-more enabled only while pages remain. finshReference stops both loading
 * indicators.
 */
package com.ixderen.read.noveltells.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.activity.adapter.StoreMoreAdapter;
import com.ixderen.read.noveltells.book.been.StoriescateBean;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.presenter.StoreCategoryListPresenter;
import com.ixderen.read.noveltells.presenter.ui.StoreCategoryListUI;
import com.ixderen.read.noveltells.view.MyContentLinearLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.smartnovel.R;

import java.util.List;

import ixderen.read.lib_common.activity.BaseFragment;

public class StoreCategoryFragment extends BaseFragment implements StoreCategoryListUI {
    private RecyclerView stories_re;
    /**
     * Page number of the last response, reset to 1 on refresh.
     */
    private int currentPage = 1;
    private String cid;
    private SmartRefreshLayout stories_sma;
    private StoreMoreAdapter adapter;
    /**
     * Passed unchanged to every adapter this fragment creates and not reassigned in this class.
     */
    private int hasSort = -1;
    private int appTheme;
    private StoreCategoryListPresenter presenter;

    /**
     * Stores the id under "cid", the key initData reads back.
     */
    public static StoreCategoryFragment getiniturl(String id) {
        StoreCategoryFragment storiesFragment = new StoreCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cid", id);
        storiesFragment.setArguments(bundle);
        return storiesFragment;
    }

    @Override
    public void finshReference() {
        // Stops both indicators, whichever one started the request.
        stories_sma.finishRefresh();
        stories_sma.finishLoadMore();
    }

    @Override
    public List<StroreBookcLable.Book> getBooks() {
        // Returns null until the first page has created an adapter.
        StoreMoreAdapter adapter = this.adapter;
        if (adapter != null){
            return adapter.getDatas();
        }
        return null;
    }

    @Override
    protected void initData() {
        presenter=new StoreCategoryListPresenter(this);
        // cid must be read before autoRefresh, because the refresh callback sends it with the
        // request.
        cid=getArguments().getString("cid");
        stories_sma.autoRefresh();
    }

    @Override
    public void setStoreCategoryListData(StoriescateBean storiescateBean) {
        StroreBookcLable muchBook=storiescateBean.getBook_list();
        // Taken from the response, so the next load-more asks for the page after the one the
        // server reported.
        currentPage = muchBook.current_page;
        // A non-empty page 1 replaces the adapter, and a non-empty later page is appended.
        // Load-more stays on while current_page is below total_page; for example, page 2 of 3
        // keeps it on and page 3 of 3 turns it off.
        if(muchBook.list!=null&&muchBook.list.size()>0){
            if(muchBook.current_page==1){//第一页
                adapter = new StoreMoreAdapter(muchBook.list, hasSort, presenter);
                stories_re.setAdapter(adapter);
            }else{
                adapter.addItems(muchBook.list,false);
            }
            if(muchBook.current_page<muchBook.total_page){
                stories_sma.setEnableLoadMore(true);
            }else{
                stories_sma.setEnableLoadMore(false);
            }
        }else if(muchBook.current_page==1){
            adapter = new StoreMoreAdapter(null, hasSort, presenter);
            adapter.setEmpty(true);
            stories_re.setAdapter(adapter);

            stories_sma.setEnableLoadMore(false);
        }

    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    protected void onViewClicked(View v) {

    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);


        stories_sma=view.findViewById(R.id.stories_sma);

        stories_re=view.findViewById(R.id.stories_re);
        // Vertical list using the project's own LinearLayoutManager subclass.
        LinearLayoutManager linearLayoutManager=new MyContentLinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        stories_re.setLayoutManager(linearLayoutManager);
    }

    @Override
    protected int getLayoutId(int theme) {
        appTheme = theme;
        // Every theme uses the same layout; the theme value is only stored.
        return R.layout.fragment_storiescate;
    }

    @Override
    protected void setListeners() {
        stories_sma.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page number is advanced only when the requested page arrives.
                presenter.requestStoreCategoryData(cid, currentPage + 1, false);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh restarts paging from page 1 before the request goes out.
                currentPage = 1;
                presenter.requestStoreCategoryData(cid, currentPage, false);
            }
        });
    }

}
