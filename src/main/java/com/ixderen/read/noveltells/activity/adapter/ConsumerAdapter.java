/*
 * Shows a list of coin records, one ConsumerItemView per record. When hasMoreData is false, one
 * extra CommonEmptyView row is added after the records. Item count and view type come only from
 * the list size and that flag.
 */
package com.ixderen.read.noveltells.activity.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.bean.CoinsBean;
import com.ixderen.read.noveltells.view.common.CommonEmptyView;
import com.ixderen.read.noveltells.view.mine.ConsumerItemView;

import java.util.ArrayList;
import java.util.List;

import ixderen.read.lib_common.activity.BaseViewGroup;

public class ConsumerAdapter extends RecyclerView.Adapter<ConsumerAdapter.ConsumerViewHolder> {

    private List<CoinsBean.ListBean> list;

    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_EMPTY = 2;

    /**
     * Starts true, so no footer row shows until the caller sets it false. The setter sends no
     * change notice, so the footer appears or goes at the next notify.
     */
    private boolean hasMoreData = true;

    /**
     * The given records are copied, so later changes to the caller's list do not show here.
     */
    public ConsumerAdapter(List<CoinsBean.ListBean> listBeans){
        list = new ArrayList<>();
        list.clear();
        list.addAll(listBeans);
    }

    /**
     * isRefresh true replaces all records, and false appends a page. In both cases the whole list
     * is redrawn.
     */
    public void addItems(List<CoinsBean.ListBean> listBeans,boolean isRefresh){
        if(isRefresh){
            list.clear();
        }
        this.list.addAll(listBeans);
        notifyDataSetChanged();
    }

    public boolean hasMoreData() {
        return hasMoreData;
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }

    @Override
    public int getItemCount() {
        // Example: with 10 records and hasMoreData false, the count is 11 and position 10 is the
        // empty footer row.
        if(hasMoreData){
            return list.size();

        }else{
            return list.size()+1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(position<list.size()){
            return VIEW_TYPE_ITEM;
        }else{
            return VIEW_TYPE_EMPTY;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ConsumerAdapter.ConsumerViewHolder holder, int position) {
        // The footer row binds no data.
        if(getItemViewType(position) == VIEW_TYPE_ITEM && position<list.size()) {
            CoinsBean.ListBean listBean = list.get(position);
            if (listBean != null) {
                holder.bindData(listBean);
            }
        }
    }

    @NonNull
    @Override
    public ConsumerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewGroup baseViewGroup = null;
        if(viewType == VIEW_TYPE_ITEM){
            baseViewGroup = new ConsumerItemView(parent.getContext());
        }else{
            baseViewGroup = new CommonEmptyView(parent.getContext(), 30);
        }
        ConsumerViewHolder viewHolder = new ConsumerViewHolder(baseViewGroup);
        return viewHolder;
    }

    class ConsumerViewHolder extends RecyclerView.ViewHolder {

        private ConsumerItemView itemView;

        /**
         * A footer holder keeps a null itemView, so its bindData does nothing.
         */
        public ConsumerViewHolder(@NonNull View itemView) {
            super(itemView);
            if(itemView!=null && itemView instanceof ConsumerItemView){
                this.itemView = (ConsumerItemView) itemView;
            }
        }

        public void bindData(CoinsBean.ListBean listBean){
            if(this.itemView!=null){
                this.itemView.bindData(listBean);
            }
        }
    }
}
