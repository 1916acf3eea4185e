/*
 * Holds the search history as strings, newest first. addItem and adjustKeyPosition insert at the
 * front, deleteHistoryItem and clearAll remove entries, and each ends with a full
 * notifyDataSetChanged. Row views get the current presenter at every bind.
 */
package com.ixderen.read.noveltells.activity.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.presenter.SearchPresenter;
import com.ixderen.read.noveltells.view.store.SearchRecHistoryItemView;

import java.util.ArrayList;
import java.util.List;

public class SearchHisAdapter extends RecyclerView.Adapter<SearchHisAdapter.SearchHisViewHolder> {

    private ArrayList<String> list=new ArrayList<>();
    private SearchPresenter presenter;

    /**
     * The given list must not be null; its strings are copied into an adapter-owned list.
     */
    public SearchHisAdapter(List<String> list,SearchPresenter presenter) {
        this.list.clear();
        this.list.addAll(list);
        this.presenter=presenter;
    }

    /**
     * Adds at the front without checking for duplicates, unlike adjustKeyPosition.
     */
    public void addItem(String key){
        list.add(0,key);
        notifyDataSetChanged();
    }

    /**
     * Moves key to the front: entries equal to key are dropped and key is inserted at index 0,
     * e.g. [b, a, c] with a gives [a, b, c]. On an empty list it returns without inserting
     * anything.
     */
    public void adjustKeyPosition(String key){

        if(list.size()<=0){
            return;
        }

        for(int i=list.size()-1;i>=0;i--){
            String data=list.get(i);
            // TextUtils.equals also matches two nulls; remove(data) deletes the first equal
            // element, and since only elements at or after that spot shift left, the backward scan
            // still reaches every remaining entry.
            if(TextUtils.equals(data,key)){
                list.remove(data);
            }
        }

        list.add(0,key);
        notifyDataSetChanged();
    }

    public void clearAll() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setPresenter(SearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onBindViewHolder(@NonNull SearchHisViewHolder holder, int position) {
        if (position < list.size()){
            String data=list.get(position);
            if(data!=null){
                holder.bindData(data);
            }
        }
    }

    @NonNull
    @Override
    public SearchHisViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SearchHisViewHolder(new SearchRecHistoryItemView(parent.getContext()));
    }

    class SearchHisViewHolder extends RecyclerView.ViewHolder {
        private SearchRecHistoryItemView itemView;

        public SearchHisViewHolder(@NonNull View itemView) {
            super(itemView);
            if(itemView!=null && itemView instanceof SearchRecHistoryItemView){
                this.itemView = (SearchRecHistoryItemView) itemView;
            }
        }

        public void bindData(String data) {
            if(itemView!=null){
                itemView.setPresenter(presenter);
                itemView.bindData(data);
            }
        }
    }

    /**
     * Drops entries equal to item with the same backward scan as adjustKeyPosition, and refreshes
     * even when nothing matched.
     */
    public void deleteHistoryItem(String item) {
        if(list.size()<=0){
            return;
        }

        for(int i=list.size()-1;i>=0;i--){
            String data=list.get(i);
            if(TextUtils.equals(data,item)){
                list.remove(data);
            }
        }
        notifyDataSetChanged();
    }
}
