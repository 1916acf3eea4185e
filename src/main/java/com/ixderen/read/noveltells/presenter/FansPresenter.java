/*
 * Presenter for a book's fans screen. It fetches pages of fans through StoreApiLibUtils and
 * fetches the gift list through ShelfApiLibUtils. Both requests subscribe on the io scheduler and
 * deliver on the main thread. Each is bound to the UI's lifecycle owner through BaseScope and
 * RxLife.as(this), and results are passed to FansUI.
 */
package com.ixderen.read.noveltells.presenter;

import com.google.gson.Gson;
import com.ixderen.read.noveltells.bean.FansListBean;
import com.ixderen.read.noveltells.bean.GiftsListBean;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.ShelfApiLibUtils;
import com.ixderen.read.noveltells.http.service.StoreApiLibUtils;
import com.ixderen.read.noveltells.presenter.ui.FansUI;
import com.rxjava.rxlife.BaseScope;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import ixderen.read.lib_common.net.BaseResponse;

public class FansPresenter extends BaseScope {

    private FansUI fansUI;
    public FansPresenter(FansUI fansUI) {
        super(fansUI.getLifecycleOwner());
        this.fansUI = fansUI;
    }

    /**
     * Fetches one page of fans for the book. The refresh is finished on both outcomes, and the
     * list is set only when the response and its data are non-null.
     */
    public void requestFansData(String bookId, int page) {
        ReaderParams readerParams = new ReaderParams(fansUI.getActivity());
        readerParams.putExtraParams("book_id", bookId);
        readerParams.putExtraParams("page_num", "" + page);
        String params = readerParams.generateParamsJson();
        StoreApiLibUtils.getInstance().requestFansData(
                params).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this)).subscribe(new BaseObserver<BaseResponse<FansListBean>>() {
            @Override
            protected void onError(Throwable t, String code, String msg) {
                fansUI.finshRefersh();
            }

            @Override
            protected void onSuccess(BaseResponse<FansListBean> baseResponse) {
                fansUI.finshRefersh();
                if (baseResponse != null) {
                    FansListBean fansListBean = baseResponse.getData();
                    if (fansListBean != null) {
                        fansUI.setFansListData(fansListBean);
                    }
                }
            }
        });
    }

    /**
     * Requests the gift list for the given book id while a loading dialog is shown; the dialog is
     * hidden in both callbacks.
     */
    public void showGiftDialog(String id) {
        fansUI.showLoaddingDialog("");
        ReaderParams readerParams = new ReaderParams(fansUI.getActivity());
        readerParams.putExtraParams("book_id",id);
        String params = readerParams.generateParamsJson();
        ShelfApiLibUtils.getInstance().requestSendGift(params).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                as(RxLife.as(this)).subscribe(new BaseObserver<BaseResponse<GiftsListBean>>() {
            @Override
            protected void onError(Throwable t, String code, String msg) {
                fansUI.hideLoaddingDialog();
            }

            @Override
            protected void onSuccess(BaseResponse<GiftsListBean> tBaseResponse) {
                fansUI.hideLoaddingDialog();
                if (tBaseResponse != null) {
                    GiftsListBean giftsListBean = tBaseResponse.getData();
                    if (giftsListBean != null) {
                        // The gift list bean is serialised back to a JSON string with Gson, and
                        // the UI receives that string rather than the object. When the data is
                        // null, the loading dialog still closes but no gift dialog opens.
                        Gson gson = new Gson();
                        String Data = gson.toJson(giftsListBean);
                        fansUI.showGiftDialog(Data);
                    }
                }
            }
        });
    }

}
