/*
 * Walks the Settings page: the auto-buy checkbox must keep its state once the page is left and
 * reopened, and About us must show the app's version, open the terms and privacy pages in a web
 * view, and copy the support email with a toast.
 */
package com.ixderen.read.noveltells.mine;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.CheckBox;

import com.ixderen.read.noveltells.utils.SystemUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SettingsTest extends MineScreens {

    private boolean autoBuy() {
        return ((CheckBox) device.find("@auto_checkbox")).isChecked();
    }

    @Test
    public void theAutoBuyChoiceIsKept() {
        openMine();
        open("Settings");
        // Auto-buy starts ticked; each tap is followed by leaving and reopening Settings, so the
        // checkbox must come back from the saved choice, not from the old view.
        assertTrue(autoBuy());
        device.tap("@auto_checkbox");
        leave();
        open("Settings");
        assertFalse(autoBuy());
        device.tap("@auto_checkbox");
        leave();
        open("Settings");
        assertTrue(autoBuy());
    }

    @Test
    public void aboutShowsTheVersionOpensTermsAndPrivacyAndCopiesTheEmail() {
        openMine();
        open("Settings");
        open("About us");
        assertEquals("AboutUsActivity", top());
        Context app = RuntimeEnvironment.getApplication();
        // The expected text is built from SystemUtil's version name, so it follows whatever
        // version the build carries.
        assertEquals("Version " + SystemUtil.getAppVersionName(app), text("@activity_about_appversion"));

        open("Terms of Use");
        assertEquals("WebViewActivity", top());
        // Only the end of the URL passed in the intent's result extra is compared, leaving its
        // host out of the check.
        assertTrue(device.top().getIntent().getStringExtra("result").endsWith("/site/termofuse"));
        leave();
        open("Privacy Policy");
        assertTrue(device.top().getIntent().getStringExtra("result").endsWith("/site/privacy"));
        leave();

        // The email is tapped by its shown text; the tap must both fill the clipboard and show the
        // toast.
        device.tap("support@reader-app.example");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("support@reader-app.example", clipboard.getText().toString());
        assertEquals("Email copied to the clipboard", ShadowToast.getTextOfLatestToast());
    }
}
