/*
 * Shows the sign-in days of a SignInfoBean as RecyclerView rows, drawing each row with one of two
 * item views chosen by the app theme. The adapter keeps its own copy of the day list and the
 * latest bean. onCreateViewHolder picks the view class, the holder records which of its two fields
 * got set, and bindData forwards to that view with the arguments that view takes.
 */
package com.ixderen.read.noveltells.activity.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.bean.SignInfoBean;
import com.ixderen.read.noveltells.view.taskcenter.CheckInDayItemView;
import com.ixderen.read.noveltells.view.taskcenter.TaskSignInItemView;

import java.util.ArrayList;
import java.util.List;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;

public class TaskCenterSignInAdapter extends RecyclerView.Adapter<TaskCenterSignInAdapter.TaskCenterSignInViewHolder>{
    private List<SignInfoBean.SignDay> list;
    private SignInfoBean infoBean;
    /**
     * Read once when the adapter is built, so a later theme change does not alter which view class
     * new rows use.
     */
    private int appTheme = AppThemesUtils.getInstance().getAppTheme();
    public TaskCenterSignInAdapter(SignInfoBean data) {
        this.infoBean = data;
        list = new ArrayList<>();
        list.clear();
        list.addAll(data.getSign_day());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The new bean is always stored, even when isForce is false and the days are only appended, so
     * every row binds against the newest bean. With isForce true the old days are dropped before
     * the new ones are added.
     */
    public void addItems(SignInfoBean newData, boolean isForce) {
        this.infoBean = newData;
        if (isForce) {
            list.clear();
        }
        list.addAll(newData.getSign_day());
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull TaskCenterSignInViewHolder holder, int position) {
        if (position < list.size()) {
            SignInfoBean.SignDay item = list.get(position);
            if (item != null) {
                holder.bindData(infoBean, item, position);
            }
        }
    }

    @NonNull
    @Override
    public TaskCenterSignInViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewGroup view = null;
        // Themes 2, 3 and 4 use the check-in day layout
        if (appTheme == 2 || appTheme == 3
                || appTheme == 4){
            view = new CheckInDayItemView(parent.getContext());
        }else{
            view = new TaskSignInItemView(parent.getContext());
        }
        TaskCenterSignInViewHolder holder = new TaskCenterSignInViewHolder(view);
        return holder;
    }

    /**
     * Exactly one of the two view fields is set, matching the class onCreateViewHolder created;
     * the other stays null.
     */
    class TaskCenterSignInViewHolder extends RecyclerView.ViewHolder {
        private TaskSignInItemView itemView;
        private CheckInDayItemView dayView;
        public TaskCenterSignInViewHolder(@NonNull View itemView) {
            super(itemView);
            if (itemView != null && itemView instanceof TaskSignInItemView) {
                this.itemView = (TaskSignInItemView) itemView;
            }else if (itemView != null && itemView instanceof CheckInDayItemView){
                this.dayView = (CheckInDayItemView) itemView;
            }
        }

        public void bindData(SignInfoBean signInfoBean, SignInfoBean.SignDay signDay, int position) {
            if (null != itemView) {
                // The default-theme view gets the whole bean and the 0-based position.
                itemView.bindData(signInfoBean, signDay, position);
            }else if (null != dayView){
                // This view gets a 1-based day number, so position 0 is shown as day 1; it does
                // not receive the bean.
                dayView.bindData(signDay,position+1);
            }
        }
    }
}
