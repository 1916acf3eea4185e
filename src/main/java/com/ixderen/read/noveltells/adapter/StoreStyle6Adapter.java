/*
 * Feeds a RecyclerView with books from a StroreBookcLable, each shown in a StoreStyle6ItemView.
 * The adapter keeps its own copy of the books and the current label. Binding passes the book, its
 * position and that label to the view, and sets the presenter from the adapter field at that
 * moment, so a presenter set afterwards reaches rows when they next bind.
 */
package com.ixderen.read.noveltells.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.presenter.StorePresenter;
import com.ixderen.read.noveltells.view.store.StoreStyle6ItemView;

import java.util.ArrayList;

public class StoreStyle6Adapter extends RecyclerView.Adapter<StoreStyle6Adapter.StoreStyle6ViewHolder> {

    private StorePresenter presenter;
    private ArrayList<StroreBookcLable.Book> list;
    private StroreBookcLable item;

    public StoreStyle6Adapter(StroreBookcLable item,StorePresenter presenter) {
        this.presenter = presenter;
        this.item = item;
        list = new ArrayList<>();
        // The books are copied into the adapter's own list; item.list must not be null or addAll
        // throws.
        list.addAll(item.list);
    }

    /**
     * isClean true swaps in the new books, false appends them, so 5 shown and 2 passed makes 7;
     * the label changes either way and the full list is redrawn.
     */
    public void addItem(ArrayList<StroreBookcLable.Book> list, StroreBookcLable item, boolean isClean) {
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
    public void onBindViewHolder(@NonNull StoreStyle6ViewHolder holder, int position) {
        if (position < list.size()) {
            StroreBookcLable.Book data = list.get(position);
            if (data != null) {
                holder.bindData(data, position, item);
            }
        }

    }

    @NonNull
    @Override
    public StoreStyle6ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StoreStyle6ViewHolder(new StoreStyle6ItemView(parent.getContext()));
    }


    class StoreStyle6ViewHolder extends RecyclerView.ViewHolder {
        private StoreStyle6ItemView itemView;

        /**
         * Only a StoreStyle6ItemView is kept; any other view leaves the field null and bindData
         * does nothing.
         */
        public StoreStyle6ViewHolder(@NonNull View itemView) {
            super(itemView);
            if (itemView != null && itemView instanceof StoreStyle6ItemView) {
                this.itemView = (StoreStyle6ItemView) itemView;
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
