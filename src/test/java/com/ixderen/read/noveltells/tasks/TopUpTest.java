package com.ixderen.read.noveltells.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixderen.read.noveltells.activity.SubscribeActivity;
import com.ixderen.read.noveltells.activity.TopUpActivity;
import com.ixderen.read.noveltells.pay.GooglePurchaseBean;

import org.junit.Test;
import org.litepal.LitePal;

import java.util.Arrays;
import java.util.Collections;

/** Top-up and subscriptions through the server order and the billing stand-in (unpaid). */
public class TopUpTest extends TasksAppTest {

    @Test
    public void rechargeOptionsShowAndBuyingStaysUnpaid() {
        launch();
        open(TopUpActivity.class);
        String screen = screen();
        assertTrue(screen, screen.contains("@gold_num 100 Coins"));
        assertTrue(screen, screen.contains("@price US $4.99"));
        assertTrue(screen, screen.contains("@quan_num +50 coupons"));
        int coins = balance()[0];

        device.tap("500 Coins");
        device.waitFor(2000);
        assertEquals(Collections.singletonList("402 unpaid"), orders());
        assertEquals("Canceled Payment", lastToast());
        assertEquals(coins, balance()[0]);
        assertTrue(LitePal.findAll(GooglePurchaseBean.class).isEmpty());
    }

    @Test
    public void subscribingStaysUnpaid() {
        launch();
        open(SubscribeActivity.class);
        device.tap("Weekly VIP for Read every chapter for 7 days");
        device.waitFor(2000);
        assertEquals(Collections.singletonList("451 unpaid"), orders());
        JsonObject info = JsonParser.parseString(post("/user/info")).getAsJsonObject();
        assertEquals(0, info.getAsJsonObject("subscribe").get("user_vip").getAsInt());
    }

    @Test
    public void anUnfinishedOrderKeptLocallyIsReplayedUntilTheServerTakesIt() {
        launch();
        // Two orders the server made earlier; the store finished one payment, the other is still pending.
        String paid = orderFor("401");
        String pending = orderFor("402");
        keep("GPA.1", paid, 0);
        keep("GPA.2", pending, 4);
        int coins = balance()[0];

        // The next purchase replays what is kept before its own (unpaid) payment.
        open(TopUpActivity.class);
        device.tap("1000 Coins");
        device.waitFor(2500);
        assertEquals(coins + 100, balance()[0]);
        assertEquals(Arrays.asList("401 paid", "402 unpaid", "403 unpaid"), orders());
        assertEquals(Collections.singletonList("GPA.2"), gpaIds());

        // Leaving the page replays again; nothing is paid twice and the pending one stays kept.
        device.back();
        device.waitFor(2500);
        assertEquals(coins + 100, balance()[0]);
        assertEquals(Collections.singletonList("GPA.2"), gpaIds());
    }

    private String orderFor(String goodsId) {
        return JsonParser.parseString(post("/pay/google-pay", "goods_id", goodsId)).getAsJsonObject().get("order").getAsString();
    }

    /** A store purchase saved before it was consumed, as GooglePayUtil keeps it (state 0 purchased, 4 pending). */
    private void keep(String gpaId, String order, int state) {
        GooglePurchaseBean bean = new GooglePurchaseBean();
        bean.gpaId = gpaId;
        bean.purchaseToken = "token-" + gpaId;
        bean.signature = "sig";
        bean.originalJson = "{\"orderId\":\"" + gpaId + "\",\"purchaseToken\":\"token-" + gpaId
                + "\",\"purchaseState\":" + state + ",\"obfuscatedProfileId\":\"" + order + "\"}";
        LitePal.saveAll(Collections.singletonList(bean));
    }

    private java.util.List<String> gpaIds() {
        java.util.List<String> ids = new java.util.ArrayList<>();
        for (GooglePurchaseBean b : LitePal.findAll(GooglePurchaseBean.class)) ids.add(b.gpaId);
        return ids;
    }
}
