/*
 * Shows the reading-history list, with an edit mode for batch selection and deletion. In edit mode
 * a select-all header takes position 0 and the books shift down by one. When no more pages remain,
 * an empty footer view follows the books. Item count, view type and binding all derive positions
 * from the same two flags, isEditMode and hasMoreData. Deletion runs in two steps:
 * deleteAllAuthors hands the selected books to the presenter, and deleteSuccess later removes the
 * confirmed books from the list.
 */
package com.ixderen.read.noveltells.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.book.been.ReadHistory;
import com.ixderen.read.noveltells.presenter.ReaderHistoryPresenter;
import com.ixderen.read.noveltells.view.common.CommonEmptyView;
import com.ixderen.read.noveltells.view.mine.ReaderHistoryItemView;
import com.ixderen.read.noveltells.view.mine.ReaderHistorySelectAllView;

import java.util.ArrayList;
import java.util.List;

import ixderen.read.lib_common.activity.BaseViewGroup;

/**
 * 阅读历史列表adapter
 */
public class ReaderHistoryAdapter extends RecyclerView.Adapter<ReaderHistoryAdapter.ReaderHistoryViewHolder> {

    private static final int VIEW_TYPE_SELECTALL = 3;
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_EMPTY = 2;

    /**
     * Holds whichever custom view onCreateViewHolder built. Exactly one of the two fields is set
     * for a book row or for the header, and neither is set for the empty footer.
     */
    class ReaderHistoryViewHolder extends RecyclerView.ViewHolder{

        private ReaderHistorySelectAllView allView;
        private ReaderHistoryItemView itemView;

        public ReaderHistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            if(itemView!=null){
                if(itemView instanceof ReaderHistoryItemView){
                    this.itemView = (ReaderHistoryItemView)itemView;
                }else if(itemView instanceof ReaderHistorySelectAllView){
                    this.allView = (ReaderHistorySelectAllView)itemView;
                }
            }
        }

        /**
         * Sets the presenter before binding and passes the adapter's current edit flag, so the row
         * can reflect edit mode.
         */
        public void bindData(ReadHistory.ReadHistoryBook readHistoryBook){
            if(this.itemView!=null){
                this.itemView.setPresenter(presenter);
                this.itemView.bindData(readHistoryBook,isEditMode);
            }
        }

        /**
         * Called only for the select-all type, where allView is set.
         */
        public void bindSelectAllData(boolean isSelectAll){
            this.allView.bindSelectAllData(isSelectAll);
        }

    }


    private List<ReadHistory.ReadHistoryBook> list;
    private ReaderHistoryPresenter presenter;

    //是否置于编辑模式
    private boolean isEditMode = false;

    //是否还有更多数据
    private boolean hasMoreData = true;

    /**
     * The incoming list is copied, so later changes to the caller's list do not reach the adapter,
     * and the adapter's removals do not reach the caller.
     */
    public ReaderHistoryAdapter(List<ReadHistory.ReadHistoryBook> list,ReaderHistoryPresenter presenter){
        this.presenter = presenter;
        this.list = new ArrayList<>();
        this.list.clear();
        this.list.addAll(list);
    }

    /**
     * 添加数据
     * @param newList    数据集合
     * @param clear        是否清除旧数据
     */
    public void addItems(List<ReadHistory.ReadHistoryBook> newList, boolean clear){
        // Passing clear as true replaces the data, for example with a first page; false appends
        // the next page.
        if(clear){
            list.clear();
        }
        list.addAll(newList);
        notifyDataSetChanged();
    }

    /**
     * 删除所有选中项
     */
    public void deleteAllAuthors(){
        // getSelectedItems returns null on an empty list, hence the null check. Nothing is removed
        // here; the request is only passed to the presenter.
        List<ReadHistory.ReadHistoryBook> selectedItems = getSelectedItems();
        if(selectedItems!=null&&selectedItems.size()>0){
            presenter.deleteAllAuthors(selectedItems);
        }
    }

    /**
     * 删除成功
     */
    public void deleteSuccess(List<ReadHistory.ReadHistoryBook> list){
        // Removes every book equal to one in the given list, then redraws all rows, including the
        // select-all header's state.
        this.list.removeAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Example with 5 books: edit mode with more data gives 6 (header plus books). Edit mode
        // with no more data gives 7, the last being the empty footer. Normal mode gives 5 or 6.
        if(isEditMode){
            if(hasMoreData){
                return list.size()+1;
            }
            return list.size()+2;
        }else{
            if(hasMoreData){
                return list.size();
            }
            return list.size()+1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(isEditMode){
            if(position==0){
                return VIEW_TYPE_SELECTALL;
            }
            // In edit mode, positions 1 to list.size() are books. With 5 books, position 5 is the
            // last book and 6 is the footer.
            if(position<=list.size()){
                return VIEW_TYPE_ITEM;
            }
            return VIEW_TYPE_EMPTY;
        }else{
            if(position<list.size()){
                return VIEW_TYPE_ITEM;
            }
            return VIEW_TYPE_EMPTY;
        }
    }


    /**
     * 获取选中项目的数量
     */
    public int getSelectedCount(){
        if(list.size()<=0) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            if(list.get(i).isSelected()){
                count++;
            }
        }
        return count;
    }

    /**
     * 获取选中项数据
     */
    public List<ReadHistory.ReadHistoryBook> getSelectedItems(){
        // Returns null for an empty list but an empty list when nothing is selected, so callers
        // must handle both.
        if(list.size()<=0){
            return null;
        }
        List<ReadHistory.ReadHistoryBook> selectedList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if(list.get(i).isSelected()){
                selectedList.add(list.get(i));
            }
        }
        return selectedList;
    }

    /**
     * 是否有更多数据
     */
    public boolean hasMoreData(){
        return hasMoreData;
    }

    /**
     * 是否处于编辑状态
     */
    public boolean isEditMode(){
        return isEditMode;
    }

    /**
     * 批量设置选中状态
     */
    public void setAllItemSelectStatus(boolean isSelected){
        if(list.size()<=0){
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setSelected(isSelected);
        }
        notifyDataSetChanged();
    }

    /**
     * 设置进入编辑状态
     */
    public void setEditMode(boolean isEdit){
        // Entering edit mode clears every selection so it starts empty; leaving it keeps the flags
        // as they are.
        this.isEditMode = isEdit;
        if(isEdit){
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 设置是否还有更多数据
     */
    public void setHasMoreData(boolean hasMore){
        // There is no notify here, so the footer appears or disappears only with the next refresh,
        // for example from addItems.
        this.hasMoreData = hasMore;
    }

    /**
     * 设置单个选中状态
     */
    public void setItemSelectStatus(ReadHistory.ReadHistoryBook readHistoryBook){
        if(list.size()<=0){
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            ReadHistory.ReadHistoryBook item = list.get(i);
            // Matches by book id and toggles the selection. It notifies i+1 because book rows sit
            // one below the header in edit mode, and position 0 so the select-all header
            // recomputes whether all books are selected. The loop does not stop at a match, so
            // every entry with that id toggles.
            if(readHistoryBook.getBook_id().equals(item.getBook_id())){
                item.setSelected(!item.isSelected());
                notifyItemChanged(i+1);
                notifyItemChanged(0);
            }
        }
    }

    /**
     * 设置presenter
     */
    public void setPresenter(ReaderHistoryPresenter presenter){
        // The new presenter reaches rows and the header only when they are next bound or created.
        this.presenter = presenter;
    }

    @Override
    public void onBindViewHolder(@NonNull ReaderHistoryViewHolder holder, int position) {
        int type = getItemViewType(position);
        if(type==VIEW_TYPE_ITEM){
            //空出头部
            if(isEditMode){
                // Converts the adapter position to a list index; for example, position 3 in edit
                // mode binds list item 2.
                position-=1;
            }
            if(position<list.size()){
                ReadHistory.ReadHistoryBook readHistoryBook = list.get(position);
                if(readHistoryBook!=null){
                    holder.bindData(readHistoryBook);
                }
            }
        }else if(type==VIEW_TYPE_SELECTALL){
            // The header shows as checked when every book is selected. With an empty list both
            // counts are 0, so it also shows as checked.
            holder.bindSelectAllData(getSelectedCount()==list.size());
        }
    }

    @NonNull
    @Override
    public ReaderHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //根据不同样式类型返回自定义View
        BaseViewGroup itemView = null;
        if(viewType==VIEW_TYPE_ITEM){
            itemView = new ReaderHistoryItemView(parent.getContext());
        }else if(viewType==VIEW_TYPE_SELECTALL){
            itemView = new ReaderHistorySelectAllView(parent.getContext(),presenter);
        }else{
            // Any other type, including the footer, gets an empty view with no bound data.
            itemView = new CommonEmptyView(parent.getContext(),60);
        }
        return new ReaderHistoryViewHolder(itemView);
    }


}
