/*
 * Finds the link a launch should follow and hands it to CustomerSchemeUtils. fetchDeeplink is the
 * entry point: a tagged clipboard entry is sent to the server for parsing, otherwise Facebook is
 * tried first. That means the app link in the intent and then the deferred app link.
 * fetchFacebookDeeplink and fetchServerLocalDeeplink fall back to each other, and their flags stop
 * the chain after both sources have been tried once. When neither source yields a link on first
 * launch, UserRecommendActivity opens. Every link found goes through jumpToSchemeUrl, which
 * reports it to the server and dispatches it after 500 ms.
 */
package com.ixderen.read.noveltells.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import bolts.AppLinks;

import com.facebook.applinks.AppLinkData;
import com.ixderen.read.noveltells.activity.UserRecommendActivity;
import com.ixderen.read.noveltells.config.AppManager;
import com.ixderen.read.noveltells.config.ReaderApplication;
import com.ixderen.read.noveltells.http.ReaderParams;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DeeplinkManager {
    /**
     * Created lazily by getInstance and shared by all callers.
     */
    private static DeeplinkManager manager;

    /**
     * isFromServer is true when the server lookup has already run in this chain, which makes this
     * the last step. Nothing happens when there is no first activity.
     */
    private void fetchFacebookDeeplink(boolean isFromServer, Intent intentFrom3rd) {
        Activity activity = AppManager.firstActivity();
        if (activity == null) {
            return;
        }

        // An explicit intent takes precedence; otherwise the launch intent of the first activity
        // is inspected.
        Intent intent = intentFrom3rd;
        if (intent == null) {
            intent = activity.getIntent();
        }
        Uri targetUrl = AppLinks.getTargetUrlFromInboundIntent(activity, intent);

        if (targetUrl != null) {
            // A link found directly in the intent is reported with isDefer false, as a plain deep
            // link.
            jumpToSchemeUrl(targetUrl, false);
        } else {
            //fb延迟回调
            AppLinkData.fetchDeferredAppLinkData(AppManager.getCurrentActivity(), new AppLinkData.CompletionHandler() {
                @Override
                public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                    if (appLinkData != null && appLinkData.getTargetUri() != null) {
                        // A deferred link is reported with isDefer true, so it is saved with the
                        // linktype "defer_deep_link".
                        jumpToSchemeUrl(appLinkData.getTargetUri(), true);
                    } else {
                        // If the server was already tried, the default screen opens on first
                        // launch. If the server has not been tried yet, it is asked next without
                        // clipboard content, so the screen-size request is used.
                        if (isFromServer && ReaderApplication.isFirstLaunch) {
                            Activity activity = AppManager.getCurrentActivity();
                            activity.startActivity(new Intent(activity, UserRecommendActivity.class));
                        } else {
                            if (!isFromServer) {
                                fetchServerLocalDeeplink(null, true, null);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 向服务端请求deeplink：有剪切板内容时用剪切板内容，否则用屏幕宽高
     * <p>
     * deeplink为空时，若来自facebook且首次启动则进入默认页面，否则再请求facebook的deeplink
     */
    private void fetchServerLocalDeeplink(String clipboardContent, boolean isFromFacebook, Intent intentFrom3rd) {
        // The current activity is captured here and reused by the response callback.
        Context context = AppManager.getCurrentActivity();
        ReaderParams localParams = new ReaderParams(context);

        // A null or empty clipboard value sends type "1" with the real screen width and height,
        // for example "1080" and "2340". Any other value sends type "0" with the content.
        if (clipboardContent == null || "".equals(clipboardContent)) {
            localParams.putExtraParams("type", "1");

            int width = ScreenSizeUtils.getInstance(context).getRealWidth();
            int height = ScreenSizeUtils.getInstance(context).getRealHeight();
            localParams.putExtraParams("width", String.valueOf(width));
            localParams.putExtraParams("height", String.valueOf(height));
        } else {
            localParams.putExtraParams("content", clipboardContent);
            localParams.putExtraParams("type", "0");
        }
        final String json = localParams.generateParamsJson();
        HttpUtils.getInstance().sendRequestRequestParams3("https://api.reader-host.example/book/parse-content", json, false,
                new HttpUtils.ResponseListener() {
                    @Override
                    public void onErrorResponse(String error) {
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            String deeplinkUrl = null;
                            // getString throws JSONException when the "deeplink" key is absent;
                            // the exception is only logged, so that case takes neither fallback.
                            deeplinkUrl = object.getString("deeplink");
                            if (deeplinkUrl != null && !"".equals(deeplinkUrl)) {
                                Uri data = Uri.parse(deeplinkUrl);
                                getInstance().jumpToSchemeUrl(data, false);
                            } else {
                                // With Facebook already tried, only a first launch leads to the
                                // default screen. Otherwise Facebook is asked next, with the same
                                // intent passed through.
                                if (isFromFacebook && ReaderApplication.isFirstLaunch) {
                                    context.startActivity(new Intent(context, UserRecommendActivity.class));
                                } else {
                                    if (!isFromFacebook) {
                                        fetchFacebookDeeplink(true, intentFrom3rd);
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //剪切板内容格式为 "MD5标记:内容"，匹配后清空剪切板并返回内容
    private String getClipboardContent() {
        try {
            ClipboardManager cmb = (ClipboardManager) ReaderApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = cmb.getPrimaryClip();
            if (clipData != null && clipData.getItemCount() > 0 && clipData.getItemAt(0) != null && clipData.getItemAt(0).getText() != null) {
                // The limit of 2 splits only at the first colon, so "tag:a:b" gives the tag "tag"
                // and the content "a:b".
                String[] parts = clipData.getItemAt(0).getText().toString().split(":", 2);

                if (parts != null && parts.length >= 2) {
                    String md5 = parts[0];
                    // The tag matches the MD5 of the fixed key either as-is or after upper-casing.
                    if (md5.toUpperCase(Locale.ROOT).equals(Utils.MD5("YOUR_CLIPBOARD_KEY")) ||
                            md5.equals(Utils.MD5("YOUR_CLIPBOARD_KEY"))) {
                        // The clip is cleared after a match, so a later call does not read the
                        // same content again. API 28 and above use clearPrimaryClip, and older
                        // versions overwrite the clip with an empty plain-text one.
                        if (Build.VERSION.SDK_INT >= 28) {
                            cmb.clearPrimaryClip();
                        } else {
                            cmb.setPrimaryClip(ClipData.newPlainText(null, null));
                        }
                        String shareContent = parts[1];
                        return shareContent;
                    }
                }

            }
        } catch (Exception e) {
            // Any failure counts as no match, which sends fetchDeeplink down the Facebook path.
            e.printStackTrace();
            return null;
        }
        return null;
    }


    public static DeeplinkManager getInstance() {
        if (manager == null) {
            synchronized (DeeplinkManager.class) {
                if (manager == null) {
                    manager = new DeeplinkManager();
                }
            }
        }
        return manager;
    }

    /**
     * Marks the launch as non-organic and records the link and whether it was deferred. Both
     * success and error responses are ignored.
     */
    private void saveDeeplinkData(Context context, Uri uri, Boolean isDefer) {
        ReaderParams localParams = new ReaderParams(context);
        localParams.putExtraParams("is_organic", "0");
        localParams.putExtraParams("linkurl", uri.toString());
        if (isDefer) {
            localParams.putExtraParams("linktype", "defer_deep_link");
        } else {
            localParams.putExtraParams("linktype", "deep_link");
        }
        final String json = localParams.generateParamsJson();
        HttpUtils.getInstance().sendRequestRequestParams3("https://api.reader-host.example/user/saveorganic", json, true,
                new HttpUtils.ResponseListener() {
                    @Override
                    public void onErrorResponse(String error) {
                    }

                    @Override
                    public void onResponse(String response) {
                    }
                });
    }

    /**
     * A non-null clipboard result, even an empty string after the colon, goes to the server; null
     * goes to Facebook.
     */
    public void fetchDeeplink(Intent intent) {
        String clipboardContent = getClipboardContent();
        if (clipboardContent == null){
            fetchFacebookDeeplink(false, intent);
        }else {
            fetchServerLocalDeeplink(clipboardContent, false, intent);
        }

    }

    /**
     * Returns true only when the intent carries an app link whose scheme is "nt"; any other
     * scheme, or no link at all, gives false.
     */
    public boolean isContainFbDeepLink(Activity activity, Intent intentFrom3rd) {
        Uri targetUrl = AppLinks.getTargetUrlFromInboundIntent(activity, intentFrom3rd);
        if (targetUrl != null) {
            if (targetUrl.getScheme().equals("nt")) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    //延迟500ms后上报deeplink并按scheme跳转
    public void jumpToSchemeUrl(Uri uri, boolean isDefer) {
        // The activity is taken at call time, so the delayed task uses it even if another activity
        // becomes current within the 500 ms. The link is reported before it is dispatched.
        Activity activity = AppManager.getCurrentActivity();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                saveDeeplinkData(activity, uri, isDefer);
                CustomerSchemeUtils.SchemeTo(activity, uri);
            }
        }, 500);
    }

}
