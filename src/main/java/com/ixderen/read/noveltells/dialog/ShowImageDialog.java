/*
 * Shows a bitmap in a full-width dialog. Tapping the image calls the listener's onConfirm and then
 * closes the dialog, while the close icon only closes it. The bitmap and listener are stored by
 * the constructor and wired up in onCreate once the layout exists.
 */
package com.ixderen.read.noveltells.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.smartnovel.R;

public class ShowImageDialog extends Dialog {
    private Context mContext;
    private OnListener mListener;
    Bitmap bitmap;

    public ShowImageDialog(Context context, Bitmap mBitmap, OnListener listener) {
        super(context, R.style.BaseDialogStyle);
        mContext = context;
        mListener = listener;
        bitmap = mBitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_img);

        // Stretches the window to the display width so the image spans the screen.
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = d.getWidth();
        getWindow().setAttributes(p);

        ImageView imgHeader = findViewById(R.id.dialog_img);
        ImageView imgClose = findViewById(R.id.dialog_img_close);
        imgHeader.setImageBitmap(bitmap);

        imgHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before the dismiss and is called without a check, so callers
                // must pass a non-null one.
                mListener.onConfirm();
                dismiss();
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Callback for a tap on the image.
     */
    public interface OnListener {
        void onConfirm();
    }

}
