/*
 * Opens WebViewActivity on a URL served by the test server and checks the address through
 * Robolectric's WebView shadow. It then calls the JavaScript bridge registered as "androidjs"
 * directly from Java, the way a page script would. Through the bridge it reads the app's
 * parameters, routes to the task center, and closes the page.
 */
package com.ixderen.read.noveltells.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.ixderen.read.noveltells.activity.NewTaskCenterActivity;
import com.ixderen.read.noveltells.activity.WebViewActivity;
import com.ixderen.read.noveltells.http.WebviewJSInterface;

import org.junit.Test;

/** The in-app web page and its JavaScript bridge. */
public class WebPageTest extends TasksAppTest {

    @Test
    public void pageLoadsItsUrlAndTheBridgeReachesTheApp() {
        launch();
        String url = server.url() + "/site-web/active-info?active_id=3";
        // open takes extras as key/value pairs, so the URL goes in under "result".
        open(WebViewActivity.class, "result", url);
        WebView web = (WebView) device.find("@mWebView");
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        WebviewJSInterface bridge = (WebviewJSInterface) shadowOf(web).getJavascriptInterface("androidjs");
        // The parameters the page receives must carry this account's token.
        assertTrue(bridge.getAppParams().contains(token()));
        bridge.schemeTo("nt://task");
        device.waitFor(1500);
        assertTrue(String.valueOf(device.top()), device.top() instanceof NewTaskCenterActivity);

        device.back();
        assertTrue(device.top() instanceof WebViewActivity);
        bridge.closePage();
        // The wait lets Device follow the finish and take the page off its stack.
        device.waitFor(200);
        assertTrue(String.valueOf(device.top()), !(device.top() instanceof WebViewActivity));
    }
}
