/*
 * Shows an app-open ad when the screen opens and closes the screen once the ad manager reports
 * that the ad is done. getLayoutResId records the theme it is given, and initTheme applies a
 * separate style when the stored theme is 2. A Handler runs a countdown from adCount. On each tick
 * it writes the remaining seconds to the skip label and queues the next tick one second later.
 * When the count passes zero, it sends a back key event through a shell command instead of calling
 * finish.
 */
package com.ixderen.read.noveltells.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixderen.read.lib_admax.AdMaxCoreManager;
import com.ixderen.read.lib_admax.ad.MaxAppOpenAdManager;
import com.smartnovel.R;

import java.io.IOException;

import ixderen.read.lib_common.activity.BaseActivity;
import ixderen.read.lib_common.utils.AppThemesUtils;

public class AppOpenAdActivity extends BaseActivity {
    private TextView textViewSkip;
    private final int EXEC_KEY_BACK = 3;  //back键
    /**
     * Seconds shown by the countdown. Starting from 5, the label reads 5S, 4S, 3S, 2S, 1S and 0S,
     * six ticks in all, before the back event is sent.
     */
    private int adCount = 5;
    private int appTheme;
    @Override
    protected void initData() {
        AdMaxCoreManager.getInstance().showAppOpenAd(this, new MaxAppOpenAdManager.OnShowAdCompleteListener() {
            @Override
            public void onShowStart() {
            }
            @Override
            public void onShowAdComplete(boolean b) {
                // The screen finishes whatever the boolean says, so a failed ad leaves the screen
                // the same way a completed one does.
                finish();
            }
            @Override
            public void uploadOpenAdEvent(String event, String str) {
            }
        });
    }

    @Override
    protected void initView() {
        // handleMessage writes to this view without a null check, so it must be found before the
        // first countdown message arrives.
        textViewSkip = findViewById(R.id.textview_skip);
    }

    @Override
    protected int getLayoutResId(int appTheme) {
        // initTheme also assigns this field from AppThemesUtils, so whichever of the two runs
        // later decides the value.
        this.appTheme = appTheme;
        return R.layout.activity_appopen;
    }

    @Override
    protected void onViewClick(View view) {
    }





    @SuppressLint("HandlerLeak")
    Handler autoCloseHandler=new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what){
                case EXEC_KEY_BACK:
                    textViewSkip.setText(adCount+"S");
                    // Only the first tick changes the visibility. Later ticks find the label
                    // already visible.
                    if (textViewSkip.getVisibility()!=View.VISIBLE){
                        textViewSkip.setVisibility(View.VISIBLE);
                    }

                    adCount--;
                    // adCount becomes -1 right after the 0S label is shown. At that point the back
                    // key is sent and no further message is queued, which ends the countdown.
                    if (adCount==-1){
                        Runtime runtime = Runtime.getRuntime();
                        try {
                            runtime.exec("input keyevent 4");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }else {
                        sendEmptyMessageDelayed(EXEC_KEY_BACK,1000);
                    }
                    break;
                default:
                    throw new IllegalStateException("Unexpected value: " + msg.what);
            }

        }
    };

    @Override
    protected void initTheme() {
        super.initTheme();
        appTheme = AppThemesUtils.getInstance().getAppTheme();
        // Only theme 2 changes the style here. Every other value keeps the style set by the base
        // class.
        if (appTheme==2){
            setTheme(R.style.AppTheme_common_heynovel);
        }
    }

}
