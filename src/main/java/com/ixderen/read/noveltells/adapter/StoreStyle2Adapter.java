/*
 * Feeds a RecyclerView with books, each shown in a StoreStyle2Or3ItemView, keeping an
 * adapter-owned copy of the books and the current StroreBookcLable. Each bind hands the book, its
 * position and that label to the item view together with the presenter field as it is at bind
 * time, so setPresenter affects rows on their next bind.
 */
package com.ixderen.read.noveltells.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.presenter.StorePresenter;
import com.ixderen.read.noveltells.view.store.StoreStyle2Or3ItemView;

import java.util.ArrayList;
import java.util.List;

public class StoreStyle2Adapter extends RecyclerView.Adapter<StoreStyle2Adapter.StoreStyle2ViewHolder> {

    private StorePresenter presenter;
    private List<StroreBookcLable.Book> list;
    private StroreBookcLable item;

    public StoreStyle2Adapter(StroreBookcLable item,StorePresenter presenter) {
        this.presenter = presenter;
        this.item = item;
        list = new ArrayList<>();
        // Takes the books straight from the label; item.list must be non-null or addAll throws.
        list.addAll(item.list);
    }


    /**
     * Lets the caller pass books apart from the label, so the shown books need not be item.list;
     * item is only stored here and handed on at bind time.
     */
    public StoreStyle2Adapter(List<StroreBookcLable.Book> data, StroreBookcLable item, StorePresenter presenter){
        this.presenter = presenter;
        this.item = item;
        list = new ArrayList<>();
        list.addAll(data);
    }

    /**
     * isClean true replaces the books and false appends them, so 8 shown plus 4 given makes 12;
     * the label is replaced in both cases and the full list redrawn.
     */
    public void addItem(List<StroreBookcLable.Book> list, StroreBookcLable item, boolean isClean) {
        if (isClean) {
            this.list.clear();
        }
        this.item = item;
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setPresenter(StorePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onBindViewHolder(@NonNull StoreStyle2ViewHolder holder, int position) {
        if (position < list.size()) {
            StroreBookcLable.Book data = list.get(position);
            if (data != null) {
                holder.bindData(data, position, item);
            }
        }
    }

    @NonNull
    @Override
    public StoreStyle2ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StoreStyle2ViewHolder(new StoreStyle2Or3ItemView(parent.getContext()));
    }


    class StoreStyle2ViewHolder extends RecyclerView.ViewHolder {
        private StoreStyle2Or3ItemView itemView;

        public StoreStyle2ViewHolder(@NonNull View itemView) {
            super(itemView);
            if (itemView != null && itemView instanceof StoreStyle2Or3ItemView) {
                this.itemView = (StoreStyle2Or3ItemView) itemView;
            }
        }

        public void bindData(StroreBookcLable.Book data, int position, StroreBookcLable item) {
            if (itemView != null) {
                itemView.setPresenter(presenter);
                itemView.bindData(data, position, item);
            }
        }
    }
}
