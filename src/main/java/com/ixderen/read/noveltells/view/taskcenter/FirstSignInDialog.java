/*
 * Shows a full-width dialog after a first check-in that cannot be cancelled by back press or
 * outside taps; it displays the coupon reward and offers three buttons: open an ad, go to the
 * reader, or close. getLayoutId reads the global app theme, stores it in appTheme and picks one of
 * five layouts. setTextViewRewardData later uses that stored theme to choose dark or light text.
 * Button clicks go through onViewClick, which notifies the optional ClickAction listener and then
 * hides the dialog.
 */
package com.ixderen.read.noveltells.view.taskcenter;

import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.SpanUtils;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseDialog;
import ixderen.read.lib_common.utils.AppThemesUtils;

public class FirstSignInDialog extends BaseDialog {
    private ClickAction clickAction;
    /**
     * Assigned only in getLayoutId; before that runs it is 0, so setTextViewRewardData would take
     * the dark-text branch.
     */
    private int appTheme;

    private TextView textViewReward;
    public FirstSignInDialog(@NonNull Context context) {
        super(context, R.style.BaseDialogStyle);
    }

    public void setClickAction(ClickAction clickAction) {
        this.clickAction = clickAction;
    }

    /**
     * Builds a two-line styled string into textViewReward, so it must be called after initViews
     * has found that view. Example: giftCard "50" gives "Checked in successfully!" then " You got
     * 50 Coupons.", with only "50" at 25sp in the accent colour and the rest at 14sp.
     */
    public void setTextViewRewardData(String giftCard) {
        // Themes 1 and 0 use dark text, all others light text
        if (appTheme==1||appTheme==0){
            SpanUtils.with(textViewReward)
                    .append("Checked in successfully! ")
                    .setForegroundColor(Color.BLACK)
                    .setFontSize(14,true)
                    .appendLine()
                    .append(" You got ")
                    .setForegroundColor(Color.BLACK)
                    .setFontSize(14,true)
                    .append(giftCard)
                    .setForegroundColor(getContext().getResources().getColor(R.color.color_FFA008))
                    .setFontSize(25,true)
                    .append(" Coupons.")
                    .setForegroundColor(Color.BLACK)
                    .setFontSize(14,true)
                    .create();
        }else {
            SpanUtils.with(textViewReward)
                    .append("Checked in successfully! ")
                    .setForegroundColor(Color.WHITE)
                    .setFontSize(14,true)
                    .appendLine()
                    .append(" You got ")
                    .setForegroundColor(Color.WHITE)
                    .setFontSize(14,true)
                    .append(giftCard)
                    .setForegroundColor(getContext().getResources().getColor(R.color.color_FFF768))
                    .setFontSize(25,true)
                    .append(" Coupons.")
                    .setForegroundColor(Color.WHITE)
                    .setFontSize(14,true)
                    .create();
        }
    }

    /**
     * Callbacks for the three buttons; each fires from onViewClick just before the dialog hides.
     */
    public interface ClickAction{
        void onOpenAdAction();
        void onSkipToReaderAction();
        void onClosedAction();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews(View rootView) {
        textViewReward = rootView.findViewById(R.id.textview_reward);
        rootView.findViewById(R.id.textview_openad).setOnClickListener(this);
        rootView.findViewById(R.id.textview_reader).setOnClickListener(this);
        rootView.findViewById(R.id.textview_cancel).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        // Stores the theme for setTextViewRewardData; themes 0 to 4 each map to their own layout,
        // and any other value falls back to the same layout as theme 2.
        appTheme=AppThemesUtils.getInstance().getAppTheme();
        if (appTheme==2){
            return R.layout.dialog_first_signin_heynovel;
        } else if (appTheme==3) {
            return  R.layout.dialog_first_signin_bounovel;
        }else if(appTheme==4){
            return  R.layout.dialog_first_signin_readfun;
        }else if(appTheme==0){
            return  R.layout.dialog_first_signin_noveltells;
        }else if(appTheme==1){
            return R.layout.dialog_first_signin_fornovel;
        }
        return R.layout.dialog_first_signin_heynovel;
    }

    @Override
    protected void setWindowWidth() {
        // Sets the window width to the display's full width in pixels and leaves the height as it
        // was.
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = d.getWidth();
        getWindow().setAttributes(p);
    }

    @Override
    protected void configureDialog() {
        // Neither back press nor a tap outside cancels the dialog, so the user leaves through the
        // buttons handled below.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onViewClick(View view) {
        int id = view.getId();
        // Each branch notifies the listener, if one is set, before hiding; without a listener the
        // click only closes the dialog.
        if (id == R.id.textview_cancel) {

            if (clickAction != null) {
                clickAction.onClosedAction();
            }
            hideDialog();
        } else if (id == R.id.textview_reader) {
            if (clickAction != null) {
                clickAction.onSkipToReaderAction();
            }
            hideDialog();

        } else if (id == R.id.textview_openad) {
            if (clickAction != null) {
                clickAction.onOpenAdAction();
            }
            hideDialog();
        }
    }
}
