/*
 * Exposes the store, search, author, fan, comment, chapter and payment endpoints as one-line
 * methods on one eagerly built instance. Each public method sends a path, the caller's JSON and a
 * payload type through the private helper to the OkHttpEngine singleton, and returns that engine's
 * Observable as it is. Nothing is cached or combined here, so callers own subscription and error
 * handling.
 */
package com.ixderen.read.noveltells.http.service;

import com.ixderen.read.noveltells.bean.AuthorInfoBean;
import com.ixderen.read.noveltells.bean.BookFinishTipBean;
import com.ixderen.read.noveltells.bean.ChapterContent;
import com.ixderen.read.noveltells.bean.CommentItemBean;
import com.ixderen.read.noveltells.bean.CommentListBean;
import com.ixderen.read.noveltells.bean.FansListBean;
import com.ixderen.read.noveltells.bean.OptionItem;
import com.ixderen.read.noveltells.bean.PurchaseDialogBean;
import com.ixderen.read.noveltells.bean.SerachItem;
import com.ixderen.read.noveltells.bean.StoreBean;
import com.ixderen.read.noveltells.book.been.StoriescateBean;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.http.OkHttpEngine;
import com.ixderen.read.noveltells.newreader.bean.BulkPurchaseBean;

import java.lang.reflect.Type;

import io.reactivex.Observable;
import ixderen.read.lib_common.net.BaseResponse;

/**
 * Calls of the store, search, comments and the reader: store pages, categories, search, fans,
 * comments, chapter likes and counts, chapter purchase, reading time. Each takes the ReaderParams
 * JSON.
 */
public class StoreApiLibUtils {
    /**
     * Held for the life of the process; the class has no other fields.
     */
    private static final StoreApiLibUtils INSTANCE = new StoreApiLibUtils();

    public static StoreApiLibUtils getInstance() {
        return INSTANCE;
    }

    /**
     * T is inferred from each caller's return type and is not checked against the Type passed, so
     * changing the bean in a signature also means changing the class literal beside it.
     */
    private static <T> Observable<BaseResponse<T>> post(String path, String json, Type type) {
        return OkHttpEngine.getInstance().post(path, json, type);
    }

    public Observable<BaseResponse<StoreBean>> requestStoreData(String json) { return post("/store/index", json, StoreBean.class); }

    public Observable<BaseResponse<StroreBookcLable>> requestMoreData(String json) { return post("/store/more", json, StroreBookcLable.class); }

    public Observable<BaseResponse<StoriescateBean>> requestStoreCategoryData(String json) { return post("/store/category", json, StoriescateBean.class); }

    public Observable<BaseResponse<SerachItem>> requestSearchIndex(String json) { return post("/search/index", json, SerachItem.class); }

    public Observable<BaseResponse<OptionItem>> searchDataByKeyWord(String json) { return post("/search/keyword", json, OptionItem.class); }

    public Observable<BaseResponse<FansListBean>> requestFansData(String json) { return post("/book/fans", json, FansListBean.class); }

    public Observable<BaseResponse<AuthorInfoBean>> requestAuthorData(String json) { return post("/book/author", json, AuthorInfoBean.class); }

    public Observable<BaseResponse<BookFinishTipBean>> requestPageClosedData(String json) { return post("/book/end-tip", json, BookFinishTipBean.class); }

    public Observable<BaseResponse<CommentListBean>> requestCommentListData(String json) { return post("/comment/list", json, CommentListBean.class); }

    public Observable<BaseResponse<CommentItemBean>> sendCommentContent(String json) { return post("/comment/post", json, CommentItemBean.class); }

    /**
     * With Object as the payload type, the data field is not mapped to a named bean; the same
     * holds for delete, likeChapter and bulkPurchaseChapterBuy.
     */
    public Observable<BaseResponse<Object>> like(String json) { return post("/comment/like", json, Object.class); }

    public Observable<BaseResponse<Object>> delete(String json) { return post("/comment/delete", json, Object.class); }

    public Observable<BaseResponse<Object>> likeChapter(String json) { return post("/chapter/like", json, Object.class); }

    /**
     * The reply is read as the nested BookComment type of ChapterContent, not as a whole chapter.
     */
    public Observable<BaseResponse<ChapterContent.BookComment>> updateChapterNumber(String json) { return post("/chapter/counts", json, ChapterContent.BookComment.class); }

    /**
     * Fetches the price tiers as a BulkPurchaseBean, whose PriceData entries are what
     * BulkPurchaseAdapter lists; the purchase request itself goes to /chapter/buy through the next
     * method.
     */
    public Observable<BaseResponse<BulkPurchaseBean>> batchPurchaseChapters(String json) { return post("/chapter/batch-options", json, BulkPurchaseBean.class); }

    public Observable<BaseResponse<Object>> bulkPurchaseChapterBuy(String json) { return post("/chapter/buy", json, Object.class); }

    /**
     * Reads the reply of /pay/center as a PurchaseDialogBean.
     */
    public Observable<BaseResponse<PurchaseDialogBean>> recharge(String json) { return post("/pay/center", json, PurchaseDialogBean.class); }

    /**
     * Reading-time reports expect only a String payload.
     */
    public Observable<BaseResponse<String>> reportReaderTime(String json) { return post("/user/read-time", json, String.class); }
}
