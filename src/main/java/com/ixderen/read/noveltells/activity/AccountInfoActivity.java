/*
 * Shows the user's avatar, id, nickname and linked accounts. It lets the user change the avatar
 * and nickname, sign in with Google or Facebook, or open account deletion. The activity is the
 * view for UserInfoPresenter: initData creates the presenter and asks it for the user info. The
 * presenter answers through setUserInfo, setUserPhoto, getCallbackManager and finishSelf. Sign-in
 * results come back through onActivityResult, where the request code picks the presenter call, and
 * the theme read in initTheme drives the divider in initView and the colors in onThemeChanged.
 */
package com.ixderen.read.noveltells.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.ixderen.read.noveltells.activity.adapter.UserBindAdapter;
import com.ixderen.read.noveltells.bean.UserInfoItem;
import com.ixderen.read.noveltells.presenter.UserInfoPresenter;
import com.ixderen.read.noveltells.presenter.ui.UserInfoUI;
import com.ixderen.read.noveltells.utils.LanguageUtil;
import com.ixderen.read.noveltells.utils.StringUtil;
import com.ixderen.read.noveltells.utils.Utils;
import com.ixderen.read.noveltells.view.GlideImageLoader;
import com.ixderen.read.noveltells.view.GridItemDecoration;
import com.ixderen.read.noveltells.view.MyContentLinearLayoutManager;
import com.ixderen.read.noveltells.view.common.CommonDialog;
import com.ixderen.read.noveltells.view.common.TitleViewStyle1;
import com.ixderen.read.noveltells.view.mine.LoginDialog;
import com.smartnovel.R;

import java.util.List;

import ixderen.read.lib_common.activity.BaseActivity;
import ixderen.read.lib_common.utils.AppThemesUtils;

public class AccountInfoActivity extends BaseActivity implements UserInfoUI {

    /**
     * Request code whose Google result goes to handleSignInResult with mode 2, while RC_SIGN_IN
     * uses mode 1. The two codes and 111 must stay distinct for the else-if chain in
     * onActivityResult to route them.
     */
    public static final int RC_BIND_IN = 1075;
    public static final int RC_SIGN_IN = 1076;

    private TitleViewStyle1 topView;
    private ConstraintLayout layoutRoot, layoutUserInfo;
    private TextView textViewDesc, textViewDesc2, textViewId, textViewName;
    private ImageView imageViewAvatar;
    private View viewLine;
    private TextView textViewUid, textViewNickName, textViewLogin, textViewLoginOut;
    private RecyclerView recyclerView;
    private UserBindAdapter adapter;

    private int appTheme;
    private UserInfoPresenter presenter;
    /**
     * Facebook callback registry. Every activity result is fed to it first, and the presenter
     * reaches it through getCallbackManager.
     */
    private CallbackManager callbackManager;

    private CommonDialog dialogName;
    private LoginDialog loginDialog;

    @Override
    protected void initData() {
        // A uid that is empty or the literal "none" counts as signed out, which hides the logout
        // entry that leads to the deletion page.
        String uid = Utils.getUID(this);
        if (TextUtils.isEmpty(uid) || TextUtils.equals("none", uid)) {
            textViewLoginOut.setVisibility(View.GONE);
        } else {
            textViewLoginOut.setVisibility(View.VISIBLE);
        }

        // Created before the presenter, so getCallbackManager returns a non-null registry once the
        // presenter exists.
        callbackManager = CallbackManager.Factory.create();
        // dialogName and textViewLoginOut come from initView, so initView has to run before
        // initData.
        setDialogTitleText();
        presenter = new UserInfoPresenter(this);
        // The answer arrives later through setUserInfo, which fills the fields and rebuilds the
        // list adapter.
        presenter.requestUserInfoFromServer(false);
    }

    private void setDialogTitleText() {
        dialogName.setTitleText("Edit nickname");
    }

    @Override
    protected void initView() {
        topView = findViewById(R.id.title_view);
        layoutRoot = findViewById(R.id.layout_root);
        layoutUserInfo = findViewById(R.id.layout_userinfo);
        textViewDesc = findViewById(R.id.textview_account);
        textViewDesc2 = findViewById(R.id.textview_desc);
        imageViewAvatar = findViewById(R.id.fragment_mine_user_info_avatar);
        textViewId = findViewById(R.id.textview_id);
        textViewName = findViewById(R.id.textview_name);
        viewLine = findViewById(R.id.view_line);
        textViewUid = findViewById(R.id.user_id);
        textViewNickName = findViewById(R.id.nick_name);
        textViewLogin = findViewById(R.id.tv_login);
        textViewLoginOut = findViewById(R.id.tv_loginout);

        recyclerView = findViewById(R.id.band_list_re);
        LinearLayoutManager linearLayoutManager = new MyContentLinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // 设置分割线
        GridItemDecoration decoration = new GridItemDecoration(this, RecyclerView.VERTICAL);
        // Reads appTheme, which initTheme sets. If initTheme has not run yet the field is still 0,
        // and the default divider is chosen.
        if (appTheme == 2 || appTheme == 3) {
            decoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider_newapp));
        } else if (appTheme == 4) {
            //Readfun
            decoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider_newapp_readfun));
        } else {
            decoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        }
        recyclerView.addItemDecoration(decoration);

        // Both dialogs close on an outside tap. They are built here so initListener can attach
        // their actions.
        dialogName = new CommonDialog(this);
        dialogName.setCanceledOnTouchOutside(true);

        loginDialog = new LoginDialog(this);
        loginDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    protected int getLayoutId(int appTheme) {
        return R.layout.activity_accountinfo;
    }

    @Override
    protected void initListener() {
        super.initListener();
        imageViewAvatar.setOnClickListener(this);
        textViewNickName.setOnClickListener(this);
        textViewLogin.setOnClickListener(this);
        textViewLoginOut.setOnClickListener(this);
        dialogName.setClickAction(new CommonDialog.ClickAction() {
            @Override
            public void onOkAction() {
                String name = dialogName.getEditTextInput();
                // An empty nickname shows a toast and returns, so nothing is sent; otherwise the
                // presenter submits the new name.
                if (TextUtils.isEmpty(name)) {
                    showToastMsg(LanguageUtil.getString(getActivity(), R.string.UserInfoActivity_namenonull));
                    return;
                }
                presenter.modifyNickName(name);
            }

            @Override
            public void onCancelAction() {
            }
        });

        loginDialog.setClickAction(new LoginDialog.ClickAction() {
            @Override
            public void onGoogleLoginAction() {
                // Both login buttons pass mode 1, the same mode used for RC_SIGN_IN results.
                presenter.loginGoogle(1);
            }

            @Override
            public void onFBLoginAction() {
                presenter.loginFB(1);
            }
        });
    }

    //region theme

    @Override
    protected void onThemeChanged(int appTheme) {
        super.onThemeChanged(appTheme);
        this.appTheme = appTheme;
        // Every branch first sets the theme's default avatar, which a later setUserInfo with an
        // avatar address replaces. Themes 2 and 3 use the same dark palette and differ only in the
        // login button background, and theme 4 has its own palette. Values outside 1 to 4 change
        // nothing here.
        if (appTheme == 1) {
            //Fornovel
            setAvaterData();
            textViewLogin.setTextColor(getColor(R.color.color_FA7199));
            textViewLoginOut.setTextColor(getColor(R.color.color_959595));
        } else if (appTheme == 2) {
            setAvaterData();
            layoutRoot.setBackgroundColor(getColor(R.color.color_21272e));

            topView.setTitleColor(Color.WHITE);
            layoutUserInfo.setBackgroundResource(R.drawable.bg_2a2c33_20);
            textViewId.setTextColor(Color.WHITE);
            textViewName.setTextColor(Color.WHITE);
            int color = getColor(R.color.color_c7c7cc);
            textViewUid.setTextColor(color);
            textViewNickName.setTextColor(color);
            viewLine.setBackgroundColor(getColor(R.color.color_45485b));

            textViewDesc.setTextColor(Color.WHITE);
            textViewDesc2.setTextColor(getColor(R.color.color_636363));
            recyclerView.setBackgroundResource(R.drawable.bg_2a2c33_20);
            textViewLogin.setBackgroundResource(R.drawable.bg_fb6894_10);
            textViewLoginOut.setBackgroundResource(R.drawable.bg_2a2c33_10);
            textViewLogin.setTextColor(Color.WHITE);
            textViewLoginOut.setTextColor(Color.WHITE);
        } else if (appTheme == 3) {
            //Bounovel
            setAvaterData();
            layoutRoot.setBackgroundColor(getColor(R.color.color_21272e));

            topView.setTitleColor(Color.WHITE);
            layoutUserInfo.setBackgroundResource(R.drawable.bg_2a2c33_20);
            textViewId.setTextColor(Color.WHITE);
            textViewName.setTextColor(Color.WHITE);
            int color = getColor(R.color.color_c7c7cc);
            textViewUid.setTextColor(color);
            textViewNickName.setTextColor(color);
            viewLine.setBackgroundColor(getColor(R.color.color_45485b));

            textViewDesc.setTextColor(Color.WHITE);
            textViewDesc2.setTextColor(getColor(R.color.color_636363));
            recyclerView.setBackgroundResource(R.drawable.bg_2a2c33_20);
            textViewLogin.setBackgroundResource(R.drawable.bg_b348fe_10);
            textViewLoginOut.setBackgroundResource(R.drawable.bg_2a2c33_10);
            textViewLogin.setTextColor(Color.WHITE);
            textViewLoginOut.setTextColor(Color.WHITE);
        } else if (appTheme == 4) {
            //Readfun
            setAvaterData();
            layoutRoot.setBackgroundColor(getColor(R.color.color_1e1033));

            topView.setTitleColor(Color.WHITE);
            layoutUserInfo.setBackgroundResource(R.drawable.bg_2a1543_20);
            textViewId.setTextColor(Color.WHITE);
            textViewName.setTextColor(Color.WHITE);
            int color = getColor(R.color.color_c7c7cc);
            textViewUid.setTextColor(color);
            textViewNickName.setTextColor(color);
            viewLine.setBackgroundColor(getColor(R.color.color_3C2852));

            textViewDesc.setTextColor(Color.WHITE);
            textViewDesc2.setTextColor(getColor(R.color.color_636363));
            recyclerView.setBackgroundResource(R.drawable.bg_2a1543_20);
            textViewLogin.setBackgroundResource(R.drawable.bg_9300ff_10);
            textViewLoginOut.setBackgroundResource(R.drawable.bg_2a1543_10);
            textViewLogin.setTextColor(Color.WHITE);
            textViewLoginOut.setTextColor(Color.WHITE);
        }
    }

    @Override
    protected void initTheme() {
        super.initTheme();
        this.appTheme = AppThemesUtils.getInstance().getAppTheme();
        if (appTheme == 2 || appTheme == 3) {
            setTheme(R.style.AppTheme_common_heynovel);
        } else if (appTheme == 4) {
            //Readfun
            setTheme(R.style.AppTheme_common_readfun);
        }
    }

    /**
     * Theme 1 has its own default avatar, themes 2 to 4 share another, and any other value gets
     * the generic icon.
     */
    private void setAvaterData() {
        if (appTheme == 1) {
            //Fornovel
            imageViewAvatar.setImageResource(R.mipmap.icon_def_head_fornovel);
        } else if (appTheme == 2 || appTheme == 3 || appTheme == 4) {
            imageViewAvatar.setImageResource(R.mipmap.icon_def_head_heynovel);
        } else {
            imageViewAvatar.setImageResource(R.mipmap.icon_def_head);
        }
    }

    //endregion

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The Facebook registry sees every result before the request code is checked, whatever
        // that code is.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
        // Code 111 just refetches the user info from the server and ignores the result code and
        // data.
        if (requestCode == 111) {
            presenter.requestUserInfoFromServer(false);
        } else if (requestCode == RC_SIGN_IN) {
            // getSignedInAccountFromIntent wraps the result, including a failed or cancelled
            // sign-in, in a Task that the presenter checks.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            presenter.handleSignInResult(task, 1);
        } else if (requestCode == RC_BIND_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            presenter.handleSignInResult(task, 2);
        }
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    public void finishSelf() {
        finish();
    }

    @Override
    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    @Override
    public void setUserInfo(UserInfoItem item) {
        // item must be non-null. An empty avatar address falls back to the theme default via
        // setAvaterData.
        if (StringUtil.isNotEmpty(item.getAvatar())) {
            GlideImageLoader.setHeadImage(this, item.getAvatar(), imageViewAvatar);
        } else {
            setAvaterData();
        }
        textViewNickName.setText(item.getNickname());
        // If getUid returns an int, setText(int) would look it up as a string resource id;
        // appending "" passes text instead.
        textViewUid.setText(item.getUid() + "");
        List<UserInfoItem.BindListBean> list = item.getBind_list();
        // A new adapter is built on each call rather than updating the old one. It is handed the
        // presenter so its rows can call back into it.
        adapter = new UserBindAdapter(list, presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setUserPhoto(String photo) {
        GlideImageLoader.setHeadImage(this, photo, imageViewAvatar);
    }

    @Override
    protected void onViewClick(View v) {
        int id = v.getId();
        if (id == R.id.fragment_mine_user_info_avatar) {
            // Picking an image is left to the presenter, and the chosen photo comes back through
            // setUserPhoto.
            presenter.selectPicFromPhoto();
        } else if (id == R.id.nick_name) {
            if (dialogName != null) {
                dialogName.showDialog(false);
            }
        } else if (id == R.id.tv_login) {
            if (loginDialog != null) {
                loginDialog.showDialog(false);
            }
        } else if (id == R.id.tv_loginout) {
            if (presenter != null) {
                // The logout label does not sign out here; it opens the deletion page through the
                // presenter.
                presenter.skipToAccountDeletePage();
            }
        }
    }
}
