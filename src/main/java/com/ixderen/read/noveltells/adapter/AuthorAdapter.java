/*
 * Shows an author's book list in a RecyclerView, one AuthorItemView per book. The adapter owns the
 * list, which addItems appends to or replaces before redrawing every row. Each bind passes the
 * current presenter and the row position to the view.
 */
package com.ixderen.read.noveltells.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.bean.AuthorInfoBean;
import com.ixderen.read.noveltells.presenter.AuthorPresenter;
import com.ixderen.read.noveltells.view.store.AuthorItemView;

import java.util.ArrayList;
import java.util.List;

public class AuthorAdapter extends RecyclerView.Adapter<AuthorAdapter.AuthorViewHolder> {
    private List<AuthorInfoBean.BookList.List> list = new ArrayList<>();
    private AuthorPresenter presenter;
    /**
     * Copies the entries, so the caller's list is not shared with the adapter.
     */
    public AuthorAdapter(List<AuthorInfoBean.BookList.List> list, AuthorPresenter authorPresenter) {
        this.list.clear();
        this.list.addAll(list);
        this.presenter = authorPresenter;
    }

    /**
     * With isForce the old books are dropped first; otherwise the new page is appended after them.
     * Either way all rows are redrawn.
     */
    public void addItems(List<AuthorInfoBean.BookList.List> newData,boolean isForce) {
        if (isForce) {
            this.list.clear();
        }
        this.list.addAll(newData);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy; changing it directly does not notify the
     * RecyclerView.
     */
    public List<AuthorInfoBean.BookList.List> getData() {
        return list;
    }
    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Takes effect for each row the next time that row is bound.
     */
    public void setPresenter(AuthorPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onBindViewHolder(@NonNull AuthorViewHolder holder, int position) {
        if (position < list.size()) {
            AuthorInfoBean.BookList.List item = list.get(position);
            if (item != null) {
                holder.bindData(item,position);
            }
        }
    }

    @NonNull
    @Override
    public AuthorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AuthorViewHolder(new AuthorItemView(parent.getContext()));
    }

    class AuthorViewHolder extends RecyclerView.ViewHolder {
        private AuthorItemView itemView;
        public AuthorViewHolder(@NonNull View itemView) {
            super(itemView);
            if (itemView != null && itemView instanceof AuthorItemView) {
                this.itemView = (AuthorItemView) itemView;
            }
        }

        public void bindData(AuthorInfoBean.BookList.List item,int position) {
            if (null != itemView) {
                itemView.setPresenter(presenter);
                itemView.bindData(item,position);
            }
        }
    }
}
