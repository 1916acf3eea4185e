/*
 * Shows one book tile with a cover, a name and an optional badge, and opens the book through the
 * presenter when tapped. bindData fills the views and records the position and label that onClick
 * passes to skipToInfoOrReaderPage. The theme number comes from the appTheme field that
 * getLayoutId writes, so initView needs getLayoutId to have run first. Otherwise the field is
 * still 0 and the theme styling is skipped. There is no onMeasure override, so the tile keeps
 * whatever size its layout and parent give it.
 */
package com.ixderen.read.noveltells.view.store;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.presenter.StorePresenter;
import com.ixderen.read.noveltells.view.GlideImageLoader;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class StoreStyle6ItemView extends BaseViewGroup {

    private StorePresenter presenter;
    private int position;
    private StroreBookcLable list;
    private ImageView imageView, imageViewAd;
    private TextView textViewName, textViewFlagType, textViewAd;
    private LinearLayout layoutAd;
    private Drawable layoutAdBackground;
    private int appTheme;

    public StoreStyle6ItemView(@NonNull Context context) {
        this(context, null);
    }

    public StoreStyle6ItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreStyle6ItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Saves position and label for onClick. Flag type 1 shows the badge with its original
     * background, icon and text. Types 2 and 4 replace its background and hide the icon. Any other type hides the
     * badge and the flag-type text.
     */
    public void bindData(StroreBookcLable.Book item, int position, StroreBookcLable list) {
        // These are kept for onClick. A tap before any bind sends position 0 and a null label.
        this.position = position;
        this.list = list;
        GlideImageLoader.setRadiusCacheImage(getContext(), 4, item.getCover(), imageView);
        textViewName.setText(item.getName());
        if (1 == item.getFlag_type()) {
            layoutAd.setVisibility(View.VISIBLE);
            // This is needed when the view is bound again after a type 2 or 4 book, because those
            // branches overwrite the badge background. This line restores the background saved in
            // initView.
            layoutAd.setBackground(layoutAdBackground);
            imageViewAd.setVisibility(View.VISIBLE);
            textViewAd.setText(item.getFlag());
        } else if (2 == item.getFlag_type()) {
            layoutAd.setVisibility(View.VISIBLE);
            layoutAd.setBackgroundResource(R.drawable.bg_gradient_purple_2);
            imageViewAd.setVisibility(View.GONE);
            textViewAd.setText(item.getFlag());
        } else if (4 == item.getFlag_type()) {
            layoutAd.setVisibility(View.VISIBLE);
            layoutAd.setBackgroundResource(R.drawable.bg_gradient_free_2);
            imageViewAd.setVisibility(View.GONE);
            textViewAd.setText(item.getFlag());
        } else {
            layoutAd.setVisibility(View.GONE);
            textViewFlagType.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onClickItem() {

    }

    public void setPresenter(StorePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId(int appTheme) {
        this.appTheme = appTheme;
        return R.layout.view_store_style6_item;
    }

    @Override
    protected void initView(View view) {
        int margin = (int) DimensionPixelUtil.dip2px(context, 14);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = margin;
        setLayoutParams(params);
        imageView = (ImageView) view.findViewById(R.id.book_ima);
        imageViewAd = (ImageView) view.findViewById(R.id.ad_icon);
        layoutAd = view.findViewById(R.id.linear_ad_free);
        // This is captured before any bind touches the badge, so it holds the starting background
        // for the type 1 branch to restore.
        layoutAdBackground = layoutAd.getBackground();
        textViewAd = (TextView) view.findViewById(R.id.ad_text);
        textViewFlagType = (TextView) view.findViewById(R.id.flag_type);
        textViewName = (TextView) view.findViewById(R.id.item_store_label_male_vertical_text);
        // This check depends on appTheme having been set by getLayoutId. Themes 2, 3 and 4 change
        // the cover background and make the name white; other themes keep the layout's look.
        if (appTheme == 2 || appTheme == 3 ||appTheme==4) {
            imageView.setBackgroundResource(R.drawable.bg_c7c7cc_4);
            textViewName.setTextColor(Color.WHITE);
        }
    }

    @Override
    public void onClick(View view) {
        // With no presenter set, the tap does nothing.
        if (null == presenter) {
            return;
        }
        presenter.skipToInfoOrReaderPage(position, list);
    }

    @Override
    protected void initListener() {
        // Taps reach onClick through this registration; onClickItem stays empty.
        this.setOnClickListener(this);
    }

}
