/*
 * Shows the delete bar of a list's edit mode and asks for confirmation before reporting a delete.
 * The page reports the selection count through referenceViewData. That count sets the label and
 * the dimming, and it decides whether a tap opens the confirm dialog. Only the confirm button of
 * that dialog reaches ClickAction.onConfirmDelete. The question text is read once from the layout
 * attributes, and a built-in text is used when the layout gives none.
 */
package com.ixderen.read.noveltells.view.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;

/**
 * Bottom bar of a list in edit mode: "Delete (n)" for the n selected items. A tap asks for
 * confirmation in the words of the layout's android:text (the shelf's question when it has none),
 * then reports onConfirmDelete.
 */
public class CommonDeleteView extends BaseViewGroup {
    private TextView textView;
    /**
     * The last count given to referenceViewData. A count of zero or less makes taps do nothing.
     */
    private int selectedCount;
    private ClickAction clickAction;
    /**
     * The dialog that is showing at the moment, or the last one shown. It is kept so that
     * hideDialog and the next tap can dismiss it.
     */
    private BaseAlertDialog dialog;
    private String confirmText;

    public interface ClickAction {
        void onConfirmDelete();
    }

    public CommonDeleteView(@NonNull Context context) {
        this(context, null);
    }

    public CommonDeleteView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonDeleteView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setClickAction(ClickAction clickAction) {
        this.clickAction = clickAction;
    }

    /**
     * The text view must already be found by initView. A count above 0 shows the counted label at
     * full opacity. A count of 0 or below shows the plain label at 40% opacity.
     */
    public void referenceViewData(int count) {
        selectedCount = count;
        textView.setText(count > 0 ? getResources().getString(R.string.views_delete_count, count)
                : getResources().getString(R.string.views_delete));
        textView.setAlpha(count > 0 ? 1f : 0.4f);
    }

    public void hideDialog() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    @Override
    protected void initAttrs(AttributeSet attrs) {
        // Index 0 is the first attribute of the CommonDeleteView styleable. When the layout leaves
        // it unset, getString returns null and the default question is used. The TypedArray is
        // recycled right after the read.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CommonDeleteView);
        confirmText = array.getString(0);
        array.recycle();
    }

    @Override
    protected int getLayoutId(int appTheme) {
        return R.layout.view_common_delete;
    }

    @Override
    protected void initView(View rootView) {
        textView = rootView.findViewById(R.id.common_delete_text);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        textView.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        // Ignores taps on any other view and taps while nothing is selected. This way an empty
        // selection never opens the confirm dialog.
        if (v != textView || selectedCount <= 0) return;
        // Dismisses any dialog still open before a new one replaces it in the field. Without this,
        // the old dialog could no longer be dismissed through hideDialog.
        hideDialog();
        dialog = new BaseAlertDialog(getContext(), 2, getResources().getString(R.string.views_delete),
                confirmText != null ? confirmText : getResources().getString(R.string.views_delete_confirm), new BaseAlertDialog.OnListener() {
            @Override
            public void onConfirm() {
                // The delete is reported only from the dialog's confirm callback. If no
                // ClickAction is set, confirming does nothing.
                if (clickAction != null) clickAction.onConfirmDelete();
            }
        });
        dialog.show();
    }
}
