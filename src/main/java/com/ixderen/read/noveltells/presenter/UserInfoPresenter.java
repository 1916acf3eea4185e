/*
 * Handles the account actions of the user-profile screen for a UserInfoUI: Facebook and Google
 * sign-in or account binding, nickname and avatar changes, profile reloads and the jump to account
 * deletion. Each server call builds a ReaderParams JSON body and runs a MineApiLibUtils request on
 * the io scheduler. Results come back on the main thread, and RxLife ties each request to the UI's
 * lifecycle owner. A successful login writes the token and uid to AppPrefs and closes the UI.
 * Google sign-in is split in two: loginGoogle(int) launches the picker, and the host must pass the
 * activity result to handleSignInResult with the same bindType.
 */
package com.ixderen.read.noveltells.presenter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.huntmobi.web2app.hm;
import com.huntmobi.web2app.utils.OutNetCallback;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.ixderen.read.noveltells.activity.AccountDeleteActivity;
import com.ixderen.read.noveltells.bean.LocalMediaBean;
import com.ixderen.read.noveltells.bean.LoginInfo;
import com.ixderen.read.noveltells.bean.UserInfoItem;
import com.ixderen.read.noveltells.config.ReaderConfig;
import com.ixderen.read.noveltells.eventbus.MineMessage;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.MineApiLibUtils;
import com.ixderen.read.noveltells.presenter.ui.UserInfoUI;
import com.ixderen.read.noveltells.utils.AppPrefs;
import com.ixderen.read.noveltells.utils.GlideEngine;
import com.ixderen.read.noveltells.utils.ImageUtil;
import com.ixderen.read.noveltells.utils.StringUtil;
import com.rxjava.rxlife.BaseScope;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import ixderen.read.lib_common.eventbus.EventBusUtils;
import ixderen.read.lib_common.net.BaseResponse;
import ixderen.read.lib_common.utils.AppThemesUtils;

/**
 * 用户信息Presenter
 */
public class UserInfoPresenter extends BaseScope {
    /**
     * The view this presenter drives. It supplies the activity, context, lifecycle owner and
     * Facebook callback manager, and receives every dialog, toast and display call, so it is
     * dereferenced from the constructor onward.
     */
    UserInfoUI userInfoUI;

    /**
     * Gives BaseScope the UI's lifecycle owner, so every request bound with RxLife.as(this)
     * follows that lifecycle.
     */
    public UserInfoPresenter(UserInfoUI userInfoUI) {
        super(userInfoUI.getLifecycleOwner());
        this.userInfoUI = userInfoUI;
    }

    /**
     * @param bindType 1 第一次登录 , 2 绑定账号
     */
    public void loginFB(int bindType) {
        // Starts the Facebook login flow and keeps the loading dialog up until one of the
        // callbacks below hides it. bindType 1 logs in, and any other value binds (see
        // loginFaceBook). The callbacks only fire if the host forwards its activity result to the
        // UI's callback manager.
        userInfoUI.showLoaddingDialog("");
        LoginManager.getInstance().logInWithReadPermissions(userInfoUI.getActivity(), Arrays.asList("public_profile,email"));
        LoginManager.getInstance().registerCallback(userInfoUI.getCallbackManager(), new FacebookCallback<LoginResult>() {
            @Override
            public void onCancel() {
                Log.d("infos", "onCancel");
                userInfoUI.hideLoaddingDialog();
            }

            @Override
            public void onError(FacebookException e) {
                // An authorization error while a token is still present clears the SDK session
                // through logOut before the dialog is hidden. Other errors are only logged.
                if (e instanceof FacebookAuthorizationException) {
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();
                    }
                }
                Log.d("infos", "onError" + e.toString());
                userInfoUI.hideLoaddingDialog();
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                // If the SDK has not loaded the profile yet, the server request waits for the
                // first profile-change notification. Otherwise it runs at once. Both branches do
                // the same work with the accessToken captured from loginResult.
                if (Profile.getCurrentProfile() == null) {
                    // wait for the profile to be loaded before logging in
                    ProfileTracker mProfileTracker = new ProfileTracker() {
                        @Override
                        protected void onCurrentProfileChanged(Profile old, Profile currentProfile) {
                            // Stops after the first notification, so a later profile change does
                            // not send a second login or bind request.
                            this.stopTracking();
                            Profile.setCurrentProfile(currentProfile);
                            String token = accessToken.getToken();
                            String userId = accessToken.getUserId();
                            loginFaceBook(userId, token, bindType);

                            int currentTheme = AppThemesUtils.getInstance().getAppTheme();
                            // Only for app themes 2, 3 and 4, the Facebook user id is passed to
                            // hm.UserDataUpdate. Both callback methods are empty, so its outcome
                            // is ignored.
                            if ((currentTheme == 3) || (currentTheme == 4) || (currentTheme == 2)) {
                                hm.UserDataUpdate("", userId, "", new OutNetCallback() {
                                    @Override
                                    public void callbackDealwith(Object o) {

                                    }

                                    @Override
                                    public void UpdateW2aDataEvent(String s) {
                                    }
                                });
                            }
                        }
                    };
                    // Tracking begins only here, and the dialog shown in loginFB stays visible
                    // until a profile change arrives.
                    mProfileTracker.startTracking();
                } else {
                    String token = accessToken.getToken();
                    String userId = accessToken.getUserId();
                    loginFaceBook(userId, token, bindType);

                    int currentTheme = AppThemesUtils.getInstance().getAppTheme();
                    if ((currentTheme == 3) || (currentTheme == 4) || (currentTheme == 2)) {
                        hm.UserDataUpdate("", userId, "", new OutNetCallback() {
                            @Override
                            public void callbackDealwith(Object o) {

                            }

                            @Override
                            public void UpdateW2aDataEvent(String s) {
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Sends the Facebook uid and access token to the server. Success stores the new session and
     * closes the UI. Failure hides the dialog and toasts the server's message.
     */
    final void loginFaceBook(String fbUid, String accessToken, int type) {
        ReaderParams reqParams = new ReaderParams(userInfoUI.getActivity());
        reqParams.putExtraParams("fbuid", fbUid);
        reqParams.putExtraParams("access_token", accessToken);
        String jsonStr = reqParams.generateParamsJson();
        // type 1 selects the login endpoint, and any other value selects the bind endpoint. For
        // example, bindAccount calls loginFB(2), which ends at /user/app-bind-facebook.
        String urlStr = (1 == type) ? "/user/app-login-facebook" : "/user/app-bind-facebook";
        MineApiLibUtils.getInstance().loginOrBindFBAccount(urlStr,jsonStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                //开启，对事件流受检，避免因RxJava事件流运行在线程中而导致泄露
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<LoginInfo>>() {
                    @Override
                    protected void onError(Throwable e,String errorCode, String errorMsg) {
                        userInfoUI.hideLoaddingDialog();
                        userInfoUI.showToastMsg(errorMsg);
                    }

                    @Override
                    protected void onSuccess(BaseResponse<LoginInfo> resp) {
                        userInfoUI.hideLoaddingDialog();
                        // A null response or null data hides the dialog but leaves the UI open and
                        // the stored session unchanged. Any exception thrown while storing is
                        // swallowed.
                        try {
                            if (resp != null) {
                                UserInfoItem userBean = resp.getData();
                                if (userBean != null) {
                                    // Clears two prompt flags and then replaces the stored token
                                    // and uid. syncDevice runs only after both values are written.
                                    AppPrefs.putSharedBoolean(userInfoUI.getActivity(),"pop_login_info_page_charge_line",false);
                                    AppPrefs.putSharedBoolean(userInfoUI.getActivity(),"pop_login_info_page_task_line",false);

                                    AppPrefs.putSharedString(userInfoUI.getActivity(), "token", userBean.getUser_token());
                                    AppPrefs.putSharedString(userInfoUI.getActivity(), "uid", String.valueOf(userBean.getUid()));
                                    ReaderConfig.syncDevice(userInfoUI.getActivity());
                                    //登录成功
                                    userInfoUI.showToastMsg("Sign in successfully");
                                    // Closing the UI happens only on this path. Every other
                                    // outcome keeps the screen open.
                                    userInfoUI.finishSelf();
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                });
    }


    /**
     * Shows the dialog and launches Google's sign-in picker, requesting the account id and
     * profile.
     */
    public void loginGoogle(int bindType) {
        userInfoUI.showLoaddingDialog("");
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestId()
                .requestProfile()
                .build();
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(userInfoUI.getActivity(), gso);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The request code records the mode: 1076 for bindType 1 and 1075 otherwise. The host's
        // activity-result handling can therefore tell login from binding and call
        // handleSignInResult with the matching bindType.
        if (1 == bindType) {
            userInfoUI.getActivity().startActivityForResult(signInIntent, 1076);
        } else {
            userInfoUI.getActivity().startActivityForResult(signInIntent, 1075);
        }
    }


    /**
     * Unpacks the sign-in task from the activity result. getResult throws ApiException on failure,
     * which is logged with its status code and hides the dialog.
     */
    public void handleSignInResult(Task<GoogleSignInAccount> completedTask, int bindType) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            if (account != null) {
                String displayName = account.getDisplayName();
                String idToken = account.getId();
                Uri url = account.getPhotoUrl();
                String email = account.getEmail();

                if (url != null) {
                    // The photo URI is sent as its string form, or as an empty string when the
                    // account has none. The id, display name and email are passed on as they are.
                    loginGoogle(idToken, displayName, url + "", bindType, email);
                } else {
                    loginGoogle(idToken, displayName, "", bindType, email);
                }
            }
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.w("TAG", "signInResult:failed code=" + e.getStatusCode());
            userInfoUI.hideLoaddingDialog();
        }
    }


    /**
     * login or bind google account
     *
     * @param bindType 1 第一次登录, 2 绑定账号
     */
    private void loginGoogle(String googleId, String nickName, String avatarUrl, int bindType, String email) {
        // Same request shape and success handling as loginFaceBook, but with the Google fields and
        // endpoints.
        ReaderParams reqParams = new ReaderParams(userInfoUI.getActivity());
        reqParams.putExtraParams("gid", googleId);
        reqParams.putExtraParams("nickName", nickName);
        reqParams.putExtraParams("avatarUrl", avatarUrl);
        // A null or empty email is sent as an empty string, so the email key is present in every
        // request.
        reqParams.putExtraParams("email", TextUtils.isEmpty(email) ? "" : email);
        String jsonStr = reqParams.generateParamsJson();

        String urlStr = (1 == bindType) ? "/user/app-login-google" : "/user/app-bind-google";
        MineApiLibUtils.getInstance().loginOrBindGoogleAccount(urlStr, jsonStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                //开启，对事件流受检，避免因RxJava事件流运行在线程中而导致泄露
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<LoginInfo>>() {
                    @Override
                    protected void onError(Throwable e,String errorCode, String errorMsg) {
                        userInfoUI.hideLoaddingDialog();
                        userInfoUI.showToastMsg(errorMsg);
                    }

                    @Override
                    protected void onSuccess(BaseResponse<LoginInfo> resp) {
                        userInfoUI.hideLoaddingDialog();
                        try {
                            if (resp != null) {
                                UserInfoItem userBean = resp.getData();
                                if (userBean != null) {
                                    AppPrefs.putSharedBoolean(userInfoUI.getActivity(),"pop_login_info_page_charge_line",false);
                                    AppPrefs.putSharedBoolean(userInfoUI.getActivity(),"pop_login_info_page_task_line",false);

                                    AppPrefs.putSharedString(userInfoUI.getActivity(), "token", userBean.getUser_token());
                                    AppPrefs.putSharedString(userInfoUI.getActivity(), "uid", String.valueOf(userBean.getUid()));
                                    ReaderConfig.syncDevice(userInfoUI.getActivity());
                                    //登录成功
                                    userInfoUI.showToastMsg("Sign in successfully");
                                    userInfoUI.finishSelf();
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                });

    }

    /**
     * 修改昵称
     */
    public void modifyNickName(String nickName) {
        // Sends the new nickname. On error, only the dialog is hidden.
        userInfoUI.showLoaddingDialog("");
        ReaderParams reqParams = new ReaderParams(userInfoUI.getActivity());
        reqParams.putExtraParams("nickname", nickName);
        String jsonStr = reqParams.generateParamsJson();
        MineApiLibUtils.getInstance().modifyNickName(jsonStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                //开启，对事件流受检，避免因RxJava事件流运行在线程中而导致泄露
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<List<String>>>() {
                    @Override
                    protected void onError(Throwable e,String errorCode, String errorMsg) {
                        userInfoUI.hideLoaddingDialog();
                    }

                    @Override
                    protected void onSuccess(BaseResponse<List<String>> resp) {
                        // The dialog is left up on purpose. requestUserInfoFromServer(true) shows
                        // it again, reloads the profile so the screen shows the stored name, posts
                        // the refresh event and then hides the dialog.
                        requestUserInfoFromServer(true);
                    }
                });
    }


    /**
     * 调用服务器获取用户信息
     */
    public void requestUserInfoFromServer(boolean changed) {
        // Fetches the current user's profile, sending only the default ReaderParams fields.
        userInfoUI.showLoaddingDialog("");
        ReaderParams reqParams = new ReaderParams(userInfoUI.getActivityContext());
        String jsonStr = reqParams.generateParamsJson();
        MineApiLibUtils.getInstance().requestUserInfoFromServer(jsonStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                //开启，对事件流受检，避免因RxJava事件流运行在线程中而导致泄露
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<UserInfoItem>>() {
                    @Override
                    protected void onError(Throwable e,String errorCode, String errorMsg) {
                        userInfoUI.hideLoaddingDialog();
                    }

                    @Override
                    protected void onSuccess(BaseResponse<UserInfoItem> resp) {
                        if (resp != null) {
                            UserInfoItem userInfo = resp.getData();
                            if (userInfo != null) {
                                userInfoUI.setUserInfo(userInfo);
                            }
                        }
                        // changed is true only when called after a nickname edit. In that case
                        // other listeners are told through the EventBus, while a plain load
                        // updates only this UI.
                        if (changed) {
                            EventBusUtils.getInstanse().postEvent(new MineMessage("mine_message_reference_userinfo"));
                        }
                        // Hides the dialog after a 150 ms delay. On error it is hidden at once and
                        // the UI keeps its previous data.
                        userInfoUI.delayHideLoaddingDialog(150);

                    }
                });

    }

    /**
     * 跳转到相册
     */
    public void selectPicFromPhoto() {

        // Opens the gallery for a single image, with compression and a circular dimmed layer.
        // Cancelling does nothing.
        PictureSelector.create(userInfoUI.getActivity())
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .isCompress(true)
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .circleDimmedLayer(true)
                .isPreviewVideo(false)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // Each result is shown at once through setUserPhoto, then turned into a
                        // File and uploaded.
                        for (LocalMedia media : result) {
                            LocalMediaBean localMediaBean = new LocalMediaBean();
                            String uri;
                            // Takes the first non-empty path in this order: compressed copy, real
                            // path, raw path. For example, an empty compressed path and a real
                            // path of /a.jpg give /a.jpg.
                            if (StringUtil.isNotEmpty(result.get(0).getCompressPath())) {
                                uri = result.get(0).getCompressPath();
                            } else if (StringUtil.isNotEmpty(result.get(0).getRealPath())) {
                                uri = result.get(0).getRealPath();
                            } else {
                                uri = result.get(0).getPath();
                            }
                            localMediaBean.setImage(uri);
                            userInfoUI.setUserPhoto(uri);
                            // Uri.fromFile produces a file: URI, so uriToFile always takes its
                            // MediaStore lookup branch here.
                            uploadImg(uriToFile(Uri.fromFile(new File(uri)), userInfoUI.getActivity()));
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }


    /**
     * Sends the image as the avatar field. On error, only the dialog is hidden.
     */
    private void uploadImg(File file) {
        userInfoUI.showLoaddingDialog("");
        // The base64 text is prefixed as a JPEG data URI, so the server receives the image inline
        // in the JSON body rather than as a multipart upload.
        String info = "data:image/jpeg;base64," + ImageUtil.imageToBase64(file);
        ReaderParams reqParams = new ReaderParams(userInfoUI.getActivityContext());
        reqParams.putExtraParams("avatar",info);
        Log.d("jdoe","info ="+info);
        String jsonStr = reqParams.generateParamsJson();
        Log.d("jdoe","info222 ="+jsonStr);
        MineApiLibUtils.getInstance().uploadImg(jsonStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                //开启，对事件流受检，避免因RxJava事件流运行在线程中而导致泄露
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<List<String>>>() {
                    @Override
                    protected void onError(Throwable e,String errorCode, String errorMsg) {
                        userInfoUI.hideLoaddingDialog();
                    }

                    @Override
                    protected void onSuccess(BaseResponse<List<String>> resp) {
                        userInfoUI.hideLoaddingDialog();
                        // Posts the same refresh event as a nickname change, so listeners reload
                        // the profile. This UI has already shown the new photo locally.
                        EventBusUtils.getInstanse().postEvent(new MineMessage("mine_message_reference_userinfo"));
                    }
                });
    }


    /**
     * Uri转File
     */
    private File uriToFile(Uri uri, Context context) {
        // Resolves a URI to a File. A file: URI has its path decoded and matched against
        // MediaStore image rows. A content: URI reads the data column of its first row. Any other
        // scheme returns null.
        String path = null;
        if ("file".equals(uri.getScheme())) {
            path = uri.getEncodedPath();
            if (path != null) {
                path = Uri.decode(path);
                ContentResolver cr = context.getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(")
                        .append(MediaStore.Images.ImageColumns.DATA).append("=")
                        .append("?")
                        .append(")");
                Cursor cur = cr.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA},
                        buff.toString(), new String[]{path}, null);
                int index = 0;
                int dataIdx = 0;
                cur.moveToFirst();
                // Walks every row whose stored path equals the decoded path. The last row wins for
                // both the path and the id. With no match, the decoded path is kept.
                while (!cur.isAfterLast()) {
                    index = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    dataIdx = cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    path = cur.getString(dataIdx);
                    cur.moveToNext();
                }

                cur.close();
                // The id is only used to build a content URI that is printed. It does not change
                // the returned File.
                if (index != 0) {
                    Uri u = Uri.parse("content://media/external/images/media/" + index);
                    System.out.println("temp uri is :" + u);
                }
            }
            if (path != null) {
                return new File(path);
            }
        } else if ("content".equals(uri.getScheme())) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
            // With no row, path stays null, and new File(path) below receives null.
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(column_index);
            }
            cursor.close();

            return new File(path);
        }
        return null;
    }
    /**
     * 跳转到删除账户页面
     */
    public void skipToAccountDeletePage() {
        // Returns without navigating when the UI no longer has an activity.
        Activity activity = userInfoUI.getActivity();
        if(activity==null){
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, AccountDeleteActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 绑定账号
     */
    public void bindAccount(UserInfoItem.BindListBean bindBtn) {
        // The provider is chosen from the button's action. Exactly "bindFacebook" starts Facebook,
        // any other non-empty action starts Google, and an empty or null action does nothing.
        String action = bindBtn.getAction();
        if (!TextUtils.isEmpty(action)) {
            if (TextUtils.equals(action, "bindFacebook")) {
                // A status of 1 skips the flow. Otherwise the provider runs with bindType 2, so
                // its server call goes to the bind endpoint.
                if (1 != bindBtn.getStatus()) {
                    loginFB(2);
                }
            } else {
                if (1 != bindBtn.getStatus()) {
                    loginGoogle(2);
                }

            }
        }
    }
}
