/*
 * One bookshelf cell showing a cover, a title, a corner mark and a selection checkbox. Its layout
 * is inflated and themed in initView rather than through getLayoutId. bindData shows either the
 * edit look (checkbox and shadow, no mark) or the normal look with a mark chosen by the book's
 * flag type. Taps go to ShelfPresenter: in edit mode they toggle selection, otherwise they open
 * the reader, and a long press outside edit mode asks the presenter to enter edit mode.
 */
package com.ixderen.read.noveltells.view.shelf;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.presenter.ShelfPresenter;
import com.ixderen.read.noveltells.view.GlideImageLoader;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class ShelfItemView extends BaseViewGroup {
    private ImageView imageViewPic,imageViewShadow,imageViewAd;
    private LinearLayout layoutMark;
    private TextView textViewName,textViewAd;
    private CheckBox checkBox;
    private ShelfPresenter presenter;
    private BaseBook baseBook;

    public ShelfItemView(@NonNull Context context) {
        this(context, null);
    }

    public ShelfItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShelfItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns 0, and initViews is empty; the layout is inflated and its children are found in
     * initView.
     */
    @Override
    protected int getLayoutId(int appThemes) {
        return 0;
    }

    @Override
    protected void initViews(View view) {

    }

    public void bindData(BaseBook book) {
        baseBook = book;
        GlideImageLoader.setRadiusCacheImage(context, 4, baseBook.getCover(), imageViewPic);
        textViewName.setText(baseBook.getName());
        // The checkbox takes no clicks, so a tap anywhere on the cell reaches onViewClick, which
        // toggles selection through the presenter. The box only mirrors isSelected on the next
        // bind.
        checkBox.setClickable(false);
        int flagType;
        if (baseBook.isEdit()) {
            // Edit mode hides the whole mark, so the ad icon and mark text keep whatever the last
            // normal bind set.
            layoutMark.setVisibility(GONE);
            checkBox.setChecked(baseBook.isSelected());
            checkBox.setVisibility(VISIBLE);
            imageViewShadow.setVisibility(VISIBLE);
        } else {
            checkBox.setVisibility(GONE);
            imageViewShadow.setVisibility(GONE);
            flagType = book.getFlag_type();
            int appTheme = AppThemesUtils.getInstance().getAppTheme();
            // this theme shows no shelf marks
            if (appTheme == 4){
                flagType = 100;
            }
            // Flag types 1 to 4 each show the mark with the book's flag text and their own
            // gradient, and only type 1 also shows the ad icon. Any other value, including the 100
            // forced above, hides the mark. Example: flag type 3 gives the orange gradient, a
            // hidden ad icon and getFlag() as the text.
            if (flagType == 1) {
                layoutMark.setBackgroundResource(R.drawable.bg_gradient_2);
                imageViewAd.setVisibility(VISIBLE);
                textViewAd.setText(book.getFlag());
                layoutMark.setVisibility(VISIBLE);
            } else if (flagType == 2) {
                imageViewAd.setVisibility(GONE);
                layoutMark.setBackgroundResource(R.drawable.bg_gradient_purple_2);
                textViewAd.setText(book.getFlag());
                layoutMark.setVisibility(VISIBLE);
            } else if (flagType == 3) {
                imageViewAd.setVisibility(GONE);
                textViewAd.setText(book.getFlag());
                layoutMark.setBackgroundResource(R.drawable.bg_gradient_orange_2);
                layoutMark.setVisibility(VISIBLE);
            } else if (flagType == 4) {
                layoutMark.setVisibility(VISIBLE);
                layoutMark.setBackgroundResource(R.drawable.bg_gradient_free_2);
                imageViewAd.setVisibility(GONE);
                textViewAd.setText(book.getFlag());
            } else {
                layoutMark.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setPresenter(ShelfPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void initView() {
        // Margins of 14 dp on top and 10 dp on each side are converted to pixels. The cell fills
        // the parent's width and wraps its height.
        MarginLayoutParams params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) DimensionPixelUtil.dip2px(context, 14f);
        params.leftMargin = (int)DimensionPixelUtil.dip2px(context, 10f);
        params.rightMargin = (int)DimensionPixelUtil.dip2px(context, 10f);
        setLayoutParams(params);

        // With this passed as root, the layout is attached to this view and inflate returns this
        // view itself, so the lookups below search the attached children.
        View view = LayoutInflater.from(context).inflate(R.layout.view_shelf_item, this);
        imageViewPic = view.findViewById(R.id.imageview_pic);
        textViewName = view.findViewById(R.id.textview_name);
        imageViewShadow = view.findViewById(R.id.imageview_shadow);
        imageViewAd = view.findViewById(R.id.ad_icon);
        checkBox = view.findViewById(R.id.shelfitem_check);
        textViewAd = view.findViewById(R.id.ad_text);
        layoutMark = view.findViewById(R.id.layout_mark);

        // Theme 1 changes only the checkbox. Themes 2 to 4 also give the cover the bg_c7c7cc_4
        // background and set the title color: white for 2 and 3, color_90_ffffff for 4. Other
        // themes keep the layout's defaults.
        int appTheme = AppThemesUtils.getInstance().getAppTheme();
        if (appTheme == 1){
            checkBox.setBackgroundResource(R.drawable.selector_shelf_checkbox_fornovel);
        }else if (appTheme == 2){
            imageViewPic.setBackgroundResource(R.drawable.bg_c7c7cc_4);
            textViewName.setTextColor(Color.WHITE);
            checkBox.setBackgroundResource(R.drawable.selector_shelf_checkbox_heynovel);
        }else if (appTheme == 3){
            imageViewPic.setBackgroundResource(R.drawable.bg_c7c7cc_4);
            textViewName.setTextColor(Color.WHITE);
            checkBox.setBackgroundResource(R.drawable.selector_shelf_checkbox_bounovel);
        }else if (appTheme == 4){
            imageViewPic.setBackgroundResource(R.drawable.bg_c7c7cc_4);
            textViewName.setTextColor(getResources().getColor(R.color.color_90_ffffff));
            checkBox.setBackgroundResource(R.drawable.selector_shelf_checkbox_readfun);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onViewClick(View v) {
        // Does nothing until bindData has set a book. The book's edit flag decides between
        // selecting and opening.
        if (baseBook != null) {
            if (baseBook.isEdit()) {
                if (presenter != null && baseBook != null) {
                    presenter.setSelectItem(baseBook);
                }
            } else {
                if (presenter != null && baseBook != null) presenter.jumpToReader(baseBook);
            }
        }
    }

    @Override
    protected void initListener() {
        setOnClickListener(this);
        // A long press enters edit mode only when the cell is not already in it. It always returns
        // true, so the press is consumed and no click follows.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (baseBook != null && !baseBook.isEdit()) {
                    if (presenter != null) presenter.setShelfEditMode(true, 2);
                }
                return true;
            }
        });
    }
}
