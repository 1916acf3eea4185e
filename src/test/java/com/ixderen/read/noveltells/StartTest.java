package com.ixderen.read.noveltells;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixderen.read.noveltells.activity.SplashActivity;
import com.smartnovel.AppTest;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void launcherLogsTheDeviceInAndOpensTheMainTabs() {
        launch();
        String screen = screen();
        assertTrue(screen, screen.contains("Shelf"));
        assertTrue(screen, screen.contains("Store"));
        assertTrue(screen, screen.contains("Mine"));
        System.out.println(screen);
    }
}
