/*
 * Drives the top-up screen: it loads recharge options into the UI, logs item and payment-type
 * clicks, and starts a purchase either through the Google pay helper or by asking the server for a
 * payment page URL that it opens in WebViewActivity. Every network call runs on an IO thread,
 * delivers its result on the main thread and is bound to this scope, which is built from the UI's
 * lifecycle owner. Loading and recharge dialogs are shown before a request and hidden in both the
 * success and error callbacks. requestRechargeInfo caches the loaded options that
 * uploadPayTypeEvent later reads, so it must succeed first for that event to be logged.
 */
package com.ixderen.read.noveltells.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.huntmobi.web2app.hm;
import com.huntmobi.web2app.utils.OutNetCallback;
import com.ixderen.read.noveltells.activity.FeedBackActivity;
import com.ixderen.read.noveltells.activity.WebViewActivity;
import com.ixderen.read.noveltells.bean.PayUrlBean;
import com.ixderen.read.noveltells.bean.PurchaseDialogBean;
import com.ixderen.read.noveltells.config.AppManager;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.MineApiLibUtils;
import com.ixderen.read.noveltells.pay.GooglePayUtil;
import com.ixderen.read.noveltells.presenter.ui.TopUpUI;
import com.ixderen.read.noveltells.utils.LocalDataUploadUtils;
import com.ixderen.read.noveltells.utils.Utils;
import com.rxjava.rxlife.BaseScope;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import ixderen.read.lib_common.net.BaseResponse;
import ixderen.read.lib_common.utils.AppThemesUtils;

/**
 * Extends BaseScope so that RxLife.as(this) can bind each request to the lifecycle owner passed to
 * the super constructor.
 */
public class TopUpPresenter extends BaseScope {
    private TopUpUI topUpUI;
    /**
     * Last recharge options from requestRechargeInfo; stays null until a response carries data,
     * and is replaced by each later one.
     */
    private PurchaseDialogBean purchaseDialogBean;

    public TopUpPresenter(TopUpUI topUpUI) {
        super(topUpUI.getLifecycleOwner());
        this.topUpUI = topUpUI;
    }

    /**
     * paypal 支付
     */
    public void paypalStatus(String goods_id, float price) {
        // The activity is captured before the request so the success callback can start the web
        // page from it.
        Activity activity = topUpUI.getActivity();
        ReaderParams params = new ReaderParams(activity);
        // Only goods_id is sent; price is not part of the request and is only carried into the
        // intent for the web page.
        params.putExtraParams("goods_id", goods_id);
        String json = params.generateParamsJson();
        MineApiLibUtils.getInstance()
                .startPaypalPay(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<PayUrlBean>>() {
                    @Override
                    protected void onError(Throwable throwable, String desc, String code) {
                        topUpUI.hideRechargeDialog();
                    }

                    @Override
                    protected void onSuccess(BaseResponse<PayUrlBean> httpBaseObject) {
                        topUpUI.hideRechargeDialog();
                        if (httpBaseObject != null) {
                            PayUrlBean payBean = httpBaseObject.getData();
                            // A null response, null data or empty URL ends silently, with the
                            // dialog already hidden.
                            if (payBean != null && !TextUtils.isEmpty(payBean.getUrl())) {
                                // Any exception from starting the activity is printed and
                                // swallowed, so the user stays on this screen.
                                try {
                                    String geturl = payBean.getUrl();
                                    //跳转到h5页
                                    activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra("result", geturl).putExtra("price", price));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                });
    }

    public void requestRechargeInfo() {
        // The dialog is shown with empty text and is hidden again in both callbacks.
        topUpUI.showLoaddingDialog("");
        ReaderParams params = new ReaderParams(topUpUI.getActivity());
        String json = params.generateParamsJson();
        MineApiLibUtils.getInstance()
                .requestRechargeInfo(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<PurchaseDialogBean>>() {
                    @Override
                    protected void onError(Throwable throwable, String desc, String code) {
                        topUpUI.hideLoaddingDialog();
                    }

                    @Override
                    protected void onSuccess(BaseResponse<PurchaseDialogBean> httpBaseObject) {
                        topUpUI.hideLoaddingDialog();
                        if (httpBaseObject != null) {
                            PurchaseDialogBean data = httpBaseObject.getData();
                            // Null data keeps any earlier cached options and leaves the UI
                            // unchanged.
                            if (data != null) {
                                purchaseDialogBean = data;
                                topUpUI.setRechargeInfo(purchaseDialogBean);
                            }
                        }
                    }

                });
    }

    /**
     * 跳转到反馈页面
     */
    public void skipToFeedBackPage() {
        topUpUI.getActivity().startActivity(new Intent(topUpUI.getActivity(), FeedBackActivity.class));
    }

    public void startPay(int pay_type, PurchaseDialogBean.PayInfo.Items data) {
        /**
         * 日志上传 开始
         */
        int appTheme = AppThemesUtils.getInstance().getAppTheme();
        // The extra event below is posted only for themes 2, 3 and 4; both of its callback methods
        // are empty, so its outcome is ignored.
        if (appTheme == 3 || appTheme == 4 || appTheme == 2) {
            hm.EventPost("", "AddToCart", "USD", data.getGoods_price(), "product", null, new OutNetCallback() {
                @Override
                public void UpdateW2aDataEvent(String referring_click_id) {

                }

                @Override
                public void callbackDealwith(Object callbackobj) {

                }
            });
        }
        LocalDataUploadUtils.uploadFbEvent("order_pop_click_item", null);
        /**
         * 本地事件日志上传
         */
        HashMap<String, String> map = new HashMap<>();
        map.put("id", data.getGoods_id());
        // Maps the pay code to a label for the event, e.g. 2 gives "google" and 9 gives "stripe";
        // any other code, such as 3, logs an empty type.
        map.put("type", pay_type == 1 ? "paypal" : pay_type == 2 ? "google" : pay_type == 9 ? "stripe" : pay_type == 11 ? "paymax" : "");
        // Uses the app's current activity as the context here, not the UI's activity.
        LocalDataUploadUtils.uploadLocalEvent(AppManager.getCurrentActivity(), "order_pop_click_item", map);
        //google支付，先唤起loading
        if (pay_type == 2) {
            // Google purchases make no URL request here; the google_id, goods_id and goods price
            // go to the Google pay helper after a dialog shown through Utils rather than the UI.
            Utils.showRechargeDialog(topUpUI.getActivity());
            GooglePayUtil.getInstance().start(topUpUI.getActivity(), data.getGoogle_id(), data.getGoods_id(), data.getGoods_price());
        } else {
            // Every other code, including 1, goes through stripeStatus with the code passed on;
            // paypalStatus is not reached from this method.
            topUpUI.showRechargeDialog();
            // getPrice is a string parsed to float here; a non-numeric value throws
            // NumberFormatException before any request is made.
            stripeStatus(data.getGoods_id(), Float.parseFloat(data.getPrice()), pay_type);
        }
    }

    public void stripeStatus(String goods_id, float price, int pay_type) {
        Activity activity = topUpUI.getActivity();
        ReaderParams params = new ReaderParams(activity);
        params.putExtraParams("goods_id", goods_id);
        // The code is sent as a string, e.g. 9 becomes "9"; unlike paypalStatus, this request
        // carries the payment type.
        params.putExtraParams("pay_type", pay_type + "");
        String json = params.generateParamsJson();
        MineApiLibUtils.getInstance()
                .startStripePay(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<PayUrlBean>>() {
                    @Override
                    protected void onError(Throwable throwable, String desc, String code) {
                        topUpUI.hideRechargeDialog();
                    }

                    @Override
                    protected void onSuccess(BaseResponse<PayUrlBean> httpBaseObject) {
                        // Hides the recharge dialog that startPay showed, on both success and
                        // error, before any page is opened.
                        topUpUI.hideRechargeDialog();
                        if (httpBaseObject != null) {
                            PayUrlBean payBean = httpBaseObject.getData();
                            // Same guard as in paypalStatus: without a non-empty URL nothing is
                            // opened.
                            if (payBean != null && !TextUtils.isEmpty(payBean.getUrl())) {
                                try {
                                    String geturl = payBean.getUrl();
                                    //跳转到h5页
                                    activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra("result", geturl).putExtra("price", price));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                });
    }

    /**
     * 上传支付类型日志打点
     */
    public void uploadPayTypeEvent(int index) {
        // Logs nothing until options have loaded with at least one pay entry; the check does not
        // bound index, so the caller must pass a position inside the pay_info list.
        if (purchaseDialogBean != null && purchaseDialogBean.getPay_info() != null && purchaseDialogBean.getPay_info().size() > 0) {
            //日志打点
            HashMap<String, String> map3 = new HashMap<>();
            // The logged type is the pay_title of the chosen entry, e.g. index 0 logs the first
            // entry's title.
            map3.put("type", purchaseDialogBean.getPay_info().get(index).getPay_title());
            LocalDataUploadUtils.uploadLocalEvent(topUpUI.getActivity(), "recharge_click_show_payment", map3);
        }
    }
}
