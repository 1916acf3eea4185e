/*
 * Turns an in-app link into an action, choosing it by the URI host. Actions include opening the
 * feedback, task, top-up, web and book-list screens, starting a purchase, showing a toast, sharing
 * through Facebook and opening a book. SchemeTo reads every query parameter up front, and each
 * branch uses only the ones it needs. For book links, BookInfo fetches the book's metadata from
 * the server and then either builds a BaseBook for ChapterManager or starts BookInfoActivity. The
 * "bookread" host first looks the book up in the local LitePal store and only calls BookInfo when
 * it is not found there.
 */
package com.ixderen.read.noveltells.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.ixderen.read.noveltells.activity.BookInfoActivity;
import com.ixderen.read.noveltells.activity.FeedBackActivity;
import com.ixderen.read.noveltells.activity.NewTaskCenterActivity;
import com.ixderen.read.noveltells.activity.StoreMoreActivity;
import com.ixderen.read.noveltells.activity.TopUpActivity;
import com.ixderen.read.noveltells.activity.WebViewActivity;
import com.ixderen.read.noveltells.bean.InfoBookItem;
import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.config.AppManager;
import com.ixderen.read.noveltells.eventbus.RefreshWebEvent;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.newreader.manager.ChapterManager;
import com.ixderen.read.noveltells.pay.GooglePayUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

public class CustomerSchemeUtils {
    public static final String SCHEME_SHARE = "share";
    public static final String SCHEME_LAST_READ = "lastread";

    public static final String SCHEME_BOOK_DETAIL = "bookdetail";
    public static final String SCHEME_BOOK_READ = "bookread";
    public static final String SCHEME_BOOK_LIST = "booklist";
    public static final String SCHEME_SETTING = "setting";
    public static final String SCHEME_FEEDBACK = "feedback";
    public static final String SCHEME_TASK = "task";
    public static final String SCHEME_VIP = "vip";

    public static final String SCHEME_RECHARGE = "recharge";
    public static final String SCHEME_TOAST = "toast";

    /**
     * The two "activity" constants differ: "activity_recharge" starts a purchase, while plain
     * "activity" opens a web page.
     */
    public static final String SCHEME_ACTIVITY = "activity_recharge";
    public static final String SCHEME_ACTIVITY_WEB = "activity";


    /**
     * Shows the loading dialog on the current activity and posts book_id to the info endpoint; the
     * response callback hides the dialog again. type decides the outcome: "bookread" opens the
     * reader and "bookdetail" opens the detail screen, while any other value only hides the
     * dialog.
     */
    public static void BookInfo(Context context, String book_id, String type){
        Utils.showLoadingDialog(AppManager.getCurrentActivity());
        ReaderParams localParams = new ReaderParams(context);
        localParams.putExtraParams("book_id", book_id);
        String json = localParams.generateParamsJson();

        HttpUtils.getInstance().sendRequestRequestParams3("https://api.reader-host.example/book/info", json, false,
                new HttpUtils.ResponseListener() {
                    @Override
                    public void onErrorResponse(String error) {
                        Utils.hideLoadingDialog();
                    }

                    @Override
                    public void onResponse(String response) {
                        Utils.hideLoadingDialog();
                        InfoBookItem bookItem = HttpUtils.getGson().fromJson(response, InfoBookItem.class);
                        // A response that parses to null or has no book ends silently; only a
                        // present book with an empty id produces the toast below.
                        if (bookItem != null && bookItem.book != null) {
                            if (!TextUtils.isEmpty(bookItem.book.getBook_id())) {
                                if (type.equals("bookread")) {
                                    // The BaseBook is built in memory from the response, with the
                                    // recent chapter set equal to the chapter count, id 0 and the
                                    // current user's uid, and is handed straight to
                                    // ChapterManager.
                                    BaseBook book = new BaseBook();
                                    book.setBook_id(bookItem.book.getBook_id());
                                    book.setName(bookItem.book.name);
                                    book.setCover(bookItem.book.cover);
                                    book.setAuthor(bookItem.book.author);
                                    book.setDescription(bookItem.book.description);
                                    book.setTotal_Chapter(bookItem.book.chapter_count);
                                    book.setRecentChapter(bookItem.book.chapter_count);
                                    book.setId(0L);
                                    book.setUid(Utils.getUID(context));
                                    ChapterManager.getInstance().openBook(book);
                                }else if (type.equals("bookdetail")){
                                    // The detail screen receives a one-element list and position
                                    // 0, so it shows exactly this book.
                                    ArrayList<StroreBookcLable.Book> books = new ArrayList<>();
                                    books.add(bookItem.book);
                                    Intent intent = new Intent(context, BookInfoActivity.class);
                                    intent.putExtra("position", 0);
                                    intent.putExtra("bean", books);
                                    context.startActivity(intent);
                                }


                            } else {
                                ToastUtil.showToast(context, "The novel is not exsited or has been removed.");
                            }

                        }
                    }
                });
    }

    /**
     * Returns without action for a null URI or an empty host. Any host that matches no constant
     * falls through to the default branch and is ignored.
     */
    public static void SchemeTo(Context context, Uri uri) {
        if (uri == null) {
            return;
        }
        String scheme = uri.getHost();
        String id = uri.getQueryParameter("id");
        String google_id = uri.getQueryParameter("google_id");
        String goods_id = uri.getQueryParameter("goods_id");
        String price = uri.getQueryParameter("price");
        String content = uri.getQueryParameter("content");
        String active_id = uri.getQueryParameter("active_id");
        String reload = uri.getQueryParameter("reload");

        if (TextUtils.isEmpty(scheme)) {
            return;
        }
        switch (scheme) {
            case SCHEME_FEEDBACK:
                context.startActivity(new Intent(context, FeedBackActivity.class));
                break;
            case SCHEME_TASK:
                context.startActivity(new Intent(context, NewTaskCenterActivity.class));
                break;
            case SCHEME_ACTIVITY:
                // The recharge dialog is shown first, then a Google Play purchase starts with
                // google_id, goods_id and price taken from the query; context must be an Activity
                // for the cast.
                Utils.showRechargeDialog(context);
                GooglePayUtil.getInstance().start(((Activity)context), google_id, goods_id, price);
                break;

            case SCHEME_RECHARGE:
                context.startActivity(new Intent(context, TopUpActivity.class));
                break;

            case SCHEME_TOAST:
                // The dialog is hidden before the toast. The RefreshWebEvent is posted only when
                // reload is exactly "1", so any other value or a missing reload only shows the
                // toast.
                Utils.hideLoadingDialog();
                ToastUtil.showToast(context, content);
                if ("1".equals(reload)){
                    EventBus.getDefault().post(new RefreshWebEvent());
                }
                break;

            case SCHEME_ACTIVITY_WEB:
                // The page address carries the "id" parameter as active_id, plus device and
                // session fields. time is in whole seconds, so 123456 ms becomes 123.
                context.startActivity(new Intent(context, WebViewActivity.class).
                        putExtra("result", "https://api.reader-host.example/site-web/active-info?active_id=" + id +
                                "&osType=" + Utils.getOsType() +
                                "&sysVer=" + Utils.getSystemVersion() + "&product=" +
                                Utils.getProduct(context) + "&time=" + (System.currentTimeMillis() / 1000) + "&token=" + Utils.getToken(context) +
                                "&udid=" + DeviceIdUtil.getDeviceId(context) + "&ver=" + Utils.getAppVersionName(context) +
                                "&device=" + Utils.getSystemModel() +
                                "&packageName=" + context.getPackageName() +
                                "&marketChannel=" + Utils.getChannelName(context) +
                                "&is_app=1" + "&uid=" + Utils.getUID(context)));
                break;

            case SCHEME_SHARE:
                Utils.hideLoadingDialog();
                // Share links take the "active_id" parameter instead of "id", and mark the page
                // with is_app=0, whereas the in-app web page uses is_app=1.
                Uri shareUrl = Uri.parse("https://api.reader-host.example/site-web/active-info?active_id=" + active_id +
                        "&product=" + Utils.getProduct(context) + "&is_app=0");
                ShareLinkContent shareContent = new ShareLinkContent.Builder().setContentUrl(shareUrl).build();
                // The callback manager exists only inside this branch, and all three callbacks are
                // empty, so the share result has no effect.
                CallbackManager callbackManager = CallbackManager.Factory.create();
                ShareDialog dialog = new ShareDialog((Activity) context);
                dialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(@NonNull FacebookException e) {
                    }
                });
                dialog.show(shareContent);
                break;

            case SCHEME_LAST_READ:
                // Only books stored with isAddBookSelf = "1" are candidates. They are ordered by
                // BaseBook's own compareTo, the first one is opened, and an empty list opens
                // nothing.
                List<BaseBook> lastReaded = LitePal.where("isAddBookSelf = ?", "1").find(BaseBook.class);
                Collections.sort(lastReaded);
                if (lastReaded.size() > 0) {
                    BaseBook book = lastReaded.get(0);
                    ChapterManager.getInstance().openBook(book);
                }
                break;
            case SCHEME_BOOK_LIST:
                // id + "" turns a missing id into the text "null".
                context.startActivity(new Intent(context, StoreMoreActivity.class)
                        .putExtra("recommend_id", id + "")
                );
                break;
            case SCHEME_BOOK_READ:
                // A locally stored copy is opened directly and no network call is made; only an
                // unknown id triggers the server fetch.
                if (StringUtil.isNotEmpty(id)){
                    BaseBook book = LitePal.where("book_id = ?", id).
                            findFirst(BaseBook.class);
                    if (book != null){
                        ChapterManager.getInstance().openBook(book);
                    }else{
                        BookInfo(context, id, "bookread");
                    }

                }
                break;
            case SCHEME_BOOK_DETAIL:
                // Detail links always go through the server fetch, even when the book is stored
                // locally.
                if (StringUtil.isNotEmpty(id)) {
                    BookInfo(context, id, "bookdetail");
                }
                break;
            default:
                break;
        }
    }
}
