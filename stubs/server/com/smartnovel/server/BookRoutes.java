// Stand-in for the app's backend, which can't be had here: part of the in-memory server on a loopback port (see StubServer).
package com.smartnovel.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.smartnovel.server.Backend.map;
import static com.smartnovel.server.Backend.str;

/** Store, search, books, chapters, shelf, comments, fans and gifts of the backend stand-in. */
final class BookRoutes {
    private BookRoutes() {
    }

    static void register(Backend b) {
        // ---- store ----
        b.route("/store/index", r -> {
            int channel = r.i("cid", 1);
            if (channel == 0) channel = 1;
            Map<String, Object> m = map("search_text", b.seed.getAsJsonArray("hot_words").get(0).getAsString());
            List<Object> tabs = new ArrayList<>();
            for (JsonElement e : b.seed.getAsJsonArray("channels")) tabs.add(e);
            m.put("category", tabs);
            List<Object> banners = new ArrayList<>();
            for (JsonElement e : b.seed.getAsJsonArray("banners")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("channel").getAsInt() != channel) continue;
                Map<String, Object> ban = map("id", str(o, "id"), "image", str(o, "image"), "action", o.get("action").getAsInt(),
                        "content", str(o, "content"), "active_id", o.get("active_id").getAsInt());
                if (o.get("action").getAsInt() == 1) {
                    Backend.Book bk = b.book(str(o, "content"));
                    ban.put("bookName", str(bk.seed, "name"));
                    ban.put("bookCover", str(bk.seed, "cover"));
                }
                banners.add(ban);
            }
            m.put("banner", banners);
            List<Object> labels = new ArrayList<>();
            String recommend = r.s("recommend_id");
            List<String> endless = new ArrayList<>(b.books.keySet());
            for (JsonElement e : b.seed.getAsJsonArray("store")) {
                JsonObject ch = e.getAsJsonObject();
                for (JsonElement s : ch.getAsJsonArray("sections")) {
                    if (!recommend.isEmpty() && recommend.equals(str(s.getAsJsonObject(), "recommend_id"))) {
                        endless = Backend.strings(s.getAsJsonObject().getAsJsonArray("books"));
                    }
                    if (ch.get("channel").getAsInt() == channel) labels.add(section(b, s.getAsJsonObject()));
                }
            }
            m.put("label", labels);
            Backend.page(b.cards(endless), r.i("page_num", 1), 10, m, "list");
            return m;
        });
        b.route("/store/more", r -> {
            String id = r.s("recommend_id").isEmpty() ? r.s("cid") : r.s("recommend_id");
            for (JsonElement e : b.seed.getAsJsonArray("store")) {
                for (JsonElement s : e.getAsJsonObject().getAsJsonArray("sections")) {
                    if (id.equals(str(s.getAsJsonObject(), "recommend_id"))) {
                        Map<String, Object> m = section(b, s.getAsJsonObject());
                        Backend.page(b.cards(Backend.strings(s.getAsJsonObject().getAsJsonArray("books"))),
                                r.i("page_num", 1), r.i("page_size", 10), m, "list");
                        return m;
                    }
                }
            }
            Map<String, Object> m = map("recommend_id", id, "label", str(b.item("categories", "cid", id), "title"), "style", 1, "sale_type", 0, "expire_time", 0);
            Backend.page(b.cards(inCategory(b, id)), r.i("page_num", 1), r.i("page_size", 10), m, "list");
            return m;
        });
        b.route("/store/category", r -> {
            List<Object> cats = new ArrayList<>();
            String cid = r.s("cid");
            for (JsonElement e : b.seed.getAsJsonArray("categories")) {
                JsonObject c = e.getAsJsonObject();
                if (cid.isEmpty()) cid = str(c, "cid");
                List<String> ids = inCategory(b, str(c, "cid"));
                cats.add(map("cat", str(c, "cid"), "cat_name", str(c, "title"), "cover", ids.isEmpty() ? "" : str(b.book(ids.get(0)).seed, "cover")));
            }
            Map<String, Object> list = map("recommend_id", cid, "label", str(b.item("categories", "cid", cid), "title"), "style", 1, "sale_type", 0, "expire_time", 0);
            Backend.page(b.cards(inCategory(b, cid)), r.i("page_num", 1), r.i("page_size", 10), list, "list");
            return map("category_list", cats, "book_list", list);
        });

        // ---- search ----
        b.route("/search/index", r -> {
            List<Object> words = hotWords(b);
            List<Object> rec = new ArrayList<>();
            for (Backend.Book bk : b.books.values()) rec.add(b.bookCard(bk));
            return map("hot_word", words, "list", rec);
        });
        b.route("/search/keyword", r -> {
            String k = r.s("keyword").toLowerCase(Locale.ROOT);
            List<Object> found = new ArrayList<>();
            for (Backend.Book bk : b.books.values()) {
                JsonObject s = bk.seed;
                String hay = (str(s, "name") + " " + str(s, "description") + " " + s.get("tags") + " "
                        + str(b.author(s.get("author_id").getAsInt()), "name")).toLowerCase(Locale.ROOT);
                if (!k.isEmpty() && hay.contains(k)) found.add(b.bookCard(bk));
            }
            Map<String, Object> list = map();
            Backend.page(found, r.i("page_num", 1), 10, list, "list");
            // With nothing found the app shows hot words and, as its list, books to try instead.
            List<Object> others = new ArrayList<>();
            if (found.isEmpty()) for (Backend.Book bk : b.books.values()) others.add(b.bookCard(bk));
            return map("booklist", map("list", found.isEmpty() ? others : list.get("list"), "hot_word", hotWords(b)),
                    "total_count", found.size(), "total_page", list.get("total_page"));
        });

        // ---- books ----
        b.route("/book/info", r -> {
            Backend.Book bk = b.book(r.s("book_id"));
            Map<String, Object> book = b.bookCard(bk);
            book.put("chapter_count", bk.chapters.size());
            book.put("chapterOneTitle", bk.chapters.get(0).title);
            book.put("chapterOneContent", bk.chapters.get(0).text);
            return map("book", book, "fans", map("is_show", bk.fans.isEmpty() ? 0 : 1), "comment_list", commentPreview(b, r, bk.id));
        });
        b.route("/book/catalog", r -> {
            Backend.Book bk = b.book(r.s("book_id"));
            List<Object> list = new ArrayList<>();
            for (Backend.Chapter c : bk.chapters) list.add(chapterItem(b, r.user, bk, c));
            return map("name", str(bk.seed, "name"), "cover", str(bk.seed, "cover"), "flag", str(bk.seed, "flag"),
                    "flag_type", 0, "chapter_count", bk.chapters.size(), "chapter_list", list);
        });
        b.route("/book/end-tip", r -> {
            Backend.Account a = r.user();
            Backend.Book bk = b.book(r.s("book_id"));
            List<Object> items = new ArrayList<>();
            for (Backend.Book o : b.books.values()) {
                if (o == bk) continue;
                Map<String, Object> c = b.bookCard(o);
                items.add(map("author", c.get("author"), "book_id", o.id, "cover", c.get("cover"), "hot_num", c.get("hot_num"),
                        "name", c.get("name"), "flag", c.get("flag"), "flag_type", 0));
            }
            List<Object> tags = new ArrayList<>();
            int order = 1;
            for (String reason : Backend.strings(b.seed.getAsJsonArray("correct_reasons"))) {
                tags.add(map("display_order", String.valueOf(order), "id", String.valueOf(order++), "tag_name", reason));
            }
            return map("is_vip", a.vipUntil > System.currentTimeMillis() ? 1 : 0, "watch_coupons", b.seed.get("checkin_ad_reward").getAsString(),
                    "ad_watch_count", b.seed.get("ad_unlock_count").getAsString(), "ad_watch_num", String.valueOf(a.adCredit),
                    "show_pop_task", 0, "book_items", items, "recover_tag", tags);
        });
        b.route("/book/user-recommend", r -> {
            Backend.Book bk = r.s("book_id").isEmpty() ? b.books.values().iterator().next() : b.book(r.s("book_id"));
            int authorId = bk.seed.get("author_id").getAsInt();
            List<String> same = new ArrayList<>(), others = new ArrayList<>();
            boolean newUser = "newuser".equals(r.s("type"));
            for (Backend.Book o : b.books.values()) {
                if (newUser) others.add(o.id);
                else if (o == bk) continue;
                else if (o.seed.get("author_id").getAsInt() == authorId) same.add(o.id);
                else others.add(o.id);
            }
            return map("comment_list", commentPreview(b, r, bk.id), "fans", map("is_show", bk.fans.isEmpty() ? 0 : 1),
                    "is_finished", bk.seed.get("is_finished").getAsInt(), "update_frequency", "Updates daily",
                    "author_books", b.cards(same), "recommend_books", b.cards(others));
        });
        b.route("/book/author", r -> {
            JsonObject au = b.author(r.i("author_id", 0));
            int id = au.get("id").getAsInt();
            int followers = 0;
            for (Backend.Account a : b.byUid.values()) if (a.follows.contains(String.valueOf(id))) followers++;
            List<String> ids = new ArrayList<>();
            for (Backend.Book o : b.books.values()) if (o.seed.get("author_id").getAsInt() == id) ids.add(o.id);
            Map<String, Object> list = map("page_size", 10, "total_count", ids.size());
            Backend.page(b.cards(ids), r.i("page_num", 1), 10, list, "list");
            return map("author", map("avatar", str(au, "avatar"), "description", str(au, "intro"), "follow_num", String.valueOf(followers),
                    "id", id, "is_follow", r.user != null && r.user.follows.contains(String.valueOf(id)) ? 1 : 0,
                    "username", str(au, "name"), "visit_num", String.valueOf(ids.size() * 100 + followers)), "book_list", list);
        });
        b.route("/book/parse-content", r -> {
            String id = r.s("content").replaceAll(".*[?&]id=(\\w+).*", "$1");
            return map("deeplink", b.books.containsKey(id) ? "nt://bookdetail?id=" + id : "");
        });

        // ---- fans and gifts ----
        b.route("/book/fans", r -> {
            Backend.Book bk = b.book(r.s("book_id"));
            List<Map.Entry<Integer, Integer>> rank = new ArrayList<>(bk.fans.entrySet());
            rank.sort(Map.Entry.<Integer, Integer>comparingByValue().reversed());
            List<Object> rows = new ArrayList<>();
            int pos = 1;
            for (Map.Entry<Integer, Integer> e : rank) {
                Backend.Account f = b.byUid.get(e.getKey());
                rows.add(map("listorder", String.valueOf(pos++), "nickname", f.nickname, "avatar", f.avatar, "score", String.valueOf(e.getValue())));
            }
            Map<String, Object> ranking = map();
            Backend.page(rows, r.i("page_num", 1), 10, ranking, "list");
            Map<String, Object> user = null;
            if (r.user != null) {
                Integer mine = bk.fans.get(r.user.uid);
                user = map("nickname", r.user.nickname, "avatar", r.user.avatar,
                        "text", mine == null ? "Send a gift to join the fans ranking" : "Your fan score: " + mine);
            }
            return map("ranking", ranking, "user", user);
        });
        b.route("/book/gift", r -> {
            b.book(r.s("book_id"));
            List<Object> gifts = new ArrayList<>();
            for (JsonElement e : b.seed.getAsJsonArray("gifts")) gifts.add(e);
            return map("list", gifts);
        });
        b.route("/book/send-gift", r -> {
            Backend.Account a = r.user();
            Backend.Book bk = b.book(r.s("book_id"));
            JsonObject gift = b.item("gifts", "id", r.s("gift_id"));
            int num = Math.max(1, r.i("num", 1));
            int price = gift.get("price").getAsInt() * num;
            b.spend(a, price, "Gift " + str(gift, "name") + " x" + num + " to " + str(bk.seed, "name"), null);
            bk.fans.merge(a.uid, price, Integer::sum);
            return map("coins", a.coins, "coupons", a.coupons);
        });

        // ---- chapters ----
        b.route("/chapter/content", r -> chapterContent(b, r));
        b.route("/chapter/buy", r -> {
            Backend.Account a = r.user();
            // the first num chapters still locked from chapter_id on, as batch-options counts them
            List<Backend.Chapter> todo = locked(b, a, b.chapter(r.s("chapter_id")), Integer.MAX_VALUE);
            todo = new ArrayList<>(todo.subList(0, Math.min(todo.size(), Math.max(1, r.i("num", 1)))));
            int price = 0;
            for (Backend.Chapter c : todo) price += c.coins;
            if (!todo.isEmpty()) {
                b.spend(a, price, str(b.book(todo.get(0).bookId).seed, "name") + ": " + todo.size() + " chapter(s)", todo.get(0));
                for (Backend.Chapter c : todo) a.bought.add(c.id);
            }
            return map("buy_num", todo.size(), "coins", a.coins, "coupons", a.coupons);
        });
        b.route("/chapter/batch-options", r -> {
            Backend.Account a = r.user();
            Backend.Chapter from = b.chapter(r.s("chapter_id"));
            List<Object> options = new ArrayList<>();
            int last = -1;
            for (int n : new int[]{1, 5, 10, 50}) {
                List<Backend.Chapter> todo = locked(b, a, from, n);
                if (todo.isEmpty() || todo.size() == last) continue;
                last = todo.size();
                int price = 0;
                for (Backend.Chapter c : todo) price += c.coins;
                options.add(map("num", String.valueOf(todo.size()), "discount_price", price));
            }
            return map("priceData", options, "user_remain", map("gold_remain", a.coins, "silver_remain", a.coupons));
        });
        b.route("/chapter/like", r -> {
            Backend.Account a = r.user();
            Backend.Chapter c = b.chapter(r.s("chapter_id"));
            if ("1".equals(r.s("status"))) c.likes.add(a.uid);
            else c.likes.remove(a.uid);
            return map("like_count", c.likes.size());
        });
        b.route("/chapter/counts", r -> counts(b, r.user, b.chapter(r.s("chapter_id"))));
        b.route("/chapter/correct", r -> {
            Backend.Account a = r.user();
            b.chapter(r.s("chapter_id"));
            a.feedback.add(0, map("content", "Chapter " + r.s("chapter_id") + ": " + r.s("content")
                    + (r.s("tag_ids").isEmpty() ? "" : " [" + r.s("tag_ids") + "]") + (r.s("remark").isEmpty() ? "" : " " + r.s("remark")),
                    "created_at", Backend.now(), "reply", ""));
            return "ok";
        });

        // ---- shelf ----
        b.route("/shelf/list", r -> {
            List<Object> list = new ArrayList<>();
            for (String id : r.user().shelf) {
                Backend.Book bk = b.books.get(id);
                if (bk == null) continue;
                Map<String, Object> c = b.bookCard(bk);
                list.add(map("book_id", id, "name", c.get("name"), "cover", c.get("cover"), "author", c.get("author"),
                        "description", c.get("description"), "flag", c.get("flag"), "flag_type", 0, "total_Chapter", bk.chapters.size()));
            }
            return map("list", list);
        });
        b.route("/shelf/add", r -> {
            Backend.Account a = r.user();
            for (String id : r.list("book_id")) if (b.books.containsKey(id)) a.shelf.add(id);
            if (!a.shelf.isEmpty()) a.finishedTasks.add("shelf");
            return "ok";
        });
        b.route("/shelf/delete", r -> {
            r.user().shelf.removeAll(r.list("book_id"));
            return "ok";
        });
        b.route("/shelf/mark", r -> {
            r.user();
            Map<String, Object> marks = map();
            Object data = Backend.fromJson(r.s("book_data").isEmpty() ? "[]" : r.s("book_data"));
            if (data instanceof List) {
                for (Object o : (List<?>) data) {
                    if (!(o instanceof Map)) continue;
                    Backend.Book bk = b.books.get(String.valueOf(((Map<?, ?>) o).get("book_id")));
                    Backend.Chapter c = b.chapters.get(String.valueOf(((Map<?, ?>) o).get("chapter_id")));
                    if (bk != null && c != null && c.order < bk.chapters.size()) {
                        marks.put(bk.id, map("book_id", bk.id, "flag", "Update", "flag_type", 1));
                    }
                }
            }
            return marks;
        });

        // ---- comments ----
        b.route("/comment/list", r -> {
            String book = r.s("book_id"), chapter = r.s("chapter_id"), pid = r.s("pid");
            int size = r.i("page_size", 10), page = r.i("page_num", 1);
            List<Backend.Comment> latest = new ArrayList<>();
            for (Backend.Comment c : b.comments) {
                if (!c.bookId.equals(book) || !c.chapterId.equals(chapter)) continue;
                if (pid.isEmpty() || "0".equals(pid) ? c.pid.isEmpty() : c.pid.equals(pid)) latest.add(c);
            }
            long before = r.i("ctime", 0);
            if (!pid.isEmpty() && before > 0) latest.removeIf(c -> c.time >= before);
            latest.sort(Comparator.comparingLong((Backend.Comment c) -> c.time).reversed());
            Map<String, Object> u = map();
            List<Object> items = new ArrayList<>();
            for (Backend.Comment c : Backend.page(latest, page, size, map(), "list")) items.add(commentItem(b, r.user, c, false));
            Backend.page(items, 1, Math.max(1, items.size()), u, "list");
            int total = Math.max(1, (latest.size() + size - 1) / size);
            u.put("current_page", page);
            u.put("total_page", total);
            Map<String, Object> m = map("u_list", u, "current_page", page, "total_page", total);
            if (pid.isEmpty() && page == 1) {
                // The app lays out exactly five popular comments (it inserts a new one at row 7).
                List<Backend.Comment> hot = new ArrayList<>(latest);
                hot.removeIf(c -> c.likes.isEmpty());
                hot.sort(Comparator.comparingInt((Backend.Comment c) -> c.likes.size()).reversed());
                if (hot.size() >= 5) {
                    List<Object> p = new ArrayList<>();
                    for (Backend.Comment c : hot.subList(0, 5)) p.add(commentItem(b, r.user, c, true));
                    m.put("p_list", map("list", p, "current_page", 1, "total_page", 1));
                }
            }
            return m;
        });
        b.route("/comment/post", r -> {
            Backend.Account a = r.user();
            if (r.s("content").isEmpty()) throw new Backend.ApiError(Backend.BAD_PARAM, "Please write something first");
            Backend.Comment c = new Backend.Comment();
            c.id = b.newId();
            c.pid = "0".equals(r.s("pid")) ? "" : r.s("pid");
            c.ppid = "0".equals(r.s("ppid")) ? "" : r.s("ppid");
            Backend.Comment parent = null;
            for (Backend.Comment o : b.comments) if (o.id.equals(c.pid)) parent = o;
            c.bookId = parent != null ? parent.bookId : b.book(r.s("book_id")).id;
            c.chapterId = parent != null ? parent.chapterId : r.s("chapter_id");
            c.uid = a.uid;
            c.content = r.s("content");
            // Seconds, strictly rising: replies are paged by the time of the last one shown.
            long last = b.comments.isEmpty() ? 0 : b.comments.get(b.comments.size() - 1).time;
            c.time = Math.max(System.currentTimeMillis() / 1000, last + 1);
            b.comments.add(c);
            return commentItem(b, a, c, false);
        });
        b.route("/comment/like", r -> {
            Backend.Account a = r.user();
            Backend.Comment c = comment(b, r.s("id"));
            if ("1".equals(r.s("status"))) c.likes.add(a.uid);
            else c.likes.remove(a.uid);
            return map("like_num", c.likes.size());
        });
        b.route("/comment/delete", r -> {
            Backend.Account a = r.user();
            Backend.Comment c = comment(b, r.s("id"));
            if (c.uid != a.uid) throw new Backend.ApiError(403, "You can only delete your own comments");
            b.comments.removeIf(o -> o == c || o.pid.equals(c.id));
            return map();
        });
    }

    static Map<String, Object> section(Backend b, JsonObject s) {
        Map<String, Object> m = map("recommend_id", str(s, "recommend_id"), "label", str(s, "label"), "style", s.get("style").getAsInt(),
                "sale_type", s.has("sale_type") ? s.get("sale_type").getAsInt() : 0,
                "expire_time", s.has("expire_hours") ? s.get("expire_hours").getAsLong() * 3600 : 0);
        m.put("list", b.cards(Backend.strings(s.getAsJsonArray("books"))));
        m.put("current_page", 1);
        m.put("total_page", 1);
        return m;
    }

    static List<Object> hotWords(Backend b) {
        List<Object> words = new ArrayList<>();
        int n = 0;
        for (String w : Backend.strings(b.seed.getAsJsonArray("hot_words"))) words.add(map("id", String.valueOf(++n), "keyword", w, "hotsign", n == 1 ? 1 : 0));
        return words;
    }

    static List<String> inCategory(Backend b, String cid) {
        List<String> ids = new ArrayList<>();
        for (Backend.Book bk : b.books.values()) if (cid.equals(str(bk.seed, "cid"))) ids.add(bk.id);
        return ids;
    }

    static Map<String, Object> chapterItem(Backend b, Backend.Account a, Backend.Book bk, Backend.Chapter c) {
        int i = c.order - 1;
        Map<String, Object> m = map("chapter_id", c.id, "book_id", bk.id, "chapter_title", c.title, "display_order", i,
                "is_preview", b.unlocked(a, c) ? "0" : "1", "is_vip", c.coins > 0 ? "1" : "0",
                "pre_chapter_id", i > 0 ? bk.chapters.get(i - 1).id : "", "next_chapter_id", i + 1 < bk.chapters.size() ? bk.chapters.get(i + 1).id : "");
        m.putAll(counts(b, a, c));
        return m;
    }

    static Map<String, Object> counts(Backend b, Backend.Account a, Backend.Chapter c) {
        int n = 0;
        for (Backend.Comment o : b.comments) if (o.chapterId.equals(c.id)) n++;
        return map("status", a != null && c.likes.contains(a.uid) ? 1 : 0, "like_count", c.likes.size(), "comment_count", n);
    }

    /** Chapters from start on that the user still has to buy, at most n chapters scanned. */
    static List<Backend.Chapter> locked(Backend b, Backend.Account a, Backend.Chapter start, int n) {
        List<Backend.Chapter> out = new ArrayList<>();
        List<Backend.Chapter> all = b.book(start.bookId).chapters;
        for (int i = start.order - 1; i < all.size() && i - (start.order - 1) < n; i++) {
            if (!b.unlocked(a, all.get(i))) out.add(all.get(i));
        }
        return out;
    }

    static Object chapterContent(Backend b, Backend.Req r) {
        Backend.Account a = r.user();
        Backend.Chapter c = b.chapter(r.s("chapter_id"));
        Backend.Book bk = b.book(c.bookId);
        String autoBuy = r.s("auto_buy");
        if (!b.unlocked(a, c)) {
            if ("1".equals(autoBuy) || ("0".equals(autoBuy) || autoBuy.isEmpty()) && a.autoBuy == 1) {
                if (a.coins + a.coupons >= c.coins) {
                    b.spend(a, c.coins, str(bk.seed, "name") + ": " + c.title, c);
                    a.bought.add(c.id);
                }
            } else if (("3".equals(autoBuy) || "4".equals(autoBuy)) && a.adCredit >= b.seed.get("ad_unlock_count").getAsInt()) {
                a.adCredit = 0;
                a.bought.add(c.id);
            }
        }
        boolean open = b.unlocked(a, c);
        int i = c.order - 1;
        Map<String, Object> m = map("book", map("book_id", Integer.parseInt(bk.id), "chapter_price", String.valueOf(c.coins),
                        "is_finished", bk.seed.get("is_finished").getAsInt(), "name", str(bk.seed, "name")),
                "comment", counts(b, a, c), "chapter_title", c.title,
                "content", open ? c.text : c.text.substring(0, Math.min(c.text.length(), Math.max(80, c.text.indexOf('\n')))),
                "is_preview", open ? "0" : "1",
                "last_chapter", i > 0 ? bk.chapters.get(i - 1).id : "", "next_chapter", i + 1 < bk.chapters.size() ? bk.chapters.get(i + 1).id : "",
                "chapter_id", c.id, "words", c.text.split("\\s+").length, "update_time", "2024-05-01",
                "coins", String.valueOf(a.coins), "coupons", String.valueOf(a.coupons),
                "coins_enough", a.coins + a.coupons >= c.coins ? 1 : 0, "show_task", 1, "no_recharge", 0,
                "need_watch_ad", open ? 0 : 1, "ad_watch_num", a.adCredit);
        return m;
    }

    static Backend.Comment comment(Backend b, String id) {
        for (Backend.Comment c : b.comments) if (c.id.equals(id)) return c;
        throw new Backend.ApiError(Backend.NOT_FOUND, "The comment has been deleted");
    }

    static Map<String, Object> commentItem(Backend b, Backend.Account viewer, Backend.Comment c, boolean popular) {
        Backend.Account au = b.byUid.get(c.uid);
        String replyTo = "";
        if (!c.ppid.isEmpty()) {
            for (Backend.Comment o : b.comments) {
                if (o.id.equals(c.ppid) && b.byUid.containsKey(o.uid)) replyTo = b.byUid.get(o.uid).nickname;
            }
        }
        List<Backend.Comment> replies = new ArrayList<>();
        for (Backend.Comment o : b.comments) if (o.pid.equals(c.id)) replies.add(o);
        replies.sort(Comparator.comparingLong((Backend.Comment o) -> o.time).reversed());
        List<Object> child = new ArrayList<>();
        for (Backend.Comment o : replies.subList(0, Math.min(2, replies.size()))) child.add(commentItem(b, viewer, o, false));
        return map("id", c.id, "pid", c.pid, "ppid", c.ppid, "uid", String.valueOf(c.uid), "nickname", au == null ? "" : au.nickname,
                "avatar", au == null ? "" : au.avatar, "content", c.content, "reply_nickname", replyTo, "time", c.time,
                "like_num", c.likes.size(), "like_status", viewer != null && c.likes.contains(viewer.uid) ? 1 : 0,
                "count_reply", replies.size(), "child", child, "popular", popular);
    }

    static Map<String, Object> commentPreview(Backend b, Backend.Req r, String bookId) {
        List<Object> list = new ArrayList<>();
        for (int i = b.comments.size() - 1; i >= 0 && list.size() < 3; i--) {
            Backend.Comment c = b.comments.get(i);
            if (c.bookId.equals(bookId) && c.pid.isEmpty()) list.add(commentItem(b, r.user, c, false));
        }
        return map("list", list, "current_page", 1, "total_page", 1);
    }

}
