// Stand-in for the app's backend, which can't be had here: part of the in-memory server on a loopback port (see StubServer).
package com.smartnovel.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.smartnovel.server.Backend.map;
import static com.smartnovel.server.Backend.str;

/** Accounts, profile, history, follows, feedback, records, tasks and check-in of the backend stand-in. */
final class UserRoutes {
    private UserRoutes() {
    }

    static void register(Backend b) {
        // ---- accounts ----
        b.route("/user/device-login", r -> {
            String udid = r.s("udid");
            if (udid.isEmpty()) throw new Backend.ApiError(Backend.BAD_PARAM, "Missing device id");
            Backend.Account a = b.byDevice.get(udid);
            return userInfo(b, a != null ? a : b.newAccount(udid));
        });
        b.route("/user/app-login-google", r -> social(b, r, "gid", false));
        b.route("/user/app-bind-google", r -> social(b, r, "gid", true));
        b.route("/user/app-login-facebook", r -> social(b, r, "fbuid", false));
        b.route("/user/app-bind-facebook", r -> social(b, r, "fbuid", true));
        b.route("/user/info", r -> userInfo(b, r.user()));
        b.route("/user/set-nickname", r -> {
            Backend.Account a = r.user();
            String name = r.s("nickname");
            if (name.isEmpty() || name.length() > 30) throw new Backend.ApiError(Backend.BAD_PARAM, "The nickname must be 1 to 30 characters");
            a.nickname = name;
            return List.of(name);
        });
        b.route("/user/upload-avatar", r -> {
            Backend.Account a = r.user();
            if (r.s("avatar").isEmpty()) throw new Backend.ApiError(Backend.BAD_PARAM, "No image");
            a.avatar = "https://img.example/u/" + a.uid + "-" + b.newId() + ".png";
            return List.of(a.avatar);
        });
        b.route("/user/delete-account", r -> {
            b.removeAccount(r.user());
            return true;
        });
        b.route("/user/push-token", r -> {
            r.user().pushToken = r.s("fb_token");
            return true;
        });
        b.route("/user/saveorganic", r -> true);
        b.route("/user/auto-buy", r -> {
            Backend.Account a = r.user();
            a.autoBuy = "1".equals(r.s("auto_buy")) ? 1 : 0;
            return map("auto_buy", a.autoBuy);
        });
        b.route("/user/red-point", r -> redPoint(b, r.user()));
        b.route("/user/pop", r -> {
            Backend.Account a = r.user();
            Map<String, Object> m = redPoint(b, a);
            if (!a.popSeen && b.seed.has("launch_pop")) {
                a.popSeen = true;
                m.put("message", b.seed.get("launch_pop"));
            }
            return m;
        });

        // ---- history, follows, feedback, records ----
        b.route("/user/read-log", r -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> l : r.user().readLog) {
                Backend.Book bk = b.books.get((String) l.get("book_id"));
                if (bk == null) continue;
                Map<String, Object> c = b.bookCard(bk);
                rows.add(map("log_id", l.get("log_id"), "book_id", bk.id, "name", c.get("name"), "cover", c.get("cover"),
                        "author", c.get("author"), "description", c.get("description"), "last_chapter_time", java.time.LocalDateTime.ofEpochSecond(((Number) l.get("time")).longValue(), 0, java.time.ZoneOffset.UTC).toString().replace('T', ' '),
                        "flag", c.get("flag"), "flag_type", 0, "chapter_id", l.get("chapter_id")));
            }
            Map<String, Object> m = map();
            Backend.page(rows, r.i("page_num", 1), 10, m, "list");
            return m;
        });
        b.route("/user/add-read-log", r -> {
            Backend.Account a = r.user();
            Backend.Book bk = b.book(r.s("book_id"));
            // the reader's place as it names it, a chapter or the book's title page
            a.readLog.removeIf(l -> bk.id.equals(l.get("book_id")));
            a.readLog.add(0, map("log_id", b.newId(), "book_id", bk.id, "chapter_id", r.s("chapter_id"), "time", System.currentTimeMillis() / 1000));
            return "ok";
        });
        b.route("/user/read-log-delete", r -> {
            List<String> ids = r.list("log_id");
            r.user().readLog.removeIf(l -> ids.contains(String.valueOf(l.get("log_id"))));
            return List.of();
        });
        b.route("/user/read-time", r -> {
            Backend.Account a = r.user();
            b.chapter(r.s("chapter_id"));
            a.readSeconds += Math.max(0, Math.min(600, r.i("read_time", 0)));
            return "ok";
        });
        b.route("/user/follow", r -> {
            Backend.Account a = r.user();
            String id = String.valueOf(b.author(r.i("author_id", 0)).get("id").getAsInt());
            a.follows.add(id);
            return map("is_follow", a.follows.contains(id) ? 1 : 0);
        });
        b.route("/user/follow-list", r -> {
            List<Object> rows = new ArrayList<>();
            for (String id : r.user().follows) {
                JsonObject au = b.author(Integer.parseInt(id));
                int count = 0;
                for (Backend.Book bk : b.books.values()) if (bk.seed.get("author_id").getAsInt() == au.get("id").getAsInt()) count++;
                int fans = 0;
                for (Backend.Account o : b.byUid.values()) if (o.follows.contains(id)) fans++;
                rows.add(map("id", id, "username", str(au, "name"), "avatar", str(au, "avatar"),
                        "book_num", String.valueOf(count), "follow_num", String.valueOf(fans)));
            }
            Map<String, Object> m = map();
            Backend.page(rows, r.i("page_num", 1), 10, m, "list");
            return m;
        });
        b.route("/user/unfollow", r -> {
            r.user().follows.removeAll(r.list("author_ids"));
            return map();
        });
        b.route("/user/feedback", r -> {
            Backend.Account a = r.user();
            if (r.s("content").isEmpty()) throw new Backend.ApiError(Backend.BAD_PARAM, "Please describe the problem");
            a.feedback.add(0, map("content", r.s("content"), "imgs", r.s("imgs"), "created_at", Backend.now(), "reply", ""));
            return "ok";
        });
        b.route("/user/feedback-list", r -> {
            Map<String, Object> m = map();
            Backend.page(new ArrayList<Object>(r.user().feedback), r.i("page", 1), 10, m, "list");
            return m;
        });
        b.route("/user/consume-log", r -> {
            String unit = r.s("unit").isEmpty() ? "coins" : r.s("unit");
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> rec : r.user().records) {
                if (!unit.equals(rec.get("unit"))) continue;
                Map<String, Object> row = new java.util.LinkedHashMap<>(rec);
                row.remove("unit");
                rows.add(row);
            }
            Map<String, Object> m = map();
            Backend.page(rows, r.i("page", 1), 10, m, "list");
            return m;
        });

        // ---- check-in ----
        b.route("/user/sign", r -> {
            Backend.Account a = r.user();
            LocalDate today = LocalDate.now();
            if (today.equals(a.lastSign)) throw new Backend.ApiError(Backend.ALREADY, "You have already checked in today");
            boolean first = a.lastSign == null;
            a.signStreak = today.minusDays(1).equals(a.lastSign) ? a.signStreak % 7 + 1 : 1;
            a.lastSign = today;
            int reward = b.seed.getAsJsonArray("checkin_rewards").get(a.signStreak - 1).getAsInt();
            a.coupons += reward;
            b.record(a, "coupons", reward, "Check-in day " + a.signStreak, null);
            return map("coupons", String.valueOf(reward), "first_Sign", first);
        });
        b.route("/task/sign-ad-finish", r -> {
            Backend.Account a = r.user();
            if (!LocalDate.now().equals(a.lastSign)) throw new Backend.ApiError(Backend.ALREADY, "Check in first");
            a.adDay = LocalDate.now();
            return List.of();
        });
        b.route("/user/ad-reward", r -> {
            Backend.Account a = r.user();
            LocalDate today = LocalDate.now();
            if (!today.equals(a.lastSign) || today.equals(a.adRewardDay)) {
                throw new Backend.ApiError(Backend.ALREADY, "The check-in video bonus is not available");
            }
            a.adDay = today;
            a.adRewardDay = today;
            int reward = b.seed.get("checkin_ad_reward").getAsInt();
            a.coupons += reward;
            b.record(a, "coupons", reward, "Check-in video bonus", null);
            return true;
        });

        // ---- tasks ----
        b.route("/task/center", r -> {
            Backend.Account a = r.user();
            Map<String, List<Object>> menus = new java.util.LinkedHashMap<>();
            for (JsonElement e : b.seed.getAsJsonArray("tasks")) {
                JsonObject t = e.getAsJsonObject();
                String id = str(t, "task_id");
                int state = a.claimedTasks.contains(id) ? 2 : taskDone(b, a, t) ? 1 : 0;
                menus.computeIfAbsent(str(t, "menu"), k -> new ArrayList<>()).add(map("task_id", id, "user_taskid", id,
                        "task_label", str(t, "title"), "task_award", String.valueOf(t.get("award").getAsInt()),
                        "task_desc", str(t, "title"), "task_short_desc", str(t, "title"), "task_action", str(t, "action"), "task_state", state,
                        "fi_times", state > 0 ? 1 : 0, "to_times", 1, "read_time", a.readSeconds / 60,
                        "task_mins", t.has("read_seconds") ? t.get("read_seconds").getAsInt() / 60 : 0, "url", ""));
            }
            List<Object> menu = new ArrayList<>();
            for (Map.Entry<String, List<Object>> e : menus.entrySet()) menu.add(map("task_title", e.getKey(), "task_list", e.getValue()));
            return map("sign_info", signInfo(b, a), "task_menu", menu,
                    "user_info", map("gold_remain", String.valueOf(a.coins), "silver_remain", String.valueOf(a.coupons),
                            "is_vip", a.vipUntil > System.currentTimeMillis() ? 1 : 0, "vip_end_time", vipEnd(a)),
                    "task_refresh_time", secondsToMidnight());
        });
        b.route("/task/finish", r -> {
            Backend.Account a = r.user();
            JsonObject t = b.item("tasks", "task_id", r.s("task_id"));
            a.finishedTasks.add(str(t, "action"));
            return map();
        });
        b.route("/task/receive", r -> {
            Backend.Account a = r.user();
            JsonObject t = b.item("tasks", "task_id", r.s("user_taskid"));
            String id = str(t, "task_id");
            if (a.claimedTasks.contains(id)) throw new Backend.ApiError(Backend.ALREADY, "The reward has already been received");
            if (!taskDone(b, a, t)) throw new Backend.ApiError(403, "The task is not finished yet");
            a.claimedTasks.add(id);
            int award = t.get("award").getAsInt();
            a.coupons += award;
            b.record(a, "coupons", award, "Task: " + str(t, "title"), null);
            return map("coupons", award);
        });
        b.route("/task/ad-finish", r -> {
            Backend.Account a = r.user();
            int need = b.seed.get("ad_unlock_count").getAsInt();
            a.adCredit = Math.min(need, a.adCredit + 1);
            a.finishedTasks.add("ad_explorer");
            return map("btn", a.adCredit >= need ? 0 : 1, "ad_watch_num", a.adCredit, "ad_watch_count", need);
        });
    }

    static boolean taskDone(Backend b, Backend.Account a, JsonObject t) {
        switch (str(t, "action")) {
            case "reading_10m":
                return a.readSeconds >= t.get("read_seconds").getAsInt();
            case "bind_account":
                return !a.gid.isEmpty() || !a.fbuid.isEmpty();
            case "top_up":
                for (Backend.Order o : b.orders.values()) if (o.uid == a.uid && o.paid) return true;
                return false;
            default:
                return a.finishedTasks.contains(str(t, "action"));
        }
    }

    static int secondsToMidnight() {
        java.time.LocalDateTime now = java.time.LocalDateTime.now();
        return (int) java.time.Duration.between(now, now.toLocalDate().plusDays(1).atStartOfDay()).getSeconds();
    }

    static Map<String, Object> signInfo(Backend b, Backend.Account a) {
        LocalDate today = LocalDate.now();
        boolean signed = today.equals(a.lastSign);
        int streak = signed || today.minusDays(1).equals(a.lastSign) ? a.signStreak : 0;
        if (!signed && streak == 7) streak = 0;
        JsonArray rewards = b.seed.getAsJsonArray("checkin_rewards");
        List<Object> days = new ArrayList<>();
        for (int i = 0; i < rewards.size(); i++) {
            int state = i < streak ? 1 : i == streak && !signed ? 2 : 0;
            days.add(map("day", i + 1, "is_sign", state));
        }
        int next = rewards.get(signed ? Math.min(streak, rewards.size()) - 1 : streak).getAsInt();
        return map("sign_status", signed ? 1 : 0, "sign_days", streak, "coupons", String.valueOf(next),
                "ad_play_status", today.equals(a.adDay) ? 1 : 0, "ad_reward_status", today.equals(a.adRewardDay) ? "1" : "0",
                "sign_day", days);
    }

    static Map<String, Object> userInfo(Backend b, Backend.Account a) {
        List<Object> binds = new ArrayList<>();
        binds.add(map("label", a.gid.isEmpty() ? "Google" : "Google: " + a.email, "action", "bindGoogle", "status", a.gid.isEmpty() ? 0 : 1));
        binds.add(map("label", "Facebook", "action", "bindFacebook", "status", a.fbuid.isEmpty() ? 0 : 1));
        boolean vip = a.vipUntil > System.currentTimeMillis();
        return map("uid", String.valueOf(a.uid), "user_token", a.token, "nickname", a.nickname, "avatar", a.avatar,
                "user_level", level(b, a), "goldRemain", a.coins, "silverRemain", a.coupons, "userGuide2userCenter", (a.gid + a.fbuid).isEmpty() ? 1 : 0,
                "subscribe", map("is_show", vip ? 1 : 0, "user_vip", vip ? 1 : 0, "end_time", vipEnd(a)),
                "bind_list", binds);
    }

    /** A user with neither VIP nor a paid order is a free user, shown ads. */
    static String level(Backend b, Backend.Account a) {
        if (a.vipUntil > System.currentTimeMillis()) return "vip";
        for (Backend.Order o : b.orders.values()) if (o.uid == a.uid && o.paid) return "normal";
        return "free";
    }

    static String vipEnd(Backend.Account a) {
        return a.vipUntil > System.currentTimeMillis() ? java.time.Instant.ofEpochMilli(a.vipUntil).toString().substring(0, 10) : "";
    }

    /** Login with a Google or Facebook id: that id's account, or (bind / first login) the caller's own account. */
    static Object social(Backend b, Backend.Req r, String key, boolean bind) {
        String id = r.s(key);
        if (id.isEmpty()) throw new Backend.ApiError(Backend.BAD_PARAM, "Sign-in failed");
        Backend.Account owner = null;
        for (Backend.Account a : b.byUid.values()) if (id.equals("gid".equals(key) ? a.gid : a.fbuid)) owner = a;
        Backend.Account me = r.user;
        if (bind) {
            me = r.user();
            // an id that another account holds signs the user in to that account
            if (owner == null) owner = me;
        } else if (owner == null) {
            owner = me != null && (me.gid + me.fbuid).isEmpty() ? me : b.newAccount("");
        }
        if ("gid".equals(key)) {
            owner.gid = id;
            owner.email = r.s("email");
            if (!r.s("nickName").isEmpty()) owner.nickname = r.s("nickName");
            if (!r.s("avatarUrl").isEmpty()) owner.avatar = r.s("avatarUrl");
        } else {
            owner.fbuid = id;
        }
        return userInfo(b, owner);
    }

    static Map<String, Object> redPoint(Backend b, Backend.Account a) {
        boolean reply = false;
        for (Map<String, Object> f : a.feedback) reply |= !"".equals(f.get("reply"));
        boolean claimable = false;
        for (JsonElement e : b.seed.getAsJsonArray("tasks")) {
            JsonObject t = e.getAsJsonObject();
            claimable |= !a.claimedTasks.contains(str(t, "task_id")) && taskDone(b, a, t);
        }
        boolean vip = a.vipUntil > System.currentTimeMillis();
        String level = level(b, a);
        Map<String, Object> setting = map("fb_buy_event_show", 0, "ad_show_count", 3, "catalog_show_book_info", 1,
                "auto_buy_chapter", a.autoBuy, "no_ad_reward_number", 3, "show_pop_task", 0, "user_level", level,
                "user_vip", vip ? 1 : 0, "book_id", b.books.keySet().iterator().next(), "show_task", 1, "userGuide2taskCenter", 0,
                "userGuide2PaySuccess", 0, "like_our_page", "", "click_btn_to_page", 0,
                "sign_pop_show", LocalDate.now().equals(a.lastSign) ? 0 : 1, "pop_center_task_show", 0, "sign_banner_ads", 0,
                "sign_open_app_ads", "free".equals(level) ? 1 : 0, "sign_original_ads", 0, "ad_cp_count", 3, "ad_jlsp_count", 5, "ad_cache_switch", 0, "retetaion_day", 0);
        // 0 = something new (the app shows a red dot), 1 = nothing new
        return map("feedback_status", reply ? 0 : 1, "task_status", claimable || !LocalDate.now().equals(a.lastSign) ? 0 : 1,
                "message", map(), "system_setting", setting, "sign_data", signInfo(b, a));
    }
}
