/*
 * Renders one book card in a store section with cover, name, author, description and a flag badge;
 * themes 2 to 4 use an alternate layout. initView sets a 14dp top margin, looks up the child views
 * and records the badge's layout-defined background and icon visibility. bindData then styles the
 * badge by flag type. A click passes the stored position and section label to the presenter.
 */
package com.ixderen.read.noveltells.view.store;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.presenter.StorePresenter;
import com.ixderen.read.noveltells.view.GlideImageLoader;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class StoreStyle1ItemView extends BaseViewGroup {
    private int appTheme;
    private ImageView imageView;
    private ImageView imageViewAd;
    private LinearLayout layoutAd;
    /**
     * Taken from the layout in initView so flag type 1 can restore the badge after a gradient from
     * type 2 or 4.
     */
    private Drawable defaultAdBackground;
    /**
     * The icon's visibility as the layout defines it, restored for flag type 1 instead of forcing
     * VISIBLE.
     */
    private int defaultAdIconVisibility;
    private TextView textViewName;
    private TextView textViewAuthor;
    private TextView textViewContent;

    private ConstraintLayout layoutInfo;
    private TextView textViewAd;
    private TextView textViewFlagType;
    private StorePresenter presenter;

    /**
     * Position and label from the last bindData; both are passed together on click.
     */
    private int position;

    private StroreBookcLable list;

    public StoreStyle1ItemView(@NonNull Context context) {
        this(context, null);
    }

    public StoreStyle1ItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreStyle1ItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only refreshes the stored theme from AppThemesUtils. This view applies no per-theme colours
     * in code, so its look comes from the layout chosen in getLayout.
     */
    private void setAppTheme() {
        appTheme = AppThemesUtils.getInstance().getAppTheme();
    }

    public void bindData(StroreBookcLable.Book book, int position, StroreBookcLable list) {
        this.position = position;
        this.list = list;
        GlideImageLoader.setRadiusCacheImage(getContext(), 4, book.getCover(), imageView);
        textViewName.setText(book.getName());
        textViewAuthor.setText(book.getAuthor());
        textViewContent.setText(book.getDescription());

        // Type 1 returns to the recorded defaults; types 2 and 4 swap in a gradient and hide the
        // icon. Any other value hides the badge and the flag text view, so flag_type 0 ends with
        // both GONE.
        if (1 == book.getFlag_type()) {
            layoutAd.setVisibility(View.VISIBLE);
            layoutAd.setBackground(defaultAdBackground);
            imageViewAd.setVisibility(defaultAdIconVisibility);
            textViewAd.setText(book.getFlag());
        } else if (2 == book.getFlag_type()) {
            layoutAd.setVisibility(View.VISIBLE);
            layoutAd.setBackgroundResource(R.drawable.bg_gradient_purple_2);
            imageViewAd.setVisibility(View.GONE);
            textViewAd.setText(book.getFlag());
        } else if (4 == book.getFlag_type()) {
            layoutAd.setVisibility(View.VISIBLE);
            layoutAd.setBackgroundResource(R.drawable.bg_gradient_free_2);
            imageViewAd.setVisibility(View.GONE);
            textViewAd.setText(book.getFlag());
        } else {
            layoutAd.setVisibility(View.GONE);
            textViewFlagType.setVisibility(View.GONE);
        }

    }

    public void setPresenter(StorePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayout(int appTheme) {
        this.appTheme = appTheme;
        // Themes 2, 3 and 4 choose the alternate layout and clear showDefault; other values use
        // the standard layout.
        if (appTheme == 2
                || appTheme == 3
                || appTheme == 4) {
            showDefault = false;
            return R.layout.view_store_style1_item_heynovel;
        } else {
            return R.layout.view_store_style1_item;
        }
    }

    @Override
    protected void initView(View view) {

        // The 14dp gap is converted to pixels and truncated, and it is the same for every theme.
        int spacing = (int) DimensionPixelUtil.dip2px(context, 14); // 14 间距

        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        params.topMargin = spacing;
        this.setLayoutParams(params);
        imageView = view.findViewById(R.id.book_ima);
        imageViewAd = view.findViewById(R.id.ad_icon);
        layoutAd = view.findViewById(R.id.linear_ad_free);
        // Both defaults are read right after lookup, before bindData can change the badge.
        defaultAdBackground = layoutAd.getBackground();
        defaultAdIconVisibility = imageViewAd.getVisibility();
        layoutInfo = view.findViewById(R.id.layout_info);
        textViewAd = view.findViewById(R.id.ad_text);
        textViewFlagType = view.findViewById(R.id.flag_type);
        textViewName = view.findViewById(R.id.head_book_name);
        textViewAuthor = view.findViewById(R.id.head_book_ogawa);
        textViewContent = view.findViewById(R.id.head_book_content);

        setAppTheme();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        // The whole card is the click target.
        setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View view) {
        // Without a presenter the click is ignored. Before bindData, a position of 0 and a null
        // list are what get passed.
        if (null == presenter) {
            return;
        }
        presenter.skipToInfoOrReaderPage(position, list);
    }
}
