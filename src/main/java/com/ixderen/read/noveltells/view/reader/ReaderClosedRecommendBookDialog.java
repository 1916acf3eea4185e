/*
 * Dialog shown when the reader closes, listing recommended books in a vertical RecyclerView and
 * reporting the user's choice through a ClickAction. initViews finds the views, sets the list's
 * layout manager and applies night colors. bindData then fills the list and wires row taps to
 * onBookSkipAction. Closing by the close image or the back key dismisses the dialog and calls
 * onClosedAction. The window is centered, as wide as the display, and not cancelable.
 */
package com.ixderen.read.noveltells.view.reader;

import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ixderen.read.noveltells.adapter.ReadBookFinishDialogAdapter;
import com.ixderen.read.noveltells.bean.BookFinishTipBean;
import com.ixderen.read.noveltells.newreader.manager.ReadSettingManager;
import com.smartnovel.R;

import java.util.List;

import ixderen.read.lib_common.activity.BaseDialog;
import ixderen.read.lib_common.utils.AppThemesUtils;

public class ReaderClosedRecommendBookDialog extends BaseDialog {
    private ImageView imageView;
    private RecyclerView bookItemRe;
    private ReadBookFinishDialogAdapter dialogAdapter;
    private LinearLayout layoutRoot;
    private TextView textView;
    private List<BookFinishTipBean.BookItems> bookItems;
    /**
     * Receives close and book-selection events. It may stay null, in which case closing only
     * dismisses and a row tap does nothing.
     */
    private ClickAction clickAction;
    public ReaderClosedRecommendBookDialog(@NonNull Context context) {
        super(context, R.style.BaseDialogStyle);
    }

    /**
     * Needs initViews to have run, since it sets the adapter on bookItemRe. The adapter is built
     * on the first call and rebuilt whenever a different list is passed, so it always shows
     * bookItems.
     */
    public void bindData(List<BookFinishTipBean.BookItems> items){
        bookItems = items;
        if (dialogAdapter == null || dialogAdapter.getData() != bookItems){
            dialogAdapter = new ReadBookFinishDialogAdapter(context, bookItems);
        }
        bookItemRe.setAdapter(dialogAdapter);
        // A fresh listener is set on every call. It reads the adapter's data at tap time, so
        // position indexes whatever list is bound then.
        dialogAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                List<BookFinishTipBean.BookItems> data = dialogAdapter.getData();
                if (clickAction != null){
                    clickAction.onBookSkipAction(data.get(position));
                }
            }
        });
    }

    /**
     * Repaints the dialog frame and asks the adapter to rebind its rows so they can pick up the
     * new mode.
     */
    public void modifyNightMode() {
        operNightMode();
        if (dialogAdapter != null){
            dialogAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the night flag and theme from the shared singletons each time. Only themes 2, 3 and 4
     * change anything; for any other theme the layout's own background and title color stay as
     * they are. Example: theme 4 at night gives bg_1e1033_8 with white title text.
     */
    private void operNightMode() {
        boolean isNight = ReadSettingManager.getInstance().isNightMode();
        int appTheme = AppThemesUtils.getInstance().getAppTheme();
        if (appTheme == 2 || appTheme == 3){
            if (isNight){
                layoutRoot.setBackgroundResource(R.drawable.bg_21272e_8);
                textView.setTextColor(Color.WHITE);
            }else {
                layoutRoot.setBackgroundResource(R.drawable.bg_white_8);
                textView.setTextColor(Color.BLACK);
            }
        }else if (appTheme == 4){
            if (isNight){
                layoutRoot.setBackgroundResource(R.drawable.bg_1e1033_8);
                textView.setTextColor(Color.WHITE);
            }else {
                layoutRoot.setBackgroundResource(R.drawable.bg_white_8);
                textView.setTextColor(Color.BLACK);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Because configureDialog makes the dialog not cancelable, the back key is handled here.
        // It dismisses the dialog and notifies the listener, then still passes the event on to the
        // superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            dismiss();
            if (clickAction != null){
                clickAction.onClosedAction();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setClickAction(ClickAction action){
        clickAction = action;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_readbookfinish;
    }

    @Override
    protected void initViews(View view) {
        layoutRoot = view.findViewById(R.id.layout_root);
        textView = view.findViewById(R.id.textview_title);
        bookItemRe = view.findViewById(R.id.book_item_re);
        imageView = view.findViewById(R.id.dialog_finish);
        bookItemRe.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        operNightMode();
    }

    @Override
    protected void initWindow() {
        getWindow().setGravity(Gravity.CENTER);
        Display d = getWindow().getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        // Stretches the dialog to the full display width; the height is left as the layout sets
        // it.
        p.width = d.getWidth();                         //设置dialog的宽度为当前手机屏幕的宽度
        getWindow().setAttributes(p);
    }

    @Override
    protected void setListeners() {
        imageView.setOnClickListener(this);
    }

    @Override
    protected void configureDialog() {
        // Blocks cancelling by the back key or by an outside touch. User closes therefore go
        // through handleClick or onKeyDown, and both of those reach onClosedAction.
        setCancelable(false);
    }

    @Override
    protected void handleClick(View view) {
        if (view.getId() == R.id.dialog_finish){
            dismiss();
            if (clickAction != null){
                clickAction.onClosedAction();
            }
        }
    }

    /**
     * Callback for the dialog's two user outcomes: closing it, or picking a recommended book.
     */
    public interface ClickAction{
        void onClosedAction();
        void onBookSkipAction(BookFinishTipBean.BookItems items);
    }
}
