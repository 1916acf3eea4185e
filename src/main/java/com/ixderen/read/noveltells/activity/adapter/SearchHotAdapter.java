/*
 * Shows hot search words, one SearchRecWordItemView per word. The list is copied once at
 * construction and not changed afterwards; the current presenter is handed to each row at bind
 * time, so a presenter set through setPresenter reaches rows as they are next bound.
 */
package com.ixderen.read.noveltells.activity.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.bean.SerachItem;
import com.ixderen.read.noveltells.presenter.SearchPresenter;
import com.ixderen.read.noveltells.view.store.SearchRecWordItemView;

import java.util.ArrayList;

public class SearchHotAdapter extends RecyclerView.Adapter<SearchHotAdapter.SearchHotViewHolder> {

    private ArrayList<SerachItem.HotWord> list=new ArrayList<>();
    private SearchPresenter presenter;

    /**
     * The given list must not be null; the adapter keeps its own copy of the word references.
     */
    public SearchHotAdapter(ArrayList<SerachItem.HotWord> list, SearchPresenter presenter) {
        this.list.clear();
        this.list.addAll(list);
        this.presenter=presenter;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Does not refresh existing rows; only later binds pick up the new presenter.
     */
    public void setPresenter(SearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onBindViewHolder(@NonNull SearchHotViewHolder holder, int position) {
        if (position < list.size()){
            SerachItem.HotWord data=list.get(position);
            // Null words occupy a position but are not bound.
            if(data!=null){
                holder.bindData(data);
            }
        }
    }

    @NonNull
    @Override
    public SearchHotViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SearchHotViewHolder(new SearchRecWordItemView(parent.getContext()));
    }

    class SearchHotViewHolder extends RecyclerView.ViewHolder {
        private SearchRecWordItemView itemView;

        public SearchHotViewHolder(@NonNull View itemView) {
            super(itemView);
            // A view of any other type leaves itemView null, and bindData then does nothing.
            if(itemView!=null && itemView instanceof SearchRecWordItemView){
                this.itemView = (SearchRecWordItemView) itemView;
            }
        }

        public void bindData(SerachItem.HotWord data) {
            if(itemView!=null){
                itemView.setPresenter(presenter);
                itemView.bindData(data);
            }
        }
    }
}
