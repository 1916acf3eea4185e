/*
 * Checks the entry points that bring a user into a screen from outside the normal flow: push
 * tokens and tapped notifications, server launch pop-ups, outside links, share codes left on the
 * clipboard, and the in-app scheme router. Each test first calls launch(), because the helpers
 * read device.top() and the account token from the running app. Each test then asserts on the top
 * activity's class and on the screen text. The link and route helpers build the intents and scheme
 * calls, and launchWithSharedOnClipboard sets up the clipboard before the app starts.
 */
package com.ixderen.read.noveltells.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ixderen.read.noveltells.Main2Activity;
import com.ixderen.read.noveltells.activity.BookInfoActivity;
import com.ixderen.read.noveltells.activity.FeedBackActivity;
import com.ixderen.read.noveltells.activity.NewTaskCenterActivity;
import com.ixderen.read.noveltells.activity.SplashActivity;
import com.ixderen.read.noveltells.activity.StoreMoreActivity;
import com.ixderen.read.noveltells.activity.TopUpActivity;
import com.ixderen.read.noveltells.utils.CustomerSchemeUtils;
import com.ixderen.read.noveltells.utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Push token and messages, scheme and deep links, launch pop-ups. */
public class PushLinksTest extends TasksAppTest {

    @Test
    public void pushTokenIsSentAndATappedMessageOpensItsScreen() {
        launch();
        // The token comes from Utils.getToken on the top activity, so the app must already be
        // launched for the backend lookup to find this account.
        assertTrue(server.backend().pushTokenOf(token()).startsWith("local-fcm-"));

        // A tapped notification starts the launcher with the message's data as extras.
        Intent push = new Intent(device.top(), SplashActivity.class).putExtra("type", "recharge");
        // The intent names SplashActivity explicitly, so Device starts it without resolving;
        // waitFor then lets Device follow the activities it starts in turn.
        device.open(push);
        device.waitFor(2000);
        assertTrue(String.valueOf(device.top()), device.top() instanceof TopUpActivity);
    }

    @Test
    public void launchPopUpTheServerAsksForAppearsOnceAndOpensItsLink() {
        launch();
        String screen = screen();
        // Screen lines read "@id text", so this matches the text in the pop-up's dialog_title view
        // and not any other mention of the words.
        assertTrue(screen, screen.contains("@dialog_title Daily rewards"));
        device.tap("@confirm_text");
        device.waitFor(1500);
        assertTrue(String.valueOf(device.top()), device.top() instanceof NewTaskCenterActivity);

        // A second launch in the same test keeps the app's stored data, so the pop-up must stay
        // away once it has been shown.
        device.closeAll();
        launch();
        assertTrue(screen(), !screen().contains("Daily rewards"));
    }

    @Test
    public void outsideLinkOpensTheBookItNamesWhetherTheAppWasClosedOrRunning() {
        launch();
        device.closeAll();

        // The system resolves the link's scheme through the manifest.
        device.open(link("nt://bookdetail?id=1002"));
        device.waitFor(2500);
        assertTrue(String.valueOf(device.top()), device.top() instanceof BookInfoActivity);
        assertTrue(screen(), screen().contains("Cartographer of Ash"));

        // Running, the single-task main screen takes the link as a new intent.
        device.back();
        Activity main = device.top();
        assertTrue(String.valueOf(main), main instanceof Main2Activity);
        // Main2Activity is single-task, so Device finishes what is above it and hands it this
        // intent through onNewIntent instead of stacking a new instance.
        device.open(link("nt://bookdetail?id=1003"));
        device.waitFor(2500);
        assertTrue(screen(), screen().contains("The Clockmaker's Alibi"));

        // A book the server does not know opens nothing.
        device.back();
        device.open(link("nt://bookdetail?id=9999"));
        device.waitFor(2500);
        // Compared by identity: the very same Main2Activity instance must stay on top, not merely
        // one of the same class.
        assertTrue(String.valueOf(device.top()), device.top() == main);
    }

    @Test
    public void shareCodeOnTheClipboardOpensItsBookOnce() {
        // The share page copies its code, marked as the app's, before the app is opened.
        ClipboardManager clipboard = launchWithSharedOnClipboard("1002");
        // After the book opens, the clipboard is empty or its first item has no text, so a later
        // start finds no code to open again.
        assertTrue(!clipboard.hasPrimaryClip() || clipboard.getPrimaryClip().getItemAt(0).getText() == null);
    }

    @Test
    public void shareLinkOnTheClipboardOpensItsBook() {
        // The returned clipboard is unused here; a full share link must reach the same book as a
        // bare id.
        launchWithSharedOnClipboard("https://share.reader-host.example/book?id=1002");
    }

    /** Puts the app's share mark and SHARED on the clipboard, starts the app and checks book 1002 opens. */
    private ClipboardManager launchWithSharedOnClipboard(String shared) {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has a null label; its text is Utils.MD5 of the key, a colon, then SHARED, and
        // launch() runs only after the clip is set.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, Utils.MD5("YOUR_CLIPBOARD_KEY") + ":" + shared));
        launch();
        device.waitFor(1500);
        assertTrue(String.valueOf(device.top()), device.top() instanceof BookInfoActivity);
        assertTrue(screen(), screen().contains("Cartographer of Ash"));
        return clipboard;
    }

    private static Intent link(String url) {
        Bundle appLink = new Bundle();
        appLink.putString("target_url", url);
        // The URL is carried twice, as the intent's data and as target_url in the al_applink_data
        // bundle, so the app finds the link either way.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).putExtra("al_applink_data", appLink);
    }

    @Test
    public void schemeLinksRouteByTheirHost() {
        launch();
        assertEquals(NewTaskCenterActivity.class, route("nt://task"));
        assertEquals(TopUpActivity.class, route("nt://recharge"));
        assertEquals(FeedBackActivity.class, route("nt://feedback"));
        assertEquals(StoreMoreActivity.class, route("nt://booklist?id=11"));
        // After the booklist route, the top is StoreMoreActivity; the link's id query value
        // arrives as its recommend_id extra.
        assertEquals("11", device.top().getIntent().getStringExtra("recommend_id"));

        // An unknown host and a link without one stay where they are.
        Activity here = device.top();
        CustomerSchemeUtils.SchemeTo(here, Uri.parse("nt://nowhere?id=1"));
        CustomerSchemeUtils.SchemeTo(here, Uri.parse("nt://?id=1"));
        device.waitFor(500);
        // Identity again: neither call may start or replace an activity.
        assertTrue(device.top() == here);

        CustomerSchemeUtils.SchemeTo(here, Uri.parse("nt://toast?content=Saved"));
        device.waitFor(200);
        // lastToast returns "" when no toast was shown, so a missing toast fails this check as
        // well.
        assertEquals("Saved", lastToast());
    }

    private Class<?> route(String link) {
        // Each call routes from whatever is on top, so the activities stack up across the calls in
        // schemeLinksRouteByTheirHost.
        CustomerSchemeUtils.SchemeTo(device.top(), Uri.parse(link));
        device.waitFor(1000);
        return device.top().getClass();
    }
}
