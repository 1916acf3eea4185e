/*
 * Shows a one-line input dialog and reports which of its two buttons was pressed. The OK and
 * Cancel buttons share one click handler. That handler calls the matching ClickAction method and
 * then always dismisses the dialog. The caller reads the trimmed input through getEditTextInput,
 * usually inside onOkAction. Each showDialog call clears the previous input.
 */
package com.ixderen.read.noveltells.view.common;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.smartnovel.R;

/**
 * Centered dialog with a title, one line of input and Cancel / OK (e.g. editing the nickname).
 */
public class CommonDialog extends Dialog implements View.OnClickListener {
    private final TextView titleView;
    private final EditText editText;
    private ClickAction clickAction;

    public interface ClickAction {
        void onOkAction();

        void onCancelAction();
    }

    public CommonDialog(@NonNull Context context) {
        super(context, R.style.BaseDialogStyle);
        setContentView(R.layout.dialog_common);
        titleView = findViewById(R.id.common_dialog_title);
        editText = findViewById(R.id.common_dialog_edit);
        findViewById(R.id.common_dialog_ok).setOnClickListener(this);
        findViewById(R.id.common_dialog_cancel).setOnClickListener(this);
    }

    public void setClickAction(ClickAction clickAction) {
        this.clickAction = clickAction;
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public String getEditTextInput() {
        // Leading and trailing spaces are trimmed, so input of only spaces comes back as an empty
        // string.
        return editText.getText().toString().trim();
    }

    /** Shows the dialog with an empty input, as wide as the screen when fullWidth is set. */
    public void showDialog(boolean fullWidth) {
        // Clears the last input so that a reopened dialog starts empty.
        editText.setText("");
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setLayout(fullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        show();
    }

    @Override
    public void onClick(View v) {
        // Only the OK id counts as "ok". Any other click, which here can only be the Cancel
        // button, is treated as cancel.
        if (v.getId() == R.id.common_dialog_ok) {
            if (clickAction != null) clickAction.onOkAction();
        } else if (clickAction != null) {
            clickAction.onCancelAction();
        }
        // The dialog is dismissed after either button, even when no ClickAction is set.
        dismiss();
    }
}
