/*
 * Top bar of the reader screen, holding a back button, the book title, a task icon, a share/pop
 * pair of icons that swap visibility, and a catalog icon used in check mode. Colors and icons
 * depend on two inputs. One is the theme number stored when getLayoutId runs. The other is a night
 * flag, read from ReadSettingManager in initData or passed to modifyNightMode, and operNightMode
 * applies both. Taps are routed through onViewClick to the ReaderPresenter, so setPresenter must
 * be called before the user can tap.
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

public class ReaderTitleView extends BaseViewGroup {
    private ImageView imageViewBack, imageViewTask, imageViewShare, imageViewPop, imageViewCatalog;
    private TextView title;
    private ReaderPresenter presenter;
    private boolean isNightMode;
    private int appTheme;
    private View viewBk;

    public ReaderTitleView(@NonNull Context context) {
        this(context, null);
    }

    public ReaderTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReaderTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Repaints the background, the icons and the title color from appTheme and isNightMode. It
     * touches every view field, so it may run only after initViews has found them. Until
     * getLayoutId stores a theme, appTheme is 0 and falls into the last branches. Example: theme 4
     * at night gives the color_2a1543 background and the readfun task image.
     */
    private void operNightMode() {
        if (appTheme == 2 || appTheme == 3){
            setBackgroundColor(isNightMode ? getResources().getColor(R.color.color_2a2c33) : getResources().getColor(R.color.color_ffffff));
        }else if (appTheme == 4){
            setBackgroundColor(isNightMode ? getResources().getColor(R.color.color_2a1543) : getResources().getColor(R.color.color_ffffff));
        }else {
            setBackgroundColor(isNightMode ? getResources().getColor(R.color.color_333333) : getResources().getColor(R.color.color_ffffff));
        }
        imageViewBack.setImageResource(isNightMode ? R.mipmap.back_night : R.mipmap.back);
        // Themes 2, 3 and 4 each use one fixed task image whatever the night flag is; any other
        // theme picks a white or black icon by night mode.
        if (appTheme == 3){
            imageViewTask.setImageResource(R.mipmap.image_earn_bk_bounovel);
        }else if (appTheme == 4){
            imageViewTask.setImageResource(R.mipmap.image_earn_bk_readfun);
        }else if (appTheme == 2){
            imageViewTask.setImageResource(R.mipmap.image_earn_bk);
        }else {
            imageViewTask.setImageResource(isNightMode ? R.mipmap.read_ad_img_white : R.mipmap.read_ad_img_black);
        }

        imageViewShare.setImageResource(isNightMode ? R.mipmap.more_white : R.mipmap.more_black);
        imageViewPop.setImageResource(isNightMode ? R.mipmap.close_pop_white : R.mipmap.close_pop_black);
        imageViewCatalog.setImageResource(R.mipmap.image_reader_catalog_checkmode);
        title.setTextColor(isNightMode ? getResources().getColor(R.color.read_font_8) : getResources().getColor(R.color.color_000000));
    }


    /**
     * Share and pop are shown one at a time: this shows share and hides pop, the reverse of
     * showExtendView.
     */
    public void hideExtendView() {
        imageViewPop.setVisibility(GONE);
        imageViewShare.setVisibility(VISIBLE);
    }

    public void modifyNightMode(boolean isNight) {
        isNightMode = isNight;
        operNightMode();
    }

    /**
     * Only true changes anything: it hides the background view and the task, share and pop icons,
     * and shows the catalog icon. Passing false leaves the current visibility as it is.
     */
    public void setCheckMode(boolean checkMode) {
            if (checkMode) {
                viewBk.setVisibility(GONE);
                imageViewTask.setVisibility(GONE);
                imageViewShare.setVisibility(GONE);
                imageViewPop.setVisibility(GONE);
                imageViewCatalog.setVisibility(VISIBLE);
            }
    }

    public void setPresenter(ReaderPresenter presenter) {
        this.presenter = presenter;
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void showExtendView() {
        imageViewShare.setVisibility(GONE);
        imageViewPop.setVisibility(VISIBLE);
    }

    /**
     * Besides naming the layout, this records the theme number that operNightMode later branches
     * on.
     */
    @Override
    protected int getLayoutId(int appTheme) {
        this.appTheme = appTheme;
        return R.layout.view_reader_titleview;
    }

    @Override
    protected void initViews(View view) {
        imageViewBack = view.findViewById(R.id.activity_read_top_back_img);
        title = view.findViewById(R.id.activity_read_top_bookname);
        imageViewTask = view.findViewById(R.id.task_img);
        imageViewShare = view.findViewById(R.id.share_img);
        imageViewPop = view.findViewById(R.id.pop_img);
        imageViewCatalog = view.findViewById(R.id.catalog_img_checkmode);
        viewBk = view.findViewById(R.id.view_bk);
    }

    @Override
    protected void onViewClick(View v) {
        // Share and pop update this bar first, then tell the presenter, so the bar and the rest of
        // the reader switch the extended view together. Every branch needs presenter to have been
        // set.
        int id = v.getId();
        if (id == R.id.activity_read_top_back_img) {
            presenter.finshSelf();
        } else if (id == R.id.task_img) {
            presenter.skipToTaskPage();
        }else if (id == R.id.share_img){
            showExtendView();
            presenter.showExtendView();
        }else if (id == R.id.pop_img){
            hideExtendView();
            presenter.hideExtendView();
        }else if (id == R.id.catalog_img_checkmode){
            presenter.showCatalogView();
        }
    }

    @Override
    protected void initData() {
        isNightMode = ReadSettingManager.getInstance().isNightMode();
        operNightMode();
    }

    @Override
    protected void initListener() {
        // Registering on the bar itself makes it clickable, so taps on empty parts of the bar are
        // consumed here and match none of the ids in onViewClick.
        setOnClickListener(this);
        imageViewBack.setOnClickListener(this);
        imageViewTask.setOnClickListener(this);
        imageViewShare.setOnClickListener(this);
        imageViewPop.setOnClickListener(this);
        imageViewCatalog.setOnClickListener(this);
    }
}
