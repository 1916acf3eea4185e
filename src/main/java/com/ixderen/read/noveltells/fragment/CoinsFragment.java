/*
 * Shows a paged list of coin records with pull-to-refresh and load-more. The refresh layout's
 * listener asks ConsumerPresenter for a page. Replies arrive in setConsumerData, which fills or
 * extends the adapter and switches between the list and an empty view, and finshReference stops
 * the loading indicators. current_page is the shared state: refresh resets it to 1, load-more asks
 * for the next page, and each reply overwrites it with the page the server reports.
 */
package com.ixderen.read.noveltells.fragment;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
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

public class CoinsFragment extends BaseFragment implements ConsumerUI {

	private RecyclerView coinsRe;
	private ConsumerAdapter adapter;
	private SmartRefreshLayout coinsRefreshCon;
	private LayoutEmptyView emptyView;
	private ConsumerPresenter presenter;
	/**
	 * Last page number the server reported; load-more requests the one after it.
	 */
	private int current_page = 1;
	private int appTheme;
	@Override
	public void finshReference() {
		// Stops both indicators, because either a refresh or a load-more may be running.
		coinsRefreshCon.finishRefresh();
		coinsRefreshCon.finishLoadMore();
	}

	@Override
	public void initData() {
		// The presenter is created before autoRefresh, because autoRefresh starts a refresh whose
		// listener requests page 1 through it.
		presenter = new ConsumerPresenter(this);
		coinsRefreshCon.autoRefresh();
	}

	public void setAppTheme(){
		// Themes 2, 3 and 4 share one empty image and themes 0 and 1 use another. Any other value
		// keeps the layout's own image. It reads the appTheme stored by getLayoutId.
		if (appTheme==2){
			emptyView.setImageRes(R.mipmap.notdata_heynovel);
		}else if (appTheme==1 || appTheme==0){
			emptyView.setImageRes(R.mipmap.no_data);
		}else if (appTheme==3 || appTheme==4){
			emptyView.setImageRes(R.mipmap.notdata_heynovel);
		}
	}

	@Override
	protected int getLayoutId(int appTheme) {
		this.appTheme = appTheme;
		return R.layout.item_coins_re;
	}

	@Override
	protected void initViews(View rootView) {
		super.initViews(rootView);
		coinsRe = rootView.findViewById(R.id.coins_re);
		LinearLayoutManager manager = new MyContentLinearLayoutManager(getActivityContext());
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		coinsRe.setLayoutManager(manager);
		coinsRefreshCon =  rootView.findViewById(R.id.coins_refreshCon);
		emptyView = rootView.findViewById(R.id.emptyview_consumer);
		setAppTheme();
	}

	@Override
	protected void setListeners() {
		coinsRefreshCon.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
			@Override
			public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
				presenter.requestConsumerData(current_page + 1, unit());
			}

			@Override
			public void onRefresh(@NonNull RefreshLayout refreshLayout) {
				current_page =1;
				presenter.requestConsumerData(current_page, unit());
			}
		});
	}

	/** The records' unit the server is asked for; empty asks for every record. */
	protected String unit() {
		return "";
	}

	@Override
	protected void onViewClick(View v) {

	}

	@Override
	public LifecycleOwner getLifecycleOwner() {
		return this;
	}

	@Override
	public void setConsumerData(CoinsBean coinsBean) {
		// With total_page 3: page 1 with items fills the list and enables load-more, page 2
		// appends, and page 3 appends and turns load-more off. An empty page 1 swaps the list for
		// the empty view, and an empty page of any number turns load-more off.
		current_page = coinsBean.getCurrent_page();
		if (coinsBean.getList()!=null && coinsBean.getList().size()>0){
			if (coinsBean.getCurrent_page()==1){
				// Page 1 creates the adapter only once. A later refresh reuses it, resets its
				// more-data flag and passes true to addItems, while later pages pass false.
				if (adapter==null){
					adapter = new ConsumerAdapter(coinsBean.getList());
					coinsRe.setAdapter(adapter);
				}else {
					adapter.setHasMoreData(true);
					adapter.addItems(coinsBean.getList(),true);
				}
				if (coinsBean.getCurrent_page()==coinsBean.getTotal_page()){
					adapter.setHasMoreData(false);
					coinsRefreshCon.setEnableLoadMore(false);
				}else {
					coinsRefreshCon.setEnableLoadMore(true);
				}
			}else {
				if (coinsBean.getCurrent_page()==coinsBean.getTotal_page()){
					adapter.setHasMoreData(false);
					coinsRefreshCon.setEnableLoadMore(false);
				}
				adapter.addItems(coinsBean.getList(),false);
			}
			if (emptyView.getVisibility()!=View.GONE){
				emptyView.setVisibility(View.GONE);
			}
			if (coinsRe.getVisibility()!=View.VISIBLE){
				coinsRe.setVisibility(View.VISIBLE);
			}
		}else {

			if (coinsBean.getCurrent_page()==1){
				if (coinsRe.getVisibility()!=View.GONE){
					coinsRe.setVisibility(View.GONE);
				}
				if (emptyView.getVisibility()!=View.VISIBLE){
					emptyView.setVisibility(View.VISIBLE);
				}
			}
			coinsRefreshCon.setEnableLoadMore(false);
		}

	}
}
