/*
 * Presenter that requests one page of consumption records from MineApiLibUtils and hands the
 * result to ConsumerUI. It runs the request on the io scheduler and delivers on the main thread,
 * bound to the UI's lifecycle through the BaseScope constructor and RxLife.
 */
package com.ixderen.read.noveltells.presenter;

import android.text.TextUtils;

import com.ixderen.read.noveltells.bean.CoinsBean;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.MineApiLibUtils;
import com.ixderen.read.noveltells.presenter.ui.ConsumerUI;
import com.rxjava.rxlife.BaseScope;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.TimeZone;

import ixderen.read.lib_common.net.BaseResponse;

public class ConsumerPresenter extends BaseScope {

    public ConsumerUI consumerUI;

    public ConsumerPresenter(ConsumerUI consumerUI) {
        super(consumerUI.getLifecycleOwner());
        this.consumerUI = consumerUI;
    }

    /**
     * Sends the page number, the device's default time zone id and, when type is non-empty, a
     * unit. The UI's refresh is finished on both outcomes, and data is set only when the response
     * and its data are non-null.
     */
    public void requestConsumerData(int page, String type) {
        ReaderParams readerParams = new ReaderParams(consumerUI.getActivity());
        readerParams.putExtraParams("page", "" + page);
        readerParams.putExtraParams("time_zone", TimeZone.getDefault().getID());
        if (!TextUtils.isEmpty(type)) {
            readerParams.putExtraParams("unit", type);
        }
        String params = readerParams.generateParamsJson();
        MineApiLibUtils.getInstance().requestConsumerData(
                params).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this)).subscribe(new BaseObserver<BaseResponse<CoinsBean>>() {
            @Override
            protected void onError(Throwable t, String code, String msg) {
                consumerUI.finshReference();
            }

            @Override
            protected void onSuccess(BaseResponse<CoinsBean> baseResponse) {
                consumerUI.finshReference();
                if (baseResponse != null) {
                    CoinsBean coinsBean = baseResponse.getData();
                    if (coinsBean != null) {
                        consumerUI.setConsumerData(coinsBean);
                    }
                }
            }
        });
    }

}
