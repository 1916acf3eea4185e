/*
 * Shows a centered confirmation dialog as wide as the display. Its layout follows the app theme
 * and its confirm label follows the type given to the constructor. The constructor only stores the
 * type, texts and listener. onCreate inflates the layout, binds the four text views and wires the
 * buttons, so the views exist only after the dialog has been created. Confirm calls
 * OnListener.onConfirm and then dismisses; cancel only dismisses.
 */
package com.ixderen.read.noveltells.view.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.smartnovel.R;

import ixderen.read.lib_common.utils.AppThemesUtils;

public class BaseAlertDialog extends Dialog {

    private Context mContext;
    private OnListener mListener;
    String title, content;
    int type;

    TextView titleView;
    TextView contentView;
    TextView cancelView;
    TextView confirmView;

    /**
     * Invoked only by the confirm button, before dismiss, so the callback runs while the dialog is
     * still showing.
     */
    public interface OnListener {
        void onConfirm();
    }

    public BaseAlertDialog(Context context, int type, String title, String content, OnListener listener) {
        super(context, R.style.BaseDialogStyle);

        mContext = context;
        mListener = listener;
        this.title = title;
        this.content = content;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 2 or 3 selects the heynovel layout and theme 4 the readfun layout. Every other
        // value, including unknown ones, falls back to the default layout.
        int appType = AppThemesUtils.getInstance().getAppTheme();
        if (appType == 2 || appType == 3) {
            setContentView(R.layout.alertdialog_item_heynovel);
        } else if (appType == 4) {
            setContentView(R.layout.alertdialog_item_readfun);
        } else {
            setContentView(R.layout.alertdialog_item);
        }
        getWindow().setGravity(Gravity.CENTER);
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Only the width is replaced, with the full display width; the height keeps whatever the
        // window attributes already hold.
        params.width = (int) (d.getWidth());
        getWindow().setAttributes(params);

        titleView = (TextView) findViewById(R.id.dialog_title);
        contentView = (TextView) findViewById(R.id.dialog_content);
        cancelView = (TextView) findViewById(R.id.cancel_text);
        confirmView = (TextView) findViewById(R.id.confirm_text);

        // Type 1 hides the title row and labels confirm "Remove", type 2 gives "Delete", type 3
        // gives "Unfollow", and any other type gives "OK". The title text is still set below even
        // when its view is hidden.
        if (type == 1) {
            titleView.setVisibility(View.GONE);
            confirmView.setText("Remove");
        } else if (type == 2) {
            titleView.setVisibility(View.VISIBLE);
            confirmView.setText("Delete");
        } else if (type == 3) {
            titleView.setVisibility(View.VISIBLE);
            confirmView.setText("Unfollow");
        } else {
            titleView.setVisibility(View.VISIBLE);
            confirmView.setText("OK");
        }
        titleView.setText(title);
        contentView.setText(content);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs first and the dialog is dismissed afterwards, so work done in
                // onConfirm happens before the dialog closes.
                mListener.onConfirm();
                dismiss();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
