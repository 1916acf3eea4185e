/*
 * Lists a book's chapters in a RecyclerView, one CatalogItemView per chapter. The showInfo flag,
 * current chapter id and presenter are set once in the constructor and pushed into the view on
 * every bind, together with the chapter, its position and the list's first chapter.
 */
package com.ixderen.read.noveltells.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.bean.ChapterItem;
import com.ixderen.read.noveltells.presenter.CatalogPresenter;
import com.ixderen.read.noveltells.view.common.CatalogItemView;

import java.util.ArrayList;
import java.util.List;

public class CatalogAdapter extends RecyclerView.Adapter<CatalogAdapter.CatalogViewHolder> {
    private List<ChapterItem> list;
    private CatalogPresenter presenter;
    private String currentChapterID;
    private boolean showInfo;

    /**
     * The chapter list is copied, and no method replaces it or the other constructor values later.
     */
    public CatalogAdapter(boolean showInfo, List<ChapterItem> data, String currentChapterID, CatalogPresenter presenter) {
        this.showInfo = showInfo;
        this.currentChapterID = currentChapterID;
        this.presenter = presenter;
        this.list = new ArrayList<>();
        this.list.clear();
        this.list.addAll(data);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CatalogViewHolder holder, int position) {
        if (position < list.size()) {
            ChapterItem item = list.get(position);
            if (item != null) {
                // Every row receives the list's first chapter as well as its own: row 5 gets
                // chapter 5 plus chapter 0.
                holder.bindData(item, position, list.get(0));
            }
        }
    }

    @NonNull
    @Override
    public CatalogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CatalogViewHolder(new CatalogItemView(parent.getContext()));
    }

    class CatalogViewHolder extends RecyclerView.ViewHolder {
        private CatalogItemView itemView;

        public CatalogViewHolder(@NonNull View itemView) {
            super(itemView);
            if (itemView != null && itemView instanceof CatalogItemView) {
                this.itemView = (CatalogItemView) itemView;
            }
        }

        /**
         * The presenter, flag and current chapter id are set before bindData, so they are already
         * in place when the view binds the chapter.
         */
        public void bindData(ChapterItem item, int position, ChapterItem firstChapter) {
            itemView.setPresenter(presenter);
            itemView.setShowInfo(showInfo);
            itemView.setCurrentChapterID(currentChapterID);
            itemView.bindData(item, position, firstChapter);
        }
    }
}
