package ixderen.read.lib_common.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ixderen.read.lib_common.eventbus.EventBusUtils;
import ixderen.read.lib_common.utils.AppThemesUtils;

/**
 * Base of the app's compound views. The constructor inflates the layout the skin picks
 * (getLayoutResId, by default getLayoutId, then getLayout, then getLayoutIdForTheme; 0 means
 * none) into this view, then runs initTheme, initView(root), initViews(root), initView(),
 * onViewReady, initAttrs(attrs), loadSettings, initExtra, initData and the listener hooks
 * (initListener, setListeners, setListener, initListeners, setClickListeners, bindListeners).
 * Views handed to setOnClickListener(this) reach onViewClick, onClickView and handleClick, and a
 * click on this view itself also reaches onClickItem. Leaving the window runs the release hooks
 * (onPause, onRelease, onRecycle, onCleared). A view with @Subscribe methods is on EventBus
 * while attached.
 */
public abstract class BaseViewGroup extends FrameLayout implements View.OnClickListener {

    protected Context context;
    /**
     * Cleared by getLayoutId when the skin's own layout already carries its styling, so the view
     * skips its theme recolouring. The names differ by view; all start true.
     */
    protected boolean themeEnabled = true;
    protected boolean needAppTheme = true;
    protected boolean showDefault = true;
    protected boolean isDefaultTheme = true;

    public BaseViewGroup(@NonNull Context context) {
        this(context, null);
    }

    public BaseViewGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseViewGroup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        int layoutId = getLayoutResId(AppThemesUtils.getInstance().getAppTheme());
        View rootView = layoutId != 0 ? LayoutInflater.from(context).inflate(layoutId, this, true) : this;
        initTheme();
        initView(rootView);
        initViews(rootView);
        initView();
        onViewReady();
        initAttrs(attrs);
        loadSettings();
        initExtra();
        initData();
        initListener();
        setListeners();
        setListener();
        initListeners();
        setClickListeners();
        bindListeners();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (EventBusUtils.hasSubscriberMethods(this)) {
            EventBusUtils.getInstanse().registerClass(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusUtils.getInstanse().unRegisterClass(this);
        onPause();
        onRelease();
        onRecycle();
        onCleared();
    }

    // region layout hooks

    protected int getLayoutResId(int appTheme) {
        return getLayoutId(appTheme);
    }

    protected int getLayoutId(int appTheme) {
        return getLayout(appTheme);
    }

    protected int getLayout(int appTheme) {
        return getLayoutIdForTheme(appTheme);
    }

    protected int getLayoutIdForTheme(int appTheme) {
        return 0;
    }

    // endregion

    // region setup hooks

    protected void initTheme() {
    }

    protected void initView(View rootView) {
    }

    protected void initViews(View rootView) {
    }

    protected void initView() {
    }

    protected void onViewReady() {
    }

    /** attrs is null when the view is built in code. */
    protected void initAttrs(AttributeSet attrs) {
    }

    protected void loadSettings() {
    }

    protected void initExtra() {
    }

    protected void initData() {
    }

    protected void initListener() {
    }

    protected void setListeners() {
    }

    protected void setListener() {
    }

    protected void initListeners() {
    }

    protected void setClickListeners() {
    }

    protected void bindListeners() {
    }

    // endregion

    // region clicks

    @Override
    public void onClick(View v) {
        if (v == this) {
            onClickItem();
        }
        onViewClick(v);
        onClickView(v);
        handleClick(v);
    }

    protected void onViewClick(View view) {
    }

    protected void onClickView(View view) {
    }

    protected void handleClick(View view) {
    }

    protected void onClickItem() {
    }

    // endregion

    // region release hooks

    protected void onPause() {
    }

    protected void onRelease() {
    }

    protected void onRecycle() {
    }

    protected void onCleared() {
    }

    // endregion
}
