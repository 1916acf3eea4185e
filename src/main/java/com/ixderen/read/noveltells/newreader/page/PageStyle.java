package com.ixderen.read.noveltells.newreader.page;

import androidx.annotation.ColorRes;

import com.smartnovel.R;

/**
 * Reader colour schemes. ReadSettingManager stores the ordinal, so the order must stay. Callers
 * paint the page with getFontColor() and the text with getBgColor().
 */
public enum PageStyle {
    BG_0(R.color.read_bg_0, R.color.color_333333),
    BG_1(R.color.read_bg_1, R.color.color_333333),
    BG_2(R.color.color_f1f2f3, R.color.color_333333),
    BG_3(R.color.read_bg_3, R.color.color_333333),
    BG_4(R.color.read_bg_4, R.color.color_b9b9b9),
    NIGHT(R.color.color_1A1A1A, R.color.read_font_8),
    NIGHT_HEYNOVEL(R.color.color_21272e, R.color.color_b9b9b9),
    NIGHT_READFUN(R.color.color_1e1033, R.color.color_b9b9b9);

    private final int pageColor;
    private final int textColor;

    PageStyle(@ColorRes int pageColor, @ColorRes int textColor) {
        this.pageColor = pageColor;
        this.textColor = textColor;
    }

    public int getFontColor() {
        return pageColor;
    }

    public int getBgColor() {
        return textColor;
    }

    public boolean isNight() {
        return this == NIGHT || this == NIGHT_HEYNOVEL || this == NIGHT_READFUN;
    }
}
