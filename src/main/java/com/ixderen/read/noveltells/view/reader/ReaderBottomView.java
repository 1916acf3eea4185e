/*
 * Reader bottom toolbar with three tappable areas that open the catalog, open the settings menu
 * and toggle night mode through a ReaderPresenter. getLayoutId stores the app theme, initViews
 * finds the child views, setListeners routes taps on the three areas to handleClick, and
 * loadSettings reads the saved night flag and repaints. operNightMode sets the colors and icons
 * from the stored theme and night flag, so it needs both getLayoutId and initViews to have run.
 * modifyNightMode lets the caller push a new flag and repaint. Taps do nothing until setPresenter
 * supplies a presenter.
 */
package com.ixderen.read.noveltells.view.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.newreader.manager.ReadSettingManager;
import com.ixderen.read.noveltells.presenter.ReaderPresenter;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;

public class ReaderBottomView extends BaseViewGroup {
    private View viewBk1, viewBk2, viewBk3;
    private ImageView imageViewCatalog, imageViewSetting, imageViewNight;
    private TextView textViewCatalog, textViewSetting, textViewNight;
    private ReaderPresenter presenter;
    /**
     * Theme number saved by getLayoutId. Themes 1 and 2 get their own branches in operNightMode;
     * any other value, including the default 0, takes the last branch.
     */
    private int appTheme;
    private boolean isNightMode;

    public ReaderBottomView(@NonNull Context context) {
        this(context, null);
    }

    public ReaderBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReaderBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Repaints with the given flag without saving it anywhere, so the persisted setting is left to
     * the caller.
     */
    public void modifyNightMode(boolean nightMode){
        isNightMode = nightMode;
        operNightMode();
    }

    //夜间模式开关操作
    private void operNightMode() {
        // Only the background color, night icon and night label color vary by theme; the other
        // icons and labels below are shared. Example: theme 2 in night mode gives a color_2a2c33
        // background and a color_fa6894 label. An unlisted theme such as 5 at night uses the
        // night_mode icon instead of night_mode_fornovel.
        int dayBackColor, nightBackColor;
        int nightModeResId = R.mipmap.night_mode_fornovel;
        int lightModeResId = R.mipmap.light_mode;
        if (appTheme == 1){
            dayBackColor = getResources().getColor(R.color.color_ffffff);
            nightBackColor = getResources().getColor(R.color.color_333333);
            setBackgroundColor(isNightMode ? nightBackColor : dayBackColor);
            imageViewNight.setImageResource(isNightMode ? nightModeResId : lightModeResId);
            textViewNight.setTextColor(isNightMode ? getResources().getColor(R.color.color_FA7199) : getResources().getColor(R.color.color_1E1E1E));
        }else if (appTheme == 2){
            dayBackColor = getResources().getColor(R.color.color_ffffff);
            nightBackColor = getResources().getColor(R.color.color_2a2c33);
            setBackgroundColor(isNightMode ? nightBackColor : dayBackColor);
            imageViewNight.setImageResource(isNightMode ? nightModeResId : lightModeResId);
            textViewNight.setTextColor(isNightMode ? getResources().getColor(R.color.color_fa6894) : getResources().getColor(R.color.color_1E1E1E));
        }else {
            dayBackColor = getResources().getColor(R.color.color_ffffff);
            nightBackColor = getResources().getColor(R.color.color_333333);
            setBackgroundColor(isNightMode ? nightBackColor : dayBackColor);
            imageViewNight.setImageResource(isNightMode ? R.mipmap.night_mode : lightModeResId);
            textViewNight.setTextColor(isNightMode ? getResources().getColor(R.color.color_686BFB) : getResources().getColor(R.color.color_1E1E1E));
        }
        imageViewSetting.setImageResource(isNightMode ? R.mipmap.font_icon_night : R.mipmap.font_icon);
        imageViewCatalog.setImageResource(isNightMode ? R.mipmap.directory_icon_night : R.mipmap.directory_icon);


        //切换字体颜色
        textViewCatalog.setTextColor(isNightMode ? getResources().getColor(R.color.color_D4CFCF) : getResources().getColor(R.color.color_1E1E1E));
        textViewSetting.setTextColor(isNightMode ? getResources().getColor(R.color.color_D4CFCF) : getResources().getColor(R.color.color_1E1E1E));
        // The label shows the name of the opposite mode, so in night mode it reads "Day".
        textViewNight.setText(isNightMode ? "Day" : "Night");
    }

    public void setPresenter(ReaderPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId(int appTheme) {
        // Stored here because operNightMode reads it later; the returned layout is the same for
        // every theme.
        this.appTheme = appTheme;
        return R.layout.view_reader_bottom;
    }

    @Override
    protected void initViews(View view) {
        viewBk1 = view.findViewById(R.id.view_bottom_bk1);
        viewBk2 = view.findViewById(R.id.view_bottom_bk2);
        viewBk3 = view.findViewById(R.id.view_bottom_bk3);

        imageViewCatalog = view.findViewById(R.id.tv_directory);
        textViewCatalog = view.findViewById(R.id.directory_text);
        imageViewSetting = view.findViewById(R.id.tv_setting);
        textViewSetting = view.findViewById(R.id.setting_text);
        imageViewNight = view.findViewById(R.id.activity_read_change_day_night);
        textViewNight = view.findViewById(R.id.night_text);
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
    }

    @Override
    protected void handleClick(View view) {
        // With no presenter set, every tap is ignored.
        if (presenter == null){
            return;
        }
        if (view.getId() == R.id.view_bottom_bk1){
            presenter.showCatalogView();
        }else  if (view.getId() == R.id.view_bottom_bk2){
            presenter.showSetMenuView();
        }else if (view.getId() == R.id.view_bottom_bk3){
            presenter.modifyNightMode();
            // The page style and night flag are read after the presenter call, so the ad
            // background uses the values as they stand once that call returns. A null manager
            // skips the ad update.
            ReadSettingManager settingManager = ReadSettingManager.getInstance();
            if (settingManager != null){
                presenter.modifyAdBackColor(settingManager.getPageStyle(), settingManager.isNightMode());
            }
        }
    }

    @Override
    protected void loadSettings() {
        // Takes the flag from the shared settings rather than any value earlier passed to
        // modifyNightMode, then repaints.
        isNightMode = ReadSettingManager.getInstance().isNightMode();
        operNightMode();
    }

    @Override
    protected void setListeners() {
        // Clicks are taken on the three background areas rather than on the icons or labels, so
        // handleClick compares against the area ids.
        viewBk1.setOnClickListener(this);
        viewBk2.setOnClickListener(this);
        viewBk3.setOnClickListener(this);
    }
}
