package ixderen.read.lib_common.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.BarUtils;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import ixderen.read.lib_common.eventbus.EventBusUtils;
import ixderen.read.lib_common.utils.AppThemesUtils;
import ixderen.read.lib_common.view.LoaddingDialog;

/**
 * Base of every screen. onCreate runs, in this order:
 * <ol>
 * <li>the style hooks (initTheme, applyThemeStyle, selectTheme, setAppTheme, applyAppTheme), which
 * may call setTheme, so they come before the content view;</li>
 * <li>getLayoutResId(appTheme), by default getLayoutId(appTheme), and setContentView; the layout
 * hook may also set translucentStatus, statusBarEnabled, needStatusBar, isLightStatusBar,
 * isStatusBarLight or isDefaultLayout;</li>
 * <li>the status bar setup and EventBus registration (isRegisterEventBus or useEventBus);</li>
 * <li>initView;</li>
 * <li>the view theme hooks with the theme number (onThemeChanged, applyThemeColors, applyTheme,
 * applyThemeViews, onAppThemeChanged, applyThemeStyle(int)), then initCheckMode, refreshCheckMode
 * and, for the default layout, showTitleOper;</li>
 * <li>initListener and initListeners;</li>
 * <li>initData.</li>
 * </ol>
 * Subclasses hand views to this class with setOnClickListener(this); clicks reach onViewClick and
 * onClickView.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /** Draw the content under a transparent status bar. */
    protected boolean translucentStatus = false;
    /** Whether this class styles the status bar at all (a skin may clear either name). */
    protected boolean statusBarEnabled = true;
    protected boolean needStatusBar = true;
    /** False when the skin picked a layout of its own (no default title operations). */
    protected boolean isDefaultLayout = true;
    /** Store review mode: screens hide their paid and task entries while it is on. */
    protected boolean checkMode = false;
    /** Cleared by skins with a dark title area: light status bar icons. */
    protected boolean isStatusBarLight = true;
    private boolean lightStatusBar = true;
    private LoaddingDialog baseLoaddingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initTheme();
        applyThemeStyle();
        selectTheme();
        setAppTheme();
        applyAppTheme();
        super.onCreate(savedInstanceState);
        int appTheme = AppThemesUtils.getInstance().getAppTheme();
        int layoutId = getLayoutResId(appTheme);
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        if (!(hasToolbar() && isToolbarEnabled() && hasTitleBar())) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }
        initStatusBar();
        if (isRegisterEventBus() || useEventBus()) {
            EventBusUtils.getInstanse().registerClass(this);
        }
        initView();
        onThemeChanged(appTheme);
        applyThemeColors(appTheme);
        applyTheme(appTheme);
        applyThemeViews(appTheme);
        onAppThemeChanged(appTheme);
        applyThemeStyle(appTheme);
        initCheckMode();
        refreshCheckMode();
        if (isDefaultLayout) {
            showTitleOper();
        }
        initListener();
        initListeners();
        initData();
    }

    private void initStatusBar() {
        if (!statusBarEnabled || !needStatusBar || !isImmersiveBarEnabled()) {
            return;
        }
        if (isFullScreen()) {
            BarUtils.setStatusBarVisibility(this, false);
        }
        if (isTranslucentStatus()) {
            BarUtils.transparentStatusBar(this);
        }
        BarUtils.setStatusBarLightMode(this, isLightStatusBar() && isStatusBarLight);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.getInstanse().unRegisterClass(this);
        if (baseLoaddingDialog != null && baseLoaddingDialog.isShowing()) {
            baseLoaddingDialog.dismiss();
        }
    }

    // region layout and setup hooks

    protected int getLayoutResId(int appTheme) {
        return getLayoutId(appTheme);
    }

    protected int getLayoutId(int appTheme) {
        return 0;
    }

    protected abstract void initView();

    protected abstract void initData();

    protected void initListener() {
    }

    protected void initListeners() {
    }

    // endregion

    // region theme hooks

    /** Style hooks: called before the content view is set, so setTheme still applies. */
    protected void initTheme() {
    }

    protected void applyThemeStyle() {
    }

    protected void selectTheme() {
    }

    protected void setAppTheme() {
    }

    protected void applyAppTheme() {
    }

    /** View hooks: called after initView with the app theme number. */
    protected void onThemeChanged(int appTheme) {
    }

    protected void applyThemeColors(int appTheme) {
    }

    protected void applyTheme(int appTheme) {
    }

    protected void applyThemeViews(int appTheme) {
    }

    protected void onAppThemeChanged(int appTheme) {
    }

    protected void applyThemeStyle(int appTheme) {
    }

    protected void initCheckMode() {
    }

    protected void refreshCheckMode() {
    }

    /** Shows the title bar's right-hand operation; only called for the default layout. */
    protected void showTitleOper() {
    }

    // endregion

    // region window flags

    protected boolean isTranslucentStatus() {
        return isTranslucentEnabled();
    }

    protected boolean isTranslucentEnabled() {
        return translucentStatus;
    }

    protected boolean isLightStatusBar() {
        return lightStatusBar;
    }

    protected void setLightStatusBar(boolean lightStatusBar) {
        this.lightStatusBar = lightStatusBar;
    }

    protected boolean isFullScreen() {
        return false;
    }

    /** False when the screen drives the system bars itself. */
    protected boolean isImmersiveBarEnabled() {
        return true;
    }

    protected boolean hasToolbar() {
        return false;
    }

    protected boolean isToolbarEnabled() {
        return hasToolbar();
    }

    protected boolean hasTitleBar() {
        return hasToolbar();
    }

    /** Swipe-to-close flags; this build has no swipe-back layer, so they only record the wish. */
    protected boolean isSwipeBackEnabled() {
        return isSwipeEnabled();
    }

    protected boolean isSwipeEnabled() {
        return false;
    }

    /** By default a screen listens on EventBus when it declares @Subscribe methods. */
    protected boolean isRegisterEventBus() {
        return EventBusUtils.hasSubscriberMethods(this);
    }

    protected boolean useEventBus() {
        return false;
    }

    // endregion

    // region clicks

    @Override
    public void onClick(View v) {
        onViewClick(v);
        onClickView(v);
    }

    protected void onViewClick(View view) {
    }

    protected void onClickView(View view) {
    }

    // endregion

    // region presenter support (BaseUI)

    public FragmentActivity getActivity() {
        return this;
    }

    public Context getActivityContext() {
        return this;
    }

    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    public void showToastMsg(String msg) {
        if (msg == null || isFinishing()) {
            return;
        }
        if (!isMainThread()) {
            runOnUiThread(() -> showToastMsg(msg));
            return;
        }
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToastMsg(int msgId) {
        Context context = this;
        if (context != null) {
            showToastMsg(context.getString(msgId));
        }
    }

    public void showLoaddingDialog(String msg) {
        if (!isMainThread()) {
            runOnUiThread(() -> showLoaddingDialog(msg));
            return;
        }
        if (isFinishing()) {
            return;
        }
        if (baseLoaddingDialog == null) {
            baseLoaddingDialog = new LoaddingDialog(this);
        }
        baseLoaddingDialog.showDialog();
    }

    public void hideLoaddingDialog() {
        if (!isMainThread()) {
            runOnUiThread(this::hideLoaddingDialog);
            return;
        }
        if (baseLoaddingDialog != null && !isFinishing()) {
            baseLoaddingDialog.hideDialog();
        }
    }

    /** Hides the loading dialog after delayTime ms; 0 means 300 ms. */
    public void delayHideLoaddingDialog(long delayTime) {
        Observable.timer(delayTime == 0 ? 300 : delayTime, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> hideLoaddingDialog(), Throwable::printStackTrace);
    }

    protected boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    // endregion
}
