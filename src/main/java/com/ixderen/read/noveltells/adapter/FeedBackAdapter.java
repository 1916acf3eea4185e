/*
 * Shows a feedback list under a fixed header row in a RecyclerView. getItemViewType makes position
 * 0 the header and every later position a feedback entry. The item count is therefore the list
 * size plus one, and entry positions are shifted down by one. The header only receives the
 * presenter; entries receive their data.
 */
package com.ixderen.read.noveltells.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.bean.FeedbackListBean;
import com.ixderen.read.noveltells.presenter.FeedBackPresenter;
import com.ixderen.read.noveltells.view.mine.FeedBackItemView;
import com.ixderen.read.noveltells.view.mine.FeedBackTopView;

import java.util.ArrayList;
import java.util.List;

import ixderen.read.lib_common.activity.BaseViewGroup;

public class FeedBackAdapter extends RecyclerView.Adapter<FeedBackAdapter.FeedBackViewholder> {
    private static final int VIEW_TYPE_TOP = 1;
    private static final int VIEW_TYPE_ITEM = 2;

    private List<FeedbackListBean.DataDTO.ListDTO> list;
    private FeedBackPresenter presenter;

    public FeedBackAdapter(FeedBackPresenter presenter) {
        this.presenter = presenter;
        list = new ArrayList<>();
    }

    /**
     * isForce true replaces all entries and false appends them. The header is not part of the
     * list, so it stays either way.
     */
    public void addItems(List<FeedbackListBean.DataDTO.ListDTO> newData, boolean isForce) {
        if (isForce) {
            list.clear();
        }
        list.addAll(newData);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The extra one is the header: with 3 entries the count is 4, and with none it is 1, so
        // the header shows even when the list is empty.
        return list.size() + 1;
    }

    public void setPresenter(FeedBackPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onBindViewHolder(@NonNull FeedBackViewholder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_TOP) {
            holder.bindTopData(position);
        } else {
            // Subtracts one to skip the header: position 1 reads entry 0 and position 3 reads
            // entry 2.
            FeedbackListBean.DataDTO.ListDTO item = list.get(position - 1);
            if (item != null) {
                holder.bindData(item);
            }
        }
    }

    @NonNull
    @Override
    public FeedBackViewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewGroup vg = null;
        if (viewType == VIEW_TYPE_TOP) {
            vg = new FeedBackTopView(parent.getContext());
        } else if (viewType == VIEW_TYPE_ITEM) {
            vg = new FeedBackItemView(parent.getContext());
        }
        return new FeedBackViewholder(vg);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_TOP;
        }
        return VIEW_TYPE_ITEM;
    }

    class FeedBackViewholder extends RecyclerView.ViewHolder {
        private FeedBackTopView topView;
        private FeedBackItemView itemView;

        /**
         * Any view that is not the header view is cast to the entry view.
         */
        public FeedBackViewholder(@NonNull View itemView) {
            super(itemView);
            if(itemView != null) {
                if (itemView instanceof FeedBackTopView) {
                    this.topView = (FeedBackTopView) itemView;
                } else {
                    this.itemView = (FeedBackItemView) itemView;
                }
            }
        }

        public void bindData(FeedbackListBean.DataDTO.ListDTO item) {
            if (null != this.itemView) {
                itemView.bindData(item);
            }
        }

        /**
         * The position argument is not used; binding the header only hands it the adapter's
         * current presenter.
         */
        public void bindTopData(int position) {
            if (null != topView) {
                topView.setPresenter(presenter);
            }
        }
    }
}
