/*
 * Drives an author page through AuthorUI. requestAuthorData fetches the author with one page of
 * books, and followAuthor, once the server accepts, reloads page one so the page shows the new
 * state. Both requests run on the IO scheduler, report back on the main thread and are bound with
 * RxLife to this scope, which the constructor ties to the UI's lifecycle owner. Every path of
 * requestAuthorData ends the UI's refresh, the early return included.
 */
package com.ixderen.read.noveltells.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.ixderen.read.noveltells.bean.AuthorInfoBean;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.MineApiLibUtils;
import com.ixderen.read.noveltells.http.service.StoreApiLibUtils;
import com.ixderen.read.noveltells.presenter.ui.AuthorUI;
import com.rxjava.rxlife.BaseScope;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import ixderen.read.lib_common.net.BaseResponse;

/**
 * Presenter of an author's page: the author with one page of books at a time, and following.
 */
public class AuthorPresenter extends BaseScope {

    private AuthorUI authorUI;

    public AuthorPresenter(AuthorUI authorUI) {
        super(authorUI.getLifecycleOwner());
        this.authorUI = authorUI;
    }

    public void requestAuthorData(String authorId, String page) {
        Activity activity = authorUI.getActivity();
        if (activity == null || TextUtils.isEmpty(authorId)) {
            // The refresh is ended even when no request is sent, so the refresh indicator does not
            // keep running.
            authorUI.finshRefersh();
            return;
        }
        ReaderParams readerParams = new ReaderParams(activity);
        readerParams.putExtraParams("author_id", authorId);
        // The page is sent as given; followAuthor passes "1" for the first page.
        readerParams.putExtraParams("page_num", page);
        StoreApiLibUtils.getInstance().requestAuthorData(readerParams.generateParamsJson())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this)).subscribe(new BaseObserver<BaseResponse<AuthorInfoBean>>() {
            @Override
            protected void onError(Throwable t, String code, String msg) {
                authorUI.finshRefersh();
            }

            @Override
            protected void onSuccess(BaseResponse<AuthorInfoBean> response) {
                authorUI.finshRefersh();
                AuthorInfoBean data = response == null ? null : response.getData();
                // Only a response with both the author and a book list reaches the UI; otherwise
                // the page keeps what it had.
                if (data != null && data.getAuthor() != null && data.getBook_list() != null) {
                    authorUI.setAuthorData(data);
                }
            }
        });
    }

    /**
     * Follows the author; on success the page is loaded again so the button shows "Followed".
     */
    public void followAuthor(String authorId) {
        Activity activity = authorUI.getActivity();
        if (activity == null || TextUtils.isEmpty(authorId)) {
            return;
        }
        // Covers the request with a loading dialog that both outcomes close.
        authorUI.showLoaddingDialog("");
        ReaderParams readerParams = new ReaderParams(activity);
        readerParams.putExtraParams("author_id", authorId);
        MineApiLibUtils.getInstance().followAuthor(readerParams.generateParamsJson())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this)).subscribe(new BaseObserver<BaseResponse<Object>>() {
            @Override
            protected void onError(Throwable t, String code, String msg) {
                authorUI.hideLoaddingDialog();
                // Shows the server's message, or a fixed fallback when it is empty.
                authorUI.showToastMsg(TextUtils.isEmpty(msg) ? "Follow failed, please try again later" : msg);
            }

            @Override
            protected void onSuccess(BaseResponse<Object> response) {
                authorUI.hideLoaddingDialog();
                // Reloading page 1 replaces the author data, so the follow state shown comes from
                // the server.
                requestAuthorData(authorId, "1");
            }
        });
    }

    public void skipToInfoOrReaderPage(int position) {
        // A plain pass-through to the UI.
        authorUI.skipToInfoOrReaderPage(position);
    }
}
