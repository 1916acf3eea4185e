/*
 * Builds the reader's settings panel, where the user changes font size, typeface, page-turn mode
 * and page background. Each change is saved to the ReadSettingManager singleton, pushed to the
 * PageLoader, and then shown by the panel's own selection marks. initView finds the child views
 * and applies the theme colours. initViewDataByConfig reads the saved settings into pageStyle,
 * pageMode and currentTypeFace and marks the matching options, and initListener wires every option
 * for dispatch in onViewClick. setPageLoader must be called before the user touches any option,
 * because every change handler calls pageLoader without a null check; presenter is optional and is
 * used only when the background changes.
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

/**
 * 阅读设置菜单
 */
public class ReaderSetMenuView extends BaseViewGroup {


    private ConstraintLayout layoutTop;
    private ConstraintLayout layoutBottom;
    private TextView textViewSubtract;
    private TextView textViewAdd;
    private IndicatorSeekBar seekBar;
    /**
     * Settings singleton, assigned in initViewDataByConfig; setNightTheme and setUnSelectTextColor
     * read it, so neither may run before that assignment.
     */
    private ReadSettingManager config;
    /**
     * Background currently shown; setPageStyle compares against it so that tapping the selected
     * swatch does nothing.
     */
    private PageStyle pageStyle;
    //翻页方式
    private PageMode pageMode;
    /**
     * Five background swatches matching PageStyle BG_0 to BG_4 in order; only the swatch for the
     * active style is in the selected state.
     */
    private ImageView imageViewbk1;
    private ImageView imageViewbk2;
    private ImageView imageViewbk3;
    private ImageView imageViewbk4;
    private ImageView imageViewbk5;

    /**
     * Typeface options 1, 2 and 3, each made of a label and an underline view; only the chosen
     * option shows its underline.
     */
    private TextView textViewType1;
    private View viewType1;
    private TextView textViewType2;
    private View viewType2;
    private TextView textViewType3;
    private View viewType3;

    private PageLoader pageLoader;
    /**
     * Text size in pixels, converted from the sp value kept in config.
     */
    private int currentTextSize;
    /**
     * Typeface number 1, 2 or 3 as stored in config.
     */
    private int currentTypeFace;

    /**
     * Page-mode options (slide, scroll, simulation), each made of a label and an underline view.
     */
    private TextView textViewSlid;
    private View viewSlid;
    private TextView textViewScroll;
    private View viewScroll;
    private TextView textViewFlip;
    private View viewFlip;

    /**
     * Theme number from AppThemesUtils; themes 1 and 2 get their own accent colour and the default
     * palette covers all other values.
     */
    private int appTheme;
    /**
     * May stay null; setPageStyle checks it before each use.
     */
    private ReaderPresenter presenter;

    public ReaderSetMenuView(@NonNull Context context) {
        this(context, null);
    }

    public ReaderSetMenuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReaderSetMenuView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId(int viewType) {
        // One layout serves every view type.
        return R.layout.view_reader_setmenu;
    }

    @Override
    protected void initView(View view) {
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

        // Sets appTheme here, before setNightTheme and the colour helpers read it.
        setAppTheme();
    }

    @Override
    protected void onViewClick(View view) {
        // A label and its underline map to the same action, so tapping either one selects the
        // option.
        int id = view.getId();
        if (id == R.id.tv_subtract) {
            subtractFontSize();
        } else if (id == R.id.tv_add) {
            addFontSize();
        } else if (id == R.id.system_te || id == R.id.system_view) {
            // Typeface numbers follow the order that operTextTypeFace checks: system is 1,
            // santepheap is 2, metal is 3.
            setTexTypeface(1);
        } else if (id == R.id.metal_te || id == R.id.metal_view) {
            setTexTypeface(3);
        } else if (id == R.id.santepheap_te || id == R.id.santepheap_view) {
            setTexTypeface(2);
        } else if (id == R.id.tv_slide || id == R.id.slide_view) {
            setPageMode(PageMode.SLIDE);
        } else if (id == R.id.tv_shangxia || id == R.id.scroll_view) {
            setPageMode(PageMode.SCROLL);
        } else if (id == R.id.flip_simulation || id == R.id.flip_view) {
            setPageMode(PageMode.SIMULATION);
        } else if (id == R.id.iv_bg_default_select) {
            setPageStyle(PageStyle.BG_0);
        } else if (id == R.id.iv_bg_1_select) {
            setPageStyle(PageStyle.BG_1);
        } else if (id == R.id.iv_bg_2_select) {
            setPageStyle(PageStyle.BG_2);
        } else if (id == R.id.iv_bg_3_select) {
            setPageStyle(PageStyle.BG_3);
        } else if (id == R.id.iv_bg_4_select) {
            setPageStyle(PageStyle.BG_4);
        }
    }

    @Override
    protected void initData() {
        initViewDataByConfig();
    }

    /**
     * 初始化阅读器配置的显示
     */
    private void initViewDataByConfig() {
        // config must be assigned before setNightTheme, which reads night mode from it.
        config = ReadSettingManager.getInstance();
        setNightTheme();
        currentTextSize = Utils.spToPx(config.getTextSize());
        // The bar holds size minus 10 sp, so a saved size of 16 sp puts the bar at 6.
        seekBar.setProgress(config.getTextSize() - 10);

        pageStyle = config.getPageStyle();
        operPageStyleStatus();

        pageMode = config.getPageMode();
        operPageModeStatus();

        currentTypeFace = config.getTypeface();
        operTextTypeFace();
    }

    private void operPageModeStatus() {
        // Highlights the label and shows the underline of the chosen mode, and greys out the other
        // two.
        if (pageMode == PageMode.SIMULATION) {
            setTextColor(textViewFlip);
            viewFlip.setVisibility(VISIBLE);

            setUnSelectTextColor(textViewScroll);
            viewScroll.setVisibility(INVISIBLE);
            setUnSelectTextColor(textViewSlid);
            viewSlid.setVisibility(INVISIBLE);

        } else if (pageMode == PageMode.COVER) {
            setTextColor(textViewSlid);
            viewSlid.setVisibility(VISIBLE);

            setUnSelectTextColor(textViewScroll);
            viewScroll.setVisibility(INVISIBLE);
            setUnSelectTextColor(textViewFlip);
            viewFlip.setVisibility(INVISIBLE);

        } else if (pageMode == PageMode.SLIDE) {
            setTextColor(textViewSlid);
            viewSlid.setVisibility(VISIBLE);

            setUnSelectTextColor(textViewScroll);
            viewScroll.setVisibility(INVISIBLE);
            setUnSelectTextColor(textViewFlip);
            viewFlip.setVisibility(INVISIBLE);
        } else if (pageMode == PageMode.SCROLL) {
            setTextColor(textViewScroll);
            viewScroll.setVisibility(VISIBLE);
            setUnSelectTextColor(textViewSlid);
            viewSlid.setVisibility(INVISIBLE);
            setUnSelectTextColor(textViewFlip);
            viewFlip.setVisibility(INVISIBLE);
        } else if (pageMode == PageMode.NONE) {
            setUnSelectTextColor(textViewScroll);
            viewScroll.setVisibility(INVISIBLE);
            setUnSelectTextColor(textViewSlid);
            viewSlid.setVisibility(INVISIBLE);
            setUnSelectTextColor(textViewFlip);
            viewFlip.setVisibility(INVISIBLE);
        }
    }

    private void operPageStyleStatus() {
        // Marks exactly one of the five swatches; an unlisted style leaves the previous marks in
        // place.
        switch (pageStyle) {
            case BG_0:
                imageViewbk1.setSelected(true);
                imageViewbk2.setSelected(false);
                imageViewbk3.setSelected(false);
                imageViewbk4.setSelected(false);
                imageViewbk5.setSelected(false);
                break;
            case BG_1:
                imageViewbk1.setSelected(false);
                imageViewbk2.setSelected(true);
                imageViewbk3.setSelected(false);
                imageViewbk4.setSelected(false);
                imageViewbk5.setSelected(false);
                break;
            case BG_2:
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
            default:
                break;
        }
    }

    private void operTextTypeFace() {
        // A typeface number outside 1 to 3 leaves the marks unchanged.
        if (currentTypeFace == 1) {
            setTextColor(textViewType1);
            viewType1.setVisibility(VISIBLE);

            setUnSelectTextColor(textViewType2);
            viewType2.setVisibility(INVISIBLE);
            setUnSelectTextColor(textViewType3);
            viewType3.setVisibility(INVISIBLE);
        } else if (currentTypeFace == 2) {
            setTextColor(textViewType2);
            viewType2.setVisibility(VISIBLE);

            setUnSelectTextColor(textViewType1);
            viewType1.setVisibility(INVISIBLE);
            setUnSelectTextColor(textViewType3);
            viewType3.setVisibility(INVISIBLE);
        } else if (currentTypeFace == 3) {
            setTextColor(textViewType3);
            viewType3.setVisibility(VISIBLE);

            setUnSelectTextColor(textViewType2);
            viewType2.setVisibility(INVISIBLE);
            setUnSelectTextColor(textViewType1);
            viewType1.setVisibility(INVISIBLE);
        }
    }

    private void setAppTheme() {
        appTheme = AppThemesUtils.getInstance().getAppTheme();
        // Themes 1 and 2 load the same swatch selectors and differ only in the accent colour of
        // the underlines; other themes keep what the layout defines.
        if (appTheme == 1) {
            imageViewbk1.setImageResource(R.drawable.selector_reader_setting_fornovelbk1);
            imageViewbk2.setImageResource(R.drawable.selector_reader_setting_fornovelbk2);
            imageViewbk3.setImageResource(R.drawable.selector_reader_setting_fornovelbk3);
            imageViewbk4.setImageResource(R.drawable.selector_reader_setting_fornovelbk4);
            imageViewbk5.setImageResource(R.drawable.selector_reader_setting_fornovelbk5);
            int color = getContext().getColor(R.color.color_FA7199);
            viewType1.setBackgroundColor(color);
            viewType2.setBackgroundColor(color);
            viewType3.setBackgroundColor(color);

            viewSlid.setBackgroundColor(color);
            viewScroll.setBackgroundColor(color);
            viewFlip.setBackgroundColor(color);
        } else if (appTheme == 2) {
            imageViewbk1.setImageResource(R.drawable.selector_reader_setting_fornovelbk1);
            imageViewbk2.setImageResource(R.drawable.selector_reader_setting_fornovelbk2);
            imageViewbk3.setImageResource(R.drawable.selector_reader_setting_fornovelbk3);
            imageViewbk4.setImageResource(R.drawable.selector_reader_setting_fornovelbk4);
            imageViewbk5.setImageResource(R.drawable.selector_reader_setting_fornovelbk5);
            int color = getContext().getColor(R.color.color_fa6894);
            viewType1.setBackgroundColor(color);
            viewType2.setBackgroundColor(color);
            viewType3.setBackgroundColor(color);

            viewSlid.setBackgroundColor(color);
            viewScroll.setBackgroundColor(color);
            viewFlip.setBackgroundColor(color);
        }
    }

    @Override
    protected void initListener() {
        // The panel root and every option use this view as their click listener; the dispatch by
        // view id happens in onViewClick.
        setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new IndicatorSeekBar.OnIndicatorSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, float progressFloat) {
                // Turns progress back into sp: progress 6 stores 16 sp in config and hands the
                // pixel value of 16 sp to pageLoader.
                config.setTextSize(progress + 10);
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
     * The argument is not read; the night state comes from config.
     */
    public void modifyNightMode(boolean isNight) {
        setNightTheme();
    }

    private void setNightTheme() {
        // Three palettes are possible: night with theme 2, night with any other theme, and day.
        if (config.isNightMode()) {
            if (appTheme == 2) {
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
     * 减小字体
     */
    private void subtractFontSize() {
        // Progress 0 means 10 sp, the smallest size this button allows.
        if (seekBar.getProgress() > 0) {
            // config is updated first, so the pixel size is computed from the new sp value.
            config.setTextSize(config.getTextSize() - 1);
            currentTextSize = Utils.spToPx(config.getTextSize());
            pageLoader.setTextSize(currentTextSize);
            // Moves the bar one step so it stays equal to size minus 10.
            seekBar.setProgress(seekBar.getProgress() - 1);
        }
    }

    /**
     * 加大字体
     */
    private void addFontSize() {
        // Progress 12 means 22 sp. At 21 sp the bar is at 11, so one tap gives 22 sp and progress
        // 12, and any further tap does nothing.
        if (seekBar.getProgress() < 12) {
            config.setTextSize(config.getTextSize() + 1);
            currentTextSize = Utils.spToPx(config.getTextSize());
            pageLoader.setTextSize(currentTextSize);
            seekBar.setProgress(seekBar.getProgress() + 1);
        }
    }

    private void setUnSelectTextColor(TextView textView) {
        // The night check with theme 2 comes first, so it wins over the general night branch.
        if (config.isNightMode() && appTheme == 2) {
            textView.setTextColor(getContext().getResources().getColor(R.color.color_7b7c80));
        } else if (config.isNightMode()) {
            textView.setTextColor(getContext().getResources().getColor(R.color.color_D4CFCF));
        } else if (appTheme == 2) {
            textView.setTextColor(getContext().getResources().getColor(R.color.color_7b7c80));
        } else {
            textView.setTextColor(getContext().getResources().getColor(R.color.color_6F7070));
        }
    }

    private void setTextColor(TextView textView) {
        // Selected labels take the accent colour of the theme, the same colour setAppTheme gives
        // the underlines for themes 1 and 2.
        if (appTheme == 1) {
            textView.setTextColor(getContext().getColor(R.color.color_FA7199));
        } else if (appTheme == 2) {
            textView.setTextColor(getContext().getColor(R.color.color_fa6894));
        } else {
            textView.setTextColor(getContext().getColor(R.color.color_686bfb));
        }
    }

    /**
     * 设置页面切换效果模式
     */
    private void setPageMode(PageMode pageModeTemp) {
        // Choosing the mode already active does nothing.
        if (pageModeTemp != pageMode) {
            config.setPageMode(pageModeTemp);
            // The old mode is read from the field before the field is updated, so pageLoader gets
            // both the new and the previous mode.
            pageLoader.setPageMode(pageModeTemp, this.pageMode);
            pageMode = pageModeTemp;
            operPageModeStatus();
        }
    }

    /**
     * Must be called before the user changes any option, because every change handler calls
     * pageLoader.
     */
    public void setPageLoader(PageLoader pageLoader) {
        this.pageLoader = pageLoader;
    }

    public void setPresenter(ReaderPresenter presenter) {
        this.presenter = presenter;
    }

    private void setTexTypeface(int typeface) {
        // Compares against the stored config value, not currentTypeFace.
        if (typeface != config.getTypeface()) {
            config.setTypeface(typeface);
            currentTypeFace = config.getTypeface();
            operTextTypeFace();
            // The marks are redrawn before pageLoader applies the new typeface.
            pageLoader.setTextTypeface(typeface);
        }
    }

    private void setPageStyle(PageStyle pageTempStyle) {
        // Choosing the active background does nothing.
        if (pageStyle != pageTempStyle) {
            pageStyle = pageTempStyle;

            operPageStyleStatus();

            config.setPageStyle(pageTempStyle);

            // Also records the style as the last light style.
            config.setLastLightPageStyle(pageTempStyle);

            // In night mode the presenter is asked to refresh the night look after the background
            // change.
            if (config.isNightMode()) {
                if (presenter != null) {
                    presenter.modifyNightMode();
                }
            }
            pageLoader.setPageStyle(pageTempStyle, true);
            if (presenter != null) {
                // Passes the new style and the current night flag so the presenter can update the
                // ad background.
                presenter.modifyAdBackColor(pageStyle, config.isNightMode());
            }
        }
    }
}
