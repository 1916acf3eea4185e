/*
 * Connects the reading screen to the store and shelf services. Each public method does one of
 * three things: it passes a request straight to the ReaderUI it was built with, it builds a
 * ReaderParams JSON body and sends it through StoreApiLibUtils or ShelfApiLibUtils, or it starts
 * another activity with intent extras. Network calls run on the io scheduler and deliver results
 * on the Android main thread. They are bound with RxLife to this BaseScope, which is created from
 * the UI's lifecycle owner, so pending responses are dropped when that lifecycle ends. The only
 * shared state is correctList: requestPageClosedData fills it, and skipToCorrectPage hands it to
 * the correction screen, so that screen gets no tags until that response has arrived. Share
 * callbacks report finished tasks through taskFinish, which posts a user-info event on success.
 */
package com.ixderen.read.noveltells.presenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.ixderen.read.noveltells.activity.BookInfoActivity;
import com.ixderen.read.noveltells.activity.CommentListActivity;
import com.ixderen.read.noveltells.activity.NewTaskCenterActivity;
import com.ixderen.read.noveltells.activity.ReaderCorrectActivity;
import com.ixderen.read.noveltells.activity.SendCommentActivity;
import com.ixderen.read.noveltells.activity.UserLoginActivity;
import com.ixderen.read.noveltells.bean.BookFinishTipBean;
import com.ixderen.read.noveltells.bean.ChapterItem;
import com.ixderen.read.noveltells.bean.PurchaseDialogBean;
import com.ixderen.read.noveltells.bean.ReaderCorrectBean;
import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.eventbus.MineMessage;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.ShelfApiLibUtils;
import com.ixderen.read.noveltells.http.service.StoreApiLibUtils;
import com.ixderen.read.noveltells.newreader.bean.BookChapterCatalog;
import com.ixderen.read.noveltells.newreader.bean.BulkPurchaseBean;
import com.ixderen.read.noveltells.newreader.bean.GetBookChapterListCallBack;
import com.ixderen.read.noveltells.newreader.bean.YySelection;
import com.ixderen.read.noveltells.newreader.manager.ChapterManager;
import com.ixderen.read.noveltells.newreader.manager.ReadSettingManager;
import com.ixderen.read.noveltells.newreader.page.PageLoader;
import com.ixderen.read.noveltells.newreader.page.PageStyle;
import com.ixderen.read.noveltells.presenter.ui.ReaderUI;
import com.ixderen.read.noveltells.utils.ShareLinkContentUtis;
import com.ixderen.read.noveltells.utils.SystemSettingUtis;
import com.ixderen.read.noveltells.utils.Utils;
import com.rxjava.rxlife.BaseScope;
import com.rxjava.rxlife.RxLife;
import com.smartnovel.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import ixderen.read.lib_common.eventbus.EventBusUtils;
import ixderen.read.lib_common.net.BaseResponse;

public class ReaderPresenter extends BaseScope {
    private ReaderUI readerUI;
    /**
     * Correction tags gathered from the book-finish response. Only tags with a non-empty name are
     * added, and skipToCorrectPage passes the whole list to ReaderCorrectActivity.
     */
    private List<BookFinishTipBean.RecoverTag> correctList;

    public ReaderPresenter(ReaderUI readerUI) {
        // The UI's lifecycle owner is given to BaseScope so that every RxLife.as(this)
        // subscription below is disposed together with that lifecycle.
        super(readerUI.getLifecycleOwner());
        this.readerUI = readerUI;
        correctList = new ArrayList<>();
    }

    /**
     * Asks the store for batch-purchase pricing, starting at the page loader's current chapter,
     * then shows either the batch purchase dialog or a toast. No request is made when no
     * PageLoader is available yet.
     */
    private void batchPurchaseChapters(BaseBook model) {
        PageLoader pageLoader = readerUI.getPageLoader();
        if (null == pageLoader) return;
        ReaderParams reader = new ReaderParams(readerUI.getActivity());
        reader.putExtraParams("book_id", pageLoader.bookChapter.getBook_id());
        // When the current chapter id is exactly the book id followed by "-5", pricing starts from
        // the next chapter id instead. For example, book "12" with chapter "12-5" sends its
        // next_chapter_id, while chapter "12-6" sends itself.
        if (pageLoader.bookChapter.getChapter_id().equals(pageLoader.bookChapter.getBook_id() + "-5")) {
            reader.putExtraParams("chapter_id", pageLoader.bookChapter.getNext_chapter_id());
        } else {
            reader.putExtraParams("chapter_id", pageLoader.bookChapter.getChapter_id());
        }
        // The loading dialog opened here is closed in both onError and onSuccess, so it cannot
        // stay on screen after the call ends.
        readerUI.showLoaddingDialog("");
        String json = reader.generateParamsJson();
        StoreApiLibUtils.getInstance().batchPurchaseChapters(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<BulkPurchaseBean>>() {
                    @Override
                    protected void onError(Throwable e, String errorCode, String msg) {
                        readerUI.hideLoaddingDialog();
                    }

                    @Override
                    protected void onSuccess(BaseResponse<BulkPurchaseBean> baseResponse) {
                        readerUI.hideLoaddingDialog();
                        // A null response only closes the dialog; neither the purchase dialog nor
                        // the toast is shown.
                        if (baseResponse != null) {
                            BulkPurchaseBean purchaseDialogBean = baseResponse.getData();
                            // A non-empty price list means there is something left to buy. Null
                            // data, a null list or an empty list all lead to the already-purchased
                            // toast.
                            if (null != purchaseDialogBean && null != purchaseDialogBean.getPriceData() && purchaseDialogBean.getPriceData().size() > 0) {
                                readerUI.showBatchPurchaseDialog(purchaseDialogBean);
                            } else {
                                readerUI.showToastMsg("You have purchased all the current chapters already.");
                            }
                        }
                    }
                });
    }

    /**
     * 任务完成，完成对应的任务事件
     * @param task_id
     */
    private final void taskFinish(String task_id) {
        // Reports the given task id as finished to the shelf service; failures are ignored without
        // any message.
        ReaderParams reader = new ReaderParams(readerUI.getActivity());
        reader.putExtraParams("task_id",task_id);
        String json = reader.generateParamsJson();
        ShelfApiLibUtils.getInstance().shareTaskFinish(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<Object>>() {
                    @Override
                    protected void onError(Throwable e, String errorCode, String msg) {
                    }

                    @Override
                    protected void onSuccess(BaseResponse<Object> response) {
                        // Only on success is a MineMessage with the key
                        // mine_message_reference_userinfo posted through EventBusUtils; nothing is
                        // posted when the request fails.
                        EventBusUtils.getInstanse().postEvent(new MineMessage("mine_message_reference_userinfo"));
                    }
                });
    }


    /**
     * 批量购买
     */
    public void batchDownLoadChapter() {
        BaseBook baseBook = readerUI.getBaseBook();
        // Without a loaded BaseBook nothing happens, not even closing the settings panel.
        if (baseBook == null) return;
        // The read-settings panel is closed before the pricing request starts, so the loading
        // dialog and the purchase dialog appear without it.
        readerUI.hideReadSetting();
        batchPurchaseChapters(baseBook);
    }

    /**
     * 章节购买
     * @param chapterItem
     * @param free_num
     */
    public void bulkPurchaseChapterBuy(ChapterItem chapterItem, String free_num) {
        // free_num is passed through unchanged as the num parameter. The loading dialog stays up
        // until the chapter list reload below calls back, or until an error shows the server's
        // message.
        readerUI.showLoaddingDialog("");
        ReaderParams reader = new ReaderParams(readerUI.getActivity());
        reader.putExtraParams("book_id", chapterItem.getBook_id());
        reader.putExtraParams("chapter_id", chapterItem.getChapter_id());
        reader.putExtraParams("num", free_num);
        String json = reader.generateParamsJson();
        StoreApiLibUtils.getInstance().bulkPurchaseChapterBuy(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<Object>>() {
                    @Override
                    protected void onError(Throwable e, String errorCode, String msg) {
                        readerUI.showToastMsg(msg);
                        readerUI.hideLoaddingDialog();
                    }

                    @Override
                    protected void onSuccess(BaseResponse<Object> response) {
                        if(response != null) {
                            // After a purchase the next chapter is preloaded and the preview
                            // chapter cache is cleared before the list is reloaded with the first
                            // argument true. The dialog is hidden only inside that reload
                            // callback.
                            readerUI.getPageLoader().preLoadNextChapter();
                            //购买成功之后,需要重新刷新一下章节列表
                            ChapterManager.getInstance().clearPriviewChapters();
                            ChapterManager.getInstance().loadChapterList(true, chapterItem.getBook_id(), new GetBookChapterListCallBack() {
                                @Override
                                public void getBookChapterList(BookChapterCatalog chapterCatalog) {
                                    readerUI.hideLoaddingDialog();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * 关闭当前页面
     */
    public void finshSelf() {
        readerUI.finshSelf();
    }

    /**
     * 隐藏扩展按钮
     */
    public void hideExtendView() {
        readerUI.setExtendViewStatus(false);
    }

    /**
     * 章节点赞,点踩
     */
    public void like(String book_id, String chapter_id, int status, boolean reference) {
        // Sends a like or dislike for one chapter, with status sent as its decimal string (1
        // becomes "1"). Returns silently when the activity is gone.
        Activity activity = readerUI.getActivity();
        if (null == activity) return;
        ReaderParams reader = new ReaderParams(activity);
        reader.putExtraParams("book_id", book_id);
        reader.putExtraParams("chapter_id", chapter_id);
        reader.putExtraParams("status",""+status);
        String json = reader.generateParamsJson();
        StoreApiLibUtils.getInstance().likeChapter(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<Object>>() {
                    @Override
                    protected void onError(Throwable e, String errorCode, String msg) {
                    }

                    @Override
                    protected void onSuccess(BaseResponse<Object> response) {
                        // Local like counts change only when the server returns non-null data, so
                        // a success with empty data leaves them as they were. The reference flag
                        // decides whether the UI also redraws the like state.
                        if (null != response && null != response.getData()) {
                            ChapterManager.getInstance().updateChapterLikeNum(book_id,chapter_id,status);
                            if(reference) {
                                readerUI.referenceChapterLike();
                            }
                        }
                    }
                });
    }

    /**
     * 修改广告背景色
     * @param pageMode
     * @param isNightMode
     */
    public void modifyAdBackColor(PageStyle pageMode, boolean isNightMode) {
        readerUI.modifyAdBackColor(pageMode, isNightMode);
    }

    /**
     * 修改夜间模式状态
     */
    public void modifyNightMode() {
        readerUI.modifyNightMode();
    }

    /**
     * 充值
     */
    public void recharge() {
        // Requests the recharge offer with only the common ReaderParams and opens the recharge
        // dialog when data comes back. A failure just closes the loading dialog.
        readerUI.showLoaddingDialog("");
        ReaderParams reader = new ReaderParams(readerUI.getActivity());
        String json = reader.generateParamsJson();
        StoreApiLibUtils.getInstance().recharge(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<PurchaseDialogBean>>() {
                    @Override
                    protected void onError(Throwable e, String errorCode, String msg) {
                        readerUI.hideLoaddingDialog();
                    }

                    @Override
                    protected void onSuccess(BaseResponse<PurchaseDialogBean> baseResponse) {
                        readerUI.hideLoaddingDialog();
                        if (baseResponse != null) {
                            PurchaseDialogBean purchaseDialogBean = baseResponse.getData();
                            if (null != purchaseDialogBean) {
                                readerUI.showRechargeDialog(purchaseDialogBean);
                            }
                        }
                    }
                });
    }

    /**
     * 充值成功回调
     */
    public void referencePurchaseChapterAfterRecharge(PageLoader pageLoader, ChapterItem targetChapter) {
        // Clears the preview chapter cache, then picks the chapter to fetch: targetChapter when
        // given, otherwise the loader's current bookChapter.
        ChapterManager.getInstance().clearPriviewChapters();
        ChapterItem chapterItem = null == targetChapter ? pageLoader.bookChapter : targetChapter;
        //如果开启自动购买就去请求准备数据
        if (1 == ReadSettingManager.getInstance().getAutoChecked()) {
            // The finish result is ignored, so a failed fetch here shows nothing. With any other
            // auto-purchase setting, this method only clears the cache.
            ChapterManager.getInstance().notfindChapter(true, false, 0, chapterItem, new ChapterManager.ChapterDownload() {
                @Override
                public void finish(boolean result) {
                }
            });
        }
    }

    /**
     * 阅读上报
     */
    public void reportReaderTime() {
        // Reports reading for the current chapter with a fixed read_time of "60". If there is no
        // current chapter, the request still goes out without book_id and chapter_id.
        ReaderParams reader = new ReaderParams(readerUI.getActivity());
        ChapterItem chapterItem = ChapterManager.getInstance().getCurrentChapter();
        if(null != chapterItem) {
            reader.putExtraParams("book_id", chapterItem.getBook_id());
            reader.putExtraParams("chapter_id", chapterItem.getChapter_id());
        }
        reader.putExtraParams("read_time", "60");
        String json = reader.generateParamsJson();
        StoreApiLibUtils.getInstance().reportReaderTime(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<String>>() {
                    // Both callbacks are empty, so neither the response nor an error has any
                    // effect on the screen.
                    @Override
                    protected void onError(Throwable e, String errorCode, String msg) {
                    }

                    @Override
                    protected void onSuccess(BaseResponse<String> response) {
                    }
                });
    }

    /**
     * 书籍阅读完成
     * @param book_id
     */
    public void requestPageClosedData(String book_id) {
        // Fetches the book-finish data with is_close set to "1" and spreads it over several
        // consumers: VIP status goes to the UI, correction tags go into correctList, show_pop_task
        // goes into the global system settings, and recommended books go into a dialog.
        ReaderParams reader = new ReaderParams(readerUI.getActivity());
        reader.putExtraParams("book_id", book_id);
        reader.putExtraParams("is_close","1");
        String json = reader.generateParamsJson();
        StoreApiLibUtils.getInstance().requestPageClosedData(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<BookFinishTipBean>>() {
                    @Override
                    protected void onError(Throwable e, String errorCode, String msg) {
                    }

                    @Override
                    protected void onSuccess(BaseResponse<BookFinishTipBean> response) {
                        if (response != null) {
                            BookFinishTipBean bean = response.getData();
                            if (null != bean) {
                                readerUI.setLoadStatus(bean.getIs_vip());
                                List<BookFinishTipBean.RecoverTag> recoverTags = bean.getRecover_tag();
                                if (recoverTags != null) {
                                    for (int i = 0; i < recoverTags.size(); i++) {
                                        BookFinishTipBean.RecoverTag recoverTag = recoverTags.get(i);
                                        // Null tags and tags with an empty or null name are
                                        // skipped. The rest are appended, and entries from earlier
                                        // calls stay in the list.
                                        if (recoverTag != null && !TextUtils.isEmpty(recoverTag.getTag_name())) {
                                            correctList.add(recoverTag);
                                        }
                                    }
                                }
                                // Written into the shared system settings object, so other screens
                                // reading show_pop_task see this book's value.
                                SystemSettingUtis.getInstance().getSystemSettings().setShow_pop_task(bean.getShow_pop_task());
                                // The recommendation dialog appears only when the book list is
                                // non-empty.
                                if (null != bean.getBook_items() && bean.getBook_items().size() > 0) {
                                    readerUI.setRecommendBookDialog(bean.getBook_items());
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 跳转发表评论页面
     * @param book_id
     * @param chapter_id
     */
    public void sendComment(String book_id, String chapter_id) {
        // Opens the comment editor for a new top-level comment: pid and ppid are "0", nickname is
        // empty, no loading dialog is shown, and the screen slides in from the bottom.
        Activity activity = readerUI.getActivity();
        if (null == activity) return;
        Intent intent = new Intent();
        intent.setClass(activity, SendCommentActivity.class);
        intent.putExtra("book_id", book_id);
        intent.putExtra("chapter_id", chapter_id);
        intent.putExtra("pid", "0");
        intent.putExtra("ppid", "0");
        intent.putExtra("ppid", "0");
        intent.putExtra("nickname", "");
        intent.putExtra("show_loadding", false);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_bottom, 0);
    }

    /**
     * 分享图片至facebook
     * @param shareBitmap
     */
    public void shareNoteToFb(Bitmap shareBitmap) {
        // Shares the bitmap as a photo. Every outcome closes the loading dialog, but only success
        // recycles the bitmap and reports task "7" finished.
        Activity activity = readerUI.getActivity();
        if (null == activity) return;
        ShareLinkContentUtis.getInstance().sharePhoto(activity, shareBitmap, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                readerUI.hideLoaddingDialog();
                // The isRecycled check avoids a second recycle. Once recycled, the bitmap can no
                // longer be drawn by the caller.
                if (null != shareBitmap && !shareBitmap.isRecycled()) {
                    shareBitmap.recycle();
                }
                taskFinish("7");
            }

            @Override
            public void onCancel() {
                readerUI.hideLoaddingDialog();
            }

            @Override
            public void onError(@NonNull FacebookException error) {
                readerUI.hideLoaddingDialog();
            }

        });
    }

    /**
     * 分享此书籍
     */
    public void shareThisBook() {
        // Shares a link built from the book id and Utils.getProduct. Task "7" is reported on
        // success and also on error, while a cancel reports nothing.
        BaseBook baseBook = readerUI.getBaseBook();
        if (baseBook == null) return;
        readerUI.hideReadSetting();
        ShareLinkContentUtis.getInstance().shareUrl(readerUI.getActivity(),
                "https://books.example/share/book?id=" + baseBook.getBook_id()
                        + "&product=" + Utils.getProduct(readerUI.getActivity()),
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        taskFinish("7");
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(@NonNull FacebookException error) {
                        taskFinish("7");
                    }
                });
    }

    /**
     * 显示章节列表页面
     */
    public void showCatalogView() {
        readerUI.hideReadSetting();
        readerUI.showCatalogView();
    }

    /**
     * 显示扩展按钮
     */
    public void showExtendView() {
        readerUI.setExtendViewStatus(true);
    }

    /**
     * 出现设置选项
     */
    public void showSetMenuView() {
        readerUI.showSetMenuView();
    }

    /**
     * 跳转至书籍详情
     */
    public void skipToBookDetailPage() {
        BaseBook baseBook = readerUI.getBaseBook();
        if (baseBook == null) return;
        readerUI.hideReadSetting();
        // BookInfoActivity is given a list plus a position, so the current book is copied field by
        // field into a one-element StroreBookcLable.Book list and position 0 is passed.
        StroreBookcLable.Book book = new StroreBookcLable.Book();
        book.setBook_id(baseBook.getBook_id());
        book.setCover(baseBook.getCover());
        book.setName(baseBook.getName());
        book.setAuthor(baseBook.getAuthor());
        book.setFlag_type(baseBook.getFlag_type());
        book.setFlag(baseBook.getFlag());
        ArrayList<StroreBookcLable.Book> datas = new ArrayList<>();
        datas.add(book);
        Intent bookIntent = new Intent(readerUI.getActivity(), BookInfoActivity.class);
        bookIntent.putExtra("position", 0);
        bookIntent.putExtra("bean", datas);
        readerUI.getActivity().startActivity(bookIntent);
    }

    /**
     * 跳转至评论列表页面
     */
    public void skipToCommentListPage(String book_id, String chapter_id) {
        // Opens the comment list for the chapter with pid "0". Returns without navigating when the
        // activity is gone.
        Activity activity = readerUI.getActivity();
        if (null == activity) return;
        Intent intent = new Intent();
        intent.setClass(activity, CommentListActivity.class);
        intent.putExtra("book_id", book_id);
        intent.putExtra("chapter_id", chapter_id);
        intent.putExtra("pid", "0");
        activity.startActivity(intent);
    }

    /**
     * 跳转到纠错页面
     */
    public void skipToCorrectPage(YySelection yySelection, String chapter_id) {
        Activity activity = readerUI.getActivity();
        BaseBook baseBook = ChapterManager.getInstance().mBaseBook;
        // Both an activity and ChapterManager's current BaseBook are required. The bean carries
        // the text selected in yySelection, the tags collected in correctList, the book id and the
        // chapter id.
        if (null == activity || null == baseBook) return;
        Intent intent = new Intent();
        ReaderCorrectBean correctBean = new ReaderCorrectBean(yySelection.showText, correctList, baseBook.getBook_id(), chapter_id);
        intent.setClass(activity, ReaderCorrectActivity.class);
        intent.putExtra("readercorrectbean", correctBean);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_bottom, 0);
    }

    /**
     * 跳转至任务中心页面
     */
    public void skipToTaskPage() {
        // The settings panel is closed before the task center opens, and the intent carries
        // is_closed_signin_page set to 1.
        readerUI.hideReadSetting();
        Intent intent = new Intent(readerUI.getActivity(), NewTaskCenterActivity.class);
        intent.putExtra("is_closed_signin_page", 1);
        readerUI.getActivity().startActivity(intent);
    }

    /**
     * 跳转至用户登录
     */
    public void skipToUserLoginPage() {
        readerUI.getActivity().startActivity(new Intent(readerUI.getActivity(), UserLoginActivity.class));
        readerUI.getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.anim_no);
    }
}
