/*
 * Lists recharge options, one RechargeItemView per item. The constructor copies the items and
 * keeps the presenter and pay id, and every bind hands both to the row view before its data, so
 * each row receives the same presenter and pay id the adapter holds.
 */
package com.ixderen.read.noveltells.activity.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.bean.PurchaseDialogBean;
import com.ixderen.read.noveltells.presenter.TopUpPresenter;
import com.ixderen.read.noveltells.view.common.RechargeItemView;

import java.util.ArrayList;
import java.util.List;

public class RechargeAdapter extends RecyclerView.Adapter<RechargeAdapter.RechargeViewHolder> {

    private List<PurchaseDialogBean.PayInfo.Items> list=new ArrayList<>();
    private TopUpPresenter topUpPresenter;
    private int pay_id;

    /**
     * A null list leaves the adapter empty; otherwise the item references are copied into the
     * adapter-owned list, so later changes to the caller's list are not seen.
     */
    public RechargeAdapter(List<PurchaseDialogBean.PayInfo.Items> list, TopUpPresenter topUpPresenter, int pay_id) {
        this.list.clear();
        if(list!=null && list.size()>=0){
            this.list.addAll(list);
        }
        this.topUpPresenter = topUpPresenter;
        this.pay_id=pay_id;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RechargeViewHolder holder, int position) {
        if (position < list.size()){
            PurchaseDialogBean.PayInfo.Items items=list.get(position);
            // Null entries still occupy a position but are not bound.
            if(items!=null){
                holder.bindData(items);
            }
        }
    }

    @NonNull
    @Override
    public RechargeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RechargeViewHolder(new RechargeItemView(parent.getContext()));
    }

    class RechargeViewHolder extends RecyclerView.ViewHolder {
        private RechargeItemView itemView;

        public RechargeViewHolder(@NonNull View itemView) {
            super(itemView);
            if(itemView!=null && itemView instanceof RechargeItemView){
                this.itemView = (RechargeItemView) itemView;
            }
        }

        public void bindData(PurchaseDialogBean.PayInfo.Items items) {
            if(itemView!=null){
                // Pay id and presenter are set first so they are in place when bindData runs.
                itemView.setPayID(pay_id);
                itemView.setPresenter(topUpPresenter);
                itemView.bindData(items);
            }
        }
    }
}
