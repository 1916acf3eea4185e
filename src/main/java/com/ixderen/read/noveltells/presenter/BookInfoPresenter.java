/*
 * Drives a book info screen that pages through a list of books. The launching intent supplies the
 * list and a start index, currentPosition tracks the page shown, and each action resolves the
 * current book from those two fields. Network calls go through ShelfApiLibUtils on the io
 * scheduler, deliver on the main thread and are bound to this scope. Shelf state is read from the
 * LitePal BaseBook table, and toBaseBook merges a stored record with the list entry so that
 * reading and shelving reuse saved data where it exists.
 */
package com.ixderen.read.noveltells.presenter;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.ixderen.read.noveltells.activity.FansActivity;
import com.ixderen.read.noveltells.bean.GiftsListBean;
import com.ixderen.read.noveltells.bean.InfoBook;
import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.eventbus.ShelfMessage;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.ShelfApiLibUtils;
import com.ixderen.read.noveltells.newreader.manager.ChapterManager;
import com.ixderen.read.noveltells.presenter.ui.BookInfoUI;
import com.ixderen.read.noveltells.utils.Utils;
import com.rxjava.rxlife.BaseScope;
import com.rxjava.rxlife.RxLife;
import com.smartnovel.R;

import org.litepal.LitePal;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import ixderen.read.lib_common.eventbus.EventBusUtils;
import ixderen.read.lib_common.net.BaseResponse;

/**
 * Presenter of the book info pager: the list of books it was opened with, the page shown, gifts,
 * the catalogue, adding to the shelf and starting to read.
 */
public class BookInfoPresenter extends BaseScope {

    /**
     * Protected so subclasses drive the same screen; its lifecycle owner is also the one the scope
     * is built on.
     */
    protected BookInfoUI bookInfoUI;
    /**
     * Null until getBookDatas runs; getCurrentBook treats null as no book.
     */
    private ArrayList<StroreBookcLable.Book> books;
    /**
     * setCurrentPosition accepts any value; getCurrentBook returns null when this is at or past
     * the list's end.
     */
    private int currentPosition;

    public BookInfoPresenter(BookInfoUI bookInfoUI) {
        // The scope follows the UI's lifecycle owner, and each RxLife.as(this) subscription below
        // is bound to it.
        super(bookInfoUI.getLifecycleOwner());
        this.bookInfoUI = bookInfoUI;
    }

    /**
     * Reads "bean" (the book list) and "position" from the launching intent and shows them.
     */
    @SuppressWarnings("unchecked")
    public void getBookDatas(Intent intent) {
        // A missing extra gives null, which the next check handles.
        books = (ArrayList<StroreBookcLable.Book>) intent.getSerializableExtra("bean");
        // With no books there is nothing to page through, so the screen closes and setBookDatas is
        // never called.
        if (books == null || books.isEmpty()) {
            bookInfoUI.getActivity().finish();
            return;
        }
        int position = intent.getIntExtra("position", 0);
        // An index past the end falls back to the first book: position 5 with 3 books shows index
        // 0.
        currentPosition = position < books.size() ? position : 0;
        bookInfoUI.setBookDatas(books, currentPosition);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public StroreBookcLable.Book getCurrentBook() {
        // Returns null before getBookDatas or when the index is at or past the end, so callers
        // check for null before acting.
        if (books == null || currentPosition >= books.size()) {
            return null;
        }
        return books.get(currentPosition);
    }

    public String getCurrentBookID() {
        StroreBookcLable.Book book = getCurrentBook();
        return book == null ? null : book.getBook_id();
    }

    /**
     * Fetches the gift list of the current book, then opens the gift dialog with it as JSON.
     */
    public void operGift() {
        // In BookEndPresenter this is the stored end-page id, not a list entry.
        String bookId = getCurrentBookID();
        if (bookId == null) {
            return;
        }
        // The loading dialog is hidden in both callbacks, so a failed request does not leave it on
        // screen.
        bookInfoUI.showLoaddingDialog("");
        ReaderParams readerParams = new ReaderParams(bookInfoUI.getActivity());
        readerParams.putExtraParams("book_id", bookId);
        ShelfApiLibUtils.getInstance().requestSendGift(readerParams.generateParamsJson())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this)).subscribe(new BaseObserver<BaseResponse<GiftsListBean>>() {
            @Override
            protected void onError(Throwable t, String code, String msg) {
                bookInfoUI.hideLoaddingDialog();
            }

            @Override
            protected void onSuccess(BaseResponse<GiftsListBean> response) {
                bookInfoUI.hideLoaddingDialog();
                if (response != null && response.getData() != null) {
                    // Without data in the reply, no gift dialog opens; the loader has already been
                    // hidden.
                    bookInfoUI.showGiftDialog(new Gson().toJson(response.getData()));
                }
            }
        });
    }

    /**
     * Opens the catalogue of the book shown, at the saved reading position ("0" lets the
     * catalogue look it up).
     */
    public void showCatalogView(InfoBook infoBook) {
        // Description and chapter count come from infoBook even when toBaseBook found a stored
        // record.
        BaseBook baseBook = toBaseBook(infoBook);
        baseBook.setDescription(infoBook.getDescription());
        baseBook.setTotal_Chapter(infoBook.chapter_count);
        bookInfoUI.showCatalogView(baseBook, "0", 0);
    }

    public void skipToFansPage() {
        String bookId = getCurrentBookID();
        if (bookId == null) {
            return;
        }
        Activity activity = bookInfoUI.getActivity();
        // The id goes under the extra key "bookId", unlike the "book_id" request parameter.
        activity.startActivity(new Intent(activity, FansActivity.class).putExtra("bookId", bookId));
    }

    public void showCopyRightDialog() {
        bookInfoUI.showCopyRightDialog();
    }

    public void finishPage() {
        bookInfoUI.getActivity().finish();
    }

    public boolean isCurrentBookInShelf() {
        String bookId = getCurrentBookID();
        // A book counts as shelved only when a stored record has isAddBookSelf equal to "1"; a
        // stored record with any other value does not count.
        return bookId != null && LitePal.where("book_id = ? and isAddBookSelf = ?", bookId, "1").findFirst(BaseBook.class) != null;
    }

    /**
     * Hands the current book to the shelf, which saves it and syncs the shelf to the server.
     */
    public void addToShelf() {
        StroreBookcLable.Book book = getCurrentBook();
        if (book == null) {
            return;
        }
        // When the book is already shelved, nothing is posted or synced, but the same toast still
        // shows, so a second tap only repeats the message.
        if (!isCurrentBookInShelf()) {
            BaseBook baseBook = toBaseBook(book);
            baseBook.setUid(Utils.getUID(bookInfoUI.getActivity()));
            EventBusUtils.getInstanse().postEvent(new ShelfMessage("shelf_message_add_shelf", baseBook));
            // The server sync follows the local post and happens only for a logged-in user.
            syncAddToServer(book.getBook_id());
        }
        Activity activity = bookInfoUI.getActivity();
        bookInfoUI.showToastMsg(activity.getString(R.string.bookinfo_added_to_library));
    }

    /** Adds the book to the account's shelf on the server; a failure leaves the local shelf as it is. */
    private void syncAddToServer(String bookId) {
        // Without a login, only the local shelf is changed.
        if (!Utils.isLogin(bookInfoUI.getActivity())) {
            return;
        }
        ReaderParams params = new ReaderParams(bookInfoUI.getActivity());
        params.putExtraParams("book_id", bookId);
        // Both callbacks are empty, so the result never reaches the UI.
        ShelfApiLibUtils.getInstance().syncShelfDataToServer(params.generateParamsJson())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this)).subscribe(new BaseObserver<BaseResponse<String>>() {
            @Override
            protected void onError(Throwable t, String code, String msg) {
            }

            @Override
            protected void onSuccess(BaseResponse<String> response) {
            }
        });
    }

    /**
     * Opens the reader on the current book, from the saved record when the book was read before.
     */
    public void skipToReaddingPage() {
        StroreBookcLable.Book book = getCurrentBook();
        if (book == null) {
            return;
        }
        // openBook receives the stored record when one exists, with its saved fields; otherwise it
        // gets a new record built from the list entry.
        ChapterManager.getInstance().openBook(toBaseBook(book));
    }

    protected BaseBook toBaseBook(StroreBookcLable.Book book) {
        // The lookup goes by id alone, so a stored record is reused whether or not it is on the
        // shelf.
        BaseBook baseBook = LitePal.where("book_id = ?", book.getBook_id()).findFirst(BaseBook.class);
        // Only a new record takes id, author, name and cover from the entry; a stored record keeps
        // its own values for these.
        if (baseBook == null) {
            baseBook = new BaseBook();
            baseBook.setBook_id(book.getBook_id());
            baseBook.setAuthor(book.getAuthor());
            baseBook.setName(book.getName());
            baseBook.setCover(book.getCover());
        }
        // flag_type and flag are always refreshed from the entry, even on a stored record; the
        // result is not saved here.
        baseBook.setFlag_type(book.getFlag_type());
        baseBook.setFlag(book.getFlag());
        return baseBook;
    }
}
