/*
 * Shows book comments in a RecyclerView with CommentItemView rows. The list can be filled in
 * pages, get a single comment put at the top, lose a comment by id, or have one row redrawn by id.
 * Every change except the like refresh redraws all rows. Each bind hands the current presenter to
 * the view. Entries carry an isSendComment flag that the adapter uses both when checking its
 * contents and when adding one comment.
 */
package com.ixderen.read.noveltells.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.bean.CommentItemBean;
import com.ixderen.read.noveltells.presenter.CommentPresenter;
import com.ixderen.read.noveltells.view.comment.CommentItemView;

import java.util.ArrayList;
import java.util.List;

public class BookCommentAdapter extends RecyclerView.Adapter<BookCommentAdapter.BookCommentViewHolder> {
    private List<CommentItemBean> list = new ArrayList<>();
    private CommentPresenter presenter;

    public BookCommentAdapter(List<CommentItemBean> list, CommentPresenter presenter) {
        this.presenter = presenter;
        this.list.clear();
        this.list.addAll(list);
    }

    /**
     * Scans until the first entry whose isSendComment is false. An empty list gives false, and so
     * does a list holding only entries flagged isSendComment.
     */
    public boolean contailServerComment() {
        if (list.size() <= 0) {
            return false;
        }
        boolean contail = false;
        for (int i=0;i<list.size();i++) {
            CommentItemBean item = list.get(i);
            if (!item.isSendComment) {
                contail = true;
                break;
            }
        }
        return contail;
    }
    /**
     * When isSendComment is true the list is emptied first, so the new comment becomes the only
     * row. Otherwise it is placed at index 0, in front of the existing ones.
     */
    public void addItem(CommentItemBean bean,boolean isSendComment) {
        if (isSendComment) {
            list.clear();
        }
        list.add(0, bean);
        notifyDataSetChanged();
    }
    public void addItems(List<CommentItemBean> newData,boolean isForce) {
        if (isForce) {
            this.list.clear();
        }
        list.addAll(newData);
        notifyDataSetChanged();
    }
    /**
     * Removes only the first entry with a matching id, then redraws all rows even if none matched.
     */
    public void deleteComment(String commentId) {
        if (list.size() <= 0) {
            return;
        }
        for (int i=0;i<list.size();i++) {
            CommentItemBean item = list.get(i);
            if (null != item) {
                if (item.id.equals(commentId)) {
                    list.remove(item);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The bean is not changed here; the matching row is asked to rebind, so it shows whatever like
     * state its bean already holds. Only the first match is refreshed.
     */
    public void updateLikeStatus(String commentID) {
        if (list.size() <= 0) {
            return;
        }
        for (int i=0;i<list.size();i++) {
            CommentItemBean item = list.get(i);
            if (null != item) {
                if (item.id.equals(commentID)) {
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }
    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setPresenter(CommentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onBindViewHolder(@NonNull BookCommentViewHolder holder, int position) {
        if (position < list.size()) {
            CommentItemBean item = list.get(position);
            if (item != null) {
                holder.bindData(item);
            }
        }
    }

    @NonNull
    @Override
    public BookCommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The second argument 1 is passed to every comment row this adapter creates.
        return new BookCommentViewHolder(new CommentItemView(parent.getContext(), 1));
    }

    class BookCommentViewHolder extends RecyclerView.ViewHolder {
        private CommentItemView itemView;
        public BookCommentViewHolder(@NonNull View itemView) {
            super(itemView);
            if (itemView != null && itemView instanceof CommentItemView) {
                this.itemView = (CommentItemView) itemView;
            }
        }

        public void bindData(CommentItemBean item) {
            if (null != itemView) {
                itemView.setPresenter(presenter);
                itemView.bindData(item);
            }
        }
    }
}
