/*
 * Shows one book cell with a cover, a name and an optional flag badge, and opens the book through
 * the StorePresenter on tap. The constructors set the cell's layout params, getLayoutId and
 * initView build it for the skin, and bindData fills it for one book and stores the position and
 * section that onViewClick reads. initView saves the badge's original background and visibilities
 * from the layout, so bindData can restore them when a reused cell shows a type 1 badge after type
 * 2 or 4 changed them.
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

public class StoreStyle2Or3ItemView extends BaseViewGroup {
    private int appTheme;

    private int position;

    private ImageView imageView;
    private TextView textViewName;
    private LinearLayout layoutAd;
    private ImageView imageViewAd;
    private TextView textViewAd;
    private TextView textViewFlagType;

    private Drawable adBackground;
    private int adIconVisibility;
    private int flagTypeVisibility;

    private StroreBookcLable list;

    private StorePresenter presenter;

    private boolean isTopMargin = true;

    public StoreStyle2Or3ItemView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * This goes through the three-argument constructor, which has already applied params with the
     * default top margin; the second adjustLayoutParams call replaces them, so passing false drops
     * the 14dp margin.
     */
    public StoreStyle2Or3ItemView(@NonNull Context context, boolean isTopMargin) {
        this(context, null);
        this.isTopMargin = isTopMargin;
        adjustLayoutParams();
    }

    public StoreStyle2Or3ItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreStyle2Or3ItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        adjustLayoutParams();
    }

    private void adjustLayoutParams() {
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (isTopMargin) {
            layoutParams.topMargin = (int) DimensionPixelUtil.dip2px(context, 14);
        }
        setLayoutParams(layoutParams);
    }

    @Override
    protected int getLayoutId(int skinId) {
        appTheme = skinId;
        return R.layout.view_store_style2_item;
    }

    @Override
    protected void initView(View view) {

        imageView = view.findViewById(R.id.book_ima);
        imageViewAd = view.findViewById(R.id.ad_icon);
        layoutAd = view.findViewById(R.id.linear_ad_free);
        textViewAd = view.findViewById(R.id.ad_text);
        textViewFlagType = view.findViewById(R.id.flag_type);
        textViewName = view.findViewById(R.id.item_store_label_male_vertical_text);
        adBackground = layoutAd.getBackground();
        adIconVisibility = imageViewAd.getVisibility();
        flagTypeVisibility = textViewFlagType.getVisibility();

        // Skins 2, 3 and 4 give the cover a grey backdrop and white title text; other skins keep
        // the layout's colors.
        if (appTheme == 2 || appTheme == 3 || appTheme == 4) {
            imageView.setBackgroundResource(R.drawable.bg_c7c7cc_4);
            textViewName.setTextColor(Color.WHITE);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        this.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        if (presenter==null)return;
        // Style 3 adds one to the position, so position 0 opens book 1; this matches
        // StoreStyle3View, which shows book 0 on its own and lists books from index 1. Any other
        // style does nothing, and both values come from the latest bindData.
        if (list.style==2) {
            presenter.skipToInfoOrReaderPage(position, list);
        } else if (list.style==3) {
            presenter.skipToInfoOrReaderPage(position + 1, list);
        }
    }

    public void bindData(final StroreBookcLable.Book input, final int position, StroreBookcLable list) {
        this.position = position;
        this.list = list;

        GlideImageLoader.setRadiusCacheImage(getContext(), 4, input.getCover(), imageView);
        textViewName.setText(input.getName());
        // Type 1 restores the badge background and the icon and flag visibilities saved in
        // initView. Types 2 and 4 swap in a gradient background and hide the icon. Any other type
        // hides the badge and the flag text.
        if (1 == input.getFlag_type()) {
            layoutAd.setVisibility(View.VISIBLE);
            layoutAd.setBackground(adBackground);
            imageViewAd.setVisibility(adIconVisibility);
            textViewFlagType.setVisibility(flagTypeVisibility);
            textViewAd.setText(input.getFlag());
        } else if (2 == input.getFlag_type()) {
            layoutAd.setVisibility(View.VISIBLE);
            layoutAd.setBackgroundResource(R.drawable.bg_gradient_purple_2);
            imageViewAd.setVisibility(View.GONE);
            textViewAd.setText(input.getFlag());
        } else if (4 == input.getFlag_type()) {
            layoutAd.setVisibility(View.VISIBLE);
            layoutAd.setBackgroundResource(R.drawable.bg_gradient_free_2);
            imageViewAd.setVisibility(View.GONE);
            textViewAd.setText(input.getFlag());
        } else {
            layoutAd.setVisibility(View.GONE);
            textViewFlagType.setVisibility(View.GONE);
        }

    }

    public void setPresenter(StorePresenter presenter) {
        this.presenter = presenter;
    }
}
