/*
 * Shows one entry of a ranked book list, with a rank badge, cover, name, author, hotness figure
 * and an optional flag badge, and opens the book through the StorePresenter on tap. getLayoutId
 * picks the layout by skin. initView sets margins, looks up the views and styles them through
 * setAppTheme. bindData fills the views for one book and stores the position and section that
 * onViewClick uses. onMeasure forces a fixed row height, and the badge background read from the
 * layout in initView is kept so that a cell reused across flag types can get it back.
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
import ixderen.read.lib_common.utils.AppThemesUtils;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class StoreStyle4ItemView extends BaseViewGroup {
    private int appTheme;

    private int position;

    private ImageView imageView;
    private TextView textViewOrder;
    private TextView textViewName;
    private TextView textViewHot;
    private TextView textViewOga;

    private LinearLayout layoutAd;
    private Drawable layoutAdBackground;
    private ImageView imageViewAd;
    private TextView textViewAd;

    private StroreBookcLable list;

    private StorePresenter presenter;

    public StoreStyle4ItemView(@NonNull Context context) {
        this(context, null);
    }

    public StoreStyle4ItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreStyle4ItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId(int skinId) {
        appTheme = skinId;
        // Skins 2, 3 and 4 all use the heynovel item layout and clear the base class's
        // isDefaultTheme flag; any other skin uses the default layout and leaves the flag alone.
        if (skinId == 2 || skinId == 3 || skinId == 4) {
            isDefaultTheme = false;
            return R.layout.view_store_style4_item_heynovel;
        }
        return R.layout.view_store_style4_item;
    }

    @Override
    protected void initView(View view) {
        // Both margins are converted from dp to pixels, 14dp above and 11dp to the right, and the
        // cell wraps its content in both directions.
        int top = (int) DimensionPixelUtil.dip2px(context, 14);
        int right = (int) DimensionPixelUtil.dip2px(context, 11);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = top;
        layoutParams.rightMargin = right;
        setLayoutParams(layoutParams);

        imageView = (ImageView) view.findViewById(R.id.book_ima);
        imageViewAd = view.findViewById(R.id.ad_icon);
        layoutAd = view.findViewById(R.id.linear_ad_free);
        layoutAdBackground = layoutAd.getBackground();
        textViewAd = view.findViewById(R.id.ad_text);
        textViewOrder = (TextView) view.findViewById(R.id.item_store_label_5_order);
        textViewName = (TextView) view.findViewById(R.id.book_name);
        textViewOga = (TextView) view.findViewById(R.id.book_ogawa);
        textViewHot = (TextView) view.findViewById(R.id.book_hot);

        // Styling runs only after every view has been looked up, since setAppTheme writes to them.
        setAppTheme();
    }

    private void setAppTheme() {
        // The theme is read again from AppThemesUtils here and overwrites the skin id stored by
        // getLayoutId, so onMeasure sees this value.
        appTheme = AppThemesUtils.getInstance().getAppTheme();
        // Theme 1 only changes the hot icon and its text color. Themes 2, 3 and 4 also give the
        // cover a grey backdrop, white name text and grey author text. Any other theme keeps the
        // layout's styling.
        if (appTheme == 1) {

            Drawable drawable = getResources().getDrawable(R.mipmap.mall_hot_fornovel);
            // setCompoundDrawables draws the drawable within its current bounds, so the bounds are
            // first set to its minimum size; without this the icon would have empty bounds and
            // would not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textViewHot.setCompoundDrawables(drawable, null, null, null);
            textViewHot.setTextColor(getResources().getColor(R.color.color_FA7199));

        } else if (appTheme == 2) {
            imageView.setBackgroundResource(R.drawable.bg_c7c7cc_4);
            textViewName.setTextColor(Color.WHITE);
            textViewOga.setTextColor(getResources().getColor(R.color.color_7b7c80));

            Drawable drawable = getResources().getDrawable(R.mipmap.mall_hot_heynovel);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textViewHot.setCompoundDrawables(drawable, null, null, null);
            textViewHot.setTextColor(getResources().getColor(R.color.color_fa6894));
        } else if (appTheme == 3) {

            imageView.setBackgroundResource(R.drawable.bg_c7c7cc_4);
            textViewName.setTextColor(Color.WHITE);
            textViewOga.setTextColor(getResources().getColor(R.color.color_7b7c80));

            Drawable drawable = getResources().getDrawable(R.mipmap.mall_hot_bounovel);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textViewHot.setCompoundDrawables(drawable, null, null, null);
            textViewHot.setTextColor(getResources().getColor(R.color.color_b348fe));
        } else if (appTheme == 4) {

            imageView.setBackgroundResource(R.drawable.bg_c7c7cc_4);
            textViewName.setTextColor(Color.WHITE);
            textViewOga.setTextColor(getResources().getColor(R.color.color_7b7c80));

            Drawable drawable = getResources().getDrawable(R.mipmap.mall_hot_readfun);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textViewHot.setCompoundDrawables(drawable, null, null, null);
            textViewHot.setTextColor(getResources().getColor(R.color.color_9300FF));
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
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fix the item height to 80dp
        if (appTheme == 2 || appTheme == 3 || appTheme == 4) {
            int specHeightSize = View.MeasureSpec.makeMeasureSpec((int) DimensionPixelUtil.dip2px(context, 80), View.MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, specHeightSize);
        } else {
            int specHeightSize = View.MeasureSpec.makeMeasureSpec((int) DimensionPixelUtil.dip2px(context, 80), View.MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, specHeightSize);
        }
    }

    @Override
    protected void onViewClick(View v) {
        // Opens the book at the stored position with no offset, unlike the style 3 cell; both
        // values are the ones saved by the latest bindData.
        if (presenter==null)return;
        presenter.skipToInfoOrReaderPage(position, list);

    }

    public void bindData(final StroreBookcLable.Book input, final int position, StroreBookcLable list) {
        this.position = position;
        this.list = list;

        GlideImageLoader.setRadiusCacheImage(getContext(), 4, input.getCover(), imageView);

        // Ranks 1 to 3 get their own badge images and every later rank shares top4. The text is
        // the one-based rank, so position 3 shows "4" on the top4 badge.
        if (position == 0) {
            textViewOrder.setBackgroundResource(R.mipmap.top1);
            textViewOrder.setText("" + (position + 1));

        } else if (position == 1) {
            textViewOrder.setBackgroundResource(R.mipmap.top2);
            textViewOrder.setText("" + (position + 1));
        } else if (position == 2) {
            textViewOrder.setBackgroundResource(R.mipmap.top3);
            textViewOrder.setText("" + (position + 1));

        } else {
            textViewOrder.setBackgroundResource(R.mipmap.top4);
            textViewOrder.setText("" + (position + 1));
        }
        textViewName.setText(input.getName());
        textViewHot.setText(input.getHot_num());
        textViewOga.setText(input.getAuthor());

        // Type 1 restores the saved badge background and shows the icon. Types 2 and 4 use a
        // gradient background without the icon. Any other type hides the whole badge.
        if (1 == input.getFlag_type()) {
            layoutAd.setVisibility(View.VISIBLE);
            layoutAd.setBackground(layoutAdBackground);
            imageViewAd.setVisibility(View.VISIBLE);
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
        }

    }

    public void setPresenter(StorePresenter presenter) {
        this.presenter = presenter;
    }
}
