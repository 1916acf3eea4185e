/*
 * Opens VIP Membership from the Mine tab and checks that the subscription page shows a plan line
 * with the expected wording.
 */
package com.ixderen.read.noveltells.mine;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SubscriptionsTest extends MineScreens {

    @Test
    public void theVipBannerListsTheSubscriptions() {
        openMine();
        open("VIP Membership");
        assertEquals("SubscribeActivity", top());
        assertTrue(page(), page().contains("for Read every chapter for"));
    }
}
