package com.ixderen.read.noveltells.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.ixderen.read.noveltells.utils.UMPSdkUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The app-open ad and the consent check (the rewarded ads run in TaskCenterTest). */
public class AdsConsentTest extends TasksAppTest {

    @Test
    public void theFirstStartShowsTheConsentFormAndKeepsTheConsent() {
        launch();
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED,
                UserMessagingPlatform.getConsentInformation(device.top()).getConsentStatus());
        assertTrue(UMPSdkUtils.getInstance().isCheckUMP());
    }

    @Test
    public void theSecondStartShowsTheAppOpenAdToAFreeUser() throws IOException {
        launch();
        device.closeAll();
        launch();                 // the same user again: the first start stored the server's ad settings
        device.waitFor(6000);     // the main tabs show the ad 5 s in
        assertTrue(events(), events().contains("\"event\":\"open_ad_show_success\""));
    }

    /** The events the app keeps in its files folder. */
    private static String events() throws IOException {
        File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), "local_events.log");
        return log.exists() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "";
    }
}
