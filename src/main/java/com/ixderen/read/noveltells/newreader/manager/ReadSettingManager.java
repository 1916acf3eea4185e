/*
 * Stores the reader's display and purchase preferences through the SharedPreUtils singleton. Each
 * setting has a getter and a setter on a fixed key. Getters return a built-in default when nothing
 * is stored, and some defaults depend on the app theme. Enum settings are stored by ordinal and
 * turned back into values with values()[index], so the enum order must stay stable.
 */
package com.ixderen.read.noveltells.newreader.manager;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.ixderen.read.noveltells.newreader.page.PageMode;
import com.ixderen.read.noveltells.newreader.page.PageStyle;
import com.ixderen.read.noveltells.newreader.utils.SharedPreUtils;

import ixderen.read.lib_common.utils.AppThemesUtils;

public class ReadSettingManager {
    public static final String SHARED_READ_BG = "shared_read_bg";
    public static final String SHARED_READ_BG_LAST = "shared_read_bg_last";
    public static final String SHARED_READ_TEXT_SIZE = "read_text_size";
    public static final String SHARED_READ_PAGE_MODE = "shared_read_mode";
    public static final String SHARED_READ_BRIGHTNESS = "shared_read_brightness";
    public static final String SHARED_READ_NIGHT_MODE = "shared_night_mode";
    public static final String SHARED_READ_FULL_SCREEN = "shared_read_full_screen";
    public static final String SHARED_READ_VOLUME_TURN_PAGE = "shared_read_volume_turn_page";
    public static final String SHARED_READ_IS_BRIGHTNESS_AUTO = "shared_read_is_brightness_auto";
    public static final String SHARED_READ_IS_TEXT_DEFAULT = "shared_read_text_default";
    public static final String SHARED_READ_TEXT_TYPEFACE = "shared_read_text_typeface";
    public static final String SHARED_READ_CONVERT_TYPE = "shared_read_convert_type";


    /**
     * getLineSpacingMode falls back to LINE_SPACING_MEDIUM when nothing is stored, and any float
     * passed to setLineSpacingMode is stored as is.
     */
    public static final String LINE_SPACING_KEY = "linespacingmode";  //小：0.8 | 中：2.8 | 大：1.8
    public static final float LINE_SPACING_SMALL = 0.8f;
    public static final float LINE_SPACING_MEDIUM = 2.8f;
    public static final float LINE_SPACING_BIG = 1.8f;


    /**
     * Values stored under AUTO_CHECKED are one of the three constants below. PurchaseDialogManager
     * auto-buys only when the value is exactly Auto_Buy_Auto (1).
     */
    public static final String AUTO_CHECKED = "auto_checked";
    public static final int Auto_Buy_unSelected = -1;//（未选中）
    public static final int Auto_Buy_Auto = 1;//自动购买
    public static final int Auto_Buy_unAuto = 2;//手动购买


    public boolean isShowAuto = false;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private volatile static ReadSettingManager sInstance;
    private SharedPreUtils sharedPreUtils;

    private ReadSettingManager() {
        sharedPreUtils = SharedPreUtils.getInstance();
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static ReadSettingManager getInstance() {
        if (sInstance == null) {
            synchronized (ReadSettingManager.class) {
                if (sInstance == null) {
                    sInstance = new ReadSettingManager();
                }
            }
        }
        return sInstance;
    }

    public PageStyle getPageStyle() {
        // The stored ordinal indexes PageStyle.values() directly; an unset key gives BG_0, and a
        // stored number outside the enum's range throws ArrayIndexOutOfBoundsException.
        return PageStyle.values()[sharedPreUtils.getInt(SHARED_READ_BG, PageStyle.BG_0.ordinal())];
    }

    /**
     * Kept separately from SHARED_READ_BG under its own key, with the same ordinal indexing and
     * BG_0 default.
     */
    public PageStyle getLastLightPageStyle() {
        return PageStyle.values()[sharedPreUtils.getInt(SHARED_READ_BG_LAST, PageStyle.BG_0.ordinal())];
    }


    public float getLineSpacingMode() {
        return sharedPreUtils.getFloat(LINE_SPACING_KEY, LINE_SPACING_MEDIUM);
    }

    public void setLineSpacingMode(float lineSpacingMode) {
        sharedPreUtils.putFloat(LINE_SPACING_KEY, lineSpacingMode);
    }

    public void setPageStyle(PageStyle pageStyle) {
        sharedPreUtils.putInt(SHARED_READ_BG, pageStyle.ordinal());
    }

    public void setLastLightPageStyle(PageStyle pageStyle) {
        sharedPreUtils.putInt(SHARED_READ_BG_LAST, pageStyle.ordinal());
    }

    public int getTextSize() {
        // Default text size is 16 when unset.
        return sharedPreUtils.getInt(SHARED_READ_TEXT_SIZE, 16);
    }

    public void setTextSize(int textSize) {
        sharedPreUtils.putInt(SHARED_READ_TEXT_SIZE, textSize);
    }

    public PageMode getPageMode() {
        // Default page mode is SLIDE; indexing works like getPageStyle.
        return PageMode.values()[sharedPreUtils.getInt(SHARED_READ_PAGE_MODE, PageMode.SLIDE.ordinal())];
    }

    public void setPageMode(PageMode pageMode) {
        sharedPreUtils.putInt(SHARED_READ_PAGE_MODE, pageMode.ordinal());
    }

    public int getBrightness() {
        // Default brightness is 200 when unset.
        return sharedPreUtils.getInt(SHARED_READ_BRIGHTNESS, 200);
    }

    public void setBrightness(int brightness) {
        sharedPreUtils.putInt(SHARED_READ_BRIGHTNESS, brightness);
    }

    public boolean isNightMode() {
        int theme = AppThemesUtils.getInstance().getAppTheme();
        // When nothing is stored, themes 2, 3 and 4 start in night mode and every other theme
        // starts in day mode; a stored value wins in all themes.
        if (theme == 2 || theme == 3 || theme == 4) {
            return sharedPreUtils.getBoolean(SHARED_READ_NIGHT_MODE, true);
        }
        return sharedPreUtils.getBoolean(SHARED_READ_NIGHT_MODE, false);
    }

    public void setNightMode(boolean isNight) {
        sharedPreUtils.putBoolean(SHARED_READ_NIGHT_MODE, isNight);
    }

    public boolean isFullScreen() {
        return sharedPreUtils.getBoolean(SHARED_READ_FULL_SCREEN, false);
    }

    public void setFullScreen(boolean isFullScreen) {
        sharedPreUtils.putBoolean(SHARED_READ_FULL_SCREEN, isFullScreen);
    }

    public boolean isVolumeTurnPage() {
        return sharedPreUtils.getBoolean(SHARED_READ_VOLUME_TURN_PAGE, false);
    }

    public void setVolumeTurnPage(boolean isVolumeTurnPage) {
        sharedPreUtils.putBoolean(SHARED_READ_VOLUME_TURN_PAGE, isVolumeTurnPage);
    }

    public boolean isBrightnessAuto() {
        return sharedPreUtils.getBoolean(SHARED_READ_IS_BRIGHTNESS_AUTO, false);
    }

    public void setAutoBrightness(boolean isBrightnessAuto) {
        sharedPreUtils.putBoolean(SHARED_READ_IS_BRIGHTNESS_AUTO, isBrightnessAuto);
    }

    public boolean isDefaultTextSize() {
        return sharedPreUtils.getBoolean(SHARED_READ_IS_TEXT_DEFAULT, false);
    }

    public void setDefaultTextSize(boolean isDefaultTextSize) {
        sharedPreUtils.putBoolean(SHARED_READ_IS_TEXT_DEFAULT, isDefaultTextSize);
    }


    public void setAutoChecked(int isChecked) {
        sharedPreUtils.putInt(AUTO_CHECKED, isChecked);
    }

    public int getAutoChecked() {
        // When unset, theme 4 defaults to manual buying (2) and other themes to unselected (-1),
        // so neither auto-buys until setAutoChecked(1) is called.
        if (AppThemesUtils.getInstance().getAppTheme() == 4) {//主题4默认手动购买
            return sharedPreUtils.getInt(AUTO_CHECKED, Auto_Buy_unAuto);
        }
        return sharedPreUtils.getInt(AUTO_CHECKED, Auto_Buy_unSelected);
    }


    public void setTypeface(int tf) {
        sharedPreUtils.putInt(SHARED_READ_TEXT_TYPEFACE, tf);
    }

    public int getTypeface() {
        // Default typeface id is 2, which getTypefaceFont maps to the KohSantepheap asset.
        return sharedPreUtils.getInt(SHARED_READ_TEXT_TYPEFACE, 2);
    }

    /**
     * Ids 2 and 3 load bundled font assets and any other id gives Typeface.DEFAULT. A new Typeface
     * is created from assets on every call, and a missing asset file makes createFromAsset fail.
     */
    public Typeface getTypefaceFont(Context context, int typeface) {
        AssetManager assets = context.getAssets();
        Typeface font;
        switch (typeface) {
            case 2:
                font = Typeface.createFromAsset(assets, "KohSantepheap-Regular.ttf");
                break;
            case 3:
                font = Typeface.createFromAsset(assets, "Simonetta-Regular.ttf");
                break;
            default:
                font = Typeface.DEFAULT;
        }
        return font;
    }


    public int getConvertType() {
        // Default convert type is 0 when unset.
        return sharedPreUtils.getInt(SHARED_READ_CONVERT_TYPE, 0);
    }

    public void setConvertType(int convertType) {
        sharedPreUtils.putInt(SHARED_READ_CONVERT_TYPE, convertType);
    }
}
