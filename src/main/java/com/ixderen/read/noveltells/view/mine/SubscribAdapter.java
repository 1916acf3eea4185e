/*
 * Feeds SubscribeInfoBean detail entries to a RecyclerView, one SubscribeItemView per row. It
 * keeps its own copy of the list and passes its current presenter into each row at bind time, so a
 * presenter set after creation still reaches rows bound later.
 */
package com.ixderen.read.noveltells.view.mine;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.bean.SubscribeInfoBean;
import com.ixderen.read.noveltells.presenter.SubscribePresenter;

import java.util.ArrayList;
import java.util.List;

public class SubscribAdapter extends RecyclerView.Adapter<SubscribAdapter.SubscribViewHolder> {

    /**
     * Private copy filled in the constructor; the caller's list must be non-null, and later adds
     * or removes on it are not seen here.
     */
    private List<SubscribeInfoBean.SubscribeDetailInfoBean> list = new ArrayList<>();

    private SubscribePresenter presenter;
    public SubscribAdapter(List<SubscribeInfoBean.SubscribeDetailInfoBean> list){
        this.list.clear();
        this.list.addAll(list);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setPresenter(SubscribePresenter presenter){
        this.presenter = presenter;
    }

    @Override
    public void onBindViewHolder(@NonNull SubscribViewHolder holder, int position) {
        // Positions past the end and null entries are skipped; a skipped recycled row keeps
        // whatever it showed before.
        if (position < list.size()){
            SubscribeInfoBean.SubscribeDetailInfoBean item =list.get(position);

            if (item == null){
                return;
            }
            holder.bindData(item);

        }
    }

    @NonNull
    @Override
    public SubscribViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are built in code with the parent's context, not inflated from a layout.
        SubscribeItemView itemView = new SubscribeItemView(parent.getContext());
        return new SubscribViewHolder(itemView);
    }

    class SubscribViewHolder extends RecyclerView.ViewHolder{
        private SubscribeItemView itemView;

        public SubscribViewHolder(@NonNull View itemView) {
            super(itemView);
            // Only a SubscribeItemView is kept; any other view leaves the field null and bindData
            // then does nothing.
            if (itemView != null && itemView instanceof SubscribeItemView){
                this.itemView = (SubscribeItemView)itemView;
            }
        }

        public void bindData(SubscribeInfoBean.SubscribeDetailInfoBean detailInfoBean){
            if (itemView != null){
                // The inner holder reads the adapter's presenter field on every bind.
                itemView.setPresenter(presenter);
                itemView.bindData(detailInfoBean);
            }
        }
    }
}
