/*
 * Maps each Mine tab request to a server path and to the type its reply data is parsed into, then
 * hands both to OkHttpEngine.post with the caller's JSON. Every method returns a new Observable
 * built with fromCallable, so no request goes out until it is subscribed. Each subscription sends
 * its own POST on the thread it is subscribed on. The class holds no state beyond a shared
 * instance and two reusable type tokens.
 */
package com.ixderen.read.noveltells.http.service;

import com.google.gson.reflect.TypeToken;
import com.ixderen.read.noveltells.bean.CheckInSuccess;
import com.ixderen.read.noveltells.bean.CoinsBean;
import com.ixderen.read.noveltells.bean.FeedbackListBean;
import com.ixderen.read.noveltells.bean.FollowBean;
import com.ixderen.read.noveltells.bean.LoginInfo;
import com.ixderen.read.noveltells.bean.PayUrlBean;
import com.ixderen.read.noveltells.bean.PurchaseDialogBean;
import com.ixderen.read.noveltells.bean.ReadPointBean;
import com.ixderen.read.noveltells.bean.SubscribeInfoBean;
import com.ixderen.read.noveltells.bean.TaskCenterBean;
import com.ixderen.read.noveltells.bean.UserInfoItem;
import com.ixderen.read.noveltells.book.been.ReadHistory;
import com.ixderen.read.noveltells.http.OkHttpEngine;

import java.lang.reflect.Type;
import java.util.List;

import io.reactivex.Observable;
import ixderen.read.lib_common.net.BaseResponse;

/**
 * Calls of the Mine tab: user, login/bind, tasks and check-in, history, follows, feedback, records,
 * recharge and subscriptions. Each takes the ReaderParams JSON.
 */
public class MineApiLibUtils {
    private static final MineApiLibUtils INSTANCE = new MineApiLibUtils();
    /**
     * Type tokens keep the element type of a List, which a plain class object cannot carry. This
     * lets Gson build BaseResponse<List<String>> or BaseResponse<List<Object>> rather than a raw
     * list.
     */
    private static final Type STRINGS = new TypeToken<List<String>>() {}.getType();
    private static final Type OBJECTS = new TypeToken<List<Object>>() {}.getType();

    public static MineApiLibUtils getInstance() {
        return INSTANCE;
    }

    /**
     * T is taken from the caller's declared return type and is not checked against the Type given.
     * When they differ, Gson builds objects of the Type, and the mismatch only surfaces as a
     * ClassCastException where the data is used.
     */
    private static <T> Observable<BaseResponse<T>> post(String path, String json, Type type) {
        return OkHttpEngine.getInstance().post(path, json, type);
    }

    public Observable<BaseResponse<UserInfoItem>> requestUserInfo(String json) { return post("/user/info", json, UserInfoItem.class); }

    /**
     * Sends the same path with the same reply type as requestUserInfo, so the two calls behave
     * alike.
     */
    public Observable<BaseResponse<UserInfoItem>> requestUserInfoFromServer(String json) { return post("/user/info", json, UserInfoItem.class); }

    public Observable<BaseResponse<ReadPointBean>> requestRedMessage(String json) { return post("/user/red-point", json, ReadPointBean.class); }

    /** url: /user/app-login-facebook or /user/app-bind-facebook. */
    public Observable<BaseResponse<LoginInfo>> loginOrBindFBAccount(String url, String json) { return post(url, json, LoginInfo.class); }

    /** url: /user/app-login-google or /user/app-bind-google. */
    public Observable<BaseResponse<LoginInfo>> loginOrBindGoogleAccount(String url, String json) { return post(url, json, LoginInfo.class); }

    public Observable<BaseResponse<List<String>>> modifyNickName(String json) { return post("/user/set-nickname", json, STRINGS); }

    public Observable<BaseResponse<List<String>>> uploadImg(String json) { return post("/user/upload-avatar", json, STRINGS); }

    public Observable<BaseResponse<TaskCenterBean>> requestTaskCenter(String json) { return post("/task/center", json, TaskCenterBean.class); }

    public Observable<BaseResponse<CheckInSuccess>> report(String json) { return post("/user/sign", json, CheckInSuccess.class); }

    public Observable<BaseResponse<Boolean>> checkInAdsRewordRequest(String json) { return post("/user/ad-reward", json, Boolean.class); }

    public Observable<BaseResponse<List<Object>>> reportCheckInVideoStatus(String json) { return post("/task/sign-ad-finish", json, OBJECTS); }

    /**
     * With Object as the data type, Gson fills data with maps, lists, strings, numbers or booleans
     * as the JSON has them.
     */
    public Observable<BaseResponse<Object>> getRewardByTask(String json) { return post("/task/receive", json, Object.class); }

    public Observable<BaseResponse<ReadHistory>> requestReaderHistoryData(String json) { return post("/user/read-log", json, ReadHistory.class); }

    /**
     * Deletion replies are parsed as lists of arbitrary values through the OBJECTS token.
     */
    public Observable<BaseResponse<List<Object>>> synDeleteRecordDataToServer(String json) { return post("/user/read-log-delete", json, OBJECTS); }

    public Observable<BaseResponse<FollowBean>> requestFollowData(String json) { return post("/user/follow-list", json, FollowBean.class); }

    public Observable<BaseResponse<Object>> followAuthor(String json) { return post("/user/follow", json, Object.class); }

    public Observable<BaseResponse<Object>> synDeleteDataToServer(String json) { return post("/user/unfollow", json, Object.class); }

    /**
     * The reply's data is parsed straight into the nested DataDTO type, not the outer
     * FeedbackListBean.
     */
    public Observable<BaseResponse<FeedbackListBean.DataDTO>> requestFeedBackData(String json) { return post("/user/feedback-list", json, FeedbackListBean.DataDTO.class); }

    public Observable<BaseResponse<String>> submitFeedBack(String json) { return post("/user/feedback", json, String.class); }

    public Observable<BaseResponse<CoinsBean>> requestConsumerData(String json) { return post("/user/consume-log", json, CoinsBean.class); }

    public Observable<BaseResponse<PurchaseDialogBean>> requestRechargeInfo(String json) { return post("/pay/center", json, PurchaseDialogBean.class); }

    /**
     * Both payment starts return a PayUrlBean and differ only in the path they post to.
     */
    public Observable<BaseResponse<PayUrlBean>> startPaypalPay(String json) { return post("/pay/paypal", json, PayUrlBean.class); }

    public Observable<BaseResponse<PayUrlBean>> startStripePay(String json) { return post("/pay/stripe", json, PayUrlBean.class); }

    public Observable<BaseResponse<SubscribeInfoBean>> requestSubscribeInfo(String json) { return post("/pay/subscribe-center", json, SubscribeInfoBean.class); }
}
