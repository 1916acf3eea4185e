/*
 * Row of three round icon buttons in the reader for batch download, sharing and opening the book
 * detail page, each forwarded to a ReaderPresenter. getLayoutId stores the app theme, initViews
 * finds the buttons, setListeners routes their taps to handleClick, and loadSettings reads the
 * saved night flag and repaints. modifyNightMode repaints with a flag supplied by the caller.
 * setLoadStatus shows or hides the download button.
 */
package com.ixderen.read.noveltells.view.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.newreader.manager.ReadSettingManager;
import com.ixderen.read.noveltells.presenter.ReaderPresenter;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;

public class ReaderExtendView extends BaseViewGroup {
    private ImageView imageViewDownload, imageViewShare, imageViewInfo;
    private ReaderPresenter presenter;
    /**
     * Theme saved by getLayoutId. Themes 2 and 3 share one night background, theme 4 has its own,
     * and any other value uses the black one.
     */
    private int appTheme;
    private boolean isNightMode;

    public ReaderExtendView(@NonNull Context context) {
        this(context, null);
    }

    public ReaderExtendView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReaderExtendView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Repaints with the given flag without saving it, so the persisted setting is left to the
     * caller.
     */
    public void modifyNightMode(boolean nightMode){
        isNightMode = nightMode;
        operNightMode();
    }

    /**
     * Needs initViews to have run. Only the night background varies by theme; the icons depend on
     * the night flag alone, and day mode always uses shape_white. Example: theme 4 at night gives
     * bg_yuan_391d5f behind the white icons.
     */
    private void operNightMode() {
        //设置背景
        int whiteBgResId = R.drawable.shape_white;
        if (appTheme == 2 || appTheme == 3){
            imageViewDownload.setBackgroundResource(isNightMode ? R.drawable.bg_yuan_2a2c33 : whiteBgResId);
            imageViewShare.setBackgroundResource(isNightMode ? R.drawable.bg_yuan_2a2c33 : whiteBgResId);
            imageViewInfo.setBackgroundResource(isNightMode ? R.drawable.bg_yuan_2a2c33 : whiteBgResId);
        }else if(appTheme == 4){
            imageViewDownload.setBackgroundResource(isNightMode ? R.drawable.bg_yuan_391d5f : whiteBgResId);
            imageViewShare.setBackgroundResource(isNightMode ? R.drawable.bg_yuan_391d5f : whiteBgResId);
            imageViewInfo.setBackgroundResource(isNightMode ? R.drawable.bg_yuan_391d5f : whiteBgResId);
        }else {
            imageViewDownload.setBackgroundResource(isNightMode ? R.drawable.bg_yuan_black : whiteBgResId);
            imageViewShare.setBackgroundResource(isNightMode ? R.drawable.bg_yuan_black : whiteBgResId);
            imageViewInfo.setBackgroundResource(isNightMode ? R.drawable.bg_yuan_black : whiteBgResId);
        }

        //设置图标
        imageViewDownload.setImageResource(isNightMode ? R.mipmap.bulk_purchase_img_white : R.mipmap.bulk_purchase_img_black);
        imageViewShare.setImageResource(isNightMode ? R.mipmap.share_white : R.mipmap.share_black);
        imageViewInfo.setImageResource(isNightMode ? R.mipmap.info_white : R.mipmap.info);
    }

    public void setLoadStatus(int loadStatus) {
        // Any nonzero status hides the download button, and only 0 shows it. GONE also removes the
        // button's space from the layout.
        if (loadStatus != 0){
            imageViewDownload.setVisibility(GONE);
        }else {
            imageViewDownload.setVisibility(VISIBLE);
        }
    }

    public void setPresenter(ReaderPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId(int appTheme) {
        this.appTheme = appTheme;
        return R.layout.view_reader_expend;
    }

    @Override
    protected void initViews(View view) {
        imageViewDownload = view.findViewById(R.id.pop_bulk_purchase_img);
        imageViewShare = view.findViewById(R.id.pop_share_img);
        imageViewInfo = view.findViewById(R.id.pop_info_img);
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
    }

    @Override
    protected void handleClick(View view) {
        // Taps are ignored until setPresenter has been called.
        if (presenter == null){
            return;
        }
        if (view.getId() == R.id.pop_bulk_purchase_img){
            presenter.batchDownLoadChapter();
        }else if (view.getId() == R.id.pop_share_img){
            presenter.shareThisBook();
        }else if (view.getId() == R.id.pop_info_img){
            presenter.skipToBookDetailPage();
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
        imageViewDownload.setOnClickListener(this);
        imageViewShare.setOnClickListener(this);
        imageViewInfo.setOnClickListener(this);
    }
}
