/*
 * Full-width dialog showing a tip text with a highlighted span, a claim button and a close button,
 * all styled by app theme. Each button reports to an optional ClickAction listener and then hides
 * the dialog.
 */
package com.ixderen.read.noveltells.view.reader;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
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

import ixderen.read.lib_common.activity.BaseDialog;
import ixderen.read.lib_common.utils.AppThemesUtils;

public class TaskSkipDialog extends BaseDialog {

    private ClickAction clickAction;

    public TaskSkipDialog(@NonNull Context context) {
        super(context, R.style.BaseDialogStyle);
    }

    public void setClickAction(ClickAction clickAction) {
        this.clickAction = clickAction;
    }

    @Override
    protected void initViews(View view) {
        view.findViewById(R.id.task_tip_close).setOnClickListener(this);
        TextView task_tip_text = view.findViewById(R.id.task_tip_text);
        // Characters 25 up to 30 of the localized text are enlarged 1.2 times and recolored. Every
        // translation of task_tip_dialog_txt therefore needs at least 30 characters, or setSpan
        // throws IndexOutOfBoundsException.
        SpannableString ss = new SpannableString(LanguageUtil.getString(getContext(),R.string.task_tip_dialog_txt));
        ss.setSpan(new RelativeSizeSpan(1.2f), 25, 30, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // color_FF8667 stays for any theme outside 1 to 4. Themes 1 and 2 share one color, and
        // themes 3 and 4 each have their own.
        int color = getContext().getColor(R.color.color_FF8667);
        int appTheme = AppThemesUtils.getInstance().getAppTheme();
        if (appTheme == 1 || appTheme == 2){
            color =  getContext().getColor(R.color.color_FFF768);
        }else if (appTheme == 3){
            color =  getContext().getColor(R.color.color_FFc400);
        }else if (appTheme == 4){
            color =  getContext().getColor(R.color.color_FFe200);
        }
        ss.setSpan(new ForegroundColorSpan(color), 25, 30, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        task_tip_text.setText(ss);
        TextView claimView = view.findViewById(R.id.task_tip_claim);
        claimView.setOnClickListener(this);
        ImageView imageView = view.findViewById(R.id.task_tip_bg);
      // Only themes 1 to 4 replace the background image, and all three branches set the same claim
      // background; other themes keep what the layout defines.
      if (appTheme == 1 || appTheme == 2){
          imageView.setImageResource(R.mipmap.task_tip_bg_fornovel);
          claimView.setBackgroundResource(R.drawable.bg_ff7466_22_stroke_fefefe);
      }else if (appTheme == 3){
          imageView.setImageResource(R.mipmap.task_tip_bg_bounovel);
          claimView.setBackgroundResource(R.drawable.bg_ff7466_22_stroke_fefefe);
      }else if (appTheme == 4){
          imageView.setImageResource(R.mipmap.task_tip_bg_readfun);
          claimView.setBackgroundResource(R.drawable.bg_ff7466_22_stroke_fefefe);
      }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.task_tip_dialog;
    }

    @Override
    protected void initOther() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setWindowWidth() {
        // Stretches the dialog to the display width, leaving the height as the window already has
        // it.
        Display d = getWindow().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth(); //宽度设置为屏幕宽度
        getWindow().setAttributes(p);     //设置生效
    }

    @Override
    protected void onViewClick(View v) {
        int id = v.getId();
        // The listener is optional: with none set, either button still closes the dialog. The
        // callback runs before hideDialog.
        if (id == R.id.task_tip_claim){
            if (clickAction != null){
                clickAction.onSkipAction();
            }
            hideDialog();
        }else if (id == R.id.task_tip_close){
            if (clickAction != null){
                clickAction.onClosedAction();
            }
            hideDialog();
        }
    }

    /**
     * Callbacks for the two buttons: onSkipAction for claim, onClosedAction for close.
     */
    public interface ClickAction{
        void onClosedAction();
        void onSkipAction();
    }
}
