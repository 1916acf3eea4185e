/*
 * Lists the items of one pay-info entry in a horizontal RecyclerView. The static factory stores
 * the pay info and click listener in fields. initView finds the recycler in the inflated layout,
 * and onActivityCreated later calls initViews, which attaches a RechargePayInfoDialogAdapter and
 * the listener to it. initViews therefore depends on initView having already run.
 */
package com.ixderen.read.noveltells.activity.adapter;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixderen.read.noveltells.bean.PurchaseDialogBean;
import com.ixderen.read.noveltells.fragment.BaseButterKnifeFragment;
import com.ixderen.read.noveltells.newreader.adapter.RechargePayInfoDialogAdapter;
import com.smartnovel.R;

public class RechargPayInfoDialogFragment extends BaseButterKnifeFragment {


    private OnItemClickListener clickListener;
    public RecyclerView payinfoRecycler;
    private PurchaseDialogBean.PayInfo payInfo;
    private int position;

    /**
     * Values are kept in plain fields rather than an arguments bundle, so they exist only on the
     * instance this method returns.
     */
    public static RechargPayInfoDialogFragment getiniturl(PurchaseDialogBean.PayInfo payInfo, OnItemClickListener mItemClickListener) {
        RechargPayInfoDialogFragment mBaseWebView = new RechargPayInfoDialogFragment();
        mBaseWebView.payInfo=payInfo;
        mBaseWebView.clickListener = mItemClickListener;

        return mBaseWebView;
    }

    @Override
    public int initContentView() {
        return R.layout.fragment_recharg_payinfo_dialog;
    }

    public void initViews() {

        // With no pay info the recycler is left without a layout manager or adapter.
        if(payInfo!=null){
            BaseQuickAdapter<PurchaseDialogBean.PayInfo.Items, BaseViewHolder> mAdapter=new RechargePayInfoDialogAdapter(payInfo.getItems());
            // Horizontal and not reversed, using the activity held by the base fragment.
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL,false);
            payinfoRecycler.setLayoutManager(mLayoutManager);
            payinfoRecycler.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(clickListener);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        payinfoRecycler=view.findViewById(R.id.payinfo_recycler);
    }

}
