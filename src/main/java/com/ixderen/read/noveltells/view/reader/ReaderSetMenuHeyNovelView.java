/*
 * Reader settings panel for text size, one of three typefaces, the page-turn mode and the page
 * background. Each choice is saved to the shared ReadSettingManager and passed to the PageLoader.
 * initViews finds the child views and stores the app theme. initData reads config and marks the
 * current choices, and it must run after initViews because it uses those views and the stored
 * theme. bindListeners sends every button to onViewClick, whose setters compare against the stored
 * value, save to config, tell the loader, then recolor the selection markers. Night-mode and
 * ad-background changes go through the optional ReaderPresenter.
 */
package com.ixderen.read.noveltells.view.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixderen.read.noveltells.newreader.manager.ReadSettingManager;
import com.ixderen.read.noveltells.newreader.page.PageLoader;
import com.ixderen.read.noveltells.newreader.page.PageMode;
import com.ixderen.read.noveltells.newreader.page.PageStyle;
import com.ixderen.read.noveltells.presenter.ReaderPresenter;
import com.ixderen.read.noveltells.utils.Utils;
import com.ixderen.read.noveltells.view.IndicatorSeekBar;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;

public class ReaderSetMenuHeyNovelView extends BaseViewGroup {

    /*页面样式管理*/
    private ReadSettingManager config;

    /**
     * Progress is the text size in sp minus 10. The +/- buttons keep it between 0 and 12, so
     * between 10 and 22 sp.
     */
    private IndicatorSeekBar seekBar;
    /*当前选择的样式*/
    private PageStyle pageStyle;
    /**
     * Injected through setPageLoader. It must be set before any size, typeface, mode or day-style
     * change, because those paths call it without a null check.
     */
    private PageLoader pageLoader;
    private TextView textViewSubtract;
    private TextView textViewAdd;
    private ConstraintLayout layoutTop;
    private ConstraintLayout layoutBottom;
    // font
    private TextView textViewType1;
    private TextView textViewType2;
    private TextView textViewType3;
    private View viewType1;
    private View viewType2;
    private View viewType3;
    // read mode
    private TextView textViewSlid;
    private View viewSlid;
    private TextView textViewScroll;
    private View viewScroll;
    private TextView textViewFlip;
    private View viewFlip;
    /*翻页方式*/
    private PageMode pageMode;

    /**
     * Background swatches in layout order. The first one stands for night mode, and the other four
     * stand for BG_0, BG_1, BG_3 and BG_4.
     */
    private ImageView imageViewbk1;
    private ImageView imageViewbk2;
    private ImageView imageViewbk3;
    private ImageView imageViewbk4;
    private ImageView imageViewbk5;

    /**
     * Held in pixels, converted from the sp value in config.
     */
    private int currentTextSize;

    /**
     * 1, 2 or 3, matching the numbers passed from onViewClick. Any other value leaves every
     * typeface marker unchanged.
     */
    private int currentTypeFace;
    /**
     * Optional. Every use is null-checked, so without it night-mode and ad-color updates are
     * skipped.
     */
    private ReaderPresenter presenter;
    /**
     * Read in setAppTheme. The night colors, selected colors and unselected colors all branch on
     * 2, 3 and 4, and treat any other value as the default look.
     */
    private int appTheme;

    public ReaderSetMenuHeyNovelView(@NonNull Context context) {
        this(context, null);
    }

    public ReaderSetMenuHeyNovelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReaderSetMenuHeyNovelView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId(int appTheme) {
        // Theme 2 and any unlisted theme share one layout, and only themes 3 and 4 get the second
        // one.
        if (appTheme == 2) {
            return R.layout.view_reader_setmenu_heynovel;
        } else if (appTheme == 3 || appTheme == 4) {
            return R.layout.view_reader_setmenu_bounovel;
        } else {
            return R.layout.view_reader_setmenu_heynovel;
        }
    }

    @Override
    protected void initViews(View view) {
        layoutTop = view.findViewById(R.id.layout_top);
        layoutBottom = view.findViewById(R.id.layout_bottom);

        textViewSubtract = view.findViewById(R.id.tv_subtract);
        seekBar = view.findViewById(R.id.indicator_seek_bar);
        textViewAdd = view.findViewById(R.id.tv_add);

        imageViewbk1 = view.findViewById(R.id.iv_bg_default_select);
        imageViewbk2 = view.findViewById(R.id.iv_bg_1_select);
        imageViewbk3 = view.findViewById(R.id.iv_bg_2_select);
        imageViewbk4 = view.findViewById(R.id.iv_bg_3_select);
        imageViewbk5 = view.findViewById(R.id.iv_bg_4_select);

        textViewType1 = view.findViewById(R.id.system_te);
        viewType1 = view.findViewById(R.id.system_view);
        textViewType2 = view.findViewById(R.id.santepheap_te);
        viewType2 = view.findViewById(R.id.santepheap_view);
        textViewType3 = view.findViewById(R.id.metal_te);
        viewType3 = view.findViewById(R.id.metal_view);

        textViewSlid = view.findViewById(R.id.tv_slide);
        viewSlid = view.findViewById(R.id.slide_view);
        textViewScroll = view.findViewById(R.id.tv_shangxia);
        viewScroll = view.findViewById(R.id.scroll_view);
        textViewFlip = view.findViewById(R.id.flip_simulation);
        viewFlip = view.findViewById(R.id.flip_view);

        setAppTheme();
    }

    private void setAppTheme() {
        appTheme = AppThemesUtils.getInstance().getAppTheme();
        // Themes other than 2, 3 and 4 keep the marker colors defined in the layout.
        if (appTheme == 2) {
            int shallowgreen = getContext().getColor(R.color.color_fa6894);
            viewType1.setBackgroundColor(shallowgreen);
            viewType2.setBackgroundColor(shallowgreen);
            viewType3.setBackgroundColor(shallowgreen);
            viewSlid.setBackgroundColor(shallowgreen);
            viewScroll.setBackgroundColor(shallowgreen);
            viewFlip.setBackgroundColor(shallowgreen);
        } else if (appTheme == 3) {
            int deepBlue = getContext().getColor(R.color.color_b348fe);
            viewType1.setBackgroundColor(deepBlue);
            viewType2.setBackgroundColor(deepBlue);
            viewType3.setBackgroundColor(deepBlue);
            viewSlid.setBackgroundColor(deepBlue);
            viewScroll.setBackgroundColor(deepBlue);
            viewFlip.setBackgroundColor(deepBlue);
        } else if (appTheme == 4) {
            int deepPurple = getContext().getColor(R.color.color_9300FF);
            viewType1.setBackgroundColor(deepPurple);
            viewType2.setBackgroundColor(deepPurple);
            viewType3.setBackgroundColor(deepPurple);
            viewSlid.setBackgroundColor(deepPurple);
            viewScroll.setBackgroundColor(deepPurple);
            viewFlip.setBackgroundColor(deepPurple);
        }
    }

    @Override
    protected void onViewClick(View v) {
        int id = v.getId();
        // The typeface buttons, mode buttons and swatches each have a label and a marker view, and
        // both ids lead to the same action.
        if ( id == R.id.tv_subtract) {
            subtractFontSize();
        } else if (id == R.id.tv_add) {
            addFontSize();
        } else if (id == R.id.system_te || id == R.id.system_view) {
            //系统
            setTexTypeface(1);
        } else if (id == R.id.metal_te ||  id == R.id.metal_view) {
            // 金属
            setTexTypeface(3);
        } else if (id == R.id.santepheap_te ||  id == R.id.santepheap_view) {
            setTexTypeface(2);
        } else if (id == R.id.tv_slide || id == R.id.slide_view) {
            setPageMode(PageMode.SLIDE);
        } else if (id == R.id.tv_shangxia || id == R.id.scroll_view) {
            setPageMode(PageMode.SCROLL);
        } else if (id == R.id.flip_simulation || id == R.id.flip_view) {
            setPageMode(PageMode.SIMULATION);
        } else if (id == R.id.iv_bg_default_select) {
            // The night swatch acts only when night mode is off. It asks the presenter to change
            // night mode, then redraws the swatches from the night flag config reports afterward.
            // If night mode is now on, that forces pageStyle to BG_2.
            if (!config.isNightMode()) {
                if (presenter != null) {
                    presenter.modifyNightMode();
                    presenter.modifyAdBackColor(pageStyle, config.isNightMode());
                }
                operPageStyleStatus();
            }
        } else if (id == R.id.iv_bg_1_select) {
            // Choosing the first day swatch while in night mode leaves night mode through the
            // presenter. pageStyle is then assigned directly, so setPageStyle's config and loader
            // updates are not made here.
            if (config.isNightMode()) {
                if (presenter != null) {
                    presenter.modifyNightMode();
                    presenter.modifyAdBackColor(pageStyle, config.isNightMode());
                }
                pageStyle = PageStyle.BG_0;
                operPageStyleStatus();
            } else {
                // In day mode the first day swatch goes through the normal path like the other
                // swatches.
                setPageStyle(PageStyle.BG_0);
            }
        } else if (id == R.id.iv_bg_2_select) {
            setPageStyle(PageStyle.BG_1);
        } else if (id == R.id.iv_bg_3_select) {
            setPageStyle(PageStyle.BG_3);
        } else if (id == R.id.iv_bg_4_select) {
            setPageStyle(PageStyle.BG_4);
        }
    }

    public void setPageLoader(PageLoader pageLoader) {
        this.pageLoader = pageLoader;
    }

    @Override
    protected void initData() {
        initViewDataByConfig();
    }

    @Override
    protected void bindListeners() {
        // Also registers the panel itself, so a click on the panel background reaches onViewClick
        // but matches no id and does nothing.
        setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new IndicatorSeekBar.OnIndicatorSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, float progressFloat) {
                // 单位sp
                config.setTextSize(progress + 10);
                // The same +10 sp offset as in initViewDataByConfig, so progress 6 gives 16 sp in
                // config and its pixel size in the loader.
                pageLoader.setTextSize(Utils.spToPx(progress + 10));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        textViewSubtract.setOnClickListener(this);
        textViewAdd.setOnClickListener(this);
        textViewType1.setOnClickListener(this);
        viewType1.setOnClickListener(this);
        textViewType2.setOnClickListener(this);
        viewType2.setOnClickListener(this);
        textViewType3.setOnClickListener(this);
        viewType3.setOnClickListener(this);
        textViewFlip.setOnClickListener(this);
        viewFlip.setOnClickListener(this);
        textViewScroll.setOnClickListener(this);
        viewScroll.setOnClickListener(this);
        textViewSlid.setOnClickListener(this);
        viewSlid.setOnClickListener(this);

        imageViewbk1.setOnClickListener(this);
        imageViewbk2.setOnClickListener(this);
        imageViewbk3.setOnClickListener(this);
        imageViewbk4.setOnClickListener(this);
        imageViewbk5.setOnClickListener(this);
    }

    /**
     * Loads every setting from config and paints the matching state. It must run before any click
     * or seek, because config is first assigned here and the handlers read it without a null
     * check.
     */
    private void initViewDataByConfig() {
        config = ReadSettingManager.getInstance();
        setNightTheme();

        currentTextSize = Utils.spToPx(config.getTextSize());
        // Example: a stored size of 16 sp puts the bar at progress 6.
        seekBar.setProgress(config.getTextSize() - 10);

        pageStyle = config.getPageStyle();
        operPageStyleStatus();

        pageMode = config.getPageMode();
        operPageModeStatus();

        currentTypeFace = config.getTypeface();
        operTextTypeFace();
    }

    /**
     * Only the panel background, the +/- labels and the two section backgrounds are recolored
     * here. In day mode every theme gets the same colors, and in night mode theme 4, themes 2 or
     * 3, and the rest each get their own.
     */
    private void setNightTheme() {
        if (config.isNightMode()) {
            if (appTheme == 4) {
                setBackgroundColor(getContext().getResources().getColor(R.color.color_1e1033));
                textViewSubtract.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
                textViewAdd.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
                layoutTop.setBackgroundResource(R.drawable.bg_2a1543_14);
                layoutBottom.setBackgroundResource(R.drawable.bg_2a1543_14);
            } else if (appTheme == 3 || appTheme == 2) {
                setBackgroundColor(getContext().getResources().getColor(R.color.color_2a2c33));
                textViewSubtract.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
                textViewAdd.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
                layoutTop.setBackgroundResource(R.drawable.bg_21272e_14);
                layoutBottom.setBackgroundResource(R.drawable.bg_21272e_14);
            } else {
                setBackgroundColor(getContext().getResources().getColor(R.color.color_1E1E1E));
                textViewSubtract.setTextColor(getContext().getResources().getColor(R.color.color_D4CFCF));
                textViewAdd.setTextColor(getContext().getResources().getColor(R.color.color_D4CFCF));
                layoutTop.setBackgroundResource(R.drawable.bg_1c1c1e_14);
                layoutBottom.setBackgroundResource(R.drawable.bg_1c1c1e_14);
            }
        } else {
            setBackgroundColor(getContext().getResources().getColor(R.color.color_ffffff));
            textViewSubtract.setTextColor(getContext().getResources().getColor(R.color.color_4F4F4F));
            textViewAdd.setTextColor(getContext().getResources().getColor(R.color.color_4F4F4F));
            layoutTop.setBackgroundResource(R.drawable.bg_fafafa_14);
            layoutBottom.setBackgroundResource(R.drawable.bg_fafafa_14);
        }
    }

    /**
     * COVER and SLIDE both highlight the slide button, since the panel has no separate cover
     * button. NONE clears all three markers.
     */
    private void operPageModeStatus() {
        if (pageMode == PageMode.SIMULATION) {
            setTextColor(textViewFlip);
            viewFlip.setVisibility(View.VISIBLE);

            setUnSelectTextColor(textViewScroll);
            viewScroll.setVisibility(View.INVISIBLE);

            setUnSelectTextColor(textViewSlid);
            viewSlid.setVisibility(View.INVISIBLE);
        } else if (pageMode == PageMode.COVER) {
            setTextColor(textViewSlid);
            viewSlid.setVisibility(View.VISIBLE);

            setUnSelectTextColor(textViewScroll);
            viewScroll.setVisibility(View.INVISIBLE);

            setUnSelectTextColor(textViewFlip);
            viewFlip.setVisibility(View.INVISIBLE);
        } else if (pageMode == PageMode.SLIDE) {
            setTextColor(textViewSlid);
            viewSlid.setVisibility(View.VISIBLE);

            setUnSelectTextColor(textViewScroll);
            viewScroll.setVisibility(View.INVISIBLE);

            setUnSelectTextColor(textViewFlip);
            viewFlip.setVisibility(View.INVISIBLE);
        } else if (pageMode == PageMode.SCROLL) {
            setTextColor(textViewScroll);
            viewScroll.setVisibility(View.VISIBLE);

            setUnSelectTextColor(textViewSlid);
            viewSlid.setVisibility(View.INVISIBLE);

            setUnSelectTextColor(textViewFlip);
            viewFlip.setVisibility(View.INVISIBLE);
        } else if (pageMode == PageMode.NONE) {
            setUnSelectTextColor(textViewScroll);
            viewScroll.setVisibility(View.INVISIBLE);

            setUnSelectTextColor(textViewSlid);
            viewSlid.setVisibility(View.INVISIBLE);

            setUnSelectTextColor(textViewFlip);
            viewFlip.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * In night mode the style is forced to BG_2 and only the night swatch is selected. In day mode
     * BG_2, or any style not listed in the switch, leaves the previous swatch selection as it was.
     */
    private void operPageStyleStatus() {
        if (config.isNightMode()) {
            pageStyle = PageStyle.BG_2;
            imageViewbk1.setSelected(true);
            imageViewbk2.setSelected(false);
            imageViewbk3.setSelected(false);
            imageViewbk4.setSelected(false);
            imageViewbk5.setSelected(false);
        } else {
            switch (pageStyle) {
                case BG_0:
                    imageViewbk1.setSelected(false);
                    imageViewbk2.setSelected(true);
                    imageViewbk3.setSelected(false);
                    imageViewbk4.setSelected(false);
                    imageViewbk5.setSelected(false);
                    break;
                case BG_1:
                    imageViewbk1.setSelected(false);
                    imageViewbk2.setSelected(false);
                    imageViewbk3.setSelected(true);
                    imageViewbk4.setSelected(false);
                    imageViewbk5.setSelected(false);
                    break;
                case BG_3:
                    imageViewbk1.setSelected(false);
                    imageViewbk2.setSelected(false);
                    imageViewbk3.setSelected(false);
                    imageViewbk4.setSelected(true);
                    imageViewbk5.setSelected(false);
                    break;
                case BG_4:
                    imageViewbk1.setSelected(false);
                    imageViewbk2.setSelected(false);
                    imageViewbk3.setSelected(false);
                    imageViewbk4.setSelected(false);
                    imageViewbk5.setSelected(true);
                    break;
            }
        }
    }

    /**
     * The argument is not read. Colors follow config.isNightMode(), and only the elements covered
     * by setNightTheme change, not the option labels or swatches.
     */
    public void modifyNightMode(boolean isNightMode) {
        setNightTheme();
    }

    private void operTextTypeFace() {
        if (currentTypeFace == 1) {
            setTextColor(textViewType1);
            viewType1.setVisibility(View.VISIBLE);

            setUnSelectTextColor(textViewType2);
            viewType2.setVisibility(View.INVISIBLE);

            setUnSelectTextColor(textViewType3);
            viewType3.setVisibility(View.INVISIBLE);
        } else if (currentTypeFace == 2) {
            setTextColor(textViewType2);
            viewType2.setVisibility(View.VISIBLE);

            setUnSelectTextColor(textViewType1);
            viewType1.setVisibility(View.INVISIBLE);

            setUnSelectTextColor(textViewType3);
            viewType3.setVisibility(View.INVISIBLE);
        } else if (currentTypeFace == 3) {
            setTextColor(textViewType3);
            viewType3.setVisibility(View.VISIBLE);

            setUnSelectTextColor(textViewType2);
            viewType2.setVisibility(View.INVISIBLE);

            setUnSelectTextColor(textViewType1);
            viewType1.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The comparison is against the value in config, so clicking the already active typeface does
     * nothing. currentTypeFace is read back from config after saving.
     */
    private void setTexTypeface(int typeface) {
        if (typeface != config.getTypeface()) {
            config.setTypeface(typeface);
            currentTypeFace = config.getTypeface();
            operTextTypeFace();
            pageLoader.setTextTypeface(typeface);
        }
    }

    /**
     * Re-selecting the current mode is ignored.
     */
    private void setPageMode(PageMode pageMode) {
        if (pageMode != this.pageMode) {
            config.setPageMode(pageMode);
            // The loader receives both the new mode and the old one, so this field must be updated
            // only after this call.
            pageLoader.setPageMode(pageMode, this.pageMode);
            this.pageMode = pageMode;
            operPageModeStatus();
        }
    }

    /**
     * Re-selecting the current style does nothing.
     */
    private void setPageStyle(PageStyle pageStyle) {
        if (this.pageStyle != pageStyle) {
            this.pageStyle = pageStyle;
            // When a day swatch is chosen in night mode, the presenter is first asked to change
            // night mode, so that operPageStyleStatus below sees the updated flag.
            if (config.isNightMode()) {
                if (presenter != null) {
                    presenter.modifyNightMode();
                }
            }
            operPageStyleStatus();
            // Saves the argument, not the field. If night mode is still on, operPageStyleStatus
            // has already reset the field to BG_2, while config and the loader still receive the
            // chosen day style.
            config.setPageStyle(pageStyle);
            // Also recorded as the last light style, separately from the current style.
            config.setLastLightPageStyle(pageStyle);
            pageLoader.setPageStyle(pageStyle, true);
            if (presenter != null) {
                // Uses the field, which may be BG_2 after operPageStyleStatus ran in night mode.
                presenter.modifyAdBackColor(this.pageStyle, config.isNightMode());
            }
        }
    }

    private void addFontSize() {
        // Progress 12 is the ceiling, which is 22 sp. Example: at 16 sp (progress 6) a tap saves
        // 17 sp, sends its pixel size to the loader and moves the bar to 7.
        if (seekBar.getProgress() < 12) {
            config.setTextSize(config.getTextSize() + 1);
            currentTextSize = Utils.spToPx(config.getTextSize());
            pageLoader.setTextSize(currentTextSize);
            seekBar.setProgress(seekBar.getProgress() + 1);
        }
    }

    private void subtractFontSize() {
        // Progress 0, which is 10 sp, is the floor. Config and the bar are each stepped by one, so
        // they stay 10 apart.
        if (seekBar.getProgress() > 0) {
            config.setTextSize(config.getTextSize() - 1);
            currentTextSize = Utils.spToPx(config.getTextSize());
            pageLoader.setTextSize(currentTextSize);
            seekBar.setProgress(seekBar.getProgress() - 1);
        }
    }

    /**
     * The highlight color depends only on the app theme, not on night mode. Any theme other than 1
     * to 4 gets the default color.
     */
    private void setTextColor(TextView textView) {
        if (appTheme == 1) {
            textView.setTextColor(getContext().getColor(R.color.color_FA7199));
        } else if (appTheme == 2) {
            textView.setTextColor(getContext().getColor(R.color.color_fa6894));
        } else if (appTheme == 3) {
            textView.setTextColor(getContext().getColor(R.color.color_b348fe));
        } else if (appTheme == 4) {
            textView.setTextColor(getContext().getColor(R.color.color_9300FF));
        } else {
            textView.setTextColor(getContext().getColor(R.color.color_686bfb));
        }
    }

    /**
     * Themes 2, 3 and 4 use the same gray by day and by night. Only the remaining themes switch
     * between a light gray at night and a darker gray by day.
     */
    private void setUnSelectTextColor(TextView textView) {
        if (config.isNightMode()) {
            if (appTheme == 4 || appTheme == 3 || appTheme == 2) {
                textView.setTextColor(getContext().getResources().getColor(R.color.color_7b7c80));
            } else {
                textView.setTextColor(getContext().getResources().getColor(R.color.color_D4CFCF));
            }
        } else {
            if (appTheme == 4 || appTheme == 3 || appTheme == 2) {
                textView.setTextColor(getContext().getResources().getColor(R.color.color_7b7c80));
            } else {
                textView.setTextColor(getContext().getResources().getColor(R.color.color_6F7070));
            }
        }
    }

    /**
     * May be left unset, because every presenter call in this class is guarded against null.
     */
    public void setPresenter(ReaderPresenter presenter) {
        this.presenter = presenter;
    }
}
