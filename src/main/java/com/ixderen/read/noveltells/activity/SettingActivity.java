/*
 * Settings screen with one auto checkbox stored through ReadSettingManager and an about entry that
 * opens AboutUsActivity. The stored value is 1 for checked and 2 for unchecked; initData shows it
 * and the change listener writes it back on each toggle. applyThemeStyle picks a style resource
 * for the theme code, and applyTheme restyles views, giving themes 2 to 4 dark backgrounds, white
 * labels and 16 dp side margins on both rows. Theme 4 can also hide the chapter row, using a
 * stored preference and the is_vip intent extra.
 */
package com.ixderen.read.noveltells.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixderen.read.noveltells.newreader.manager.ReadSettingManager;
import com.ixderen.read.noveltells.utils.AppPrefs;
import com.ixderen.read.noveltells.view.common.TitleViewStyle1;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseActivity;
import ixderen.read.lib_common.utils.AppThemesUtils;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class SettingActivity extends BaseActivity {
    private TitleViewStyle1 viewStyle1;
    private CheckBox autoCheckbox;
    /**
     * Background rows behind the chapter setting and the about entry; their margins and drawables
     * change per theme.
     */
    private View viewChapter, viewAbout;
    private ConstraintLayout layoutRoot;
    private TextView textViewChapter, textViewAbout;
    /**
     * is_vip is read only in the theme 4 branch of applyTheme.
     */
    private int appTheme, is_vip;

    @Override
    protected int getLayoutId(int theme) {
        return R.layout.activity_setting;
    }


    @Override
    protected void initData() {
        // Any stored value other than 2 shows the box checked, so only an explicit 2 unchecks it.
        autoCheckbox.setChecked(2 == ReadSettingManager.getInstance().getAutoChecked() ? false : true);
    }

    @Override
    protected void initView() {
        viewStyle1 = findViewById(R.id.title_setting);
        autoCheckbox = findViewById(R.id.auto_checkbox);
        layoutRoot = findViewById(R.id.layout_root);
        viewChapter = findViewById(R.id.view_chapter);
        viewAbout = findViewById(R.id.view_about);
        textViewChapter = findViewById(R.id.textview_chapter);
        textViewAbout = findViewById(R.id.textview_about);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Only the about row takes clicks; the chapter row changes state through its checkbox.
        findViewById(R.id.view_about).setOnClickListener(this);
        autoCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // 1 and 2 are the same codes initData reads, so a toggle survives leaving and
                // reopening the screen.
                if (b == true) {
                    ReadSettingManager.getInstance().setAutoChecked(1);
                } else {
                    ReadSettingManager.getInstance().setAutoChecked(2);
                }
            }
        });
    }

    @Override
    protected void applyTheme(int theme) {
        super.applyTheme(theme);
        appTheme = theme;
        // Theme 1 changes only the checkbox drawable; theme 0 and unknown codes keep the layout as
        // inflated.
        if (appTheme == 1) {
            autoCheckbox.setBackgroundResource(R.drawable.checkbox_select_fornovel);
        } else if (appTheme == 2) {
            layoutRoot.setBackgroundColor(getColor(R.color.color_21272e));
            viewStyle1.setTitleColor(Color.WHITE);
            // dip2px turns 16 dp into pixels, e.g. 32 at density 2.0, and the cast drops any
            // fraction; the params are set again so the new margins take effect.
            int marginValue = (int) DimensionPixelUtil.dip2px(this, 16);
            ConstraintLayout.LayoutParams layoutParamsChapter = (ConstraintLayout.LayoutParams) viewChapter.getLayoutParams();
            layoutParamsChapter.rightMargin = marginValue;
            layoutParamsChapter.leftMargin = marginValue;
            viewChapter.setLayoutParams(layoutParamsChapter);
            ConstraintLayout.LayoutParams layoutParamsAbout = (ConstraintLayout.LayoutParams) viewAbout.getLayoutParams();
            layoutParamsAbout.rightMargin = marginValue;
            layoutParamsAbout.leftMargin = marginValue;
            viewAbout.setLayoutParams(layoutParamsAbout);
            viewChapter.setBackgroundResource(R.drawable.bg_2a2c33_10);
            viewAbout.setBackgroundResource(R.drawable.bg_2a2c33_10);
            textViewChapter.setTextColor(Color.WHITE);
            textViewAbout.setTextColor(Color.WHITE);
            // Themes 2 and 3 differ only in this checkbox drawable.
            autoCheckbox.setBackgroundResource(R.drawable.checkbox_select_heynovel);
        } else if (appTheme == 3) {
            layoutRoot.setBackgroundColor(getColor(R.color.color_21272e));
            viewStyle1.setTitleColor(Color.WHITE);
            int marginValue = (int) DimensionPixelUtil.dip2px(this, 16);
            ConstraintLayout.LayoutParams layoutParamsChapter = (ConstraintLayout.LayoutParams) viewChapter.getLayoutParams();
            layoutParamsChapter.rightMargin = marginValue;
            layoutParamsChapter.leftMargin = marginValue;
            viewChapter.setLayoutParams(layoutParamsChapter);
            ConstraintLayout.LayoutParams layoutParamsAbout = (ConstraintLayout.LayoutParams) viewAbout.getLayoutParams();
            layoutParamsAbout.rightMargin = marginValue;
            layoutParamsAbout.leftMargin = marginValue;
            viewAbout.setLayoutParams(layoutParamsAbout);
            viewChapter.setBackgroundResource(R.drawable.bg_2a2c33_10);
            viewAbout.setBackgroundResource(R.drawable.bg_2a2c33_10);
            textViewChapter.setTextColor(Color.WHITE);
            textViewAbout.setTextColor(Color.WHITE);
            autoCheckbox.setBackgroundResource(R.drawable.checkbox_select_bounovel);
        } else if (appTheme == 4) {
            // Theme 4 uses its own purple-toned background colors but the same margins and text
            // colors.
            layoutRoot.setBackgroundColor(getColor(R.color.color_1e1033));
            viewStyle1.setTitleColor(Color.WHITE);
            int marginValue = (int) DimensionPixelUtil.dip2px(this, 16);
            ConstraintLayout.LayoutParams layoutParamsChapter = (ConstraintLayout.LayoutParams) viewChapter.getLayoutParams();
            layoutParamsChapter.rightMargin = marginValue;
            layoutParamsChapter.leftMargin = marginValue;
            viewChapter.setLayoutParams(layoutParamsChapter);
            ConstraintLayout.LayoutParams layoutParamsAbout = (ConstraintLayout.LayoutParams) viewAbout.getLayoutParams();
            layoutParamsAbout.rightMargin = marginValue;
            layoutParamsAbout.leftMargin = marginValue;
            viewAbout.setLayoutParams(layoutParamsAbout);
            viewChapter.setBackgroundResource(R.drawable.bg_2a1543_10);
            viewAbout.setBackgroundResource(R.drawable.bg_2a1543_10);
            textViewChapter.setTextColor(Color.WHITE);
            textViewAbout.setTextColor(Color.WHITE);
            autoCheckbox.setBackgroundResource(R.drawable.checkbox_select_bounovel);
            // Defaults to 1 when the extra is missing, so the chapter row is hidden for non-VIP
            // only when a caller passes 0 explicitly.
            is_vip = getIntent().getIntExtra("is_vip", 1);
            // A value of 1 shows the row unless is_vip is 0, 2 hides it, and any other value
            // leaves the layout's visibility untouched.
            int value = AppPrefs.getSharedInt(this, "show_auto_pay_chapter");
            if (value == 1) {
                    if (appTheme == 4) {
                        if (is_vip == 0) {
                            viewChapter.setVisibility(View.GONE);
                            textViewChapter.setVisibility(View.GONE);
                            autoCheckbox.setVisibility(View.GONE);
                        } else {
                            viewChapter.setVisibility(View.VISIBLE);
                            textViewChapter.setVisibility(View.VISIBLE);
                            autoCheckbox.setVisibility(View.VISIBLE);
                        }
                    } else {
                        viewChapter.setVisibility(View.VISIBLE);
                        textViewChapter.setVisibility(View.VISIBLE);
                        autoCheckbox.setVisibility(View.VISIBLE);
                    }
            } else if (value == 2) {
                viewChapter.setVisibility(View.GONE);
                textViewChapter.setVisibility(View.GONE);
                autoCheckbox.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void applyThemeStyle() {
        super.applyThemeStyle();
        appTheme = AppThemesUtils.getInstance().getAppTheme();
        // Themes 2 and 3 share a style; 0, 1 and unknown codes keep the base style.
        if (appTheme == 2||appTheme==3) {
            setTheme(R.style.AppTheme_common_heynovel);
        } else if (appTheme == 4) {
            setTheme(R.style.AppTheme_common_readfun);
        }
    }

    @Override
    protected void onViewClick(View v) {
        int id = v.getId();
        // Only the about row is handled here; other clicks routed through the base class are
        // ignored.
        if (id == R.id.view_about) {
            startActivity(new Intent(this, AboutUsActivity.class));
        }
    }
}
