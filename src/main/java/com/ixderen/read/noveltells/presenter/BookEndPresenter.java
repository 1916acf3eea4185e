/*
 * Loads the end-of-book page for one book and opens a book picked from its lists, reusing the
 * inherited lifecycle scope and UI. getSpecialBooks stores the id it is given, and
 * getCurrentBookID returns that stored id instead of an entry from the inherited book list. As a
 * result, the inherited actions that start from the id, such as gifts, the fans page and the shelf
 * check, act on this book.
 */
package com.ixderen.read.noveltells.presenter;

import com.ixderen.read.noveltells.bean.BookEndAuthorBean;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.ShelfApiLibUtils;
import com.ixderen.read.noveltells.presenter.ui.BookInfoUI;
import com.ixderen.read.noveltells.utils.SystemSettingUtis;
import com.rxjava.rxlife.RxLife;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import ixderen.read.lib_common.net.BaseResponse;

/**
 * Presenter of the page after a book's last chapter: status, fans, the author's other books and
 * recommendations for the finished book.
 */
public class BookEndPresenter extends BookInfoPresenter {

    /**
     * Null until getSpecialBooks runs; until then the inherited id-based actions return early and
     * the shelf check answers false.
     */
    private String bookId;

    public BookEndPresenter(BookInfoUI bookInfoUI) {
        super(bookInfoUI);
    }

    @Override
    public String getCurrentBookID() {
        return bookId;
    }

    /**
     * Requests the end page of bookId (type "bookend"), then hands it to the UI.
     */
    public void getSpecialBooks(String bookId) {
        // Set before the request is made, so the id-based actions work even when the request
        // fails.
        this.bookId = bookId;
        ReaderParams readerParams = new ReaderParams(bookInfoUI.getActivity());
        // A null id is sent as an empty string, while the field keeps null.
        readerParams.putExtraParams("book_id", bookId == null ? "" : bookId);
        readerParams.putExtraParams("type", "bookend");
        // The request runs on the io scheduler and delivers on the main thread, and
        // RxLife.as(this) ties the subscription to the scope's lifecycle owner.
        ShelfApiLibUtils.getInstance().requestUserRecommendData(readerParams.generateParamsJson())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this)).subscribe(new BaseObserver<BaseResponse<BookEndAuthorBean>>() {
            @Override
            protected void onError(Throwable t, String code, String msg) {
            }

            @Override
            protected void onSuccess(BaseResponse<BookEndAuthorBean> response) {
                // A reply without data, like a failed request, leaves the page as it was.
                if (response != null && response.getData() != null) {
                    bookInfoUI.setSpecialBooks(response.getData());
                }
            }
        });
    }

    /**
     * The list and the tapped index are passed on unchanged; no bounds check happens here.
     */
    public void skipToBookInfoOrReader(int position, ArrayList<StroreBookcLable.Book> books) {
        SystemSettingUtis.getInstance().jumpToBookinfoOrRead(bookInfoUI.getActivity(), position, books);
    }
}
