package com.ixderen.read.noveltells.config;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.blankj.utilcode.util.Utils;
import com.ixderen.read.noveltells.utils.FireBaseMessageUtils;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.litepal.LitePal;

/**
 * The app's Application: sets up the local database and the helper libraries, keeps the app
 * context for code without one, and tracks open activities in AppManager.
 */
public class ReaderApplication extends Application {
    private static Context appContext;

    /** True while this run started without a stored token (a new install or after logout). */
    public static boolean isFirstLaunch;
    /** Set once the attribution lookup has run in this process. */
    public static boolean isOperHumbeOper;
    /** The signed-in user's nickname and avatar, for comments written on this device. */
    public static String nikeName;
    public static String avater;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        LitePal.initialize(this);
        Utils.init(this);
        FireBaseMessageUtils.init(this);
        // Pull-to-refresh lists (and their autoRefresh on open) need a header and footer to run.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                AppManager.addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                AppManager.removeActivity(activity);
            }
        });
    }

    public static Context getAppContext() {
        return appContext != null ? appContext : Utils.getApp();
    }
}
