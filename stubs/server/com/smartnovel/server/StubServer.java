// Stand-in for the app's backend, which can't be had here: part of the in-memory server on a loopback port (see StubServer).
package com.smartnovel.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend (the reading service behind ReaderConfig.getServerUrl()), which
 * cannot be reached here. An HTTP server on a loopback port, state in memory (Backend), seeded from
 * seed.json next to this file. Every call is a POST of the app's ReaderParams JSON (token, uid,
 * udid, ver, lang... plus the call's own keys below); every reply is
 * {"code":0,"msg":"ok","data":...} whose data matches the app's beans. A missing or unknown token
 * gets code 401; other refusals carry their own non-zero code. GET /site/... and /site-web/...
 * return small HTML pages for the in-app web view.
 *
 * Endpoints (path: call's own params -> data):
 *  user (accounts, profile)
 *   /user/device-login        aaid (udid from common params) -> LoginInfo, creates the device's account
 *   /user/app-login-google    gid nickName avatarUrl email -> LoginInfo (account of that Google id)
 *   /user/app-bind-google     same -> LoginInfo, binds the Google id to the current account (or
 *                             signs in to the account that holds it)
 *   /user/app-login-facebook  fbuid access_token -> LoginInfo
 *   /user/app-bind-facebook   fbuid access_token -> LoginInfo, as app-bind-google
 *   /user/info                - -> UserInfoItem (balance, bindings, level: vip, normal after a
 *                             payment, else free, with the open-app ad on in red-point's settings)
 *   /user/set-nickname        nickname -> [nickname]
 *   /user/upload-avatar       avatar (data URL or base64) -> [avatar url]
 *   /user/delete-account      - -> true; token and data are gone
 *   /user/red-point           - -> ReadPointBean
 *   /user/pop                 storage sizes -> ReadPointBean (launch pop-up settings; seed launch_pop once per account)
 *   /user/push-token          fb_token -> true
 *   /user/saveorganic         is_organic ... -> true
 *   /user/add-read-log        book_id chapter_id -> "ok", the book's place in the reading history
 *   /user/read-log            page_num -> ReadHistory
 *   /user/read-log-delete     log_id (comma list) -> []
 *   /user/read-time           book_id chapter_id read_time(s) -> "ok", counts toward the reading task
 *   /user/follow-list         page_num -> FollowBean
 *   /user/follow              author_id -> {is_follow: 1}, follows the author
 *   /user/unfollow            author_ids (comma list) -> {}
 *   /user/feedback            content imgs -> "ok"
 *   /user/feedback-list       page time_zone -> FeedbackListBean.DataDTO
 *   /user/consume-log         page [unit coins|coupons, none = coins] time_zone -> CoinsBean
 *   /user/sign                - -> CheckInSuccess, once a day (code 335 when already signed)
 *   /user/ad-reward           - -> true, check-in video bonus once a day (code 335 after)
 *  tasks
 *   /task/center              - -> TaskCenterBean (sign_info + task menus)
 *   /task/receive             user_taskid task_desc -> {}, a finished task's award, once
 *   /task/finish              task_id -> {}, marks a share/other task finished
 *   /task/sign-ad-finish      - -> [], check-in video watched (same credit as /user/ad-reward)
 *   /task/ad-finish           ad_type book_id chapter_id -> ReaderAdFinshBean (ad credit for a chapter)
 *  shelf and books
 *   /shelf/list               - -> ShelfBookBean
 *   /shelf/add                book_id (comma list) -> "ok"
 *   /shelf/delete             book_id (comma list) -> "ok"
 *   /shelf/mark               book_data [{book_id,chapter_id}] -> {book_id: BookMarkBean} for updated books
 *   /book/info                book_id comment_flag -> InfoBookItem
 *   /book/catalog             book_id -> BookChapterCatalog (chapter_list with is_preview per user)
 *   /book/fans                book_id page_num -> FansListBean
 *   /book/gift                book_id -> GiftsListBean
 *   /book/send-gift           book_id gift_id num -> {coins, coupons}, spends coins (code 402 short)
 *   /book/end-tip             book_id is_close -> BookFinishTipBean (recover_tag: error reasons)
 *   /book/user-recommend      book_id type(newuser: every book; bookend: the rest) -> BookEndAuthorBean
 *   /book/author              author_id page_num -> AuthorInfoBean
 *   /book/parse-content       content (a share code: a book id or a link with id=) type -> {deeplink}
 *  chapters
 *   /chapter/content          book_id chapter_id auto_buy -> ChapterContent; a locked chapter is
 *                             bought when auto_buy is 1 (coupons, then coins; preview when short),
 *                             3/4 with ad credit, 5 with an active subscription; else preview
 *   /chapter/buy              book_id chapter_id num -> {}, buys num chapters from chapter_id (code 402 short)
 *   /chapter/batch-options    book_id chapter_id -> BulkPurchaseBean
 *   /chapter/like             book_id chapter_id status(1 like, 0 undo) -> {like_count}
 *   /chapter/counts           book_id chapter_id -> ChapterContent.BookComment
 *   /chapter/correct          book_id chapter_id content ... -> "ok"
 *   /user/auto-buy            auto_buy (1/0) -> {auto_buy}
 *  comments
 *   /comment/list             book_id chapter_id pid page_num page_size ctime -> CommentListBean (p_list: top 5 liked, when 5 are)
 *   /comment/post             book_id chapter_id content pid ppid -> CommentItemBean
 *   /comment/like             id status -> {like_num}
 *   /comment/delete           id -> {}, own comments only
 *  store and search
 *   /store/index              cid [page_num recommend_id] -> StoreBean
 *   /store/more               cid(=recommend_id) page_num page_size -> StroreBookcLable
 *   /store/category           cid page_num page_size -> StoriescateBean
 *   /search/index             - -> SerachItem (hot words, recommended books)
 *   /search/keyword           keyword page_num -> OptionItem
 *  pay (top-up orders stay unpaid until the billing notify)
 *   /pay/center               - -> PurchaseDialogBean (recharge items, balance)
 *   /pay/pop-center           book_id chapter_id log_flag -> PurchaseDialogBean for a locked chapter
 *   /pay/subscribe-center     - -> SubscribeInfoBean
 *   /pay/google-pay           goods_id -> {order}, a new unpaid order
 *   /pay/google-notify        mParsedJson mSignature -> GoodNotifyBean; pays, once, the order named by the
 *                             purchase JSON's obfuscatedProfileId when its purchaseState is 0 (else 402)
 *   /pay/paypal, /pay/stripe  goods_id pay_type -> PayUrlBean (an unpaid order's web page)
 *   /pay/sync-orders          payids (GooglePayNotifyBeans JSON) -> its entries whose orders are still unpaid
 */
public final class StubServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final Backend backend;

    private StubServer(HttpServer http, Backend backend) {
        this.http = http;
        this.backend = backend;
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with a fresh state from seed.json. */
    public static StubServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            StubServer server = new StubServer(http, new Backend(Backend.loadSeed()));
            http.createContext("/", server::handle);
            http.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("stub server: " + e, e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT, the value for the reader.server property. */
    public String url() {
        return "http://127.0.0.1:" + getPort();
    }

    public Backend backend() {
        return backend;
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/site")) {
                send(ex, 200, "text/html; charset=utf-8", backend.page(path, query(ex.getRequestURI().getRawQuery())));
                return;
            }
            Map<String, String> params = query(ex.getRequestURI().getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (!body.isBlank()) {
                JsonElement json = JsonParser.parseString(body);
                if (json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : ((JsonObject) json).entrySet()) {
                        JsonElement v = e.getValue();
                        params.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                    }
                }
            }
            Map<String, Object> reply = new java.util.LinkedHashMap<>();
            try {
                Object data = backend.call(path, params);
                reply.put("code", 0);
                reply.put("msg", "ok");
                reply.put("data", data);
            } catch (Backend.ApiError e) {
                reply.put("code", e.code);
                reply.put("msg", e.getMessage());
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the server alone: java ... com.smartnovel.server.StubServer [port]. */
    public static void main(String[] args) throws InterruptedException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8866);
        System.out.println("stub server at " + server.url());
        Thread.currentThread().join();
    }
}
