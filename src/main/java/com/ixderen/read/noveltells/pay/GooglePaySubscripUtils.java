/*
 * Runs a Google Play purchase from start to server confirmation. start stores the activity,
 * product and price, shows a loading dialog and asks the app server for an order number. Once that
 * number arrives, startOrder creates or reuses the shared BillingClient, connecting first if
 * needed, then queries the product and launches the purchase flow; it also consumes owned in-app
 * purchases and replays purchases saved locally. Google reports the outcome to onPurchasesUpdated,
 * which acknowledges auto-renewing purchases and consumes the rest; both paths first save the
 * purchase with LitePal, then report it through notifyDatas, which deletes the saved row once the
 * server answers.
 */
package com.ixderen.read.noveltells.pay;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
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
import com.ixderen.read.noveltells.config.ReaderApplication;
import com.ixderen.read.noveltells.eventbus.MineMessage;
import com.ixderen.read.noveltells.eventbus.TaskCenterMessage;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.utils.AppPrefs;
import com.ixderen.read.noveltells.utils.DeviceIdUtil;
import com.ixderen.read.noveltells.utils.HttpUtils;
import com.ixderen.read.noveltells.utils.StringUtil;
import com.ixderen.read.noveltells.utils.SystemSettingUtis;
import com.ixderen.read.noveltells.utils.ToastUtil;
import com.ixderen.read.noveltells.utils.Utils;
import com.smartnovel.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

import ixderen.read.lib_common.eventbus.EventBusUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

/**
 * Acts as its own PurchasesUpdatedListener: startOrder registers this instance with the
 * BillingClient, so every purchase-flow result arrives in onPurchasesUpdated.
 */
public class GooglePaySubscripUtils implements PurchasesUpdatedListener {

	private String TAG = "GooglePayUtil";
	/**
	 * One shared instance, so the fields below always hold the values of the most recent start
	 * call, including inside callbacks from earlier calls.
	 */
	private static GooglePaySubscripUtils instance;
	/**
	 * Null until the first order number comes back; startOrder builds it once and later starts
	 * reuse it, so queryPurchases and checkLocalOrder rely on startOrder having run first.
	 */
	private BillingClient billingClient;
	String skuType; // 商品类型：subs 或 inapp
	/**
	 * Used for dialogs, toasts, the billing flow and the event logger, so a callback that arrives
	 * after a newer start uses the newer activity.
	 */
	private Activity activity;
	private String mOrderId;
	private String skuId;
	/**
	 * Kept as text and parsed only when a purchase event is logged.
	 */
	private String price;

	public static synchronized GooglePaySubscripUtils getInstance() {
		if (instance == null) {
			instance = new GooglePaySubscripUtils();
		}
		return instance;
	}

	/**
	 * 开始走支付
	 */
	public void start(Activity context, String skuId, String productId, String price, SubscribeWay subscribeWay) {
		// Saved to fields because initDatas and the billing callbacks read these values later
		// instead of receiving them as arguments.
		this.activity = context;
		this.skuId = skuId;
		this.price = price;
		// Only AUTORENEW selects subscriptions; any other value, including null, queries the
		// product as an in-app item.
		if (subscribeWay == SubscribeWay.AUTORENEW){
			skuType = BillingClient.SkuType.SUBS;
		}else {
			skuType = BillingClient.SkuType.INAPP;
		}
		//显示充值加载框
		Utils.showRechargeDialog(context);
		//向服务器请求订单号
		initDatas(productId, skuType);
	}

	/**
	 * 连接GooglePlay
	 * @param skuType
	 */
	private void connectGooglePay(String skuType) {
		//开启支付链接
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
				int code = billingResult.getResponseCode();
				// On OK this runs the same three steps as the ready branch of startOrder; any
				// other code hides the dialog and shows the generic failure toast.
				if (code == BillingClient.BillingResponseCode.OK) {
					Log.e(TAG, "连接到GooglePay成功");
					//查询商品
					checkSku(skuType);
					//检测未消耗的已购商品
					queryPurchases();
					//检测本地订单
					checkLocalOrder();
				} else {
					String msg = billingResult.getDebugMessage();
					Log.e(TAG, "连接到GooglePay失败    code = " + code + "    msg = " + msg);
					Utils.hideLoadingDialog();
					onFail();
				}
			}

			@Override
			public void onBillingServiceDisconnected() {
				// A drop after a successful setup also lands here; the client is kept, and the
				// isReady check in startOrder decides whether to reconnect on the next start.
				Utils.hideLoadingDialog();
				onFail();
				Log.e(TAG, "连接到GooglePay失败，请重试");
			}
		});
	}

	/**
	 * 校验本地订单(消耗或确认订单)
	 */
	private void checkLocalOrder() {
		// Rows are removed only when notifyDatas gets a server response, so this list holds
		// purchases whose report never reached the server.
		final List<GooglePurchaseBean> GooglePurchaseBeans = LitePal.findAll(GooglePurchaseBean.class);
		if (GooglePurchaseBeans != null) {
			for (final GooglePurchaseBean Bean : GooglePurchaseBeans) {
			    // Rows saved by consume have isAutoRenew false and are consumed again; rows saved
			    // by confirmRenew are acknowledged again.
			    if(!Bean.isAutoRenew){
					//消耗掉订单
					ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(Bean.getPurchaseToken()).build();
					// The server is told with isReset false whatever result the consume call
					// returns.
					billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
						@Override
						public void onConsumeResponse(BillingResult billingResult, String outToken) {
							//把它，告诉服务器
							notifyDatas(Bean.getOriginalJson(), Bean.getSignature(),Bean.getGpaId(),false);

							// The logged value uses skuId and price from the latest start, not
							// from the saved purchase being replayed.
							if (SystemSettingUtis.getInstance().isFBReportPurchaseEvent()){
								AppEventsLogger logger;
								logger = AppEventsLogger.newLogger(activity);
								Bundle bundle = new Bundle();


								bundle.putString("id", skuId);
								bundle.putString("purchaseType", "inapp");
								bundle.putString("fb_content","[{\"recharge_type\": google}]");

								// For example, a price of "4.99" logs 4.99 USD, while null or
								// "$4.99" makes the constructor throw and the fallback 9.99 is
								// logged.
								BigDecimal decimal = null;
								try {
									decimal = new BigDecimal(price);
								}catch (Exception e){
									decimal = new BigDecimal("9.99");
								}
								//金额
								//货币种类
								logger.logPurchase(decimal, Currency.getInstance("USD"), bundle);
							}
						}
					});
				}else {

					AcknowledgePurchaseParams acknowledgePurchaseParams =
							AcknowledgePurchaseParams.newBuilder()
									.setPurchaseToken(Bean.getPurchaseToken())
									.build();
					billingClient.acknowledgePurchase(acknowledgePurchaseParams,
							new AcknowledgePurchaseResponseListener() {
								@Override
								public void onAcknowledgePurchaseResponse(
										@NonNull BillingResult billingResult) {
									//把它，告诉服务器
									notifyDatas(Bean.getOriginalJson(), Bean.getSignature(),Bean.getGpaId(),false);

									// The subscription event carries the Google order id and this
									// device's id.
									String uid= DeviceIdUtil.getDeviceId(ReaderApplication.getAppContext());
									Bundle param = new Bundle();
									param.putString( "id", Bean.getGpaId());
									param.putString( "uid",uid);
									FirebaseAnalytics.getInstance(ReaderApplication.getAppContext()).logEvent("n_google_purchase_sub", param);


									if (SystemSettingUtis.getInstance().isFBReportPurchaseEvent()){
										AppEventsLogger logger;
										logger = AppEventsLogger.newLogger(activity);
										Bundle bundle = new Bundle();


										bundle.putString("id", skuId);
										bundle.putString("purchaseType", "inapp");
										bundle.putString("fb_content","[{\"recharge_type\": google}]");

										BigDecimal decimal = null;
										try {
											decimal = new BigDecimal(price);
										}catch (Exception e){
											decimal = new BigDecimal("9.99");
										}
										//金额
										//货币种类
										logger.logPurchase(decimal, Currency.getInstance("USD"), bundle);
									}
								}
							});
				}
			}
		}
	}

	/**
	 * 查询商品，成功后发起支付
	 *
	 * @param skuType
	 */
	private void checkSku(final String skuType) {
		// Only the product from the latest start is queried.
		List<String> skuList = new ArrayList<>();
		skuList.add(skuId);
		SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(skuType);
		billingClient.querySkuDetailsAsync(params.build(),
				new SkuDetailsResponseListener() {
					@Override
					public void onSkuDetailsResponse(@NonNull BillingResult billingResult,
													 @Nullable List<SkuDetails> list) {
						int code = billingResult.getResponseCode();
						// Only the first returned detail is bought; an OK code with a null or
						// empty list is treated as a failure.
						if (code == BillingClient.BillingResponseCode.OK && list != null && !list.isEmpty()) {
							Log.e(TAG, "查询商品成功");
							//调用支付
							buyskuIt(list.get(0));
							// The dialog is hidden right after the flow is launched, since the
							// purchase outcome comes back later through onPurchasesUpdated.
							Utils.hideLoadingDialog();
						} else {
							String msg = billingResult.getDebugMessage();
							Log.e(TAG, "查询商品失败    code = " + code + "    msg = " + msg);
							Utils.hideLoadingDialog();
							onFail();
						}
					}
				});
	}

	/**
	 * 确认订阅
	 *
	 * @param purchase 基本订单信息，订阅级别，支付码，商品信息等等
	 */
	private void confirmRenew(final Purchase purchase, final boolean isReset) {
		// A null purchase is neither saved nor acknowledged.
		if (purchase == null) {
			return;
		}
		List<GooglePurchaseBean> GooglePurchaseBeans = new ArrayList<>();
		GooglePurchaseBean GooglePurchaseBean = new GooglePurchaseBean();
		// The purchase is stored before acknowledging so that, if the app stops before the server
		// replies, checkLocalOrder replays it on a later order.
		GooglePurchaseBean.gpaId = purchase.getOrderId();
		GooglePurchaseBean.purchaseToken = purchase.getPurchaseToken();
		GooglePurchaseBean.originalJson = purchase.getOriginalJson();
		GooglePurchaseBean.signature = purchase.getSignature();
		GooglePurchaseBean.isAutoRenew = true;
		GooglePurchaseBeans.add(GooglePurchaseBean);
		LitePal.saveAll(GooglePurchaseBeans);

		String purchaseToken = purchase.getPurchaseToken();
		AcknowledgePurchaseParams acknowledgePurchaseParams =
				AcknowledgePurchaseParams.newBuilder()
						.setPurchaseToken(purchaseToken)
						.build();
		if (billingClient != null) {
			//显示充值加载框
			Utils.showRechargeDialog(activity);
			// The server is notified whatever code the acknowledgement returns; notifyDatas hides
			// the dialog opened just above.
			billingClient.acknowledgePurchase(acknowledgePurchaseParams,
					new AcknowledgePurchaseResponseListener() {
						@Override
						public void onAcknowledgePurchaseResponse(
								@NonNull BillingResult billingResult) {
							//把它，告诉服务器
							notifyDatas(purchase.getOriginalJson(), purchase.getSignature(),purchase.getOrderId(),isReset);
							String uid= DeviceIdUtil.getDeviceId(ReaderApplication.getAppContext());
							Bundle param = new Bundle();
							param.putString( "id", purchase.getOrderId());
							param.putString( "uid",uid);
							FirebaseAnalytics.getInstance(ReaderApplication.getAppContext()).logEvent("n_google_purchase_sub", param);


							if (SystemSettingUtis.getInstance().isFBReportPurchaseEvent()){
								AppEventsLogger logger;
								logger = AppEventsLogger.newLogger(activity);
								Bundle bundle = new Bundle();


								bundle.putString("id", skuId);
								bundle.putString("purchaseType", "inapp");
								bundle.putString("fb_content","[{\"recharge_type\": google}]");

								BigDecimal decimal = null;
								try {
									decimal = new BigDecimal(price);
								}catch (Exception e){
									decimal = new BigDecimal("9.99");
								}
								//金额
								//货币种类
								logger.logPurchase(decimal, Currency.getInstance("USD"), bundle);
							}
						}
					});
		}
	}


	/**
	 * 消耗性订阅（需要重置订阅）
	 */
	private void consume(final Purchase purchase, final Boolean isReset) {
		// A null purchase is neither saved nor consumed, and no dialog is shown.
		if (purchase == null) {
			return;
		}
		//显示充值加载框
		Utils.showRechargeDialog(activity);

		List<GooglePurchaseBean> GooglePurchaseBeans = new ArrayList<>();
		GooglePurchaseBean GooglePurchaseBean = new GooglePurchaseBean();
		GooglePurchaseBean.gpaId = purchase.getOrderId();
		GooglePurchaseBean.purchaseToken = purchase.getPurchaseToken();
		GooglePurchaseBean.originalJson = purchase.getOriginalJson();
		GooglePurchaseBean.signature = purchase.getSignature();
		// Marked as not auto-renewing so checkLocalOrder replays it by consuming rather than
		// acknowledging.
		GooglePurchaseBean.isAutoRenew = false;
		GooglePurchaseBeans.add(GooglePurchaseBean);
		LitePal.saveAll(GooglePurchaseBeans);

		//消耗掉订单
		ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
		// Consuming lets the same in-app product be bought again; the server report follows in the
		// callback regardless of the result code.
		billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
			@Override
			public void onConsumeResponse(BillingResult billingResult, String s) {
				//把它，告诉服务器
				notifyDatas(purchase.getOriginalJson(), purchase.getSignature(),purchase.getOrderId(),isReset);

				String uid= DeviceIdUtil.getDeviceId(ReaderApplication.getAppContext());
				Bundle param = new Bundle();
				param.putString( "id", purchase.getOrderId());
				param.putString( "uid",uid);
				// One-time purchases log a separate analytics event from the subscription event
				// used in the acknowledgement paths.
				FirebaseAnalytics.getInstance( ReaderApplication.getAppContext()).logEvent("n_google_purchase", param);


				if (SystemSettingUtis.getInstance().isFBReportPurchaseEvent()){
					AppEventsLogger logger;
					logger = AppEventsLogger.newLogger(activity);
					Bundle bundle = new Bundle();

					bundle.putString("id", skuId);
					bundle.putString("purchaseType", "inapp");
					bundle.putString("fb_content","[{\"recharge_type\": google}]");

					BigDecimal decimal = null;
					try {
						decimal = new BigDecimal(price);
					}catch (Exception e){
						decimal = new BigDecimal("9.99");
					}
					//金额
					//货币种类
					logger.logPurchase(decimal, Currency.getInstance("USD"), bundle);
				}
			}
		});
	}


	/**
	 * 发起支付
	 *
	 * @param sku
	 */
	private void buyskuIt(SkuDetails sku) {
		String uuid = AppPrefs.getSharedString(activity,"uid");
		BillingFlowParams flowParams = BillingFlowParams.newBuilder()
				.setSkuDetails(sku)
				.setObfuscatedProfileId(mOrderId)
				.setObfuscatedAccountId(uuid)
				.build();
		// This call only opens the purchase screen; the purchase result arrives later in
		// onPurchasesUpdated.
		BillingResult billingResult = billingClient.launchBillingFlow(activity, flowParams);
		int code = billingResult.getResponseCode();
		// A failed launch is only logged; checkSku hides the dialog after this returns, and no
		// toast is shown.
		if (code != BillingClient.BillingResponseCode.OK) {
			//发起失败
			String msg = billingResult.getDebugMessage();
			Log.e(TAG, "购买商品失败    code = " + code + "    msg = " + msg);
			return;
		}
		Log.e(TAG, "购买商品" + sku.toString());
	}


	/**
	 * 支付成功之后，google的回调
	 */
	@Override
	public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
		int code = billingResult.getResponseCode();
		String msg = billingResult.getDebugMessage();
		Log.e(TAG, "onPurchasesUpdated：" + "code = " + code + "    msg = " + msg);

		// Every returned purchase is logged whatever the response code.
		if(list !=null ){
			for(Purchase purchase:list){
				Log.e(TAG, "onPurchasesUpdated：" + purchase.toString());
			}
		}

		// A list is required even for ITEM_ALREADY_OWNED, but that branch only shows a toast and
		// processes nothing.
		if ((code == BillingClient.BillingResponseCode.OK||code==BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) && list != null) {

			Log.e(TAG, "支付成功");
			if(code==BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){
				//上一单订阅未完成支付
				ToastUtil.showToast(activity,R.string.recharge_sub_already_own_tip);
			}else{
				ToastUtil.showToast(activity, "Payment Successfully");

				for (Purchase purchase : list) {
					// Purchases in any other state, such as pending ones allowed by
					// enablePendingPurchases, are skipped here.
					if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
						// Auto-renewing purchases are acknowledged and kept; all others are
						// consumed; both pass isReset true.
						if(purchase.isAutoRenewing()) {
							//确认订阅
                            confirmRenew(purchase,true);
						}else {
							//确认订单
						    consume(purchase,true);
						}
					}
				}
			}
		}else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
			ToastUtil.showToast(activity, "Canceled Payment");
		}else if (code == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
			ToastUtil.showToast(activity, "Network connection is down");
		}   else if (code == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
			ToastUtil.showToast(activity, "The Google Play version is not supported");
		}else if (code == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {

			ToastUtil.showToast(activity, "Failure to consume since item is not owned");
		}else {
			// Codes not handled above, such as ERROR or DEVELOPER_ERROR, fall through to the
			// generic failure toast.
			Log.e(TAG, "支付失败：code = " + code + "    msg = " + msg);
			onFail();
		}
	}


	/**
	 * 向服务器请求获取订单号
	 *
	 * @param productID
	 */
	public void initDatas(String productID, final String skuType) {
		ReaderParams params = new ReaderParams(activity);
		// The server creates the order for this product id; its reply must carry an order field.
		params.putExtraParams("goods_id", productID);
		String paramsStr = params.generateParamsJson();

		HttpUtils.getInstance().sendRequestRequestParams3("https://api.reader-service.example/pay/google-pay", paramsStr,true,new HttpUtils.ResponseListener() {
			@Override
			public void onErrorResponse(String content) {

				// A request error only hides the dialog, with no toast and no billing step.
				Utils.hideLoadingDialog();
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// getString throws if order is missing, so a reply without it hides the dialog
					// and stops before any billing step.
					String order = jsonObject.getString("order");
					// Must be set before startOrder, because buyskuIt reads it when building the
					// flow parameters.
					mOrderId = order;
					startOrder(skuType);
				} catch (JSONException e) {
					Utils.hideLoadingDialog();
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 取得了订单，就开始走下一步的支付
	 */
	private void startOrder(String skuType) {
		//开始请求GooglePlay的支付通道
		if (billingClient == null) {
			// Built with this instance as listener; pending purchases must be enabled before
			// build.
			billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
		}

		// A ready client skips the connection step and goes straight to the product query and
		// cleanup steps.
		if (billingClient.isReady()) {
			//查询商品
			checkSku(skuType);
			//检测未消耗的已购商品
			queryPurchases();
			//检测本地订单
			checkLocalOrder();
		}else {
			connectGooglePay(skuType);
		}

	}

	/**
	 * 通知自己的服务器，支付成功
	 *
	 * @param mParsedJson
	 * @param mSignature
	 */
	public void notifyDatas(String mParsedJson, String mSignature,final String GooglePurchaseId,final Boolean isReset) {
		// Sends Google's raw purchase JSON and signature so the server can check and credit the
		// purchase.
		ReaderParams params = new ReaderParams(activity);
		params.putExtraParams("mParsedJson", mParsedJson);
		params.putExtraParams("mSignature", mSignature);
		String paramsStr = params.generateParamsJson();
		HttpUtils.getInstance().sendRequestRequestParams3("https://api.reader-service.example/pay/google-notify", paramsStr,true,new HttpUtils.ResponseListener() {
			@Override
			public void onErrorResponse(String content) {
				// On error the saved row stays, so checkLocalOrder replays this purchase during a
				// later order.
				Utils.hideLoadingDialog();
				if (StringUtil.isNotEmpty(content)) {
					ToastUtil.showToast(activity, content);
				}
			}

			@Override
			public void onResponse(String response) {
				Utils.hideLoadingDialog();
				//幽灵订单数据库删除
				LitePal.deleteAll(GooglePurchaseBean.class, "gpaId = ?",GooglePurchaseId);

				//刷新个人信息
				EventBusUtils.getInstanse().postEvent(new MineMessage("mine_message_reference_userinfo", null));

				//关闭签到弹出框
				EventBus.getDefault().post(new TaskCenterMessage("message_on_dismiss_check_in_dialog"));
			}
		});
	}


	/**
	 * 失败，弹出吐司
	 */
	private void onFail() {

		// The same toast is shown for connection, product query and unhandled purchase failures.
		ToastUtil.showToast(activity, "Google play service is not available");
	}

	/**
	 * Chosen by the caller of start to decide between subscription and in-app product queries.
	 */
	public enum SubscribeWay{
		AUTORENEW,
		NONAUTORENEW,
	}

	//查询已购商品
	public void queryPurchases() {
		// Only logs when the client is not ready; the query below still runs.
		if (!billingClient.isReady()) {
			Utils.printLog(TAG, "queryPurchases: BillingClient is not ready");
		}
		// Only in-app items are queried, so every in-app purchase still owned is consumed and
		// reported again on each start.
		billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
			@Override
			public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
				if (list != null && list.size() > 0) {
					Utils.printLog(TAG, "processPurchases: " + list.size() + " purchase(s)");
					if(list.size()>0){
						for(Purchase purchase: list){
							//消耗订单
						    consume(purchase,false);
						}
					}
				} else {
					Utils.printLog(TAG, "processPurchases: with no purchases");
				}
			}
		});
	}
}
