/*
 * Drives one book's detail page in the book info pager. operArguments picks the book id from the
 * fragment arguments and loads the book, whose InfoBook is then kept for the author link and the
 * catalogue. The author and fans pages are opened as activities directly, while gift and catalogue
 * requests are posted as BookInfoMessage events for the hosting page. Requests are bound with
 * RxLife to this scope, tied in the constructor to the UI's lifecycle owner.
 */
package com.ixderen.read.noveltells.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixderen.read.noveltells.activity.AuthorActivity;
import com.ixderen.read.noveltells.activity.FansActivity;
import com.ixderen.read.noveltells.bean.InfoBook;
import com.ixderen.read.noveltells.bean.InfoBookItem;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.eventbus.BookInfoMessage;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.ShelfApiLibUtils;
import com.ixderen.read.noveltells.presenter.ui.BookDetailUI;
import com.rxjava.rxlife.BaseScope;
import com.rxjava.rxlife.RxLife;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import ixderen.read.lib_common.eventbus.EventBusUtils;
import ixderen.read.lib_common.net.BaseResponse;

/**
 * Presenter of one book's detail page inside the book info pager. Gift and catalogue requests go
 * to the hosting activity as BookInfoMessage events.
 */
public class BookDetailPresenter extends BaseScope {

    private BookDetailUI detailUI;
    /**
     * Set by operArguments and null until then, which stops both the request and the fans page.
     */
    private String bookId;
    /**
     * Filled only by a successful load; skipToAuthorPage and showCatalog do nothing while it is
     * null.
     */
    private InfoBook infoBook;

    public BookDetailPresenter(BookDetailUI detailUI) {
        super(detailUI.getLifecycleOwner());
        this.detailUI = detailUI;
    }

    /**
     * Takes the book at "position" of "bean" (or "mBookId" without a list) and loads its details.
     */
    @SuppressWarnings("unchecked")
    public void operArguments(Bundle arguments) {
        if (arguments == null) {
            return;
        }
        ArrayList<StroreBookcLable.Book> books = (ArrayList<StroreBookcLable.Book>) arguments.getSerializable("bean");
        int position = arguments.getInt("position", 0);
        // A list of 3 with position 2 takes the third book's id; position 3, or no list, falls
        // back to mBookId.
        if (books != null && position < books.size()) {
            bookId = books.get(position).getBook_id();
        } else {
            bookId = arguments.getString("mBookId");
        }
        // Loads right away; a null id makes the request return without calling the server.
        requestBookInfoFromServer();
    }

    public String getCurrentBookID() {
        return bookId;
    }

    public void requestBookInfoFromServer() {
        Activity activity = detailUI.getActivity();
        if (activity == null || bookId == null) {
            return;
        }
        ReaderParams readerParams = new ReaderParams(activity);
        readerParams.putExtraParams("book_id", bookId);
        readerParams.putExtraParams("comment_flag", "1");
        ShelfApiLibUtils.getInstance().requestBookInfoFromServer(readerParams.generateParamsJson())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this)).subscribe(new BaseObserver<BaseResponse<InfoBookItem>>() {
            // Failures are ignored, so the page keeps whatever it showed.
            @Override
            protected void onError(Throwable t, String code, String msg) {
            }

            @Override
            protected void onSuccess(BaseResponse<InfoBookItem> response) {
                if (response != null && response.getData() != null && response.getData().book != null) {
                    // Kept for skipToAuthorPage and showCatalog, while the UI gets the whole
                    // response.
                    infoBook = response.getData().book;
                    detailUI.setBookInfo(response.getData());
                }
            }
        });
    }

    public void skipToAuthorPage() {
        Activity activity = detailUI.getActivity();
        // author_id must be positive, and it is sent to AuthorActivity as a string, e.g. 42 as
        // "42".
        if (activity == null || infoBook == null || infoBook.author_id <= 0) {
            return;
        }
        activity.startActivity(new Intent(activity, AuthorActivity.class).putExtra("authorId", infoBook.author_id + ""));
    }

    public void skipToFansPage() {
        Activity activity = detailUI.getActivity();
        if (activity == null || bookId == null) {
            return;
        }
        activity.startActivity(new Intent(activity, FansActivity.class).putExtra("bookId", bookId));
    }

    /** Asks the book info page to open the gift dialog for the book shown. */
    public void sendGift() {
        // Posted whether or not the book has loaded.
        EventBusUtils.getInstanse().postEvent(new BookInfoMessage("message_send_gift"));
    }

    /** Asks the book info page to open this book's catalogue. */
    public void showCatalog() {
        if (infoBook == null) {
            return;
        }
        BookInfoMessage message = new BookInfoMessage("message_show_catalog");
        // The loaded book travels with the event so the receiver knows which catalogue to open.
        message.infoBook = infoBook;
        EventBusUtils.getInstanse().postEvent(message);
    }
}
