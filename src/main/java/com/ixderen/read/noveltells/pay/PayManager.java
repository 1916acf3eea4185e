/*
 * Turns a recharge item picked in a dialog into a payment. It logs the click to both event
 * uploaders, then either starts Google billing on the spot or asks the server for a payment URL
 * and opens it in WebViewActivity. The current activity from AppManager is the context throughout.
 */
package com.ixderen.read.noveltells.pay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ixderen.read.noveltells.activity.WebViewActivity;
import com.ixderen.read.noveltells.bean.PayUrlBean;
import com.ixderen.read.noveltells.bean.PurchaseDialogBean;
import com.ixderen.read.noveltells.config.AppManager;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.MineApiLibUtils;
import com.ixderen.read.noveltells.utils.LocalDataUploadUtils;
import com.ixderen.read.noveltells.utils.Utils;

import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import ixderen.read.lib_common.net.BaseResponse;

/**
 * Starts paying for a recharge item chosen in the reader's dialogs, by the channel of its tab:
 * pay_id 2 goes through Google billing, any other channel to the payment page the server returns.
 */
public class PayManager {

    public static void jumtToPayment(PurchaseDialogBean.PayInfo.Items item, int payId) {
        final Activity activity = AppManager.getCurrentActivity();
        // Without a current activity or an item nothing happens, not even the click event.
        if (activity == null || item == null) {
            return;
        }
        LocalDataUploadUtils.uploadFbEvent("order_pop_click_item", null);
        HashMap<String, String> map = new HashMap<>();
        map.put("id", item.getGoods_id());
        // Channel name for the event: 1 paypal, 2 google, 9 stripe, 11 paymax, anything else an
        // empty string.
        map.put("type", payId == 1 ? "paypal" : payId == 2 ? "google" : payId == 9 ? "stripe" : payId == 11 ? "paymax" : "");
        LocalDataUploadUtils.uploadLocalEvent(activity, "order_pop_click_item", map);
        // Google billing gets the store product id, the goods id and getGoods_price; no server
        // request is made on this path.
        if (payId == 2) {
            Utils.showRechargeDialog(activity);
            GooglePayUtil.getInstance().start(activity, item.getGoogle_id(), item.getGoods_id(), item.getGoods_price());
            return;
        }
        ReaderParams params = new ReaderParams(activity);
        params.putExtraParams("goods_id", item.getGoods_id());
        // Every other pay id goes to the same server call with the id sent as pay_type, e.g. 9 as
        // "9".
        params.putExtraParams("pay_type", String.valueOf(payId));
        Utils.showLoadingDialog(activity);
        MineApiLibUtils.getInstance().startStripePay(params.generateParamsJson())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<PayUrlBean>>() {
                    @Override
                    protected void onSuccess(BaseResponse<PayUrlBean> response) {
                        Utils.hideLoadingDialog();
                        PayUrlBean payBean = response == null ? null : response.getData();
                        // A response without data or with an empty URL only closes the loading
                        // dialog.
                        if (payBean != null && !TextUtils.isEmpty(payBean.getUrl())) {
                            float price = 0;
                            try {
                                // getPrice is a string; one that does not parse leaves the price
                                // at 0 instead of stopping the page from opening.
                                price = Float.parseFloat(item.getPrice());
                            } catch (Exception ignored) {
                            }
                            activity.startActivity(new Intent(activity, WebViewActivity.class)
                                    .putExtra("result", payBean.getUrl()).putExtra("price", price));
                        }
                    }

                    @Override
                    protected void onError(Throwable e, String code, String msg) {
                        Utils.hideLoadingDialog();
                    }
                });
    }
}
