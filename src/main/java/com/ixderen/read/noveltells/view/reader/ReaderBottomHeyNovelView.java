/*
 * Draws the reader's bottom bar with catalog and settings entries and forwards taps to a
 * ReaderPresenter. Night mode is read from the reader settings in initData, and modifyNightMode
 * can change it later, recolouring the background, icons and labels. The theme passed to
 * getLayoutIdForTheme is kept for that recolouring.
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

public class ReaderBottomHeyNovelView extends BaseViewGroup{

    private ImageView imageViewCatalog;
    private ImageView imageViewSetting;
    private TextView textViewCatalog;
    private TextView textViewSetting;
    private View viewBk1, viewBk2;

    private ReaderPresenter presenter;
    private boolean isNightMode;
    private int appTheme;

    public ReaderBottomHeyNovelView(@NonNull Context context) {
        this(context,null);
    }

    public ReaderBottomHeyNovelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    public ReaderBottomHeyNovelView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Changes the background only for themes 2, 3 and 4. With any other theme the background keeps
     * its current colour while the icons and text still switch.
     */
    private void operNightMode(){
        if (appTheme == 2 || appTheme == 3){
            this.setBackgroundColor(!isNightMode ?getResources().getColor(R.color.color_ffffff) : getResources().getColor(R.color.color_2a2c33));
        }else if (appTheme == 4){
            this.setBackgroundColor(!isNightMode ?getResources().getColor(R.color.color_ffffff) : getResources().getColor(R.color.color_2a1543));
        }

        imageViewSetting.setImageResource(!isNightMode ? R.mipmap.font_icon : R.mipmap.font_icon_night);
        imageViewCatalog.setImageResource(!isNightMode ? R.mipmap.directory_icon : R.mipmap.directory_icon_night);
        textViewCatalog.setTextColor(!isNightMode ?getResources().getColor(R.color.color_1E1E1E) : getResources().getColor(R.color.color_D4CFCF));
        textViewSetting.setTextColor(!isNightMode ?getResources().getColor(R.color.color_1E1E1E) : getResources().getColor(R.color.color_D4CFCF));

    }

    /**
     * Stores the flag and repaints at once. The child views must already be bound by initViews.
     */
    public void modifyNightMode(boolean isNightMode){
        this.isNightMode = isNightMode;
        operNightMode();
    }

    public void setPresenter(ReaderPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Always returns the same layout. The theme argument is kept so operNightMode can choose the
     * night background.
     */
    @Override
    protected int getLayoutIdForTheme(int appTheme) {
        this.appTheme = appTheme;
        return R.layout.view_reader_bottom_heynovel;
    }

    @Override
    protected void initViews(View view) {
        viewBk1 = view.findViewById(R.id.view_bottom_bk1);
        viewBk2 = view.findViewById(R.id.view_bottom_bk2);
        imageViewCatalog = view.findViewById(R.id.tv_directory);
        textViewCatalog = view.findViewById(R.id.directory_text);
        imageViewSetting = view.findViewById(R.id.tv_setting);
        textViewSetting = view.findViewById(R.id.setting_text);

    }

    @Override
    protected void initExtra() {
        super.initExtra();
    }

    @Override
    protected void onViewClick(View view) {
        // Taps are ignored until setPresenter has been called.
        if(presenter == null) return;

        int id = view.getId();
        if(id == R.id.view_bottom_bk1) {
            presenter.showCatalogView();
        }else if(id == R.id.view_bottom_bk2) {
            presenter.showSetMenuView();
        }else if (id == R.id.view_bottom_bk3) {
            // Night mode is toggled through the presenter, not by changing isNightMode here.
            presenter.modifyNightMode();
        }
    }

    @Override
    protected void initData() {
        isNightMode = ReadSettingManager.getInstance().isNightMode();
        operNightMode();
    }

    @Override
    protected void setListeners() {
        // Registers this view as the click listener for the catalog and settings areas so their
        // taps reach onViewClick.
        viewBk1.setOnClickListener(this);
        viewBk2.setOnClickListener(this);
    }

}
