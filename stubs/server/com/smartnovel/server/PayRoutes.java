// Stand-in for the app's backend, which can't be had here: part of the in-memory server on a loopback port (see StubServer).
package com.smartnovel.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.smartnovel.server.Backend.map;
import static com.smartnovel.server.Backend.str;

/**
 * Top-up and subscription orders of the backend stand-in. An order stays unpaid until the billing
 * notify names it with a purchase the store accepted (purchaseState 0); the billing stand-in
 * completes none, so orders stay unpaid there.
 */
final class PayRoutes {
    private PayRoutes() {
    }

    static void register(Backend b) {
        b.route("/pay/center", r -> center(b, r.user(), null));
        b.route("/pay/pop-center", r -> {
            Backend.Account a = r.user();
            Backend.Chapter c = b.chapter(r.s("chapter_id"));
            return center(b, a, c);
        });
        b.route("/pay/subscribe-center", r -> {
            Backend.Account a = r.user();
            List<Object> list = new ArrayList<>();
            for (JsonElement e : b.seed.getAsJsonArray("subscribe_items")) {
                JsonObject s = e.getAsJsonObject();
                list.add(map("goods_id", str(s, "goods_id"), "google_id", str(s, "google_id"), "goods_price", "$" + str(s, "price"),
                        "sub_title", str(s, "title"), "content_label", "Read every chapter for " + s.get("days").getAsInt() + " days",
                        "free_label", a.vipUntil > System.currentTimeMillis() ? "Active until " + UserRoutes.vipEnd(a) : "",
                        "autoRenew", s.get("auto_renew").getAsBoolean()));
            }
            return map("success", true, "subscribeList", list);
        });
        b.route("/pay/google-pay", r -> map("order", newOrder(b, r.user(), r.s("goods_id"), "google").order));
        b.route("/pay/paypal", r -> payPage(b, r, "paypal"));
        b.route("/pay/stripe", r -> payPage(b, r, "stripe"));
        b.route("/pay/google-notify", r -> {
            Backend.Account a = r.user();
            JsonObject purchase;
            try {
                purchase = JsonParser.parseString(r.s("mParsedJson")).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Backend.ApiError(Backend.BAD_PARAM, "Bad purchase data");
            }
            String orderId = purchase.has("obfuscatedProfileId") ? str(purchase, "obfuscatedProfileId") : str(purchase, "order");
            Backend.Order o = b.orders.get(orderId);
            if (o == null || o.uid != a.uid) throw new Backend.ApiError(Backend.NOT_FOUND, "No such order");
            if (!purchase.has("purchaseState") || purchase.get("purchaseState").getAsInt() != 0) {
                throw new Backend.ApiError(Backend.NOT_ENOUGH, "The payment is not complete");
            }
            if (!o.paid) pay(b, a, o);
            return map("gold_remain", a.coins, "silver_remain", a.coupons);
        });
        b.route("/pay/sync-orders", r -> {
            Backend.Account a = r.user();
            List<Object> open = new ArrayList<>();
            JsonElement saved = JsonParser.parseString(r.s("payids").isEmpty() ? "{}" : r.s("payids"));
            if (saved.isJsonObject() && saved.getAsJsonObject().has("list")) {
                for (JsonElement e : saved.getAsJsonObject().getAsJsonArray("list")) {
                    Backend.Order o = b.orders.get(str(e.getAsJsonObject(), "orderId"));
                    if (o != null && o.uid == a.uid && !o.paid) open.add(e);
                }
            }
            return open;
        });
    }

    static Backend.Order newOrder(Backend b, Backend.Account a, String goodsId, String payType) {
        goods(b, goodsId);
        Backend.Order o = new Backend.Order();
        o.order = "OD" + System.currentTimeMillis() + b.newId();
        o.goodsId = goodsId;
        o.uid = a.uid;
        o.payType = payType;
        b.orders.put(o.order, o);
        return o;
    }

    static Object payPage(Backend b, Backend.Req r, String type) {
        Backend.Order o = newOrder(b, r.user(), r.s("goods_id"), type);
        return map("url", "/site/pay?order=" + o.order + "&pay_type=" + type);
    }

    static JsonObject goods(Backend b, String goodsId) {
        for (String list : new String[]{"recharge_items", "subscribe_items"}) {
            for (JsonElement e : b.seed.getAsJsonArray(list)) {
                if (goodsId.equals(str(e.getAsJsonObject(), "goods_id"))) return e.getAsJsonObject();
            }
        }
        throw new Backend.ApiError(Backend.NOT_FOUND, "No such product");
    }

    static void pay(Backend b, Backend.Account a, Backend.Order o) {
        JsonObject g = goods(b, o.goodsId);
        o.paid = true;
        if (g.has("days")) {
            a.vipUntil = Math.max(a.vipUntil, System.currentTimeMillis()) + g.get("days").getAsLong() * 86_400_000L;
        } else {
            a.coins += g.get("coins").getAsInt();
            a.coupons += g.get("gift").getAsInt();
            b.record(a, "coins", g.get("coins").getAsInt(), "Top up " + str(g, "title"), null);
            if (g.get("gift").getAsInt() > 0) b.record(a, "coupons", g.get("gift").getAsInt(), "Top-up bonus", null);
        }
    }

    /** Recharge options; for a locked chapter also its price and how it can be unlocked. */
    static Map<String, Object> center(Backend b, Backend.Account a, Backend.Chapter c) {
        List<Object> items = new ArrayList<>();
        for (JsonElement e : b.seed.getAsJsonArray("recharge_items")) {
            JsonObject g = e.getAsJsonObject();
            items.add(map("goods_id", str(g, "goods_id"), "google_id", str(g, "google_id"), "goods_name", str(g, "title"),
                    "goods_price", str(g, "price"), "price", str(g, "price"), "giving", g.get("gift").getAsInt() > 0 ? g.get("gift").getAsInt() + " coupons" : "0",
                    "flag_txt", g.get("gift").getAsInt() >= 200 ? "Best value" : ""));
        }
        List<Object> payInfo = new ArrayList<>();
        payInfo.add(map("pay_id", 2, "pay_title", "Google Play", "recommend", 0, "recommend_text", "", "items", items));
        Map<String, Object> m = map("gold_remain", a.coins, "silver_remain", a.coupons, "pay_info", payInfo);
        if (c != null) {
            boolean vip = a.vipUntil > System.currentTimeMillis();
            int need = b.seed.get("ad_unlock_count").getAsInt();
            m.put("book_id", c.bookId);
            m.put("chapter_id", c.id);
            m.put("chapter_price", c.coins);
            m.put("old_chapter_price", c.coins);
            m.put("pack_buy", 1);
            m.put("book_flag_type", 0);
            m.put("can_read", b.unlocked(a, c) ? 1 : 0);
            m.put("subscribe_data", map("can_read", vip ? 1 : 0, "in_buy", vip ? 1 : 0, "readfun_show_ad", 0));
            m.put("ad_free_read", map("ad_watch_num", a.adCredit, "ad_watch_count", need, "btn", a.adCredit >= need ? 0 : 1));
        }
        return m;
    }
}
