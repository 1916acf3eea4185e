package com.ixderen.read.noveltells.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.webkit.GeolocationPermissions
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import android.widget.ZoomButtonsController
import com.blankj.utilcode.util.BarUtils
import com.facebook.appevents.AppEventsLogger
import com.huntmobi.web2app.hm
import com.huntmobi.web2app.utils.OutNetCallback
import com.ixderen.read.noveltells.activity.view.LollipopFixedWebView
import com.ixderen.read.noveltells.eventbus.MineMessage
import com.ixderen.read.noveltells.eventbus.ReaderMessgae
import com.ixderen.read.noveltells.eventbus.RefreshWebEvent
import com.ixderen.read.noveltells.http.WebviewJSInterface
import com.ixderen.read.noveltells.newreader.manager.ChapterManager
import com.ixderen.read.noveltells.utils.CustomerSchemeUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.smartnovel.R
import java.math.BigDecimal
import java.util.Currency
import ixderen.read.lib_common.activity.BaseActivity
import ixderen.read.lib_common.eventbus.EventBusUtils
import ixderen.read.lib_common.utils.AppThemesUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WebViewActivity : BaseActivity() {
    private lateinit var imageViewBack: ImageView
    private lateinit var textViewTitle: TextView
    private lateinit var webView: LollipopFixedWebView
    private lateinit var webRefreshCon: SmartRefreshLayout

    private var zoom_controll: ZoomButtonsController? = null

    private var weburl: String? = null
    private var price: Float = 0f

    /**
     * This is reached only below API 11. Any reflection failure is printed, and zoom_controll then
     * stays null.
     */
    private fun getControlls() {
        try {
            //得到一个方法
            val m = Class.forName("android.webkit.WebView").getMethod("getZoomButtonsController")

            //使用对象组来存储参数
            val args = arrayOfNulls<Any>(1)
            args[0] = true

            //调用方法
            val o = m.invoke(this, *args)
            zoom_controll = o as ZoomButtonsController?
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Some settings are set twice, and the later call wins. The layout algorithm ends as
     * SINGLE_COLUMN, and the cache mode is LOAD_NO_CACHE, so every load goes to the network.
     */
    private fun initWebViewSetting() {
        val webSettings: WebSettings = webView.getSettings()
        webSettings.setAllowFileAccess(true)
        webSettings.setDomStorageEnabled(true)
        webSettings.setDatabaseEnabled(true)
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL)
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        webSettings.setJavaScriptEnabled(true)
        webSettings.setLoadWithOverviewMode(true)
        webSettings.setSupportZoom(true)
        webSettings.setGeolocationEnabled(true)

        webSettings.setUseWideViewPort(true)
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)

        webSettings.setMediaPlaybackRequiresUserGesture(false)

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true)
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        webSettings.setSavePassword(true)
        webSettings.setBlockNetworkImage(false)


        // The check is strictly greater than LOLLIPOP, so API 21 keeps the WebView's default
        // mixed-content mode.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW)
        }

        // Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
        if (Build.VERSION.SDK_INT >= 11) { // honeycomb
            // Use the WebView's built-in zoom controls
            webSettings.setBuiltInZoomControls(true)
            webSettings.setDisplayZoomControls(false)
        } else {
            getControlls()
        }
    }

    /**
     * Types 2 and 3 also switch the status bar to light mode. Every type uses the same layout.
     */
    override fun getLayoutId(type: Int): Int {
        if ((type == 2) || (type == 3)) {
            BarUtils.setStatusBarLightMode(getWindow(), true)
        }
        return R.layout.activity_webview
    }


    override fun initView() {
        imageViewBack  = findViewById(R.id.mReturnView)
        textViewTitle = findViewById(R.id.mTitleTV)
        webView = findViewById(R.id.mWebView)
        webRefreshCon = findViewById(R.id.web_refreshCon)
        window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
        webView.setWebChromeClient(MyWebChromeClient())
        initWebViewSetting()
        // Page scripts reach WebviewJSInterface under the name "androidjs".
        webView.addJavascriptInterface(WebviewJSInterface(), "androidjs")
        webView.setWebViewClient(object : WebViewClient() {
            // onPageStarted sets this value. While it is null, before any page has started,
            // navigation falls through to the default behaviour.
            private var startUrl: String? = null

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Once a page has started, every URL is handled here and true is returned, so the
                // WebView never follows a link itself. Each branch that should show the page calls
                // loadUrl on its own.
                if (startUrl != null && url == url) {
                    // PayPal return page: log the purchase, then load it
                    if (url.startsWith("https://cp.pay-host.example/api/paypal-return") || url.startsWith("https://cptest.pay-host.example/api/paypal-return")) {
                        // The price comes from the intent and is -1 when the extra was absent. The
                        // purchase is tagged with recharge_type paypal.
                        val logger = AppEventsLogger.newLogger(this@WebViewActivity)
                        var parameters = Bundle()
                        parameters.putString("fb_content", "[{\"recharge_type\": paypal}]");
                        logger.logPurchase(BigDecimal.valueOf(price.toDouble()), Currency.getInstance("USD"), parameters)
                        // topicids holds the current book's id when ChapterManager has a book, and
                        // is otherwise empty.
                        val topicids: MutableList<String> = ArrayList()
                        val book = ChapterManager.getInstance().mBaseBook
                        if (book != null) {
                            topicids.add(book.book_id)
                        }

                        val appTheme: Int = AppThemesUtils.getInstance().getAppTheme()
                        // hm.Purchase is called only for themes 2, 3 and 4, with the same price
                        // and topicids, and both callbacks do nothing.
                        if((appTheme==3)||(appTheme==4) || (appTheme==2)) {
                            hm.Purchase("Purchase", "USD", BigDecimal.valueOf(price.toDouble()).toString(), "product", topicids, object : OutNetCallback() {
                                override fun UpdateW2aDataEvent(data: String) {
                                }

                                override fun callbackDealwith(result: Any?) {
                                }
                            })
                        }

                        webView.loadUrl(url)
                    } else if (url.startsWith("https://api.pay-host.example/site/pay-success") || url.startsWith("https://api.pay-host.example/site/pay-fail") ||
                        url.startsWith("https://apitest.pay-host.example/site/pay-success") || url.startsWith("https://apitest.pay-host.example/site/pay-fail")) {

                        // Other payment result pages: pay_type tells the channel, stripe when missing
                        val mUri = Uri.parse(url)
                        // A missing or empty pay_type is tagged as stripe. Any other value is
                        // inserted as it is, so pay_type=card gives [{"recharge_type": card}].
                        // Both branches then load the URL.
                        val queryParameter = mUri.getQueryParameter("pay_type")
                        if (TextUtils.isEmpty(queryParameter)) {
                            val logger = AppEventsLogger.newLogger(this@WebViewActivity)
                            var parameters = Bundle()
                            parameters.putString("fb_content", "[{\"recharge_type\": stripe}]");
                            logger.logPurchase(BigDecimal.valueOf(price.toDouble()), Currency.getInstance("USD"), parameters)

                            webView.loadUrl(url)
                        }else {
                            val logger = AppEventsLogger.newLogger(this@WebViewActivity)
                            var parameters = Bundle()
                            parameters.putString("fb_content", "[{\"recharge_type\": $queryParameter}]");
                            logger.logPurchase(BigDecimal.valueOf(price.toDouble()), Currency.getInstance("USD"), parameters)

                            webView.loadUrl(url)
                        }
                        // The same book-id and theme handling as the paypal branch follows, for
                        // both success and fail URLs.
                        val topicids: MutableList<String> = ArrayList()
                        val book = ChapterManager.getInstance().mBaseBook
                        if (book != null) {
                            topicids.add(book.book_id)
                        }

                        val appTheme: Int = AppThemesUtils.getInstance().getAppTheme()
                        if((appTheme==3)||(appTheme==4) || (appTheme==2)) {
                            hm.Purchase("Purchase", "USD", BigDecimal.valueOf(price.toDouble()).toString(), "product", topicids, object : OutNetCallback() {
                                override fun UpdateW2aDataEvent(data: String) {
                                }

                                override fun callbackDealwith(result: Any?) {
                                }
                            })
                        }
                    } else if (url.startsWith("tel:")) {
                        // The dialer opens with the number filled in, and the WebView does not
                        // load the tel: URL.
                        val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                        startActivity(intent)
                    } else if (url.startsWith("nt://")) {
                        CustomerSchemeUtils.SchemeTo(getActivity(), Uri.parse(url))
                    } else if (!(webView == null || TextUtils.isEmpty(url))) {
                        webView.loadUrl(url)
                    }
                } else {
                    return super.shouldOverrideUrlLoading(view, url)
                }
                return true
            }

            // startUrl follows every page start. Only paypal-return and pay-success addresses post
            // the close-recharge message and an amount-refresh message with isCheckLogin set, and
            // pay-fail pages post nothing.
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                startUrl = url

                if(!TextUtils.isEmpty(url) && ((url.contains("https://cp.pay-host.example/api/paypal-return") || url.contains("https://api.pay-host.example/site/pay-success")
                    || url.contains("https://apitest.pay-host.example/site/pay-success") || url.contains("https://cptest.pay-host.example/api/paypal-return")))){
                    //刷新一次账户信息
                    EventBusUtils.getInstanse().postEvent(MineMessage("mine_message_closed_recharge"))
                    var messgae = ReaderMessgae("reader_message_user_amount_refresh")
                    messgae.isCheckLogin = true
                    EventBusUtils.getInstanse().postEvent(messgae)
               }
            }

            override fun onPageFinished(view: WebView, url: String?) {
                super.onPageFinished(view, url)
            }

        })

    }

    override fun initData() {
        // weburl comes from the "result" extra, and price falls back to -1 when the extra is
        // absent.
        weburl = intent.getStringExtra("result")
        price = intent.getFloatExtra("price",-1.0f)
        webView.loadUrl(weburl)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads weburl, so coming back from the dialer or another screen returns to
        // the starting page, not to the page the user last had open.
        webView.loadUrl(weburl)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refresh(event: RefreshWebEvent?) {
        webView.loadUrl(weburl)
    }

    /**
     * The amount-refresh message that onPageStarted posts matches here too, so when this activity
     * receives it, weburl is loaded again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refresh(messgae: ReaderMessgae) {
        if (messgae.message.equals("reader_message_user_amount_refresh")) {
            webView.loadUrl(weburl)
        }
    }

    override fun initListener() {
        super.initListener()
        imageViewBack.setOnClickListener(this)
        // Load-more is turned off. A pull reloads weburl and ends the refresh at once, without
        // waiting for the page to finish loading.
        webRefreshCon.setEnableLoadMore(false)

        webRefreshCon.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
            }
            override fun onRefresh(refreshLayout: RefreshLayout) {
                webView.loadUrl(weburl)
                webRefreshCon.finishRefresh()
            }
        });
    }

    override fun onViewClick(v: View) {
        when (v.getId()) {
            R.id.mReturnView -> {
                // The back icon returns RESULT_OK with an empty Intent before finishing.
                setResult(Activity.RESULT_OK, Intent())
                finish()
            }
        }
    }

    inner class MyWebChromeClient : WebChromeClient() {

        /**
         * A null or empty title clears the title text.
         */
        override fun onReceivedTitle(view: WebView, title: String?) {
            super.onReceivedTitle(view, title)
            if (textViewTitle != null) {
                if (TextUtils.isEmpty(title)) {
                    textViewTitle.setText("")
                } else {
                    textViewTitle.setText(title)
                }
            }
        }

        override fun onGeolocationPermissionsShowPrompt(
            origin: String?,
            callback: GeolocationPermissions.Callback
        ) {
            // Geolocation is granted to the requesting origin with retain set to false, so the
            // grant is not remembered.
            callback.invoke(origin, true, false)
            super.onGeolocationPermissionsShowPrompt(origin, callback)
        }

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
        }

        override fun onShowFileChooser(
            view: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            return true
        }

        // File chooser callbacks; file inputs are ignored
        fun openFileChooser(uploadMsg: ValueCallback<Uri>?) {
        }

        fun openFileChooser(uploadMsg: ValueCallback<Uri>?, acceptType: String?) {
        }

        @Suppress("VIRTUAL_MEMBER_HIDDEN") // android-all shows WebChromeClient's hidden method of this name
        fun openFileChooser(
            uploadFile: ValueCallback<Uri>?,
            acceptType: String?,
            capture: String?
        ) {
        }
    }
}
