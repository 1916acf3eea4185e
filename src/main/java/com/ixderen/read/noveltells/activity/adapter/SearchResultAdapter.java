/*
 * Shows search results with an optional header row. When hasEmpty is true, position 0 becomes a
 * SearchEmptyView showing the hot words and every result row moves down by one; otherwise
 * positions map straight onto the result list. getItemViewType, getItemCount, onBindViewHolder and
 * addItems all apply this same offset, so hasEmpty has to be set before they rely on it.
 */
package com.ixderen.read.noveltells.activity.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.bean.SearchItem;
import com.ixderen.read.noveltells.bean.SerachItem;
import com.ixderen.read.noveltells.presenter.SearchPresenter;
import com.ixderen.read.noveltells.view.store.SearchEmptyView;
import com.ixderen.read.noveltells.view.store.SearchItemView;

import java.util.ArrayList;

import ixderen.read.lib_common.activity.BaseViewGroup;

public class  SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.SearchResultViewHolder> {

    /**
     * Size of the result list just before the last addItems append.
     */
    private int lastDataPosition = 0;
    protected boolean checkMode = true;
    private ArrayList<SearchItem> list=new ArrayList<>();
    private ArrayList<SerachItem.HotWord> hotWords=new ArrayList<>();
    private SearchPresenter presenter;
    private boolean hasEmpty;

    private static final int VIEW_TYPE_TOP = 1;
    private static final int VIEW_TYPE_ITEM = 2;


    public SearchResultAdapter(ArrayList<SearchItem> list, SearchPresenter presenter) {
        this.list.clear();
        this.list.addAll(list);
        this.presenter=presenter;

    }

    /**
     * Replaces the hot words without notifying; the header shows them when it is next bound.
     */
    public void addHotWords(ArrayList<SerachItem.HotWord> words) {
        hotWords.clear();
        hotWords.addAll(words);
    }

    /**
     * Appends results, optionally clearing first. With notify false only the new range is
     * announced, shifted by one when the header is present: e.g. 10 results plus header, adding 5
     * inserts positions 11 to 15. With notify true the whole list is refreshed.
     */
    public void addItems(ArrayList<SearchItem> data, boolean clearOldData, boolean notify) {

        if (clearOldData) {
            this.list.clear();
        }

        lastDataPosition = this.list.size();

        this.list.addAll(data);

        if (notify) {

            notifyDataSetChanged();

        } else {

            notifyItemRangeInserted(hasEmpty ? lastDataPosition + 1 : lastDataPosition, data.size());
        }
    }

    /**
     * Does nothing on an already empty list, so no refresh is sent in that case.
     */
    public void clearContent(){
        if(list.size()<=0){
            return;
        }

        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Example: header on and 3 results give 4 rows.
        return hasEmpty?list.size()+1:list.size();
    }

    public ArrayList<SearchItem> getDatas() {
        return list;
    }

    @Override
    public int getItemViewType(int position) {

        if(hasEmpty && position==0){
            return VIEW_TYPE_TOP;
        }

        return VIEW_TYPE_ITEM;
    }

    /**
     * Read at bind time, so it reaches the header only when that row is next bound.
     */
    public void setCheckMode(boolean checkMode) {
        this.checkMode = checkMode;
    }
    /**
     * Changes the row count and offsets but sends no refresh here.
     */
    public void setHasEmpty(boolean hasEmpty) {
        this.hasEmpty = hasEmpty;
    }

    public void setPresenter(SearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onBindViewHolder(@NonNull SearchResultViewHolder holder, int position) {

        if(getItemViewType(position)==VIEW_TYPE_TOP){
            holder.bindEmptyData(hotWords);
        }else{

            // Removes the header offset: with the header on, position 2 maps to result index 1.
            int realpostion=hasEmpty?position-1 : position;

            if (realpostion < list.size()){
                SearchItem data=list.get(realpostion);
                if(data!=null){
                    holder.bindData(data,realpostion);
                }
            }
        }


    }

    @NonNull
    @Override
    public SearchResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        BaseViewGroup childView=null;

        if(viewType==VIEW_TYPE_TOP){
            childView=new SearchEmptyView(parent.getContext());
        }else{
            childView=new SearchItemView(parent.getContext());
        }

        return new SearchResultViewHolder(childView);
    }

    /**
     * Holds whichever of the two views it was built with; the other field stays null, so the
     * non-matching bind method does nothing.
     */
    class SearchResultViewHolder extends RecyclerView.ViewHolder {
        private SearchItemView itemView;
        private SearchEmptyView emptyView;

        public SearchResultViewHolder(@NonNull View itemView) {
            super(itemView);
            if(itemView!=null){
                if(itemView instanceof SearchItemView){
                    this.itemView = (SearchItemView) itemView;
                }else if(itemView instanceof SearchEmptyView){
                    this.emptyView = (SearchEmptyView) itemView;
                }
            }
        }

        public void bindData(SearchItem data, int position) {
            if(itemView!=null){
                itemView.setPresenter(presenter);
                itemView.bindData(data,position);
            }
        }

        public void bindEmptyData(ArrayList<SerachItem.HotWord> words) {
            if(emptyView!=null) {
                emptyView.setCheckMode(checkMode);
                emptyView.setPresenter(presenter);
                emptyView.bindData(words);
            }
        }

    }

}
