/*
 * Buys chapters through the server, then checks that Purchase Records lists the book with its coin
 * cost and, on the Coupons tab, its coupon cost.
 */
package com.ixderen.read.noveltells.mine;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PurchaseRecordsTest extends MineScreens {

    @Test
    public void theCoinsAndCouponsTabsListTheRecords() {
        openMine();
        // Three chapters from 100103 must show up as 20 coins and 30 coupons spent on the two
        // tabs.
        api("/chapter/buy", token(), "book_id", "1001", "chapter_id", "100103", "num", "3");
        openList("Purchase Records");
        assertEquals("ConsumerRecordActivity", top());
        assertTrue(page(), page().contains("The Lantern Keeper's Daughter"));
        assertTrue(page(), page().contains("-20 Coins"));
        openList("Coupons");
        assertTrue(page(), page().contains("-30 Coupons"));
    }
}
