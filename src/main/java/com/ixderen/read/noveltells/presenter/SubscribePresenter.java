/*
 * Fetches the user's subscription options and starts a purchase for the option the user picks.
 * showSubscribeView loads the list and hands it to the view. startSubscribe then takes one entry,
 * closes the view, and either opens SubscribeActivity or starts the purchase through
 * GooglePaySubscripUtils. Requests are bound to the view's lifecycle through RxLife.as(this).
 */
package com.ixderen.read.noveltells.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.ixderen.read.noveltells.activity.SubscribeActivity;
import com.ixderen.read.noveltells.bean.SubscribeInfoBean;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.MineApiLibUtils;
import com.ixderen.read.noveltells.pay.GooglePaySubscripUtils;
import com.ixderen.read.noveltells.presenter.ui.SubscribeUI;
import com.ixderen.read.noveltells.utils.AppPrefs;
import com.rxjava.rxlife.BaseScope;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import ixderen.read.lib_common.net.BaseResponse;

public class SubscribePresenter extends BaseScope {
    private SubscribeUI subscribeUI;

    public SubscribePresenter(SubscribeUI subscribeUI) {
        super(subscribeUI.getLifecycleOwner());
        this.subscribeUI = subscribeUI;
    }

    /**
     * The loading dialog is hidden on every outcome. On an error, a null response, null data or
     * data whose isSuccess is false, the view receives no list.
     */
    public void showSubscribeView() {
        subscribeUI.showLoaddingDialog("");
        ReaderParams readerParams = new ReaderParams(subscribeUI.getActivity());
        String paramsJson = readerParams.generateParamsJson();
        MineApiLibUtils.getInstance().requestSubscribeInfo(paramsJson)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<SubscribeInfoBean>>() {
                    @Override
                    protected void onError(Throwable e, String errCode, String errMessage) {
                        subscribeUI.hideLoaddingDialog();
                    }

                    @Override
                    protected void onSuccess(BaseResponse<SubscribeInfoBean> subscribeInfoBeanBaseResponse) {
                        subscribeUI.hideLoaddingDialog();
                        if (subscribeInfoBeanBaseResponse != null) {
                            SubscribeInfoBean data = subscribeInfoBeanBaseResponse.getData();
                            if (data != null && data.isSuccess()) {
                                subscribeUI.showSubscribeView(data.getSubscribeList());
                            }
                        }
                    }
                });
    }

    public void startSubscribe(SubscribeInfoBean.SubscribeDetailInfoBean subscribeDetailInfoBean) {
        // A null option is ignored, and the view is left open.
        if (subscribeDetailInfoBean == null) {
            return;
        }
        subscribeUI.closedSubscribeView();
        // Inside a reader dialog, a stored skip_subscribe_page value of exactly "2" sends the user
        // to the full SubscribeActivity instead of buying directly. Any other value, including an
        // empty or missing one, starts the purchase at once. Outside a reader dialog the purchase
        // always starts.
        if (subscribeUI.isReaderDialog()) {
            String skipSubscribePage = AppPrefs.getSharedString(subscribeUI.getActivity(), "skip_subscribe_page");
            if (!TextUtils.isEmpty(skipSubscribePage) && skipSubscribePage.equals("2")) {
                Intent intent = new Intent();
                intent.setClass(subscribeUI.getActivity(), SubscribeActivity.class);
                subscribeUI.getActivity().startActivity(intent);
            } else {
                // isAutoRenew picks the renewal mode; the option's store product id, goods id and
                // price are passed to the payment helper unchanged.
                GooglePaySubscripUtils.SubscribeWay autoRenew = subscribeDetailInfoBean.isAutoRenew() ? GooglePaySubscripUtils.SubscribeWay.AUTORENEW : GooglePaySubscripUtils.SubscribeWay.NONAUTORENEW;
                GooglePaySubscripUtils.getInstance().start(subscribeUI.getActivity(), subscribeDetailInfoBean.getGoogle_id(), subscribeDetailInfoBean.getGoods_id(), subscribeDetailInfoBean.getGoods_price(), autoRenew);
            }
        } else {
            // Same purchase call as the non-"2" branch above, used when the view is not a reader
            // dialog.
            GooglePaySubscripUtils.SubscribeWay autoRenew = subscribeDetailInfoBean.isAutoRenew() ? GooglePaySubscripUtils.SubscribeWay.AUTORENEW : GooglePaySubscripUtils.SubscribeWay.NONAUTORENEW;
            GooglePaySubscripUtils.getInstance().start(subscribeUI.getActivity(), subscribeDetailInfoBean.getGoogle_id(), subscribeDetailInfoBean.getGoods_id(), subscribeDetailInfoBean.getGoods_price(), autoRenew);
        }
    }

}
