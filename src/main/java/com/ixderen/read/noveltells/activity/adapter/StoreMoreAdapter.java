/*
 * Lists store books, with an empty-state mode. It is built with either a StoreMorePresenter or a
 * StoreCategoryListPresenter, the other staying null, and both, along with the sort value, are
 * passed to every StoreMoreItemView at bind. When isEmpty is set, the adapter reports one row of
 * the empty type, shown as a LayoutEmptyView, whatever the list holds.
 */
package com.ixderen.read.noveltells.activity.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.presenter.StoreCategoryListPresenter;
import com.ixderen.read.noveltells.presenter.StoreMorePresenter;
import com.ixderen.read.noveltells.view.common.LayoutEmptyView;
import com.ixderen.read.noveltells.view.store.StoreMoreItemView;

import java.util.ArrayList;
import java.util.List;

import ixderen.read.lib_common.activity.BaseViewGroup;

public class StoreMoreAdapter extends RecyclerView.Adapter<StoreMoreAdapter.StoreMoreViewHolder> {

    private List<StroreBookcLable.Book> list=new ArrayList<>();
    private int lastItemPosition;
    private int hasSort;
    private StoreMorePresenter presenter;
    private StoreCategoryListPresenter listPresenter;
    private boolean isEmpty = false;


    private static final int VIEW_TYPE_EMPTY = 1;
    private static final int VIEW_TYPE_ITEM = 2;

    /**
     * Both constructors copy the books, treating a null list as empty, and keep the sort value
     * that is later passed to each row.
     */
    public StoreMoreAdapter(List<StroreBookcLable.Book> list, int sort, StoreMorePresenter presenter) {
        this.list.clear();
        if(list!=null){
            this.list.addAll(list);
        }
        this.hasSort = sort;
        this.presenter=presenter;
    }

    public StoreMoreAdapter(List<StroreBookcLable.Book> list, int sort, StoreCategoryListPresenter presenter) {
        this.list.clear();
        if(list!=null){
            this.list.addAll(list);
        }
        this.hasSort = sort;
        this.listPresenter=presenter;
    }

    /**
     * With clearOldData the list is replaced and fully refreshed; otherwise new books are appended
     * and only their range is announced, starting at the old size: e.g. 20 books plus 10 new
     * inserts positions 20 to 29. No empty-mode offset is applied here.
     */
    public void addItems(List<StroreBookcLable.Book> data, boolean clearOldData) {
        if(clearOldData){
            this.list.clear();
        }

        lastItemPosition = this.list.size();
        this.list.addAll(data);
        if(clearOldData){
            notifyDataSetChanged();
        }else{
            notifyItemRangeInserted(lastItemPosition,data.size());
        }
    }

    @Override
    public int getItemCount() {
        // In empty mode a single row is reported even if books are held.
        if(isEmpty){
            return 1;
        }
        return list.size();
    }

    public List<StroreBookcLable.Book> getDatas() {
        return list;
    }

    @Override
    public int getItemViewType(int position) {
        if(isEmpty){
            return VIEW_TYPE_EMPTY;
        }else {
            return VIEW_TYPE_ITEM;
        }
    }

    /**
     * Sends no refresh; the row count changes once the RecyclerView next updates.
     */
    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }

    public void setPresenter(StoreMorePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onBindViewHolder(@NonNull StoreMoreViewHolder holder, int position) {
        // In empty mode position 0 can still pass this check, but the holder then wraps a
        // LayoutEmptyView, its moreItemView is null and bindData does nothing.
        if (position < list.size()){
            StroreBookcLable.Book data=list.get(position);
            if(data!=null){
                holder.bindData(data,position);
            }
        }
    }

    @NonNull
    @Override
    public StoreMoreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewGroup childView=null;

        if(viewType==VIEW_TYPE_EMPTY){
            childView=new LayoutEmptyView(parent.getContext(),"Temporarily no data",false);
        }else if(viewType==VIEW_TYPE_ITEM){
            childView=new StoreMoreItemView(parent.getContext());
        }

        return new StoreMoreViewHolder(childView);
    }

    class StoreMoreViewHolder extends RecyclerView.ViewHolder {
        private StoreMoreItemView moreItemView;

        public StoreMoreViewHolder(@NonNull View itemView) {
            super(itemView);
            if(itemView!=null && itemView instanceof StoreMoreItemView){
                this.moreItemView = (StoreMoreItemView) itemView;
            }
        }

        public void bindData(StroreBookcLable.Book data, int position) {
            if(moreItemView!=null){
                // A constructor sets only one of the two presenters; setPresenter can fill in the
                // StoreMorePresenter afterwards.
                moreItemView.setPresenter(presenter);
                moreItemView.setListPresenter(listPresenter);
                moreItemView.bindData(data,position,hasSort);
            }
        }
    }
}
