/*
 * Shows recommended books in a RecyclerView, one EndRecommendItemView per book. The adapter owns
 * its list, which addItem appends to or replaces before redrawing every row. Each bind passes the
 * presenter, the book, its position and the whole list to the view.
 */
package com.ixderen.read.noveltells.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.presenter.BookEndPresenter;
import com.ixderen.read.noveltells.view.bookinfo.EndRecommendItemView;

import java.util.ArrayList;

public class EndRecommendAdapter extends RecyclerView.Adapter<EndRecommendAdapter.EndRecommendViewHolder> {
    private ArrayList<StroreBookcLable.Book> list;
    private BookEndPresenter presenter;

    /**
     * Copies the given books into a new list, so the caller's list is not shared.
     */
    public EndRecommendAdapter(ArrayList<StroreBookcLable.Book> data, BookEndPresenter presenter) {
        this.presenter = presenter;
        this.list = new ArrayList<>();
        this.list.addAll(data);
    }

    /**
     * With isForce true the old books are dropped before the new ones are added; with false the
     * new ones are appended.
     */
    public void addItem(ArrayList<StroreBookcLable.Book> newData, boolean isForce) {
        if (isForce) {
            this.list.clear();
        }
        this.list.addAll(newData);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Applied to each row at its next bind.
     */
    public void setPresenter(BookEndPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onBindViewHolder(@NonNull EndRecommendViewHolder holder, int position) {
        if (position < list.size()) {
            StroreBookcLable.Book item = list.get(position);
            if (item != null) {
                // The adapter's own list is handed over, not a copy, so a view that keeps it sees
                // later changes made through addItem.
                holder.bindData(item,position,list);
            }
        }
    }

    @NonNull
    @Override
    public EndRecommendViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EndRecommendViewHolder(new EndRecommendItemView(parent.getContext()));
    }

    class EndRecommendViewHolder extends RecyclerView.ViewHolder {
        private EndRecommendItemView itemView;

        public EndRecommendViewHolder(@NonNull View itemView) {
            super(itemView);
            if (itemView != null && itemView instanceof EndRecommendItemView) {
                this.itemView = (EndRecommendItemView) itemView;
            }
        }

        public void bindData(StroreBookcLable.Book item, int position, ArrayList<StroreBookcLable.Book> list) {
            if (null != itemView) {
                itemView.setPresenter(presenter);
                itemView.bindData(item, position, list);
            }
        }
    }
}
