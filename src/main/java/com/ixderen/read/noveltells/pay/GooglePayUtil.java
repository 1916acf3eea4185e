/*
 * Runs Google Play in-app purchases through one shared instance. start stores the activity, Play
 * product id and price, asks the backend for an order id, then connects the BillingClient, queries
 * the product and launches the billing flow, whose outcome arrives in onPurchasesUpdated. consume
 * saves each purchase to a LitePal table before consuming it, and on success calls notifyDatas,
 * which posts the purchase to the server while a SharedPreferences list holds its gpaId until the
 * reply. After every connection, queryPurchases and checkLocalOrder replay owned and locally saved
 * purchases, and retryFaildOrder runs only that replay. Each stage reports a step number with
 * result 1 for success or 2 for failure through reportPayProcessEvent.
 */
package com.ixderen.read.noveltells.pay;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.huntmobi.web2app.hm;
import com.huntmobi.web2app.utils.OutNetCallback;
import com.ixderen.read.noveltells.bean.GoodNotifyBean;
import com.ixderen.read.noveltells.bean.GooglePayNotifyBeans;
import com.ixderen.read.noveltells.config.AppManager;
import com.ixderen.read.noveltells.eventbus.MineMessage;
import com.ixderen.read.noveltells.eventbus.ReaderMessgae;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.newreader.manager.ChapterManager;
import com.ixderen.read.noveltells.utils.AppPrefs;
import com.ixderen.read.noveltells.utils.DeviceIdUtil;
import com.ixderen.read.noveltells.utils.HttpUtils;
import com.ixderen.read.noveltells.utils.LocalDataUploadUtils;
import com.ixderen.read.noveltells.utils.StringUtil;
import com.ixderen.read.noveltells.utils.SystemSettingUtis;
import com.ixderen.read.noveltells.utils.ToastUtil;
import com.ixderen.read.noveltells.utils.Utils;
import com.smartnovel.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;

import ixderen.read.lib_common.eventbus.EventBusUtils;
import ixderen.read.lib_common.utils.AppThemesUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

public class GooglePayUtil implements PurchasesUpdatedListener {
    /**
     * Created lazily by getInstance and then kept, so billingClient and the fields below carry
     * over from one purchase to the next.
     */
    private static GooglePayUtil instance;
    /**
     * Counts server notify resends since the last consume reply. It is reset to 0 in both consume
     * callbacks and checked in notifyDatas' error handler. Being a single field, it is shared by
     * every notification in flight.
     */
    private int retryCount = 0;
    private static final int MAXRETRYCOUNT = 2;
    private BillingClient billingClient;
    /**
     * SharedPreferences key for a JSON GooglePayNotifyBeans list of gpaIds whose server
     * notification has not yet received a successful reply.
     */
    public static final String APPPREFS_KEY_ORDERID_GPAID = "appprefs_key_orderid_gpaid";
    /**
     * Created on first use by addToAppPrefs or removeFromAppPrefs.
     */
    private Gson gson;
    private String TAG = "GooglePayUtil";
    /**
     * Order id returned by the backend in initDatas. It is attached to the billing flow, paired
     * with gpaIds in prefs and sent with every process event. It stays null until the first
     * backend reply.
     */
    private String mOrderId;
    /**
     * Activity from the latest start call, used for dialogs, toasts, prefs and request params.
     * addToAppPrefs and removeFromAppPrefs do nothing while it is null.
     */
    private Activity activity;
    /**
     * Holds start's goodsId, which becomes the Play product id in checkSku and the "id" in
     * Facebook purchase events. start's sku argument goes only to the backend.
     */
    private String skuId;
    /**
     * Price string from start, parsed into a BigDecimal for purchase event logging.
     */
    private String price;


    /**
     * synchronized so that concurrent first calls cannot create two instances with separate
     * billing clients.
     */
    public static synchronized GooglePayUtil getInstance() {
        if (instance == null) {
            instance = new GooglePayUtil();
        }
        return instance;
    }

    /**
     * On OK it runs the same three steps as the ready branch of startOrder. On a setup error or a
     * disconnect it reports step 0 as failed, hides the loading dialog and shows a toast.
     */
    private void connectGooglePay() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    //说明连接GooglePay成功了
                    Log.e(TAG, "连接到GooglePay成功");
                    // checkSku leads to the purchase sheet, while queryPurchases and
                    // checkLocalOrder run alongside it as asynchronous replays of unfinished
                    // purchases. All three need only a ready client.
                    checkSku();
                    //调起第三方做个补偿，如果有之前有任务没有做完，调用
                    queryPurchases();
                    checkLocalOrder();
                } else {
                    String errorMsg = billingResult.getDebugMessage();
                    // The code and debug message are joined with no separator; for example, code 3
                    // with message "x" is reported as "3x".
                    reportPayProcessEvent(0, 2, responseCode + errorMsg, "");
                    Log.e(TAG, "连接到GooglePay失败    code = " + responseCode + "    msg = " + errorMsg);
                    Utils.hideLoadingDialog();
                    onFail("Google play service is not available");
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Utils.hideLoadingDialog();
                reportPayProcessEvent(0, 2, "onBillingServiceDisconnected", "");
                onFail("Google play service is not available");
                Log.e(TAG, "连接到GooglePay失败，请重试");
            }
        });
    }

    /**
     * Entry point for a purchase. The recharge dialog shown here stays up until checkSku answers
     * or a failure path hides it.
     */
    public void start(Activity aty, String goodsId, String sku, String mprice) {
        activity = aty;
        skuId = goodsId;
        price = mprice;
        Utils.showRechargeDialog(activity);
        initDatas(sku);
    }


    /**
     * 初始化订单数据，请求后端服务
     */
    public void initDatas(String goodId) {
        // Posts goods_id to the backend. On a JSON reply it stores "order" as mOrderId, reports
        // step 1 as successful and continues to startOrder. A malformed reply reports step 1 as
        // failed and hides the dialog without showing a toast.
        ReaderParams params = new ReaderParams(activity);
        params.putExtraParams("goods_id", goodId);
        String p = params.generateParamsJson();
        HttpUtils.getInstance().sendRequestRequestParams3("https://api.novelreader.example/pay/google-pay", p, true, new HttpUtils.ResponseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jb = new JSONObject(response);
                    // getString throws JSONException when "order" is missing, so such a reply
                    // takes the catch path as well.
                    String order = jb.getString("order");
                    mOrderId = order;
                    reportPayProcessEvent(1, 1, "", "");
                    startOrder();
                } catch (JSONException e) {
                    reportPayProcessEvent(1, 2, "数据格式异常", "");
                    Utils.hideLoadingDialog();
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(String str) {
                reportPayProcessEvent(1, 2, str, "");
                Utils.hideLoadingDialog();
            }
        });

    }

    /**
     * The client is built once, with this object as its purchases listener. The Billing Library
     * requires enablePendingPurchases before build.
     */
    private void startOrder() {
        if (null == billingClient) {
            billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        }
        // A ready client goes straight to the three steps. Otherwise connectGooglePay runs them
        // once setup reports OK.
        if (billingClient.isReady()) {
            checkSku();
            //调起第三方做个补偿，如果有之前有任务没有做完，调用
            queryPurchases();
            checkLocalOrder();
        } else {
            connectGooglePay();
        }
    }

    /**
     * 查询库存中是否有这个商品
     */
    private void checkSku() {
        // Queries details for the single INAPP product skuId and uses only the first result. A
        // non-OK code or an empty or null list counts as a step 2 failure.
        List<String> skuList = new ArrayList<>();
        skuList.add(skuId);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
                int responseCode = billingResult.getResponseCode();
                //说明支持购买
                if (responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                    reportPayProcessEvent(2, 1, "", "");
                    Log.e(TAG, "查询商品成功");
                    // The dialog is hidden once the launch call returns, because the Play purchase
                    // sheet now covers the screen.
                    buyskuIt(skuDetailsList.get(0));
                    Utils.hideLoadingDialog();
                } else {
                    String errorMsg = billingResult.getDebugMessage();
                    Log.e(TAG, "查询商品失败    code = " + responseCode + "    msg = " + errorMsg);
                    Utils.hideLoadingDialog();
                    reportPayProcessEvent(2, 2, "查询商品失败    code = " + responseCode + "    msg = " + errorMsg, "");
                    onFail("Failed to query recharge information");
                }
            }
        });
    }


    /**
     * 跳起购买接口
     */
    private void buyskuIt(SkuDetails skuDetails) {
        // The backend order id and the stored uid are attached to the flow so they stay linked to
        // the resulting Play purchase. launchBillingFlow only reports whether the sheet could
        // open; the payment result comes later through onPurchasesUpdated.
        String uId = AppPrefs.getSharedString(activity, "uid");
        BillingFlowParams billingFlowParams = BillingFlowParams
                .newBuilder()
                .setSkuDetails(skuDetails)
                .setObfuscatedProfileId(mOrderId)
                .setObfuscatedAccountId(uId)
                .build();

        BillingResult responseCode = billingClient.launchBillingFlow(activity, billingFlowParams);

        // A failed launch reports step 3 as failed and shows a toast, and no purchase callback
        // follows.
        if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Log.e(TAG, "购买商品" + skuDetails.toString());
        } else {
            String debugMessage = responseCode.getDebugMessage();
            onFail("Recharge failed, please try again later");
            Log.e(TAG, "购买商品失败    code = " + responseCode.getResponseCode() + "    msg = " + debugMessage);
            reportPayProcessEvent(3, 2, "购买商品失败" + "    code = " + responseCode.getResponseCode() + "    msg = " + debugMessage, "");
        }
    }

    /**
     * 支付状态监听，成功后会收到购买信息回调
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        // Maps the purchase result code to an outcome. Only OK with a non-null list leads to
        // consumption, and within it only items in the PURCHASED state; pending items are not
        // consumed here. OK with a null list falls through to the final else.
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();

        Log.e(TAG, "onPurchasesUpdated：code = " + responseCode + "    msg = " + debugMessage);
        if (list != null) {
            for (Purchase purchase : list) {
                Log.e(TAG, "onPurchasesUpdated：" + purchase.toString());
            }
        }
        // An already-owned item is reported as a step 3 failure with the list size appended, for
        // example "...product1" for one purchase. A toast is shown but nothing is consumed;
        // queryPurchases finds that purchase on the next connection.
        if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED && list != null) {
            Log.e(TAG, "支付成功");
            reportPayProcessEvent(3, 2, "You have already subscribed this product" + list.size(), "");
            ToastUtil.showToast(activity, R.string.recharge_sub_already_own_tip);
        } else if (responseCode == BillingClient.BillingResponseCode.OK && list != null) {
            Log.e(TAG, "支付成功");
            // The success toast appears before the state check, so it shows even when every item
            // is still pending.
            ToastUtil.showToast(activity, "Payment Successfully");
            //type=1 则为PURCHASED状态（已购买）type=2 则为PENDING状态（待处理）
            //只有List<Purchase>不为空，并且 PurchaseState =1 时，说明是支付成功了！
            for (Purchase purchase : list) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    reportPayProcessEvent(3, 1, "", purchase.getOrderId());
                    // Step 4 marks consumes that follow a fresh purchase. true makes notifyDatas
                    // close the recharge screen on a successful reply.
                    consume(purchase, true, 4);
                }
            }
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Each known failure code reports step 3 as failed and shows the same text as a toast.
            reportPayProcessEvent(3, 2, "Canceled Payment", "");
            onFail("Canceled Payment");
        } else if (responseCode == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
            reportPayProcessEvent(3, 2, "Network connection is down", "");
            onFail("Network connection is down");
        } else if (responseCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
            reportPayProcessEvent(3, 2, "The Google Play version is not supported", "");
            onFail("The Google Play version is not supported");
        } else if (responseCode == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
            reportPayProcessEvent(3, 2, "Failure to consume since item is not owned", "");
            onFail("Failure to consume since item is not owned");
        } else {
            //其他的错误
            // Handle any other error codes.
            Log.e(TAG, "支付失败：code = " + responseCode + "    msg = " + debugMessage);
            // Any remaining code, including OK with a null list, ends here.
            onFail("Recharge failed, please try again later");
            reportPayProcessEvent(3, 2, "购买商品失败：code = " + responseCode + "    msg = " + debugMessage, "");
        }
    }

    /**
     * 消耗Google订单，先保存到本地，消耗成功后通知server
     */

    private void consume(Purchase purchase, Boolean isPaySucess, int processStep) {
        // A purchase without a Play order id is reported and skipped, so it is neither saved nor
        // consumed.
        if (purchase == null || TextUtils.isEmpty(purchase.getOrderId())) {
            reportPayProcessEvent(processStep, 2, "gpaid is empty", "");
            return;
        }
        // The row is saved before consuming so that, if the process stops before the server
        // confirms, checkLocalOrder finds it on the next connection and replays it. The row is
        // deleted by notifyDatas on success or by checkLocalOrder's failure path.
        List<GooglePurchaseBean> list = new ArrayList<>();
        GooglePurchaseBean bean = new GooglePurchaseBean();
        bean.gpaId = purchase.getOrderId();
        bean.purchaseToken = purchase.getPurchaseToken();
        bean.originalJson = purchase.getOriginalJson();
        bean.signature = purchase.getSignature();
        list.add(bean);
        LitePal.saveAll(list);
        Utils.showRechargeDialog(activity);
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult result, String outToken) {
                // Only these two codes stop here, leaving the saved row in place. Any other code
                // continues down the path below.
                if (result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_NOT_OWNED
                        || result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_UNAVAILABLE) {
                    reportPayProcessEvent(processStep, 2, "消费失败：code：" + result.getResponseCode() + " msg:" + result.getDebugMessage(), purchase.getOrderId());
                    return;
                }
                reportPayProcessEvent(processStep, 1, "", purchase.getOrderId());
                // Resets the shared resend counter before a new notify sequence starts.
                retryCount = 0;
                notifyDatas(purchase.getOriginalJson(), purchase.getSignature(), purchase.getOrderId(), isPaySucess);
                // The device id is sent as "uid" in the Firebase event, next to the Play order id.
                String imei = DeviceIdUtil.getDeviceId(AppManager.getCurrentActivity());
                Bundle bundle1 = new Bundle();
                bundle1.putString("id", purchase.getOrderId());
                bundle1.putString("uid", imei);
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(AppManager.getCurrentActivity());
                mFirebaseAnalytics.logEvent("n_google_purchase", bundle1);

                // Facebook logging needs the setting enabled plus price and skuId from start. A
                // price that BigDecimal cannot parse, such as "$4.99", is logged as 4.99.
                if (SystemSettingUtis.getInstance().isFBReportPurchaseEvent() && price != null && skuId != null) {
                    BigDecimal decimal0 = null;
                    try {
                        decimal0 = new BigDecimal(price);
                    } catch (Exception e) {
                        decimal0 = new BigDecimal("4.99");
                    }
                    List<String> bookIds = new ArrayList<>();
                    // The open book's id is added when one exists; otherwise the list is empty.
                    if (ChapterManager.getInstance().mBaseBook != null) {
                        bookIds.add(ChapterManager.getInstance().mBaseBook.book_id);
                    }
                    int appTheme = AppThemesUtils.getInstance().getAppTheme();
                    // hm.Purchase is called only for app themes 2, 3 and 4, and both of its
                    // callbacks are left empty.
                    if (appTheme == 3 || appTheme == 4 || appTheme == 2) {
                        hm.Purchase("Purchase", "USD", decimal0.toString(), "product", bookIds, new OutNetCallback() {
                            @Override
                            public void UpdateW2aDataEvent(String s) {
                            }

                            @Override
                            public void callbackDealwith(Object o) {
                            }
                        });
                    }
                    // The amount is always logged in USD, whatever the store currency was.
                    AppEventsLogger logger = AppEventsLogger.newLogger(AppManager.getCurrentActivity());
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("id", skuId);
                    bundle2.putString("purchaseType", "inapp");
                    bundle2.putString("fb_content", "[{\"recharge_type\": google}]");
                    logger.logPurchase(decimal0, Currency.getInstance("USD"), bundle2);
                }

                Log.e(TAG, "onConsumeResponse    code = " + result.getResponseCode() + " ,  msg = " + result.getDebugMessage() + " , purchaseToken = " + outToken);

            }
        });
    }


    /**
     * Only shows a toast. It neither hides the dialog nor reports an event.
     */
    private void onFail(String msg) {
        ToastUtil.showToast(activity, msg);
    }


    /**
     * 调起第三方做个补偿，如果有之前有任务没有做完，调用
     * 主动去GooglePay请求是否有订单没有处理
     */
    public void queryPurchases() {
        // Lists every owned INAPP purchase and consumes each as step 6 with isPaySucess false,
        // whatever its state. The result code is not checked, only the list. billingClient must be
        // built and ready; each caller shown here ensures that first.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
                if (purchases != null && purchases.size() > 0) {
                    if (purchases.size() > 0) {
                        for (Purchase purchase : purchases) {
                            consume(purchase, false, 6);
                        }
                    }
                }
            }
        });
    }

    /**
     * 检查本地有没有未完成订单
     */
    private void checkLocalOrder() {
        // Replays every saved row by consuming its token again. For the two not-owned codes it
        // still notifies the server, reports step 5 as failed and deletes the row. Any other code
        // reports success and notifies; the row is then removed by notifyDatas when the server
        // accepts it.
        List<GooglePurchaseBean> beans = LitePal.findAll(GooglePurchaseBean.class);
        if (beans != null) {
            for (GooglePurchaseBean bean : beans) {
                ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(bean.getPurchaseToken()).build();
                billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult result, String outToken) {
                        // Runs once per row reply, so every replayed row restarts the shared
                        // resend budget.
                        retryCount = 0;
                        if (result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_NOT_OWNED
                                || result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_UNAVAILABLE) {
                            // On this path the row is deleted right after the notify request is
                            // sent, whatever the server replies.
                            notifyDatas(bean.getOriginalJson(), bean.getSignature(), bean.getGpaId(), false);
                            reportPayProcessEvent(5, 2, "消费失败：code：" + result.getResponseCode() + " msg:" + result.getDebugMessage(), bean.getGpaId());
                            //不成功认为是永久失败，任务直接删除
                            LitePal.deleteAll(GooglePurchaseBean.class, "gpaId = ?", bean.getGpaId());
                            return;
                        }
                        reportPayProcessEvent(5, 1, "", bean.getGpaId());
                        notifyDatas(bean.getOriginalJson(), bean.getSignature(), bean.getGpaId(), false);
                        // Uses price and skuId from the latest start call rather than from the
                        // saved row. Unlike consume, it sends no Firebase event and does not call
                        // hm.
                        if (SystemSettingUtis.getInstance().isFBReportPurchaseEvent() && price != null && skuId != null) {
                            BigDecimal decimal0 = null;
                            try {
                                decimal0 = new BigDecimal(price);
                            } catch (Exception e) {
                                decimal0 = new BigDecimal("4.99");
                            }
                            AppEventsLogger logger = AppEventsLogger.newLogger
                                    (AppManager.getCurrentActivity());
                            Bundle bundle2 = new Bundle();
                            bundle2.putString("id", skuId);
                            bundle2.putString("purchaseType", "inapp");
                            bundle2.putString("fb_content", "[{\"recharge_type\": google}]");

                            logger.logPurchase(decimal0, Currency.getInstance("USD"), bundle2);
                        }
                        Log.e(TAG, "onConsumeResponse    code = " + result.getResponseCode() + " ,  msg = " + result.getDebugMessage() + " , purchaseToken = " + outToken);

                    }
                });
            }
        }
    }

    /**
     * 通知server，支付成功
     */
    public void notifyDatas(String mParsedJson, String mSignature, String gpaId, Boolean isPaySucess) {
        // Sends the purchase JSON and signature to the backend. The gpaId is stored in prefs with
        // the current mOrderId value before sending (step 8) and removed on any successful reply
        // (step 9). isPaySucess is true only on the onPurchasesUpdated path.
        reportPayProcessEvent(7, 1, "", gpaId);
        ReaderParams params = new ReaderParams(activity);
        params.putExtraParams("mParsedJson", mParsedJson);
        params.putExtraParams("mSignature", mSignature);
        String p = params.generateParamsJson();
        addToAppPrefs(gpaId, mOrderId);
        reportPayProcessEvent(8, 1, "", gpaId);
        HttpUtils.getInstance().sendRequestRequestParams3("https://api.novelreader.example/pay/google-notify", p, true, new HttpUtils.ResponseListener() {
            @Override
            public void onResponse(String response) {
                reportPayProcessEvent(9, 1, "", gpaId);
                GoodNotifyBean good = null;
                // An empty reply leaves good null, and it is still posted in the user-info event
                // below.
                if (!TextUtils.isEmpty(response)) {
                    good = HttpUtils.getGson().fromJson(response, GoodNotifyBean.class);
                }
                removeFromAppPrefs(gpaId);
                Utils.hideLoadingDialog();
                if (isPaySucess) {
                    // Posted only after a fresh purchase, so the recharge screen is not closed by
                    // background replays.
                    EventBusUtils.getInstanse().postEvent(new MineMessage("mine_message_closed_recharge"));
                }
                ReaderMessgae messgae = new ReaderMessgae("reader_message_user_amount_refresh");
                messgae.isCheckLogin = true;
                EventBusUtils.getInstanse().postEvent(messgae);
                // Deleting the LitePal row here ends replay of this purchase by checkLocalOrder.
                LitePal.deleteAll(GooglePurchaseBean.class, "gpaId = ?", gpaId);
                EventBusUtils.getInstanse().postEvent(new MineMessage("mine_message_reference_userinfo", good));
            }

            @Override
            public void onErrorResponse(String str) {
                Utils.hideLoadingDialog();
                reportPayProcessEvent(9, 2, "", gpaId);
                // If each error arrives after the resend call has returned and the counter has
                // been incremented, errors at counts 0, 1 and 2 each trigger a resend, giving at
                // most four sends. The gpaId stays in prefs while errors continue.
                if (retryCount <= MAXRETRYCOUNT) {
                    notifyDatas(mParsedJson, mSignature, gpaId, isPaySucess);
                    retryCount++;
                }
                // The backend's error text, when present, is shown as a toast after each error.
                if (StringUtil.isNotEmpty(str)) {
                    ToastUtil.showToast(activity, str);
                }

            }
        });
    }

    /**
     * Reads the stored JSON list, or starts an empty one when nothing is stored or parsing yields
     * null. It appends an entry only when no entry already has this payId, so repeated notifies
     * for one purchase keep a single entry. The list is written back only when something was
     * added.
     */
    private void addToAppPrefs(String gpaId, String orderId) {
        if (activity == null) {
            return;
        }
        String gpaids = AppPrefs.getSharedString(activity, APPPREFS_KEY_ORDERID_GPAID, "");
        Utils.printLogByE("ReaderParams", "****************addToAppPrefs:gpaids:" + gpaids);
        GooglePayNotifyBeans gpaidbeans = null;
        if (gson == null) {
            gson = new Gson();
        }
        if (!TextUtils.isEmpty(gpaids)) {
            gpaidbeans = gson.fromJson(gpaids, GooglePayNotifyBeans.class);
        }
        if (gpaidbeans == null) {
            gpaidbeans = new GooglePayNotifyBeans();
            gpaidbeans.setList(new ArrayList<GooglePayNotifyBeans.GooglePayNotifyBean>());
        }
        List<GooglePayNotifyBeans.GooglePayNotifyBean> list = gpaidbeans.getList();
        boolean isHave = false;
        if (list != null && list.size() > 0) {
            for (int n = 0; n < list.size(); n++) {
                GooglePayNotifyBeans.GooglePayNotifyBean bean = list.get(n);
                if (bean != null && TextUtils.equals(bean.getPayId(), gpaId)) {
                    isHave = true;
                }
            }
        }
        if (!isHave) {
            gpaidbeans.addItem(new GooglePayNotifyBeans().new GooglePayNotifyBean(1, gpaId, orderId));
            String saveStr = gson.toJson(gpaidbeans);
            Utils.printLogByE("ReaderParams", "****************addToAppPrefs:saveStr:" + saveStr);
            AppPrefs.putSharedString(activity, APPPREFS_KEY_ORDERID_GPAID, saveStr);
        }
    }

    /**
     * An empty stored string returns early. Entries whose payId matches are removed, then the
     * remaining list is saved, or an empty string when no entries remain.
     */
    private void removeFromAppPrefs(String gpaId) {
        if (activity == null) {
            return;
        }
        String gpaids = AppPrefs.getSharedString(activity, APPPREFS_KEY_ORDERID_GPAID, "");
        Utils.printLogByE("ReaderParams", "****************removeFromAppPrefs:gpaids:" + gpaids);
        if (TextUtils.isEmpty(gpaids)) {
            return;
        }
        if (gson == null) {
            gson = new Gson();
        }
        GooglePayNotifyBeans gpaidbeans = gson.fromJson(gpaids, GooglePayNotifyBeans.class);
        if (gpaidbeans != null) {
            List<GooglePayNotifyBeans.GooglePayNotifyBean> list = gpaidbeans.getList();
            if (list != null && list.size() > 0) {
                for (int n = 0; n < list.size(); n++) {
                    GooglePayNotifyBeans.GooglePayNotifyBean bean = list.get(n);
                    if (bean != null && bean.getPayId().equals(gpaId)) {
                        list.remove(bean);
                    }
                }
            }
        }
        if (gpaidbeans.getList() != null && gpaidbeans.getList().size() > 0) {
            String saveStr = gson.toJson(gpaidbeans);
            Utils.printLogByE("ReaderParams", "****************removeFromAppPrefs:saveStr:" + saveStr);
            AppPrefs.putSharedString(activity, APPPREFS_KEY_ORDERID_GPAID, saveStr);
        } else {
            AppPrefs.putSharedString(activity, APPPREFS_KEY_ORDERID_GPAID, "");
        }
    }

    /**
     * Builds a string map of order id, step, result, description and gpaId, and passes it to
     * LocalDataUploadUtils under "google_pay_process". orderid is null before the first backend
     * reply.
     */
    private void reportPayProcessEvent(int payprocess, int payresult, String paydesc, String gpaId) {
        HashMap<String, String> additional_info = new HashMap<String, String>();
        additional_info.put("orderid", mOrderId);
        additional_info.put("payprocess", payprocess + "");
        additional_info.put("payresult", payresult + "");
        additional_info.put("paydesc", paydesc);
        additional_info.put("gpaid", gpaId);
        LocalDataUploadUtils.uploadLocalEvent(activity, "google_pay_process", additional_info);
    }

    /**
     * Replays unfinished purchases without starting a new one. A new client is built from
     * AppManager's current activity, because the activity field may never have been set.
     * Connection failures only log and hide the dialog, with no toast and no event.
     */
    public void retryFaildOrder() {
        if (null == billingClient) {
            billingClient = BillingClient.newBuilder(AppManager.getCurrentActivity()).setListener(this).enablePendingPurchases().build();
        }
        if (billingClient.isReady()) {
            //调起第三方做个补偿，如果有之前有任务没有做完，调用
            queryPurchases();
            checkLocalOrder();
        } else {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    int responseCode = billingResult.getResponseCode();
                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        //说明连接GooglePay成功了
                        //调起第三方做个补偿，如果有之前有任务没有做完，调用
                        queryPurchases();
                        checkLocalOrder();
                    } else {
                        String errorMsg = billingResult.getDebugMessage();
                        Log.e(TAG, "连接到GooglePay失败    code = " + responseCode + "    msg = " + errorMsg);
                        Utils.hideLoadingDialog();
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    Utils.hideLoadingDialog();
                    Log.e(TAG, "连接到GooglePay失败，请重试");
                }
            });
        }
    }
}
