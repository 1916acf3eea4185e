/*
 * Loads one ten-item page of store books for a given cid and passes it to StoreMoreUI. Both
 * success and failure end the UI's refresh. A second method opens a book picked by position from
 * the UI's current list.
 */
package com.ixderen.read.noveltells.presenter;

import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.StoreApiLibUtils;
import com.ixderen.read.noveltells.presenter.ui.StoreMoreUI;
import com.ixderen.read.noveltells.utils.SystemSettingUtis;
import com.rxjava.rxlife.BaseScope;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import ixderen.read.lib_common.net.BaseResponse;

public class StoreMorePresenter extends BaseScope {
    private StoreMoreUI moreUI;

    public StoreMorePresenter(StoreMoreUI moreUI) {
        super(moreUI.getLifecycleOwner());
        this.moreUI = moreUI;
    }

    /**
     * cmd is sent as cid unchanged, so a null or empty value reaches the server as given.
     */
    public void requestMoreData(int pageNum,String cmd) {
        ReaderParams params = new ReaderParams(moreUI.getActivity());
        params.putExtraParams("cid",cmd);
        params.putExtraParams("page_num",pageNum + "");
        params.putExtraParams("page_size","10");
        String paramsJson = params.generateParamsJson();

        StoreApiLibUtils.getInstance().requestMoreData(paramsJson).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .as(RxLife.as(this))
        .subscribe(new BaseObserver<BaseResponse<StroreBookcLable>>() {
            @Override
            protected void handleError(Throwable throwable, String type, String msg) {
                // Errors only end the refresh, leaving already loaded books in place.
                moreUI.finshReference();
            }

            @Override
            protected void handleSuccess(BaseResponse<StroreBookcLable> baseResponse) {
                // The refresh ends before the null checks, so it finishes even when no data
                // arrives.
                moreUI.finshReference();
                if(baseResponse != null) {
                    StroreBookcLable data = baseResponse.getData();
                    if(data != null) {
                        moreUI.setStoreData(data);
                    }
                }
            }
        });

    }

    /**
     * The cast requires getBooks to return an ArrayList of Book; the position is passed on
     * unchecked.
     */
    public void skipToReaderOrInfoPage(int position) {
        ArrayList<StroreBookcLable.Book> books = (ArrayList<StroreBookcLable.Book>) moreUI.getBooks();
        SystemSettingUtis.getInstance().jumpToBookinfoOrRead(moreUI.getActivity(), position, books);
    }
}
