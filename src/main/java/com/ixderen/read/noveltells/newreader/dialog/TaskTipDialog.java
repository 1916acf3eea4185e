/*
 * Shows a full-width task tip dialog with a partly highlighted message, a claim button and a close
 * button, and reports which button was pressed through an optional OnClickListener. onCreate
 * builds the content and colours it by app theme; theme 1 gets its own highlight colour,
 * background image and claim button background. Either button calls its listener method first and
 * then dismisses the dialog.
 */
package com.ixderen.read.noveltells.newreader.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixderen.read.noveltells.utils.LanguageUtil;
import com.smartnovel.R;

import ixderen.read.lib_common.utils.AppThemesUtils;

public class TaskTipDialog extends Dialog implements View.OnClickListener {
    private TaskTipDialog.OnClickListener listener;

    /**
     * Callbacks for the two buttons; each one runs before the dialog closes.
     */
    public interface OnClickListener {
        void onClose();

        void onClaim();
    }

    /**
     * Uses BaseDialogStyle. The listener may be null, in which case both buttons only dismiss the
     * dialog.
     */
    public TaskTipDialog(@NonNull Context context, TaskTipDialog.OnClickListener l) {
        super(context, R.style.BaseDialogStyle);
        listener = l;
    }

    @Override
    public void onClick(View v) {
        // The listener is checked for null on each click, so with no listener a click just closes
        // the dialog.
        switch (v.getId()) {
            case R.id.task_tip_claim:
                if (listener != null) {
                    listener.onClaim();
                }
                dismiss();
                break;

            case R.id.task_tip_close:
                if (listener != null) {
                    listener.onClose();
                }
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_tip_dialog);
        Display display = this.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = this.getWindow().getAttributes();
        // Stretches the window to the full width of the default display.
        p.width = display.getWidth();
        getWindow().setAttributes(p);

        findViewById(R.id.task_tip_close).setOnClickListener(this);
        TextView task_tip_text = findViewById(R.id.task_tip_text);
        SpannableString spannableString = new SpannableString(LanguageUtil.getString(getContext(), R.string.task_tip_dialog_txt));
        // Enlarges the characters at indexes 25 through 29 to 1.2 times the text size. The
        // localized string must be at least 30 characters long, or setSpan throws.
        spannableString.setSpan(new RelativeSizeSpan(1.2f), 25, 30, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // Default highlight colour, replaced for theme 1; the colour span covers the same five
        // characters as the size span.
        int mColor = getContext().getColor(R.color.color_FF8667);
        int readTheme = AppThemesUtils.getInstance().getAppTheme();
        if (readTheme == 1) {
            mColor = getContext().getColor(R.color.color_FFF768);
        }
        spannableString.setSpan(new ForegroundColorSpan(mColor), 25, 30, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        task_tip_text.setText(spannableString);
        TextView task_tip_claim = findViewById(R.id.task_tip_claim);
        task_tip_claim.setOnClickListener(this);
        ImageView task_tip_bg = findViewById(R.id.task_tip_bg);
        // Theme 1 also swaps the background image and the claim button's background; other themes
        // keep the layout's defaults.
        if (readTheme == 1) {
            task_tip_bg.setImageResource(R.mipmap.task_tip_bg_fornovel);
            task_tip_claim.setBackgroundResource(R.drawable.bg_ff7466_22_stroke_fefefe);
        }


    }
}
