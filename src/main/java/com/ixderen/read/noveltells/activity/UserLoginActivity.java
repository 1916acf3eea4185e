/*
 * Login screen that offers Facebook and Google sign-in and opens the terms and privacy pages. The
 * theme value given to getLayoutId picks the layout and is stored, and later chooses which terms
 * and privacy address to open. Clicks on the login rows go to UserInfoPresenter. Sign-in results
 * come back through onActivityResult, which feeds every result to the Facebook CallbackManager and
 * then hands work to the presenter by request code. Every closing path pairs finish() with the
 * same slide-out animation.
 */
package com.ixderen.read.noveltells.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;

import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.ixderen.read.noveltells.bean.UserInfoItem;
import com.ixderen.read.noveltells.presenter.UserInfoPresenter;
import com.ixderen.read.noveltells.presenter.ui.UserInfoUI;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseActivity;

public class UserLoginActivity extends BaseActivity implements UserInfoUI {

    /**
     * Request code whose Google sign-in result onActivityResult handles with mode 2; RC_SIGN_IN
     * below maps to mode 1.
     */
    public static final int RC_BIND_IN = 1075;
    private ImageView imageViewClosed;
    private ConstraintLayout layoutFaceBook, layoutGoogle;
    private CallbackManager callbackManager;
    private UserInfoPresenter presenter;
    private TextView textViewTerms, textViewPolicy;
    private int appTheme;
    public static final int RC_SIGN_IN = 1076;
    @Override
    protected int getLayoutId(int ignore) {
        // The value is used despite its name: it is kept for getPolicyUrl and getTermsUrl. Value 2
        // selects the alternate layout and every other value gets the default one.
        this.appTheme = ignore;
        if (ignore == 2) {
            return R.layout.activity_userlogin_heynovel;
        }
        return R.layout.activity_userlogin;
    }

    @Override
    protected void initData() {
        // Handed out through getCallbackManager, and onActivityResult forwards every result to it.
        this.callbackManager = CallbackManager.Factory.create();
        this.presenter = new UserInfoPresenter(this);
    }

    @Override
    protected void initView() {
        this.imageViewClosed = findViewById(R.id.imageview_closed);
        this.layoutFaceBook = findViewById(R.id.layout_facebook);
        this.layoutGoogle = findViewById(R.id.layout_google);
        this.textViewTerms = findViewById(R.id.text_agree_desc2_one);
        this.textViewPolicy = findViewById(R.id.text_agree_desc2_three);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        imageViewClosed.setOnClickListener(this);
        layoutFaceBook.setOnClickListener(this);
        layoutGoogle.setOnClickListener(this);
        textViewTerms.setOnClickListener(this);
        textViewPolicy.setOnClickListener(this);
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected boolean isLightStatusBar() {
        return false;
    }

    @Override
    protected void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.imageview_closed) {
            finish();
            // Runs after finish(): 0 means no enter animation, and the dialog slide-out plays for
            // this screen. onBackPressed and finishSelf use the same pair.
            overridePendingTransition(0, R.anim.translate_dialog_out);
        } else if (id == R.id.layout_facebook) {
            presenter.loginFB(2);
        } else if (id == R.id.layout_google) {
            presenter.loginGoogle(2);
        } else if (id == R.id.text_agree_desc2_one) {
            skipToWebPage(getTermsUrl());
        } else if (id == R.id.text_agree_desc2_three) {
            skipToWebPage(getPolicyUrl());
        }
    }

    /**
     * Themes 3 and 4 each have their own page and every other value falls back to the default. For
     * example, appTheme 2 reaches the last return.
     */
    private String getPolicyUrl() {
        if (appTheme == 3) {
            return "https://api.books-alpha.example/site/StoryB/privacy";
        }
        if (appTheme == 4) {
            return "https://apitest.books-alpha.example/site/StoryR/privacy";
        }
        return "https://api.books-beta.example/site/privacy";
    }

    /**
     * Same theme mapping as getPolicyUrl, so the terms and privacy links always match.
     */
    private String getTermsUrl() {
        if (appTheme == 3) {
            return "https://api.books-alpha.example/site/StoryB/termofuse";
        }
        if (appTheme == 4) {
            return "https://apitest.books-alpha.example/site/StoryR/termofuse";
        }
        return "https://api.books-beta.example/site/termofuse";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.translate_dialog_out);
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    public void setUserInfo(UserInfoItem item) {
    }

    @Override
    public void setUserPhoto(String s) {
    }

    @Override
    public void finishSelf() {
        finish();
        overridePendingTransition(0, R.anim.translate_dialog_out);
    }

    @Override
    public CallbackManager getCallbackManager() {
        return this.callbackManager;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Every result reaches the CallbackManager first, whatever its request code, so the
        // Facebook flow can finish. Request code 111 refreshes user info from the server with
        // false. The two Google codes both turn the returned intent into a sign-in task and differ
        // only in the mode passed: 1 for RC_SIGN_IN and 2 for RC_BIND_IN. Any other code stops
        // after the CallbackManager and super.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111) {
            presenter.requestUserInfoFromServer(false);
        }else if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            presenter.handleSignInResult(task, 1);
        }else if (requestCode == RC_BIND_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            presenter.handleSignInResult(task, 2);
        }
    }

    /**
     * WebViewActivity receives the address under the extra key "result".
     */
    private void skipToWebPage(final String url) {
        Intent intent = new Intent();
        intent.setClass(this, WebViewActivity.class);
        intent.putExtra("result", url);
        startActivity(intent);
    }
}
