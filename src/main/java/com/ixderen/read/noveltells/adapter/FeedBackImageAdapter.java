/*
 * Holds the image paths picked for feedback and shows them as FeedBackImageView rows. While fewer
 * than maxNum images are held, one extra row follows them and is bound with an empty path. Each
 * bind pushes the current presenter to the view.
 */
package com.ixderen.read.noveltells.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.presenter.FeedBackPresenter;
import com.ixderen.read.noveltells.view.mine.FeedBackImageView;

import java.util.ArrayList;
import java.util.List;

public class FeedBackImageAdapter extends RecyclerView.Adapter<FeedBackImageAdapter.FeedBackImageViewHolder>{
    private List<String> list = new ArrayList<>();
    private FeedBackPresenter presenter;
    private int maxNum = 6;
    private int lastStartPosition = 0;
    /**
     * maxNum caps how many paths can be shown before the extra row disappears; the field default
     * of 6 is overwritten here.
     */
    public FeedBackImageAdapter(int maxNum) {
        this.maxNum = maxNum;
    }

    public void addItems(List<String> newData, boolean isForce) {
        if (isForce) {
            list.clear();
        }
        lastStartPosition = list.size();
        list.addAll(newData);
        notifyDataSetChanged();
    }
    /**
     * Returns the live list, not a copy.
     */
    public List<String> getImageStrs() {
        return list;
    }

    /**
     * Walks backwards, so removing index i does not shift the entries not yet checked. Every path
     * equal to the argument is removed, with a full redraw after each removal.
     */
    public void removeItem(String path) {
        if (list.size() <= 0) {
            return;
        }
        for (int i = list.size()-1;i >= 0; i--) {
            String img = list.get(i);
            if (TextUtils.equals(img, path)) {
                list.remove(i);
                notifyDataSetChanged();
            }
        }
    }
    @Override
    public int getItemCount() {
       // With maxNum 6, four paths give 5 rows, while six paths give 6 rows and no extra one.
       if (list.size() < maxNum) {
           return list.size()+1;
       }
       return list.size();
    }


    /**
     * Gives how many more images fit: maxNum 6 with 4 held gives 2. addItems does not cap the
     * list, so the result goes negative once more than maxNum paths are held.
     */
    public int getMaxPicNum() {
        return maxNum -list.size();
    }

    public int getRealImageCount() {
        return list.size();
    }

    public void setPresenter(FeedBackPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onBindViewHolder(@NonNull FeedBackImageViewHolder holder, int position) {
        // Positions at or beyond the list size, which is the extra row, keep the empty path.
        String item = "";
        if (position < list.size()) {
            item = list.get(position);
        }
        holder.bindData(item);
    }

    @NonNull
    @Override
    public FeedBackImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FeedBackImageViewHolder(new FeedBackImageView(parent.getContext()));
    }

    class FeedBackImageViewHolder extends RecyclerView.ViewHolder {
        private FeedBackImageView imageView;
        public FeedBackImageViewHolder(@NonNull View itemView) {
            super(itemView);
            if (itemView != null) {
                this.imageView = (FeedBackImageView)itemView;
            }
        }

        public void bindData(String path) {
            if (null == imageView) {
                return;
            }
            imageView.setPresenter(presenter);
            imageView.bindData(path);
        }
    }
}
