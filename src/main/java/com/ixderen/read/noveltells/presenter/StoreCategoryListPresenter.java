/*
 * Loads one page of store books for a category, ten per page, and passes the parsed result to
 * StoreCategoryListUI. The iloadding flag picks how the request is shown and ended. When true, a
 * loading dialog is shown and then hidden. When false, only the UI's refresh is finished on
 * completion. A second method opens a book picked by position from the UI's current list.
 */
package com.ixderen.read.noveltells.presenter;

import android.text.TextUtils;

import com.ixderen.read.noveltells.book.been.StoriescateBean;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.StoreApiLibUtils;
import com.ixderen.read.noveltells.presenter.ui.StoreCategoryListUI;
import com.ixderen.read.noveltells.utils.SystemSettingUtis;
import com.rxjava.rxlife.BaseScope;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import ixderen.read.lib_common.net.BaseResponse;

public class StoreCategoryListPresenter  extends BaseScope {
    private StoreCategoryListUI listUI;

    public StoreCategoryListPresenter(StoreCategoryListUI listUI) {
        super(listUI.getLifecycleOwner());
        this.listUI = listUI;
    }

    /**
     * Both completion paths close whichever indicator iloadding selects, so showing and hiding
     * stay paired.
     */
    public void requestStoreCategoryData(String cid,int pageNum,boolean iloadding ) {
        if(iloadding) {
            listUI.showLoaddingDialog("");
        }
        ReaderParams params = new ReaderParams(listUI.getActivity());
        // A null or empty cid is sent as an empty string; pageNum is sent as text with no range
        // check.
        params.putExtraParams("cid",TextUtils.isEmpty(cid) ? "" : cid);
        params.putExtraParams("page_num",pageNum + "");
        params.putExtraParams("page_size","10");

        String paramsJson = params.generateParamsJson();

        StoreApiLibUtils.getInstance().requestStoreCategoryData(paramsJson)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<StoriescateBean>>() {
                    @Override
                    protected void handleError(Throwable throwable, String type, String msg) {
                        // On error the indicator is closed and the current list is left as it is.
                        if(iloadding) {
                            listUI.hideLoaddingDialog();
                        }else {
                            listUI.finshReference();
                        }

                    }

                    @Override
                    protected void handleSuccess(BaseResponse<StoriescateBean> baseResponse) {
                        if(iloadding) {
                            listUI.hideLoaddingDialog();
                        }else {
                            listUI.finshReference();
                        }
                        // Data reaches the UI only when both the response and its payload are
                        // non-null.
                        if(baseResponse != null) {
                            StoriescateBean data = baseResponse.getData();
                            if(data != null) {
                                listUI.setStoreCategoryListData(data);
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
        ArrayList<StroreBookcLable.Book> books = (ArrayList<StroreBookcLable.Book>) listUI.getBooks();
        SystemSettingUtis.getInstance().jumpToBookinfoOrRead(listUI.getActivity(), position, books);
    }

}
