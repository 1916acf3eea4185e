/*
 * Exposes the shelf, account, book, gift, pop-up, push-token and order-sync endpoints as one-line
 * methods on a single shared instance. Each public method passes its path, the caller's JSON body
 * and the expected payload type to one private helper. That helper hands all three to the
 * OkHttpEngine singleton and returns its Observable unchanged, so parsing, threading and error
 * handling belong to that engine and to the subscriber.
 */
package com.ixderen.read.noveltells.http.service;

import com.google.gson.reflect.TypeToken;
import com.ixderen.read.noveltells.bean.BookEndAuthorBean;
import com.ixderen.read.noveltells.bean.GiftsListBean;
import com.ixderen.read.noveltells.bean.GooglePayNotifyBeans;
import com.ixderen.read.noveltells.bean.InfoBookItem;
import com.ixderen.read.noveltells.bean.LoginInfo;
import com.ixderen.read.noveltells.bean.ReadPointBean;
import com.ixderen.read.noveltells.book.been.ShelfBookBean;
import com.ixderen.read.noveltells.http.OkHttpEngine;

import java.lang.reflect.Type;
import java.util.List;

import io.reactivex.Observable;
import ixderen.read.lib_common.net.BaseResponse;

/**
 * Calls of the start and the shelf: device login, account, shelf sync, book info, gifts,
 * recommendations, pop-ups, push token and order sync. Each takes the ReaderParams JSON.
 */
public class ShelfApiLibUtils {
    /**
     * Created eagerly when the class loads; the class holds no per-call state, so one instance
     * serves every caller.
     */
    private static final ShelfApiLibUtils INSTANCE = new ShelfApiLibUtils();
    /**
     * Because of erasure a Class literal cannot carry a List's element type, so the anonymous
     * TypeToken subclass captures List<GooglePayNotifyBean> as a Type once, for reuse by the
     * order-sync call.
     */
    private static final Type NOTIFY_LIST = new TypeToken<List<GooglePayNotifyBeans.GooglePayNotifyBean>>() {}.getType();

    public static ShelfApiLibUtils getInstance() {
        return INSTANCE;
    }

    /**
     * T is only inferred from the caller's declared return type and nothing checks it against the
     * Type argument, so each method's signature and the type it passes must be kept in step by
     * hand.
     */
    private static <T> Observable<BaseResponse<T>> post(String path, String json, Type type) {
        return OkHttpEngine.getInstance().post(path, json, type);
    }

    public Observable<BaseResponse<LoginInfo>> loginWithDevice(String json) { return post("/user/device-login", json, LoginInfo.class); }

    public Observable<BaseResponse<Boolean>> loginOut(String json) { return post("/user/delete-account", json, Boolean.class); }

    public Observable<BaseResponse<ShelfBookBean>> getShelfBookFromServer(String json) { return post("/shelf/list", json, ShelfBookBean.class); }

    public Observable<BaseResponse<String>> syncShelfDataToServer(String json) { return post("/shelf/add", json, String.class); }

    public Observable<BaseResponse<String>> synDeleteBookToServer(String json) { return post("/shelf/delete", json, String.class); }

    public Observable<BaseResponse<Object>> getBookMark(String json) { return post("/shelf/mark", json, Object.class); }

    public Observable<BaseResponse<InfoBookItem>> requestBookInfoFromServer(String json) { return post("/book/info", json, InfoBookItem.class); }

    public Observable<BaseResponse<GiftsListBean>> requestSendGift(String json) { return post("/book/gift", json, GiftsListBean.class); }

    public Observable<BaseResponse<BookEndAuthorBean>> requestUserRecommendData(String json) { return post("/book/user-recommend", json, BookEndAuthorBean.class); }

    public Observable<BaseResponse<Object>> shareTaskFinish(String json) { return post("/task/finish", json, Object.class); }

    public Observable<BaseResponse<ReadPointBean>> requestAndShowPop(String json) { return post("/user/pop", json, ReadPointBean.class); }

    public Observable<BaseResponse<Boolean>> uploadFirebaseToken(String json) { return post("/user/push-token", json, Boolean.class); }

    public Observable<BaseResponse<List<GooglePayNotifyBeans.GooglePayNotifyBean>>> syncGooglePayIdsToServer(String json) { return post("/pay/sync-orders", json, NOTIFY_LIST); }
}
