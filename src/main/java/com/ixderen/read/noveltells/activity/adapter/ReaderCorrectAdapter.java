/*
 * Shows a list of recover tags as toggleable rows and gathers the chosen ones into a string. Each
 * row view is built with a reference to this adapter, and referenceSelected flips a tag's selected
 * flag and redraws that row. getSelectedTags then reads the flags back as comma-separated ids. The
 * tag objects are shared with the caller, so the selection state lives on them rather than in the
 * adapter.
 */
package com.ixderen.read.noveltells.activity.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.bean.BookFinishTipBean;
import com.ixderen.read.noveltells.view.reader.ReaderCorrectItemView;

import java.util.ArrayList;
import java.util.List;

public class ReaderCorrectAdapter extends RecyclerView.Adapter<ReaderCorrectAdapter.ReaderCorrectViewHolder> {

    private List<BookFinishTipBean.RecoverTag> list=new ArrayList<>();

    /**
     * Copies the tag references into the adapter's own list; the given list must not be null.
     */
    public ReaderCorrectAdapter(List<BookFinishTipBean.RecoverTag> list) {
        this.list.clear();
        this.list.addAll(list);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Joins the ids of selected tags with commas, skipping null entries, then trims the trailing
     * comma; e.g. selected ids 3 and 7 give "3,7", and no selection gives an empty string.
     */
    public String getSelectedTags(){
        String s="";
        if(list.size()<=0){
            return s;
        }
        for (int i = 0; i < list.size(); i++) {
            BookFinishTipBean.RecoverTag data = list.get(i);
            if(data==null){
                continue;
            }
            if(data.isSelected()==true){
                s+=data.getId()+",";
            }
        }
        if(!TextUtils.isEmpty(s)){
            s=s.substring(0,s.length()-1);
        }

        return s;
    }

    public void referenceSelected(BookFinishTipBean.RecoverTag data) {
        if(list.size()<=0){
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            BookFinishTipBean.RecoverTag item = list.get(i);
            // Matching is by id, so every tag sharing the given id is toggled and its row
            // refreshed.
            if(item.getId().equals(data.getId())){
                item.setSelected(!item.isSelected());
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ReaderCorrectViewHolder holder, int position) {
        if (position < list.size()){
            holder.bindData(list.get(position));
        }
    }

    @NonNull
    @Override
    public ReaderCorrectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ReaderCorrectViewHolder(new ReaderCorrectItemView(parent.getContext(),this));
    }

    class ReaderCorrectViewHolder extends RecyclerView.ViewHolder {
        private ReaderCorrectItemView itemView;

        public ReaderCorrectViewHolder(@NonNull View itemView) {
            super(itemView);
            if(itemView!=null && itemView instanceof ReaderCorrectItemView){
                this.itemView = (ReaderCorrectItemView) itemView;
            }
        }

        public void bindData(BookFinishTipBean.RecoverTag data) {
            if(itemView!=null){
                itemView.bindData(data);
            }
        }
    }
}
