/*
 * Renders one book row for store list pages: cover, name, author, description, hot count, an
 * optional rank number and a flag badge. initView sets the row's top margin by theme, looks up the
 * child views and keeps the badge's layout background. setAppTheme then picks the hot-count icon
 * and text colours for themes 1 to 4. bindData fills the row for a given position and restyles the
 * rank and badge each time, so the same view can be bound again. A click reports only the stored
 * position, to whichever of the two presenters has been set, or to both.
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
import com.ixderen.read.noveltells.presenter.StoreCategoryListPresenter;
import com.ixderen.read.noveltells.presenter.StoreMorePresenter;
import com.ixderen.read.noveltells.view.GlideImageLoader;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

/**
 * desc : 书城更多
 */
public class StoreMoreItemView extends BaseViewGroup {
    private TextView textViewNum;
    private ImageView imageView;
    private LinearLayout layoutAd;
    private ImageView imageViewAd;
    private TextView textViewName;
    private TextView textViewOga;
    private TextView textViewContent;
    private TextView textViewHot;
    private TextView textViewFlagType;
    private TextView textViewAd;
    /**
     * Badge background from the layout, kept before any bind so flag type 1 can restore it after a
     * type 2 or 4 gradient replaced it.
     */
    private Drawable layoutAdBackground;

    /**
     * Two optional presenters; onViewClick notifies each one that is non-null.
     */
    private StoreMorePresenter presenter;
    private StoreCategoryListPresenter listPresenter;

    /**
     * Position from the last bindData, the only value passed on click.
     */
    private int position;

    private int appTheme;

    public StoreMoreItemView(@NonNull Context context) {
        super(context);
    }

    public StoreMoreItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StoreMoreItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setAppTheme() {
        appTheme = AppThemesUtils.getInstance().getAppTheme();
        Drawable drawable;
        // Themes 1 to 4 each pick their own hot-count icon and colour; themes 2 to 4 also whiten
        // the name and grey the author and description. Any other theme keeps the layout's look.
        // setBounds to the minimum size is needed because setCompoundDrawables draws with the
        // bounds already set, and a freshly loaded drawable has empty bounds.
        if (appTheme == 1) {
            drawable = getResources().getDrawable(R.mipmap.mall_hot_fornovel);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textViewHot.setCompoundDrawables(drawable, null, null, null);
            textViewHot.setTextColor(getResources().getColor(R.color.color_FA7199));
        } else if (appTheme == 2) {
            imageView.setBackgroundResource(R.drawable.bg_c7c7cc_4);
            textViewName.setTextColor(Color.WHITE);
            textViewOga.setTextColor(getResources().getColor(R.color.color_7b7c80));
            textViewContent.setTextColor(getResources().getColor(R.color.color_7b7c80));

            drawable = getResources().getDrawable(R.mipmap.mall_hot_heynovel);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textViewHot.setCompoundDrawables(drawable, null, null, null);
            textViewHot.setTextColor(getResources().getColor(R.color.color_fa6894));
        } else if (appTheme == 3) {
            imageView.setBackgroundResource(R.drawable.bg_c7c7cc_4);
            textViewName.setTextColor(Color.WHITE);
            textViewOga.setTextColor(getResources().getColor(R.color.color_7b7c80));
            textViewContent.setTextColor(getResources().getColor(R.color.color_7b7c80));

            drawable = getResources().getDrawable(R.mipmap.mall_hot_bounovel);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textViewHot.setCompoundDrawables(drawable, null, null, null);
            textViewHot.setTextColor(getResources().getColor(R.color.color_b348fe));
        } else if (appTheme == 4) {
            imageView.setBackgroundResource(R.drawable.bg_c7c7cc_4);
            textViewName.setTextColor(Color.WHITE);
            textViewOga.setTextColor(getResources().getColor(R.color.color_7b7c80));
            textViewContent.setTextColor(getResources().getColor(R.color.color_7b7c80));

            drawable = getResources().getDrawable(R.mipmap.mall_hot_readfun);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textViewHot.setCompoundDrawables(drawable, null, null, null);
            textViewHot.setTextColor(getResources().getColor(R.color.color_9300FF));
        }
    }

    public void bindData(StroreBookcLable.Book book, int position, int showRank) {
        this.position = position;
        GlideImageLoader.setRadiusCacheImage(getContext(), 4, book.getCover(), imageView);
        textViewName.setText(book.getName());
        textViewOga.setText(book.getAuthor());
        textViewContent.setText(book.getDescription());
        textViewHot.setText(book.getHot_num());
        // showRank 1 turns the rank number on. position + 1 is added as ints before the "" join,
        // so position 4 shows "5", not "41". Positions 0, 1 and 2 get their own backgrounds; 3 and
        // above share category_4.
        if (1 == showRank) {
            textViewNum.setVisibility(View.VISIBLE);
            textViewNum.setText(position + 1 + "");
            switch (position) {
                case 0:
                    textViewNum.setBackgroundResource(R.mipmap.category_1);
                    break;
                case 1:
                    textViewNum.setBackgroundResource(R.mipmap.category_2);
                    break;
                case 2:
                    textViewNum.setBackgroundResource(R.mipmap.category_3);
                    break;
                default:
                    textViewNum.setBackgroundResource(R.mipmap.category_4);
            }
        } else {
            textViewNum.setVisibility(View.GONE);
        }

        // Reset first, because the else branch hides it and the view may be bound again.
        textViewFlagType.setVisibility(View.VISIBLE);
        // Type 1 restores the layout's background and icon; types 2 and 4 use a gradient and no
        // icon. Any other value, such as 0 or 3, hides both the badge and the flag text.
        if (1 == book.getFlag_type()) {
            layoutAd.setVisibility(View.VISIBLE);
            layoutAd.setBackground(layoutAdBackground);
            imageViewAd.setVisibility(View.VISIBLE);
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

    public void setListPresenter(StoreCategoryListPresenter presenter) {
        this.listPresenter = presenter;
    }

    public void setPresenter(StoreMorePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayout(int appTheme) {
        // Stored for initView's margin choice; setAppTheme overwrites it later from
        // AppThemesUtils.
        this.appTheme = appTheme;
        return R.layout.view_store_more;
    }

    @Override
    protected void initView(View view) {
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        // The margin reads appTheme before setAppTheme refreshes it at the end of this method, so
        // it uses the value stored by getLayout. Themes 2 to 4 get a 14dp top gap and others 20dp,
        // converted to pixels and truncated to int.
        if (appTheme == 2
                || appTheme == 3
                || appTheme == 4) {
            params.topMargin = (int) DimensionPixelUtil.dip2px(context, 14);
        } else {
            params.topMargin = (int) DimensionPixelUtil.dip2px(context, 20);
        }
        this.setLayoutParams(params);
        textViewNum = view.findViewById(R.id.top_num);
        imageView = view.findViewById(R.id.book_ima);
        layoutAd = view.findViewById(R.id.linear_ad_free);
        // Read straight after lookup, before setAppTheme or bindData touch the badge.
        layoutAdBackground = layoutAd.getBackground();
        imageViewAd = view.findViewById(R.id.ad_icon);
        textViewAd = view.findViewById(R.id.ad_text);
        textViewFlagType = view.findViewById(R.id.flag_type);
        textViewName = view.findViewById(R.id.book_name);
        textViewOga = view.findViewById(R.id.book_ogawa);
        textViewContent = view.findViewById(R.id.book_content);
        textViewHot = view.findViewById(R.id.book_hot);

        setAppTheme();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        // The whole row is the click target.
        setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View view) {
        // The two checks are independent, so with both presenters set, both are told about the
        // same click.
        if (null != presenter) {
            presenter.skipToReaderOrInfoPage(position);
        }
        if (null != listPresenter) {
            listPresenter.skipToReaderOrInfoPage(position);
        }

    }
}
