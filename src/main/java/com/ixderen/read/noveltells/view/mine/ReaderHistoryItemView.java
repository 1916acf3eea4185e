/*
 * Renders one reading-history row (cover, name, author, last-chapter time, an optional flag badge
 * and a selection checkbox) and turns a tap into either a selection toggle or opening the book
 * through ReaderHistoryPresenter. bindData stores the book and uses flag_type and the isShow flag
 * to decide which parts are visible. onClickView later reads that same book and the checkbox
 * visibility bindData left behind, so the presenter must be set and bindData called before taps do
 * anything. Theme colours are applied once, from initView, and are not revisited on rebind.
 */
package com.ixderen.read.noveltells.view.mine;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.book.been.ReadHistory;
import com.ixderen.read.noveltells.presenter.ReaderHistoryPresenter;
import com.ixderen.read.noveltells.view.GlideImageLoader;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;

public class ReaderHistoryItemView extends BaseViewGroup {

    private TextView textViewName,
            textViewOga,textViewContent,textViewFlagType, textViewAd;
    private CheckBox checkBox;

    private ImageView imageViewAd,imageView;
    private LinearLayout layoutAd;
    /**
     * Background of the badge layout as inflated, captured in initView so flag_type 1 can restore
     * it after the row was bound to a type 2 or 4 book that replaced it.
     */
    private Drawable layoutAdDefaultBackground;
    /**
     * Inflated visibility of the badge icon, kept for the same reason: types 2 and 4 force it GONE
     * and type 1 puts the original state back.
     */
    private int imageViewAdDefaultVisibility;

    /**
     * Book last bound; onClickView reads it, so it stays null and taps are ignored until bindData
     * runs.
     */
    private ReadHistory.ReadHistoryBook baseBook;

    private ReaderHistoryPresenter presenter;

    public ReaderHistoryItemView(@NonNull Context context) {
        this(context,null);
    }

    public ReaderHistoryItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ReaderHistoryItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId(int appTheme) {
        return R.layout.view_readerhistory_item;
    }

    /**
     * Theme 1 only swaps the checkbox selector; themes 2, 3 and 4 also give the cover its grey
     * placeholder background and switch to white title and grey author and time text. Any other
     * value keeps the layout's own styling.
     */
    private void setAppTheme(){
        int appThem = AppThemesUtils.getInstance().getAppTheme();
        if (appThem == 1) {
            checkBox.setBackgroundResource(R.drawable.selector_shelf_checkbox_fornovel);
        }else if (appThem == 2) {
            imageView.setBackgroundResource(R.drawable.bg_c7c7cc_4);

            checkBox.setBackgroundResource(R.drawable.selector_shelf_checkbox_heynovel);

            textViewName.setTextColor(Color.WHITE);

            int moreClored = getResources().getColor(R.color.color_7b7c80);
            textViewOga.setTextColor(moreClored);
            textViewContent.setTextColor(moreClored);
        }else if (appThem == 3) {
            imageView.setBackgroundResource(R.drawable.bg_c7c7cc_4);

            checkBox.setBackgroundResource(R.drawable.selector_shelf_checkbox_bounovel);

            textViewName.setTextColor(Color.WHITE);

            int moreClored = getResources().getColor(R.color.color_7b7c80);
            textViewOga.setTextColor(moreClored);
            textViewContent.setTextColor(moreClored);

        }else if (appThem == 4) {
            imageView.setBackgroundResource(R.drawable.bg_c7c7cc_4);

            checkBox.setBackgroundResource(R.drawable.selector_shelf_checkbox_readfun);

            textViewName.setTextColor(Color.WHITE);

            int moreClored = getResources().getColor(R.color.color_7b7c80);
            textViewOga.setTextColor(moreClored);
            textViewContent.setTextColor(moreClored);

        }
    }

    /**
     * Fills the row from one history entry; isShow true means selection mode, where the checkbox
     * mirrors the entry's selected flag. The branches below reset what a previous binding may have
     * changed, since the same view can be rebound to another book.
     */
    public void bindData(ReadHistory.ReadHistoryBook baseBook, boolean isShow){
       this.baseBook = baseBook;

        //书籍图片
        GlideImageLoader.setRadiusCacheImage(context,4, baseBook.getCover(),imageView);

        //书籍名称
        String bookName = baseBook.getName();
        textViewName.setText(bookName);

        textViewOga.setText(baseBook.getAuthor()); //作者

        // The third text line carries the last-chapter time.
        textViewContent.setText(baseBook.getLast_chapter_time());

        textViewFlagType.setText(baseBook.getFlag());
        // Made visible up front because the fallback branch below hides it; without this a row
        // once bound to an unflagged book would keep the label hidden for later books.
        textViewFlagType.setVisibility(View.VISIBLE);

        // flag_type picks the badge style: 1 uses the inflated background and icon, 2 a purple
        // gradient and 4 the free gradient, both without the icon. Any other value, e.g. 0 or 3,
        // hides the badge and the flag label.
        if(1 == baseBook.getFlag_type()){
            layoutAd.setVisibility(View.VISIBLE);
            layoutAd.setBackground(layoutAdDefaultBackground);
            imageViewAd.setVisibility(imageViewAdDefaultVisibility);
            textViewAd.setText(baseBook.getFlag());
        }else if (2 == baseBook.getFlag_type()){
            layoutAd.setVisibility(View.VISIBLE);
            layoutAd.setBackgroundResource(R.drawable.bg_gradient_purple_2);
            imageViewAd.setVisibility(View.GONE);
            textViewAd.setText(baseBook.getFlag());
        }else if (4 == baseBook.getFlag_type()){
            layoutAd.setVisibility(View.VISIBLE);
            layoutAd.setBackgroundResource(R.drawable.bg_gradient_free_2);
            imageViewAd.setVisibility(View.GONE);
            textViewAd.setText(baseBook.getFlag());
        }else {
            layoutAd.setVisibility(View.GONE);
            textViewFlagType.setVisibility(View.GONE);
        }

        // The checkbox is never clickable, so taps go to the row's own click handling and the
        // presenter, not the checkbox, owns the selected state.
        if (isShow){
            checkBox.setClickable(false);
            checkBox.setChecked(baseBook.isSelected());
            checkBox.setVisibility(View.VISIBLE);
        }else {
            checkBox.setClickable(false);
            checkBox.setVisibility(GONE);
        }
    }

    @Override
    protected void initView(View view) {
        // Width fills the parent and height wraps the inflated content.
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        checkBox = view.findViewById(R.id.shelfitem_check);

        imageView = view.findViewById(R.id.book_ima);

        layoutAd = view.findViewById(R.id.linear_ad_free);
        layoutAdDefaultBackground = layoutAd.getBackground();

        imageViewAd = view.findViewById(R.id.ad_icon);
        imageViewAdDefaultVisibility = imageViewAd.getVisibility();
        textViewAd = view.findViewById(R.id.ad_text);

        textViewFlagType =  view.findViewById(R.id.flag_type);
        textViewName = view.findViewById(R.id.book_name);

        textViewOga = view.findViewById(R.id.book_ogawa);

        textViewContent = view.findViewById(R.id.book_content);

        setAppTheme();
    }

    public void setPresenter(ReaderHistoryPresenter presenter){
        this.presenter = presenter;
    }

    @Override
    protected void initListener() {
   // The whole row is the click target, not any single child view.
   setOnClickListener(this);
    }

    @Override
    protected void onClickView(View view) {
        // Without a presenter or a bound book there is nothing to act on.
        if (presenter == null || baseBook == null){
            return;
        }
        // In selection mode a click toggles the item, otherwise it opens the book
        if (checkBox.getVisibility() ==View.VISIBLE){
            // Nothing here changes the checkbox; its state follows the book's selected flag the
            // next time bindData runs.
            presenter.setItemSelectStatus(baseBook);
        }else {
            presenter.skipToInfoOrReaderPage(baseBook);
        }
    }
}
