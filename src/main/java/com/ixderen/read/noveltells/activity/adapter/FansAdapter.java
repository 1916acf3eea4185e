/*
 * Shows ranking entries, one FansItemView per entry, in a single view type. Each view also gets
 * its adapter position.
 */
package com.ixderen.read.noveltells.activity.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.bean.FansListBean;
import com.ixderen.read.noveltells.view.store.FansItemView;

import java.util.ArrayList;
import java.util.List;

public class FansAdapter extends RecyclerView.Adapter<FansAdapter.FansViewHolder> {

    private ArrayList<FansListBean.Ranking.List> itemList;

    /**
     * The entries are copied into the adapter's own list.
     */
    public FansAdapter(List<FansListBean.Ranking.List> list){
        itemList = new ArrayList<>();
        itemList.addAll(list);
    }

    /**
     * isSearch true replaces the results with the new ones, and false appends them as the next
     * page. The whole list is redrawn either way.
     */
    public void addItems(List<FansListBean.Ranking.List> list,boolean isSearch){
        if(isSearch){
            itemList.clear();
            itemList.addAll(list);
        }else {
            itemList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull FansAdapter.FansViewHolder holder, int position) {
        if(position<itemList.size()){
            FansListBean.Ranking.List rankingList = itemList.get(position);
            if(rankingList!=null){
                // The position goes to the item view, so the view knows its place in the list.
                holder.bindItemData(rankingList,position);
            }
        }
    }

    @NonNull
    @Override
    public FansAdapter.FansViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FansItemView itemView = new FansItemView(parent.getContext());
        FansAdapter.FansViewHolder fansViewHolder = new FansAdapter.FansViewHolder(itemView);
        return fansViewHolder;
    }

    class FansViewHolder extends RecyclerView.ViewHolder {


        private FansItemView fansItemView;
        public FansViewHolder(@NonNull View itemView) {
            super(itemView);
            // If the view is not a FansItemView, fansItemView stays null and binding does nothing.
            if(itemView!=null && itemView instanceof FansItemView){
                fansItemView = (FansItemView) itemView;
            }
        }

        public void bindItemData(FansListBean.Ranking.List rankingList,int position){
            if(fansItemView!=null){
                fansItemView.bindData(rankingList,position);
            }
        }
    }
}
