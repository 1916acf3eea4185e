/*
 * Shows the batch-purchase tiers in a RecyclerView and paints the selected tier with a pink border
 * and price. The adapter keeps its own copy of the tiers, one selected index and a night-mode
 * flag, and any change to these redraws every cell through notifyDataSetChanged. A click does not
 * move the selection; it only reports the cell to the listener, which must call setDefSelect to
 * highlight it.
 */
package com.ixderen.read.noveltells.newreader.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.newreader.bean.BulkPurchaseBean;
import com.ixderen.read.noveltells.newreader.manager.ReadSettingManager;
import com.smartnovel.R;

import java.util.ArrayList;
import java.util.List;

import ixderen.read.lib_common.utils.DimensionPixelUtil;

/**
 * The batch-purchase tiers, one cell each with its chapter count and price. Each cell has its own
 * view type, its index, which the click listener reports.
 */
public class BulkPurchaseAdapter extends RecyclerView.Adapter<BulkPurchaseAdapter.Holder> {
    private final Context context;
    private final List<BulkPurchaseBean.PriceData> list = new ArrayList<>();
    /**
     * Index of the highlighted tier; a value outside 0..size-1 leaves no cell highlighted.
     */
    private int selected = 0;
    /**
     * Read once from ReadSettingManager at construction; later changes arrive through
     * modifyNightMode.
     */
    private boolean isNightMode;
    private OnItemListener onItemListener;

    public interface OnItemListener {
        void onClick(View view, int viewType, int position);
    }

    public BulkPurchaseAdapter(Context context, List<BulkPurchaseBean.PriceData> list) {
        this.context = context;
        this.isNightMode = ReadSettingManager.getInstance().isNightMode();
        // The tiers are copied into the adapter's own list, so later edits to the caller's list do
        // not show until addItems is called.
        if (list != null) {
            this.list.addAll(list);
        }
    }

    public void addItems(List<BulkPurchaseBean.PriceData> items) {
        list.clear();
        if (items != null) {
            list.addAll(items);
        }
        // Replacing the tiers always moves the highlight back to the first one.
        selected = 0;
        notifyDataSetChanged();
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    public void setDefSelect(int index) {
        selected = index;
        notifyDataSetChanged();
    }

    public void modifyNightMode(boolean isNightMode) {
        this.isNightMode = isNightMode;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView only reuses a cell's holder at that
        // same position.
        return position;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_bulk_purchase, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        BulkPurchaseBean.PriceData data = list.get(position);
        holder.num.setText(context.getString(R.string.bulk_purchase_chapters, data.getNum()));
        // The discounted price is put in front of the coin label string, so 120 shows as 120
        // followed by that label.
        holder.price.setText(data.getDiscount_price() + context.getString(R.string.purchase_dialog_coins_right));
        boolean isSelected = position == selected;
        // A new drawable is built on every bind: 6dp corners, a white or dark fill by mode, and a
        // 2dp pink stroke when selected, otherwise a 1dp grey one.
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(DimensionPixelUtil.dip2px(context, 6));
        bg.setColor(isNightMode ? 0xFF2A2C33 : 0xFFFFFFFF);
        bg.setStroke((int) DimensionPixelUtil.dip2px(context, isSelected ? 2 : 1),
                isSelected ? 0xFFFA6894 : (isNightMode ? 0xFF45485B : 0xFFEDEDED));
        holder.itemView.setBackground(bg);
        int textColor = isNightMode ? 0xFFD4CFCF : 0xFF343434;
        holder.num.setTextColor(textColor);
        holder.price.setTextColor(isSelected ? 0xFFFA6894 : textColor);
        // The view type captured here equals the position at bind time, while the adapter position
        // is read at click time, so after an insert or removal the two may differ.
        final int viewType = holder.getItemViewType();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemListener != null) {
                    onItemListener.onClick(v, viewType, holder.getAdapterPosition());
                }
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView num;
        final TextView price;

        Holder(@NonNull View itemView) {
            super(itemView);
            num = itemView.findViewById(R.id.bulk_item_num);
            price = itemView.findViewById(R.id.bulk_item_price);
        }
    }
}
