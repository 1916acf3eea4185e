/*
 * Shows an about screen with the app version, links to the terms and privacy pages, and a support
 * email that is copied on tap. The theme read in initTheme picks the layout in getLayoutId.
 * Through the appTheme field it also picks which terms and policy addresses the click handler
 * opens, and theme 1 swaps the title, name and icon in onThemeChanged. Link taps start
 * WebViewActivity with the address in the "result" extra, while email taps put the address on the
 * clipboard.
 */
package com.ixderen.read.noveltells.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixderen.read.noveltells.utils.LanguageUtil;
import com.ixderen.read.noveltells.utils.SystemUtil;
import com.ixderen.read.noveltells.view.common.TitleViewStyle1;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseActivity;
import ixderen.read.lib_common.utils.AppThemesUtils;

public class AboutUsActivity extends BaseActivity {

    private TitleViewStyle1 viewStyle1;
    private ImageView imageViewIcon;
    private TextView textViewName;
    private TextView textViewVersion;
    /**
     * Theme number stored by onThemeChanged and initTheme. getPolicyUrl and getTermsUrl branch on
     * it, so any value other than 3 or 4 falls through to the default addresses.
     */
    private int appTheme;


    @Override
    protected void initData() {
        // Reads a view found in initView, so initView must run before this. The version label is
        // the localized prefix joined to the installed version name.
        textViewVersion.setText(getText(R.string.app_version) + SystemUtil
                .getAppVersionName(this));
        // The clipboard service is fetched here, and copyToClipboard quietly does nothing while
        // this field is still null.
        manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Override
    protected void initView() {
        viewStyle1 = findViewById(R.id.title_aboutus);
        imageViewIcon = findViewById(R.id.imageview_icon);
        textViewName = findViewById(R.id.text_name);
        textViewVersion = findViewById(R.id.activity_about_appversion);
    }

    @Override
    protected int getLayoutId(int appTheme) {
        // Themes 2, 3 and 4 each get their own layout and switch off the translucent status flag.
        // Any other value, including 1, leaves the flag as the base class set it and uses the
        // default layout.
        if (appTheme == 2) {
            this.translucentStatus = false;
            return R.layout.activity_aboutus_heynovel;
        } else if (appTheme == 3) {
            //Bounovel
            this.translucentStatus = false;
            return R.layout.activity_aboutus_bounovel;
        } else if (appTheme == 4) {
            //Readfun
            this.translucentStatus = false;
            return R.layout.activity_aboutus_readfun;
        }
        return R.layout.activity_aboutus;
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Each link has a label and an icon view, and both are wired so a tap on either reaches
        // the same branch in onViewClick.
        findViewById(R.id.textview_terms).setOnClickListener(this);
        findViewById(R.id.imageview_terms).setOnClickListener(this);
        findViewById(R.id.textview_policy).setOnClickListener(this);
        findViewById(R.id.imageview_policy).setOnClickListener(this);
        findViewById(R.id.textview_email).setOnClickListener(this);
        findViewById(R.id.activity_about_emailText).setOnClickListener(this);
    }

    @Override
    protected void onThemeChanged(int appTheme) {
        super.onThemeChanged(appTheme);
        this.appTheme = appTheme;
        if (appTheme == 1) {
            viewStyle1.setTitle("About ForNovel");
            textViewName.setText(getString(com.lihang.R.string.app_name));
            imageViewIcon.setImageResource(R.mipmap.splsh_icon_fornovel);
        }
    }

    @Override
    protected void initTheme() {
        super.initTheme();
        this.appTheme = AppThemesUtils.getInstance().getAppTheme();
        // Themes 2 and 3 share one style and theme 4 has its own; other values keep whatever style
        // the base class applied.
        if (appTheme == 2 || appTheme == 3) {
            setTheme(R.style.AppTheme_common_heynovel);
        } else if (appTheme == 4) {
            setTheme(R.style.AppTheme_common_readfun);
        }
    }

    @Override
    protected void onViewClick(View v) {
        int id = v.getId();
        // Ids are matched in pairs, so the label and its icon trigger the same action.
        if (id == R.id.textview_terms || id == R.id.imageview_terms) {
            skipToWebPage(getTermsUrl());
        } else if (id == R.id.textview_policy || id == R.id.imageview_policy) {
            skipToWebPage(getPolicyUrl());
        } else if (id == R.id.textview_email || id == R.id.activity_about_emailText) {
            copyToClipboard();
        }
    }

    private String getPolicyUrl() {
        if (appTheme == 3) {
            return "https://api.books-partner.example/site/Bounovel/privacy";
        } else if (appTheme == 4) {
            return "https://api.books-partner.example/site/ReadFun/privacy";
        } else {
            return "https://api.reader-app.example/site/privacy";
        }
    }

    private String getTermsUrl() {
        if (appTheme == 3) {
            return "https://api.books-partner.example/site/Bounovel/termofuse";
        } else if (appTheme == 4) {
            return "https://api.books-partner.example/site/ReadFun/termofuse";
        } else {
            return "https://api.reader-app.example/site/termofuse";
        }
    }

    private void skipToWebPage(String url) {
        Intent intent = new Intent();
        intent.setClass(this, WebViewActivity.class);
        // The address travels under the "result" extra key, which WebViewActivity has to read with
        // the same key.
        intent.putExtra("result", url);
        startActivity(intent);
    }


    /**
     * Assigned in initData and null before that.
     */
    private ClipboardManager manager;

    private void copyToClipboard() {
        if (manager == null) {
            return;
        }
        String email = "support@reader-app.example";
        manager.setText(email);
        // The toast is shown only after setText, so it appears only when a clipboard was
        // available.
        showToastMsg(LanguageUtil.getString(this, R.string.AboutActivity_Email));
    }
}
