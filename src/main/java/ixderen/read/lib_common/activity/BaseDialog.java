package ixderen.read.lib_common.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

/**
 * Base of the app's dialogs. The constructor builds the whole dialog, so callers can fill it
 * before showing it: configureDialog and initOther, then getLayoutId is inflated and set as
 * content, the window hooks run (initWindow, setWindowWidth, setWindowLayout), then initView and
 * initViews with the root view, the listener hooks (initListener, setListeners, initListeners)
 * and initData. Views handed to setOnClickListener(this) reach onViewClick, handleClick and
 * onClick2.
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {

    protected Context context;
    protected View rootView;

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        configureDialog();
        initOther();
        rootView = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        setContentView(rootView);
        initWindow();
        setWindowWidth();
        setWindowLayout();
        initView(rootView);
        initViews(rootView);
        initListener();
        setListeners();
        initListeners();
        initData();
    }

    /**
     * Shows the dialog unless its activity is going away. With immersive true (the reader) the
     * dialog keeps the system bars hidden, so showing it does not bring them back.
     */
    public void showDialog(boolean immersive) {
        Activity activity = findActivity(context);
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            return;
        }
        if (isShowing()) {
            return;
        }
        Window window = getWindow();
        if (immersive && window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            show();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } else {
            show();
        }
    }

    public void hideDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        onPause();
        onRelease();
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    // region hooks

    protected abstract int getLayoutId();

    protected void configureDialog() {
    }

    protected void initOther() {
    }

    protected void initWindow() {
    }

    protected void setWindowWidth() {
    }

    protected void setWindowLayout() {
    }

    protected void initView(View rootView) {
    }

    protected void initViews(View rootView) {
    }

    protected void initListener() {
    }

    protected void setListeners() {
    }

    protected void initListeners() {
    }

    protected void initData() {
    }

    /** Called when the dialog is dismissed. */
    protected void onPause() {
    }

    protected void onRelease() {
    }

    @Override
    public void onClick(View v) {
        onViewClick(v);
        handleClick(v);
        onClick2(v);
    }

    protected void onViewClick(View v) {
    }

    protected void handleClick(View v) {
    }

    protected void onClick2(View v) {
    }

    // endregion
}
