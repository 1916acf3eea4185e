/*
 * Renders one chapter row of the catalog list: the chapter title, coloured by state, plus a lock
 * icon for chapters marked as previews. The host must set the current chapter id and the show-info
 * flag before calling bindData, because bindData reads both to choose the highlight and the day or
 * night colours. Night mode is read once in initData. A tap on the row forwards the bound chapter
 * to the CatalogPresenter given through setPresenter.
 */
package com.ixderen.read.noveltells.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.bean.ChapterItem;
import com.ixderen.read.noveltells.newreader.manager.ReadSettingManager;
import com.ixderen.read.noveltells.presenter.CatalogPresenter;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class CatalogItemView extends BaseViewGroup {
    private ChapterItem item;
    private TextView textView;
    private ImageView imageView;
    private CatalogPresenter presenter;
    private boolean showInfo;
    private String currentChapterID;
    private boolean isNightMode;

    public CatalogItemView(@NonNull Context context) {
        this(context, null);
    }

    public CatalogItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CatalogItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Applies the highlight colour for the current chapter by theme. Theme 4 is mapped to theme 3
     * first, so both share one colour. Themes 1 and 2 each have their own colour, and any other
     * value gets the fallback colour.
     */
    private void setTextColor(TextView textView){
        int appType = AppThemesUtils.getInstance().getAppTheme();
        if (appType == 4) appType = 3;
        if (appType == 1) {
            textView.setTextColor(textView.getResources().getColor(R.color.color_FA7199));
        } else if (appType == 2) {
            textView.setTextColor(textView.getResources().getColor(R.color.color_fa6894));
        } else if (appType == 3) {
            textView.setTextColor(textView.getResources().getColor(R.color.color_b348fe));
        } else {
            textView.setTextColor(textView.getResources().getColor(R.color.color_686bfb));
        }
    }

    /**
     * pos is the row index, and firstChapter is the list's first item, used only to build the
     * "<book_id>-5" id for the position-0 check below.
     */
    public void bindData(ChapterItem item, int pos, ChapterItem firstChapter) {
        this.item = item;
        // With show-info off, day colours are forced. This overwrites the field, and only initData
        // reads it again from ReadSettingManager, so night mode stays off for this view even if
        // show-info is later turned on.
        if (!showInfo) isNightMode = false;
        // is_preview equal to 1 marks a locked chapter. Integer.parseInt throws
        // NumberFormatException if the value is not an integer string.
        if (1 == Integer.parseInt(item.getIs_preview())) {
            imageView.setVisibility(VISIBLE);
            imageView.setImageResource(isNightMode ? R.mipmap.vip_lock_night : R.mipmap.vip_lock);
            if (item.getChapter_id().equals(currentChapterID)) {
                setTextColor(textView);
            } else {
                textView.setTextColor(isNightMode ? context.getResources().getColor(R.color.color_6F7070) : context.getResources().getColor(R.color.color_A4A4A4));
            }
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so titles line up in locked and
            // unlocked rows.
            imageView.setVisibility(INVISIBLE);
            // && binds tighter than ||, so the row is highlighted if it is the current chapter, or
            // if it sits at pos 0 while the current id is "<book_id>-5". Example: for book 42 with
            // current id "42-5", only row 0 is highlighted.
            if (item.getChapter_id().equals(currentChapterID) || (firstChapter.getBook_id() + "-5").equals(currentChapterID) && pos == 0) {
                setTextColor(textView);
            } else {
                // With show-info off, plain rows always use the light text colour, regardless of
                // night mode.
                if (showInfo) {
                    textView.setTextColor(isNightMode ? context.getResources().getColor(R.color.color_D4CFCF) : context.getResources().getColor(R.color.color_000000));
                } else {
                    textView.setTextColor(context.getResources().getColor(R.color.color_D4CFCF));
                }
            }
        }
        textView.setText(item.getChapter_title());
    }

    public void setCurrentChapterID(String id) {
        currentChapterID = id;
    }

    public void setPresenter(CatalogPresenter presenter) {
        this.presenter = presenter;
    }

    public void setShowInfo(boolean flag) {
        showInfo = flag;
    }

    @Override
    protected int getLayoutId(int appTheme) {
        return R.layout.view_catalog_item;
    }

    @Override
    protected void initView(View rootView) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 15 dp is converted to pixels and used as the padding on all four sides of the row.
        int padding = (int) DimensionPixelUtil.dip2px(context, 15);
        setPadding(padding, padding, padding, padding);
        textView = rootView.findViewById(R.id.item_chapter_catalog_title);
        imageView = rootView.findViewById(R.id.item_chapter_catalog_vip);
    }

    @Override
    protected void initListener() {
        // The whole row is the click target; clicks arrive in onViewClick.
        setOnClickListener(this);
    }

    @Override
    protected void initData() {
        isNightMode = ReadSettingManager.getInstance().isNightMode();
    }

    @Override
    protected void onViewClick(View view) {
        // Clicks are ignored until both a presenter and a bound chapter exist.
        if (presenter != null && item != null) presenter.chapterClick(item);
    }
}
