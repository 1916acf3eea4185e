/*
 * Renders one book from a store label as a single wide card with cover, name, author, description
 * and a flag badge. initView looks up the child views, keeps the badge's layout-defined
 * background, and applies dark colours when the app theme is 2. bindData resets the badge to that
 * kept default before choosing a style from the book's flag type. A click on the card hands the
 * whole label to the presenter set through setPresenter.
 */
package com.ixderen.read.noveltells.view.store;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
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

public class StoreItemHOneView extends BaseViewGroup {
    private int appTheme;
    private ImageView imageView;
    private ImageView imageViewAd;
    private LinearLayout layoutAd;
    /**
     * Background the layout gives the badge. It is kept so flag type 1, and every new bind, can
     * put the original look back after a gradient replaced it.
     */
    private Drawable layoutAdBackground;
    private TextView textViewName;
    private TextView textViewAuthor;
    private TextView textViewContent;
    private TextView textViewAd;
    private TextView textViewFlagType;

    private ConstraintLayout layoutInfo;
    /**
     * Label passed to bindData, kept only to hand to the presenter on click.
     */
    private StroreBookcLable item;
    private StorePresenter presenter;//数据presenter

    public StoreItemHOneView(@NonNull Context context) {
        this(context, null);
    }

    public StoreItemHOneView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreItemHOneView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Only theme 2 recolours anything; any other theme value keeps the colours and backgrounds
     * from the layout. It is called from initView after every view it touches has been looked up.
     */
    private void setAppTheme() {
        appTheme = AppThemesUtils.getInstance().getAppTheme();
        if (appTheme == 2) {
            imageView.setBackgroundResource(R.drawable.bg_c7c7cc_4);
            layoutInfo.setBackgroundResource(R.drawable.bg_2a2c33_10);
            textViewName.setTextColor(Color.WHITE);
            textViewAuthor.setTextColor(getResources().getColor(R.color.color_7b7c80));
            textViewContent.setTextColor(Color.WHITE);

        }
    }

    public void bindData(StroreBookcLable.Book book, StroreBookcLable list) {
        this.item = list;
        GlideImageLoader.setRadiusCacheImage(getContext(), 4, book.getCover(), imageView);
        textViewName.setText(book.getName());
        textViewAuthor.setText(book.getAuthor());
        textViewContent.setText(book.getDescription());
        textViewFlagType.setText(book.getFlag());
        // These resets undo what an earlier bind with flag type 2, 4 or another value changed
        // (gradient background, hidden icon, hidden flag text), so binding the view to another
        // book starts from the layout's look.
        textViewFlagType.setVisibility(View.VISIBLE);
        layoutAd.setBackground(layoutAdBackground);
        imageViewAd.setVisibility(View.VISIBLE);

        // Type 1 keeps the default background and icon; types 2 and 4 swap in a gradient and drop
        // the icon. Example: flag_type 3 falls to the else branch and hides both the badge and the
        // flag text.
        if (1 == book.getFlag_type()) {
            layoutAd.setVisibility(View.VISIBLE);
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
            // Any other flag type hides the badge and the flag text view.
            layoutAd.setVisibility(View.GONE);
            textViewFlagType.setVisibility(View.GONE);
        }
    }

    public void setPresenter(StorePresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    protected int getLayout(int appTheme) {
        // Stores the theme passed in, but setAppTheme later overwrites it with the value read from
        // AppThemesUtils. The same layout is used for every theme.
        this.appTheme = appTheme;
        return R.layout.view_store_item_hone;
    }

    @Override
    protected void initView(View view) {
        layoutInfo = view.findViewById(R.id.layout_info);
        imageView = view.findViewById(R.id.book_ima);
        imageViewAd = view.findViewById(R.id.ad_icon);
        layoutAd = view.findViewById(R.id.linear_ad_free);
        // Read straight after lookup, before setAppTheme or bindData can change it, so it is the
        // background defined in the layout.
        layoutAdBackground = layoutAd.getBackground();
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
        // The whole card is the click target, not a child view.
        setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View view) {
        // With no presenter the click does nothing. Position is always 0 here, and the label is
        // still null if bindData has not run.
        if (null == presenter) {
            return;
        }
        presenter.skipToInfoOrReaderPage(0, item);
    }
}
