/*
 * Checks the Mine tab as the app shows it after launch: the nickname, the coin and coupon
 * balances, the Rewards red dot before and after a check-in, and that each entry opens its own
 * page, which Back then closes.
 */
package com.ixderen.read.noveltells.mine;

import android.view.View;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class MineTabTest extends MineScreens {

    @Test
    public void showsTheUserBalanceAndRedDotsAndEachEntryOpensItsPage() {
        openMine();
        assertEquals("Reader10001", text("@fragment_mine_user_info_nickname"));
        assertEquals("50 Coins", text("@silverRemain_te"));
        assertEquals("30 Coupons", text("@ticketRemain_te"));
        // a guest is asked to log in; not checked in yet, so Rewards carries a red dot
        assertTrue(device.find("@user_login").isShown());
        assertEquals(View.VISIBLE, device.find("@itemview_rewards").findViewById(com.smartnovel.R.id.task_indicator).getVisibility());

        // Each pair is the text or @id to tap and the simple class name of the activity it must
        // open; the top view is tapped last.
        String[][] entries = {{"Purchase Records", "ConsumerRecordActivity"}, {"Reading History", "ReaderHistoryActivity"},
                {"Feedback", "FeedBackActivity"}, {"Settings", "SettingActivity"}, {"VIP Membership", "SubscribeActivity"},
                {"@topview", "UserLoginActivity"}};
        for (String[] e : entries) {
            open(e[0]);
            assertEquals(e[0], e[1], top());
            leave();
            // Back must really close the page, or the next entry would be looked for on the wrong
            // screen.
            assertNotEquals(e[1], top());
        }
    }

    @Test
    public void theRewardsDotGoesOnceCheckedIn() {
        openMine();
        // The check-in goes straight to the server with the app's saved token; closing everything
        // and reopening the tab makes the app read the account again.
        api("/user/sign", token());
        device.closeAll();
        openMine();
        assertEquals(View.GONE, device.find("@itemview_rewards").findViewById(com.smartnovel.R.id.task_indicator).getVisibility());
    }
}
