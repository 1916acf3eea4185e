/*
 * Lists a user's bound accounts in a RecyclerView, one UserBindItemView per entry. On each bind
 * the holder hands the adapter's current presenter and an is-last flag to the view before passing
 * it the entry.
 */
package com.ixderen.read.noveltells.activity.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.bean.UserInfoItem;
import com.ixderen.read.noveltells.presenter.UserInfoPresenter;
import com.ixderen.read.noveltells.view.mine.UserBindItemView;

import java.util.ArrayList;
import java.util.List;

public class UserBindAdapter extends RecyclerView.Adapter<UserBindAdapter.UserBindViewHolder> {
    private List<UserInfoItem.BindListBean> list = new ArrayList<>();
    private UserInfoPresenter presenter;

    /**
     * Copies the given entries into the adapter's own list, so later changes to the caller's list
     * are not shown.
     */
    public UserBindAdapter(List<UserInfoItem.BindListBean> list, UserInfoPresenter presenter) {
        this.list.clear();
        this.list.addAll(list);
        this.presenter = presenter;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * No refresh is requested; rows pick up the new presenter only when they are next bound.
     */
    public void setPresenter(UserInfoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onBindViewHolder(@NonNull UserBindViewHolder holder, int position) {
        if (position < list.size()) {
            UserInfoItem.BindListBean bindListBean = list.get(position);
            if (null != bindListBean) {
                // True only for the final row: with three entries, position 2 gets true and
                // positions 0 and 1 get false.
                holder.bindData(bindListBean, position == getItemCount() - 1);
            }
        }
    }

    @NonNull
    @Override
    public UserBindViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UserBindViewHolder(new UserBindItemView(parent.getContext()));
    }

    class UserBindViewHolder extends RecyclerView.ViewHolder {
        private UserBindItemView itemView;

        public UserBindViewHolder(@NonNull View itemView) {
            super(itemView);
            if (itemView != null && itemView instanceof UserBindItemView) {
                this.itemView = (UserBindItemView) itemView;
            }
        }

        public void bindData(UserInfoItem.BindListBean bindListBean, boolean isLast) {
            if (null != itemView) {
                itemView.setPresenter(presenter);
                itemView.bindData(bindListBean, isLast);
            }
        }
    }
}
