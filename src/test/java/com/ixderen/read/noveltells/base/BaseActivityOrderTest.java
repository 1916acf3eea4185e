/*
 * Opens the about screen through AppTest's device. It checks that the version label holds the
 * installed version name and that tapping the email entry copies an address and shows a toast.
 */
package com.ixderen.read.noveltells.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.ixderen.read.noveltells.activity.AboutUsActivity;
import com.ixderen.read.noveltells.utils.SystemUtil;
import com.smartnovel.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * BaseActivity's template order on AboutUsActivity: initView finds the views that initData fills
 * and initListener hands to onViewClick; a wrong order crashes or leaves the screen unfilled.
 */
public class BaseActivityOrderTest extends AppTest {

    @Test
    public void aboutScreenIsFilledAndItsClicksReachOnViewClick() {
        Context app = RuntimeEnvironment.getApplication();
        device.open(new Intent(app, AboutUsActivity.class));
        assertTrue(device.top() instanceof AboutUsActivity);

        TextView version = (TextView) device.find("@activity_about_appversion");
        // The expected label is built from SystemUtil's version name, so the test does not need
        // updating for a new version.
        assertEquals("Version " + SystemUtil.getAppVersionName(app), version.getText().toString());

        // The clipboard text and the toast together show that the tap reached the click handler.
        device.tap("@textview_email");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("support@reader-app.example", clipboard.getText().toString());
        assertEquals("Email copied to the clipboard", ShadowToast.getTextOfLatestToast());
    }
}
