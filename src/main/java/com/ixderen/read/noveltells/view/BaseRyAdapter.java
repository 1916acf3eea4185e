/*
 * Adapter base that gives subclasses each item's index in the data list alongside the item.
 */
package com.ixderen.read.noveltells.view;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * BaseQuickAdapter whose convert also gets the item's position in the data list.
 */
public abstract class BaseRyAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    public BaseRyAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, T item) {
        // Layout positions count header views, so the header count is subtracted. With one header,
        // the first data row at layout position 1 gets index 0.
        convert(holder, item, holder.getLayoutPosition() - getHeaderLayoutCount());
    }

    protected abstract void convert(BaseViewHolder holder, T item, int position);
}
