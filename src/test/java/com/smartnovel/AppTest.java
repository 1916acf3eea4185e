package com.smartnovel;

import android.graphics.Rect;
import android.view.View;

import com.ixderen.read.noveltells.http.OkHttpEngine;
import com.smartnovel.device.Device;
import com.smartnovel.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Base of the tests that run the app: a fresh server stand-in on a free loopback port, the app's
 * server setting pointed at it, and the device stand-in to start screens and tap through them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    protected StubServer server;
    protected Device device;

    @Before
    public void startServer() {
        server = StubServer.start(0);
        System.setProperty("reader.server", server.url());
        OkHttpEngine.mInstance = null;
        device = new Device(new PrintStream(OutputStream.nullOutputStream()));
    }

    @After
    public void stopServer() {
        device.closeAll();
        server.stop();
    }

    /** Starts the app from its launcher and lets the first screens' requests finish. */
    protected void launch() {
        device.launch();
        device.waitFor(2000);
    }

    protected String screen() {
        return device.screen();
    }

    /** The user scrolls the page until the view showing target (a text or @id) is on screen. */
    protected void scrollTo(String target) {
        View v = device.find(target);
        if (v != null && device.touchable(target) == null) {
            v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
            device.waitFor(300);
        }
    }
}
