/*
 * Drives the launch flow end to end through AppTest's device and its server. The tests cover
 * reaching the three main tabs, switching between tabs, and the back key's exit prompt. They also
 * cover the splash screen's Retry when the server address has nothing listening and then comes
 * back.
 */
package com.ixderen.read.noveltells;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.smartnovel.AppTest;
import com.smartnovel.server.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

public class StartTest extends AppTest {

    @Test
    public void launcherLogsTheDeviceInAndOpensTheMainTabs() {
        launch();
        String screen = screen();
        assertTrue(screen, screen.contains("Shelf"));
        assertTrue(screen, screen.contains("Store"));
        assertTrue(screen, screen.contains("Mine"));
    }

    @Test
    public void theBottomTabsSwitchPagesAndBackAsksBeforeLeaving() {
        launch();
        // This loop runs for at most eight rounds and clears whatever sits above the main screen.
        // It taps a dialog's cancel or a recommendation's close, or presses back, pausing 300 ms
        // between rounds, until Main2Activity is on top.
        for (int i = 0; i < 8 && !(device.top() instanceof Main2Activity); i++) {
            if (device.find("@cancel_text") != null) device.tap("@cancel_text");
            else if (device.find("@close_recommend") != null) device.tap("@close_recommend");
            else device.back();
            device.waitFor(300);
        }
        device.tap("Mine");
        device.waitFor(1000);
        assertTrue(screen(), screen().contains("Reading History"));
        device.tap("Shelf");
        device.waitFor(1000);
        assertFalse(screen(), screen().contains("Reading History"));

        // A single back press on the main screen only shows a toast, and the activity must stay on
        // top and not be finishing.
        device.back();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertTrue(device.top() instanceof Main2Activity);
        assertFalse(device.top().isFinishing());
    }

    @Test
    public void withNoServerTheSplashOffersARetryThatWorksOnceTheServerIsBack() throws Exception {
        server.stop();
        int port;
        // Binding port 0 and closing the socket straight away yields a free port with nothing
        // listening, so the app's requests to it are refused.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        System.setProperty("reader.server", "http://127.0.0.1:" + port);

        launch();
        assertEquals("SplashActivity", device.top().getClass().getSimpleName());
        assertTrue(screen(), screen().contains("Retry"));
        assertFalse(screen(), screen().contains("Shelf"));

        // The server is restarted on that same port, so the address already set now answers and
        // Retry can get through to the tabs.
        server = StubServer.start(port);
        device.tap("Retry");
        device.waitFor(2000);
        assertTrue(screen(), screen().contains("Shelf"));
    }
}
