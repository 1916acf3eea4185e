package ixderen.read.lib_common.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import ixderen.read.lib_common.eventbus.EventBusUtils;
import ixderen.read.lib_common.utils.AppThemesUtils;
import ixderen.read.lib_common.view.LoaddingDialog;

/**
 * Base of the app's fragments. onCreateView inflates getLayoutId(appTheme); onViewCreated then
 * runs initView(view), initViews(view), applyTheme(appTheme), updateCheckMode,
 * hideCommentAndPreview, the listener hooks (setListeners, initListener, setupListeners(view),
 * setupActions), afterViewCreated(view) and finally initData. With lazy loading (isLazyLoadEnabled and enableLazyLoad) initData waits until
 * the fragment is first shown to the user. Hiding the fragment calls onHide.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /** A skin can switch lazy loading off even where the fragment asks for it. */
    protected boolean enableLazyLoad = true;
    /** Store review mode: fragments hide their paid and task entries while it is on. */
    protected boolean checkMode = false;
    /** Passed to the title's operation view when the fragment is hidden. */
    protected boolean hideOperType = false;
    /** Preview (review) mode: comment and preview blocks are hidden, see hideCommentAndPreview. */
    protected boolean isPreview = false;
    /** Cleared by skins whose layout has no title of its own. */
    protected boolean isShowTitle = true;
    protected boolean isTitleVisible = true;
    private boolean viewCreated;
    private boolean dataLoaded;
    private LoaddingDialog baseLoaddingDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isRegisterEventBus()) {
            EventBusUtils.getInstanse().registerClass(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        int layoutId = getLayoutId(AppThemesUtils.getInstance().getAppTheme());
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initViews(view);
        applyTheme(AppThemesUtils.getInstance().getAppTheme());
        updateCheckMode();
        hideCommentAndPreview();
        setListeners();
        initListener();
        setupListeners(view);
        setupActions();
        afterViewCreated(view);
        viewCreated = true;
        if (!(isLazyLoadEnabled() && enableLazyLoad) || getUserVisibleHint()) {
            loadData();
        }
    }

    private void loadData() {
        dataLoaded = true;
        initData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!viewCreated) {
            return;
        }
        if (isVisibleToUser) {
            if (!dataLoaded) {
                loadData();
            }
        } else {
            onHide();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden && viewCreated) {
            onHide();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        dataLoaded = false;
        if (baseLoaddingDialog != null && baseLoaddingDialog.isShowing()) {
            baseLoaddingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.getInstanse().unRegisterClass(this);
    }

    // region hooks

    protected abstract int getLayoutId(int appTheme);

    protected abstract void initData();

    protected void initView(View view) {
    }

    protected void initViews(View view) {
    }

    protected void applyTheme(int appTheme) {
    }

    protected void updateCheckMode() {
    }

    protected void hideCommentAndPreview() {
    }

    protected void setListeners() {
    }

    protected void initListener() {
    }

    protected void setupListeners(View view) {
    }

    protected void setupActions() {
    }

    protected void afterViewCreated(View view) {
    }

    protected boolean isLazyLoadEnabled() {
        return false;
    }

    protected void onHide() {
    }

    /** By default a fragment listens on EventBus when it declares @Subscribe methods. */
    protected boolean isRegisterEventBus() {
        return EventBusUtils.hasSubscriberMethods(this);
    }

    @Override
    public void onClick(View v) {
        onViewClick(v);
        onViewClicked(v);
    }

    protected void onViewClick(View v) {
    }

    protected void onViewClicked(View v) {
    }

    // endregion

    // region presenter support (BaseUI)

    public Context getActivityContext() {
        return getActivity();
    }

    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    public void showToastMsg(String msg) {
        Context context = getContext();
        if (context == null || msg == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(() -> showToastMsg(msg));
            }
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToastMsg(int msgId) {
        Context context = getContext();
        if (context != null) {
            showToastMsg(context.getString(msgId));
        }
    }

    public void showLoaddingDialog(String msg) {
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread(() -> showLoaddingDialog(msg));
            return;
        }
        if (baseLoaddingDialog == null) {
            baseLoaddingDialog = new LoaddingDialog(activity);
        }
        baseLoaddingDialog.showDialog();
    }

    public void hideLoaddingDialog() {
        FragmentActivity activity = getActivity();
        if (Looper.myLooper() != Looper.getMainLooper()) {
            if (activity != null) {
                activity.runOnUiThread(this::hideLoaddingDialog);
            }
            return;
        }
        if (baseLoaddingDialog != null) {
            baseLoaddingDialog.hideDialog();
        }
    }

    /** Hides the loading dialog after delayTime ms; 0 means 300 ms. */
    public void delayHideLoaddingDialog(long delayTime) {
        Observable.timer(delayTime == 0 ? 300 : delayTime, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> hideLoaddingDialog(), Throwable::printStackTrace);
    }

    // endregion
}
