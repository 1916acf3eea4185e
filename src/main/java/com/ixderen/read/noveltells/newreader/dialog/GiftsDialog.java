/*
 * Shows a bottom sheet with a four-column grid of gifts, parsed from JSON in the constructor, lets
 * the reader pick one, and sends it to the book on the server. The constructor fills the gift list
 * before building the view, so the adapter sees the parsed gifts from its first bind. Tapping a
 * cell records its position in selected and enables the send button. Sending disables the button;
 * a failure enables it again, while a success shows a toast, dismisses the sheet and calls
 * onConfirm.
 */
package com.ixderen.read.noveltells.newreader.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixderen.read.noveltells.bean.GiftsListBean;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.utils.HttpUtils;
import com.ixderen.read.noveltells.utils.ToastUtil;
import com.smartnovel.R;

import java.util.ArrayList;
import java.util.List;

import ixderen.read.lib_common.utils.DimensionPixelUtil;

/**
 * Bottom sheet for sending a gift to a book. The gifts come in as the JSON of a GiftsListBean;
 * sending one spends the reader's coins on the server, and onConfirm follows a gift sent.
 */
public class GiftsDialog extends Dialog {
    private static final String URL_SEND_GIFT = "https://api.reader.example/book/send-gift";

    public interface OnListener {
        void onConfirm();
    }

    private final String bookId;
    private final boolean isNightMode;
    private final OnListener listener;
    private final List<GiftsListBean.Gift> gifts = new ArrayList<>();
    /**
     * Position of the chosen gift in gifts, or -1 before any tap.
     */
    private int selected = -1;
    private TextView sendView;

    /**
     * @param isNightMode  dark colours
     * @param giftsJson    the gifts, as the JSON of a GiftsListBean
     * @param fromReader   opened from the reader
     * @param bookId       the book the gift goes to
     * @param fromFansPage opened from the fans ranking
     */
    public GiftsDialog(@NonNull Context context, boolean isNightMode, String giftsJson, boolean fromReader,
                       String bookId, boolean fromFansPage, OnListener listener) {
        super(context, R.style.BaseDialogStyle);
        this.isNightMode = isNightMode;
        this.bookId = bookId;
        this.listener = listener;
        // A null or empty JSON string, or a bean with no list, leaves the grid empty, so no cell
        // can be tapped and the send button stays disabled.
        if (!TextUtils.isEmpty(giftsJson)) {
            GiftsListBean bean = HttpUtils.getGson().fromJson(giftsJson, GiftsListBean.class);
            if (bean != null && bean.list != null) {
                gifts.addAll(bean.list);
            }
        }
        init();
    }

    private void init() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.dialog_gifts, null);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Only the colours change with night mode; the layout stays the same.
        root.setBackgroundColor(isNightMode ? 0xFF2A2C33 : 0xFFFFFFFF);
        TextView title = root.findViewById(R.id.gifts_title);
        title.setTextColor(isNightMode ? 0xFFD4CFCF : 0xFF333333);
        root.findViewById(R.id.gifts_close).setOnClickListener(v -> dismiss());
        RecyclerView recyclerView = root.findViewById(R.id.gifts_list);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setAdapter(new GiftAdapter());
        sendView = root.findViewById(R.id.gifts_send);
        // Disabled until a gift is tapped, so a send cannot start with nothing selected.
        sendView.setEnabled(false);
        sendView.setOnClickListener(v -> sendGift());
    }

    private void sendGift() {
        // Returns early when nothing is selected or the position is no longer inside the list.
        if (selected < 0 || selected >= gifts.size()) {
            return;
        }
        // Disabled while the request runs, so a second tap cannot send the gift again; only the
        // error path enables it again.
        sendView.setEnabled(false);
        ReaderParams params = new ReaderParams(getContext());
        params.putExtraParams("book_id", bookId);
        params.putExtraParams("gift_id", gifts.get(selected).id);
        HttpUtils.getInstance().sendRequestRequestParams3(URL_SEND_GIFT, params.generateParamsJson(), true, new HttpUtils.ResponseListener() {
            @Override
            public void onResponse(String response) {
                ToastUtil.showToast(getContext(), R.string.gifts_sent);
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }

            @Override
            public void onErrorResponse(String error) {
                // Enabled again so the reader can retry; an empty error message shows no toast.
                sendView.setEnabled(true);
                if (!TextUtils.isEmpty(error)) {
                    ToastUtil.showToast(getContext(), error);
                }
            }
        });
    }

    private class GiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // An anonymous ViewHolder is enough, because binding looks up the child views through
            // itemView each time.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            GiftsListBean.Gift gift = gifts.get(position);
            View item = holder.itemView;
            ImageView icon = item.findViewById(R.id.gift_icon);
            TextView name = item.findViewById(R.id.gift_name);
            TextView price = item.findViewById(R.id.gift_price);
            if (!TextUtils.isEmpty(gift.icon)) {
                Glide.with(icon).load(gift.icon).into(icon);
            }
            name.setText(gift.name);
            name.setTextColor(isNightMode ? 0xFFD4CFCF : 0xFF333333);
            price.setText(getContext().getString(R.string.gifts_price, gift.price));
            // A new rounded background is built on every bind: the selected cell gets a pink 1dp
            // stroke and every other cell a transparent one.
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(DimensionPixelUtil.dip2px(getContext(), 6));
            bg.setStroke((int) DimensionPixelUtil.dip2px(getContext(), 1),
                    position == selected ? 0xFFFA6894 : 0x00000000);
            item.setBackground(bg);
            item.setOnClickListener(v -> {
                // The holder's current adapter position is read at tap time, and the full refresh
                // redraws both the old and the new selection border.
                selected = holder.getAdapterPosition();
                sendView.setEnabled(true);
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return gifts.size();
        }
    }
}
