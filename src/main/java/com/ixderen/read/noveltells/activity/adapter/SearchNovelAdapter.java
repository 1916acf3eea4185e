/*
 * Shows recommended search books as SearchRecBookView rows. Each bind passes the presenter and the
 * item's position to the row, so the row gets both its data and its index in the list.
 */
package com.ixderen.read.noveltells.activity.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.bean.SearchItem;
import com.ixderen.read.noveltells.presenter.SearchPresenter;
import com.ixderen.read.noveltells.view.store.SearchRecBookView;

import java.util.ArrayList;

public class SearchNovelAdapter extends RecyclerView.Adapter<SearchNovelAdapter.SearchNovelViewHolder> {

    private ArrayList<SearchItem> list=new ArrayList<>();
    private SearchPresenter presenter;

    /**
     * The given list must not be null; its items are copied into an adapter-owned list.
     */
    public SearchNovelAdapter(ArrayList<SearchItem> list,SearchPresenter presenter) {
        this.list.clear();
        this.list.addAll(list);
        this.presenter=presenter;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it appear at the next
     * bind but are not announced to the RecyclerView.
     */
    public ArrayList<SearchItem> getDatas() {
        return list;
    }

    public void setPresenter(SearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onBindViewHolder(@NonNull SearchNovelViewHolder holder, int position) {
        // The bound position equals the list index, as there are no header rows.
        if (position < list.size()){
            SearchItem data=list.get(position);
            if(data!=null){
                holder.bindData(data,position);
            }
        }
    }

    @NonNull
    @Override
    public SearchNovelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SearchNovelViewHolder(new SearchRecBookView(parent.getContext()));
    }

    class SearchNovelViewHolder extends RecyclerView.ViewHolder {
        private SearchRecBookView itemView;

        public SearchNovelViewHolder(@NonNull View itemView) {
            super(itemView);
            if(itemView!=null && itemView instanceof SearchRecBookView){
                this.itemView = (SearchRecBookView) itemView;
            }
        }

        /**
         * Presenter is set before the data so it is in place when bindData runs.
         */
        public void bindData(SearchItem data, int position) {
            if(itemView!=null){
                itemView.setPresenter(presenter);
                itemView.bindData(data,position);
            }
        }
    }
}
