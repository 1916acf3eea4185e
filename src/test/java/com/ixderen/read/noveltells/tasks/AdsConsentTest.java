package com.ixderen.read.noveltells.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixderen.read.lib_admax.AdMaxCoreManager;
import com.ixderen.read.lib_admax.ad.MaxAppOpenAdManager;
import com.ixderen.read.noveltells.activity.AppOpenAdActivity;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.Test;

/** Job 22: the app-open ad and the consent check (the rewarded ads run in TaskCenterTest). */
public class AdsConsentTest extends TasksAppTest {

    @Test
    public void consentCheckRunsAtStartAndTheAppOpenAdShowsAndCloses() {
        launch();
        // The stand-in answers that no form is needed once the app has asked.
        assertEquals(ConsentInformation.ConsentStatus.NOT_REQUIRED,
                UserMessagingPlatform.getConsentInformation(device.top()).getConsentStatus());

        AdMaxCoreManager.getInstance().initializeSdk(device.top(), 2, new MaxAppOpenAdManager.OnShowAdCompleteListener() {
            @Override
            public void onShowStart() {
            }

            @Override
            public void onShowAdComplete(boolean b) {
            }

            @Override
            public void uploadOpenAdEvent(String event, String code) {
            }
        });
        device.waitFor(500);
        assertTrue(AdMaxCoreManager.getInstance().isAdAvailable());

        // What PopManager and Main2Activity start once the ad is loaded.
        open(AppOpenAdActivity.class);
        assertFalse(String.valueOf(device.top()), device.top() instanceof AppOpenAdActivity);
        // Shown ads are used up; the manager loads the next one.
        device.waitFor(500);
        assertTrue(AdMaxCoreManager.getInstance().isAdAvailable());
    }
}
