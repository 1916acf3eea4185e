/*
 * Shows the authors the user follows, with an edit mode for picking several to unfollow. The
 * selected state lives on each FollowBean.List item: setItemSelectStatus toggles it,
 * getSelectedItems and getSelectedCount read it, and deleteAllAuthors sends the picked items to
 * the presenter. deleteSuccess then removes the items that were unfollowed. When hasMoreData is
 * false, a trailing CommonEmptyView row is added, except under theme 2, which forces the flag
 * true.
 */
package com.ixderen.read.noveltells.activity.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.bean.FollowBean;
import com.ixderen.read.noveltells.presenter.FollowPresenter;
import com.ixderen.read.noveltells.view.common.CommonEmptyView;
import com.ixderen.read.noveltells.view.mine.FollowItemView;

import java.util.ArrayList;
import java.util.List;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;

public class FollowAdapter extends RecyclerView.Adapter<FollowAdapter.FollowViewHolder> {

    private List<FollowBean.List> list;

    private FollowPresenter presenter;
    private boolean isEditMode = false;

    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_EMPTY = 2;

    /**
     * Starts true, so there is no footer row by default. The setter sends no change notice.
     */
    private boolean hasMoreData = true;
    /**
     * The theme is read once, at construction, to choose the footer view's argument. getItemCount
     * reads the live theme instead.
     */
    private int appTheme;

    /**
     * The given items are copied. The presenter is handed to each item view on bind.
     */
    public FollowAdapter(List<FollowBean.List> listBeans,FollowPresenter presenter){
        this.presenter = presenter;
        list = new ArrayList<>();
        list.clear();
        list.addAll(listBeans);
        appTheme = AppThemesUtils.getInstance().getAppTheme();
    }

    public void addItems(List<FollowBean.List> listBeans,boolean isRefresh){
        if(isRefresh){
            list.clear();
        }
        this.list.addAll(listBeans);
        notifyDataSetChanged();
    }

    /**
     * Matches rows using FollowBean.List.equals, so passing the objects returned by
     * getSelectedItems removes those same rows.
     */
    public void deleteSuccess(List<FollowBean.List> successList){
        //删除掉
        list.removeAll(successList);
        notifyDataSetChanged();
    }

    /**
     * Nothing is sent to the presenter when the list is empty or no item is selected.
     */
    public void deleteAllAuthors(){
        List<FollowBean.List> selectedItems = getSelectedItems();
        if(selectedItems!=null && selectedItems.size()>0){
            presenter.deleteAllAuthors(selectedItems);
        }
    }

    /**
     * Returns null when the list is empty, but an empty list when there are rows and none is
     * selected. Callers must handle both cases.
     */
    public List<FollowBean.List> getSelectedItems(){
        if(list.size()<=0) return null;
        List<FollowBean.List> needUnFollowList = new ArrayList<>();
        for(int i=0;i<list.size();i++){
            FollowBean.List listBean = list.get(i);
            if(listBean.isSelected()){
                needUnFollowList.add(list.get(i));
            }
        }
        return needUnFollowList;
    }

    public int getSelectedCount(){
        if(list.size()<=0) return 0;
        int selectedCount = 0;
        for(int i=0;i<list.size();i++){
            FollowBean.List listBean = list.get(i);
            if(listBean.isSelected()){
                selectedCount++;
            }
        }
        return selectedCount;
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    /**
     * Entering edit mode clears every selection, so earlier picks do not carry over. Leaving it
     * keeps the flags. The full redraw lets every item view switch mode.
     */
    public void setEditMode(boolean editMode) {
        isEditMode = editMode;

        if(isEditMode){
            //进入编辑模式时清空选中状态
            for(int i=0;i<list.size();i++){
                list.get(i).setSelected(false);
            }
        }

        notifyDataSetChanged();
    }

    public boolean hasMoreData() {
        return hasMoreData;
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }

    @Override
    public int getItemCount() {
        // Theme 2 resets hasMoreData to true on every count call, which overrides
        // setHasMoreData(false) and hides the footer row. Example: 5 authors with hasMoreData
        // false give 6 rows under other themes and 5 under theme 2.
        if(AppThemesUtils.getInstance().getAppTheme()==2){
            hasMoreData = true;
        }
        if(hasMoreData){
            return list.size();

        }else{
            return list.size()+1;
        }

    }

    @Override
    public int getItemViewType(int position) {
        if(position<list.size()){
            return VIEW_TYPE_ITEM;
        }else{
            return VIEW_TYPE_EMPTY;
        }
    }

    /**
     * Matches rows by getId equality, so the argument's id must be non-null. Every matching row is
     * toggled and redrawn.
     */
    public void setItemSelectStatus(FollowBean.List listBean){
        if(list.size()<=0) return;
        for(int i=0;i<list.size();i++){
            FollowBean.List cacheBean = list.get(i);
            if(listBean.getId().equals(cacheBean.getId())){
                boolean selected = cacheBean.isSelected();
                cacheBean.setSelected(!selected);
                //刷新
                notifyItemChanged(i);
            }
        }
    }

    public void setPresenter(FollowPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onBindViewHolder(@NonNull FollowViewHolder holder, int position) {
        if(getItemViewType(position) == VIEW_TYPE_ITEM && position<list.size()) {
            FollowBean.List listBean = list.get(position);
            if (listBean != null) {
                holder.bindData(listBean);
            }
        }
    }

    @NonNull
    @Override
    public FollowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewGroup baseViewGroup = null;
        if(viewType == VIEW_TYPE_ITEM){
            baseViewGroup = new FollowItemView(parent.getContext());
        }else{
            // The theme read at construction picks which of the two values the footer view is
            // built with.
            if(appTheme==2){
                baseViewGroup = new CommonEmptyView(parent.getContext(), 50);
            }else {
                baseViewGroup = new CommonEmptyView(parent.getContext(), 60);
            }
        }
        FollowViewHolder viewHolder = new FollowViewHolder(baseViewGroup);
        return viewHolder;
    }

    class FollowViewHolder extends RecyclerView.ViewHolder {

        private FollowItemView itemView;

        public FollowViewHolder(@NonNull View itemView) {
            super(itemView);
            if(itemView!=null && itemView instanceof FollowItemView){
                this.itemView = (FollowItemView) itemView;
            }
        }

        /**
         * The presenter and the current edit mode are pushed on every bind, so recycled views
         * follow mode changes.
         */
        public void bindData(FollowBean.List listBean){
            if(this.itemView!=null){
                this.itemView.setPresenter(FollowAdapter.this.presenter);
                this.itemView.bindData(listBean,isEditMode);
            }
        }
    }
}
