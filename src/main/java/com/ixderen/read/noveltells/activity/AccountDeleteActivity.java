/*
 * Lets a signed-in user delete their account. A confirm dialog built in initView leads to
 * loginOut, which sends the request parameters off the main thread and handles the reply on it. A
 * reply of true clears the stored token and uid and then closes every task of the app, while an
 * error shows its message if there is one. The theme read in initTheme picks one of four layouts,
 * and for theme 1 onThemeChanged recolors the five bullet views.
 */
package com.ixderen.read.noveltells.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixderen.read.noveltells.config.AppManager;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.ShelfApiLibUtils;
import com.ixderen.read.noveltells.utils.AppPrefs;
import com.ixderen.read.noveltells.view.common.BaseAlertDialog;
import com.rxjava.rxlife.RxLife;
import com.smartnovel.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import ixderen.read.lib_common.activity.BaseActivity;
import ixderen.read.lib_common.net.BaseResponse;
import ixderen.read.lib_common.utils.AppThemesUtils;

public class AccountDeleteActivity extends BaseActivity {

    private int appTheme;
    private View view1, view2, view3, view4, view5;
    private TextView textViewDelete;
    /**
     * Built once in initView with type 2 and reused; showDeleteDialog checks isShowing so repeated
     * taps don't open it twice.
     */
    private BaseAlertDialog dialog;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        view1 = findViewById(R.id.view_desc1_one);
        view2 = findViewById(R.id.view_desc1_two);
        view3 = findViewById(R.id.view_desc2_one);
        view4 = findViewById(R.id.view_desc2_two);
        view5 = findViewById(R.id.view_desc2_three);
        textViewDelete = findViewById(R.id.textview_delete);
        dialog = new BaseAlertDialog(this, 2, "Delete Account", "Are you sure to delete account?",
                new BaseAlertDialog.OnListener() {
                    @Override
                    public void onConfirm() {
                        // Confirming this dialog is the only path to loginOut in this class.
                        loginOut();
                    }
                });
    }

    @Override
    protected int getLayoutId(int appTheme) {
        // Themes 2, 3 and 4 get their own layout and disable translucentStatus; any other value
        // uses the default layout.
        if (appTheme == 2) {
            this.translucentStatus = false;
            return R.layout.activity_delete_heynovel;
        } else if (appTheme == 3) {
            //Bounovel
            this.translucentStatus = false;
            return R.layout.activity_delete_bounovel;
        } else if (appTheme == 4) {
            //Readfun
            this.translucentStatus = false;
            return R.layout.activity_delete_readfun;
        }
        return R.layout.activity_delete;
    }

    @Override
    protected void initListener() {
        super.initListener();
        textViewDelete.setOnClickListener(this);
    }

    //region theme
    @Override
    protected void onThemeChanged(int appTheme) {
        super.onThemeChanged(appTheme);
        this.appTheme = appTheme;
        // Only theme 1 recolors the bullet views; other themes leave them as their layout inflated
        // them.
        if (appTheme == 1) {
            //Fornovel
            view1.setBackgroundResource(R.drawable.bg_fa7199_circle);
            view2.setBackgroundResource(R.drawable.bg_fa7199_circle);
            view3.setBackgroundResource(R.drawable.bg_fa7199_circle);
            view4.setBackgroundResource(R.drawable.bg_fa7199_circle);
            view5.setBackgroundResource(R.drawable.bg_fa7199_circle);
        }
    }

    @Override
    protected void initTheme() {
        super.initTheme();
        this.appTheme = AppThemesUtils.getInstance().getAppTheme();
        if (appTheme == 2 || appTheme == 3) {
            setTheme(R.style.AppTheme_common_heynovel);
        } else if (appTheme == 4) {
            //Readfun
            setTheme(R.style.AppTheme_common_readfun);
        }
    }
    //endregion

    @Override
    protected void onViewClick(View v) {
        int id = v.getId();
        if (id == R.id.textview_delete) {
            showDeleteDialog();
        }
    }

    private void showDeleteDialog() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    private void loginOut() {
        // The loading dialog is hidden in both onError and onSuccess, so every finished request
        // clears it.
        showLoaddingDialog("");
        // ReaderParams builds the JSON parameter string sent with this request.
        String params = new ReaderParams(this).generateParamsJson();
        // The request runs on the io scheduler and its callbacks run on the main thread. RxLife
        // binds the subscription to this activity's lifecycle, so it is disposed when the activity
        // is destroyed.
        ShelfApiLibUtils.getInstance().loginOut(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<Boolean>>() {
                    @Override
                    protected void onError(Throwable e, String code, String errorMsg) {
                        hideLoaddingDialog();
                        if (!TextUtils.isEmpty(errorMsg)) {
                            showToastMsg(errorMsg);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<Boolean> data) {
                        hideLoaddingDialog();
                        // Only an explicit true clears the session. Null data, a null payload or
                        // false leave the token and uid in place and close nothing.
                        if (data != null && Boolean.TRUE.equals(data.getData())) {
                            // Token and uid are blanked before exiting, so checks for an empty
                            // uid, like the one in AccountInfoActivity, treat the user as signed
                            // out.
                            AppPrefs.putSharedString(getActivity(), "token", "");
                            AppPrefs.putSharedString(getActivity(), "uid", "");
                            exitAllApp();
                        }
                    }
                });
    }

    private void exitAllApp() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 5.0以及以上
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // From API 21, calling finishAndRemoveTask on each of the app's tasks closes its
            // activities and removes them from recents.
            for (ActivityManager.AppTask task : am.getAppTasks()) {
                task.finishAndRemoveTask();
            }
        } else { // 5.0以下
            // Below API 21 there is no app task list. Activities tracked by AppManager are closed,
            // the home screen is brought forward, and System.exit ends the process.
            AppManager.closeAllActivity();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            System.exit(0);
        }
    }
}
