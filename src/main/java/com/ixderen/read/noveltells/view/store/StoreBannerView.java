/*
 * Shows the store's banner carousel with XBanner and forwards taps to StorePresenter. bindData
 * hands the list to XBanner and installs a loader that draws each page's image, with rounded
 * corners, from the same list by position. Clicks give the page model to operBannerAction, and are
 * dropped until setPresenter has been called.
 */
package com.ixderen.read.noveltells.view.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.bean.BannerItemStore;
import com.ixderen.read.noveltells.config.ReaderApplication;
import com.ixderen.read.noveltells.presenter.StorePresenter;
import com.ixderen.read.noveltells.view.GlideImageLoader;
import com.smartnovel.R;
import com.stx.xhb.androidx.XBanner;

import java.util.List;

import ixderen.read.lib_common.activity.BaseViewGroup;

/**
 * 商城banner
 */
public class StoreBannerView extends BaseViewGroup {
    private XBanner xBanner;

    /**
     * 创建
     */
    public StoreBannerView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * 创建
     */
    public StoreBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 创建
     */
    public StoreBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * 绑定数据
     */
    public void bindData(final List<BannerItemStore> bannerList) {
        // Needs initView to have found xBanner. The loader below captures this call's list, so
        // positions must match the data just given to setBannerData.
        this.bannerList = bannerList;
        xBanner.setBannerData(bannerList);
        xBanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                GlideImageLoader.setRadiusBannerImage(ReaderApplication.getAppContext(), 4,
                        bannerList.get(position).getImage(), (ImageView) view);
            }
        });
    }


    private List<BannerItemStore> bannerList;
    private StorePresenter presenter;
    public void setPresenter(StorePresenter storePresenter) {
        presenter = storePresenter;
    }

    private int appTheme;
    @Override
    protected int getLayoutId(int theme) {
        appTheme = theme;
        // Themes 2, 3 and 4 all use one banner layout; any other theme uses the default.
        if(theme == 2
                || theme == 3
                || theme == 4) {
            return R.layout.view_store_banner_heynovel;
        } else {
            return R.layout.view_store_banner;
        }

    }

    @Override
    protected void initView(View view) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        xBanner = view.findViewById(R.id.fragemnt_home_banner);

    }

    @Override
    protected void initListener() {
        xBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                if (presenter == null) {
                    return;
                }
                // The model is the item XBanner holds for that page, so it must be a
                // BannerItemStore from the list passed to bindData.
                BannerItemStore bannerItem = (BannerItemStore) model;
                if (bannerItem != null) {
                    presenter.operBannerAction(bannerItem);
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onViewClick(View v) {

    }



}
