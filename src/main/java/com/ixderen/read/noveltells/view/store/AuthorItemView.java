/*
 * Displays one book in an author's works list: its cover, name, popularity count, description and
 * an optional flag badge. bindData fills the views from an AuthorInfoBean.BookList.List entry and
 * remembers the entry's position; a tap anywhere on the row passes that position to the
 * AuthorPresenter. Colours and the popularity icon follow the global theme from AppThemesUtils,
 * which is applied in initView once the child views are found.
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

import com.ixderen.read.noveltells.bean.AuthorInfoBean;
import com.ixderen.read.noveltells.presenter.AuthorPresenter;
import com.ixderen.read.noveltells.view.GlideImageLoader;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class AuthorItemView extends BaseViewGroup {
    private ImageView imageView;
    private ImageView imageViewAd;
    private LinearLayout layoutAd;
    /**
     * Background the layout gives the badge. It is saved so that flag type 1 can restore it after
     * a type 2 or 4 gradient replaced it.
     */
    private Drawable layoutAdBackground;
    private TextView textViewDesc;
    private TextView textViewFlagType;
    private TextView textViewAd;
    private TextView textViewHot;
    private TextView textViewName;
    private AuthorInfoBean.BookList.List list;
    /**
     * List index from the last bindData call, handed to the presenter on click.
     */
    private int position;
    private AuthorPresenter presenter;

    public AuthorItemView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * 设置皮肤风格
     */
    private void setAppTheme() {
        // Theme 1 changes only the popularity icon and its colour. Themes 2 to 4 also give the
        // cover a grey background and recolour the name and description. Any other theme keeps the
        // layout's styling.
        int appTheme = AppThemesUtils.getInstance().getAppTheme();
        if (appTheme == 1) {
            Drawable drawable = getResources().getDrawable(R.mipmap.mall_hot_fornovel);
            // setCompoundDrawables draws the drawable at its own bounds, so the bounds are set to
            // its minimum size first; with zero bounds the icon would draw nothing.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textViewHot.setCompoundDrawables(drawable, null, null, null);
            textViewHot.setTextColor(getResources().getColor(R.color.color_FA7199));
        } else if (appTheme == 2) {
            imageView.setBackgroundResource(R.drawable.bg_c7c7cc_4);
            textViewName.setTextColor(Color.WHITE);
            textViewDesc.setTextColor(getResources().getColor(R.color.color_7b7c80));
            Drawable drawable = getResources().getDrawable(R.mipmap.mall_hot_heynovel);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textViewHot.setCompoundDrawables(drawable, null, null, null);
            textViewHot.setTextColor(getResources().getColor(R.color.color_fa6894));
        } else if (appTheme == 3) {
            imageView.setBackgroundResource(R.drawable.bg_c7c7cc_4);
            textViewName.setTextColor(Color.WHITE);
            textViewDesc.setTextColor(getResources().getColor(R.color.color_7b7c80));
            Drawable drawable = getResources().getDrawable(R.mipmap.mall_hot_bounovel);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textViewHot.setCompoundDrawables(drawable, null, null, null);
            textViewHot.setTextColor(getResources().getColor(R.color.color_b348fe));
        } else if (appTheme == 4) {
            imageView.setBackgroundResource(R.drawable.bg_c7c7cc_4);
            textViewName.setTextColor(Color.WHITE);
            textViewDesc.setTextColor(getResources().getColor(R.color.color_7b7c80));
            Drawable drawable = getResources().getDrawable(R.mipmap.mall_hot_readfun);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textViewHot.setCompoundDrawables(drawable, null, null, null);
            textViewHot.setTextColor(getResources().getColor(R.color.color_9300FF));
        }
    }

    /**
     * 绑定作者作品数据
     *
     * @param list     作者作品信息   AuthorInfoBean.BookList.List 实体类
     * @param position 在列表中的位置
     */
    public void bindData(AuthorInfoBean.BookList.List list, int position) {
        this.list = list;
        this.position = position;
        // Loads the cover with 4 passed as the corner radius argument.
        GlideImageLoader.setRadiusCacheImage(getContext(), 4, list.getCover(), imageView);
        textViewName.setText(list.getName());
        textViewHot.setText(list.getHot_num());
        textViewDesc.setText(list.getDescription());
        // Flag types 1, 2 and 4 show the badge. Type 1 restores the layout's badge background and
        // icon, while 2 and 4 replace the background and hide the icon. Any other value hides both
        // the badge and the flag-type text.
        textViewFlagType.setVisibility(VISIBLE);
        if (1 == list.getFlag_type()) {
            layoutAd.setVisibility(VISIBLE);
            // Restores the layout's original badge background captured in initView.
            layoutAd.setBackground(layoutAdBackground);
            // The icon is shown again here because an earlier bind of type 2 or 4 may have hidden
            // it.
            imageViewAd.setVisibility(VISIBLE);
            textViewAd.setText(list.getFlag());
        } else if (2 == list.getFlag_type()) {
            layoutAd.setVisibility(VISIBLE);
            layoutAd.setBackgroundResource(R.drawable.bg_gradient_purple_2);
            imageViewAd.setVisibility(GONE);
            textViewAd.setText(list.getFlag());
        } else if (4 == list.getFlag_type()) {
            layoutAd.setVisibility(VISIBLE);
            layoutAd.setBackgroundResource(R.drawable.bg_gradient_free_2);
            imageViewAd.setVisibility(GONE);
            textViewAd.setText(list.getFlag());
        } else {
            layoutAd.setVisibility(GONE);
            textViewFlagType.setVisibility(GONE);
        }
    }

    @Override
    protected int getLayoutId(int currentAppTheme) {
        // The theme does not change the layout for this view; theming is done in setAppTheme
        // instead.
        return R.layout.view_author_item;
    }

    @Override
    protected void initView(View view) {
        // Converts 20 dp to pixels for the current screen density.
        int topMargin = (int) DimensionPixelUtil.dip2px(context, 20);
        // Full width and content height, with a 20 dp gap above each row.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = topMargin;
        setLayoutParams(layoutParams);
        imageView = view.findViewById(R.id.book_ima);
        layoutAd = view.findViewById(R.id.linear_ad_free);
        layoutAdBackground = layoutAd.getBackground();
        imageViewAd = view.findViewById(R.id.ad_icon);
        textViewAd = view.findViewById(R.id.ad_text);
        textViewFlagType = view.findViewById(R.id.flag_type);
        textViewName = view.findViewById(R.id.author_works_book_name);
        textViewDesc = view.findViewById(R.id.author_works_book_content);
        textViewHot = view.findViewById(R.id.author_works_book_hot);
        // Runs after every child lookup because theming writes to imageView, textViewName,
        // textViewDesc and textViewHot.
        setAppTheme();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onViewClick(View view) {
        // Clicks that arrive before setPresenter is called are ignored.
        if (presenter == null) return;
        presenter.skipToInfoOrReaderPage(position);
    }

    @Override
    protected void initListener() {
        // The whole row is the click target, so onViewClick does not check child ids. For example,
        // a row bound at position 3 calls skipToInfoOrReaderPage(3).
        setOnClickListener(this);
    }

    public AuthorItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AuthorItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPresenter(AuthorPresenter presenter) {
        this.presenter = presenter;
    }
}
