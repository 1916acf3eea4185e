/*
 * Shows a centered, full-width retention dialog with a read-book button, a get-coupons button and
 * a close button, and reports the choice through an OnListener. Each button dismisses the dialog,
 * and the dismiss listener set in onCreate then calls onDismiss, so onDismiss follows every
 * choice.
 */
package com.ixderen.read.noveltells.newreader.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.smartnovel.R;

public class UserRetentionDialog extends Dialog {
    TextView readBookButton, gainCouponsButton;      //记录两个按钮
    ImageView closeButton; // 关闭按钮
    private Context mContext;
    private OnListener mListener;

    /**
     * The listener is used without null checks, so it must be non-null. Its onDismiss also runs on
     * any other dismissal, such as a back press.
     */
    public UserRetentionDialog(Context context, OnListener listener) {
        super(context, R.style.BaseDialogStyle);
        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_user_retention);
        // The dialog is centered, and its width is then set to the full display width.
        this.getWindow().setGravity(Gravity.CENTER);

        Display d = this.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = this.getWindow().getAttributes();
        p.width = d.getWidth();
        this.getWindow().setAttributes(p);

        readBookButton = (TextView) findViewById(R.id.rean_retention_dialog);
        gainCouponsButton = (TextView) findViewById(R.id.gain_retention_dialog);
        closeButton = (ImageView) findViewById(R.id.close_retention_dialog);

        //阅读书籍
        readBookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The read callback runs before dismissing, so onReadBook reaches the listener
                // before onDismiss does.
                mListener.onReadBook();
                dismiss();
            }
        });
        //领取优惠券
        gainCouponsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as the read button: onGainCoupons first, then onDismiss through the
                // dismiss listener.
                mListener.onGainCoupons();
                dismiss();
            }
        });
        //关闭
        closeButton.setOnClickListener(new View.OnClickListener() {
            // Close dismisses the dialog; the dismiss listener then notifies the listener.
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //取消监听
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mListener.onDismiss();
            }
        });
    }

    /**
     * Every way out of the dialog ends in onDismiss; when a button is pressed, its action callback
     * comes just before it.
     */
    public interface OnListener {
        void onReadBook();   //阅读书籍

        void onGainCoupons(); //领取优惠券

        void onDismiss();

    }
}
