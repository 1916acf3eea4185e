/*
 * Shows one category chip with an image and a title. On tap it asks the presenter to open the
 * category list for the bound book entry and its label. bindData stores the entry and label that
 * both onClick and onClickItem hand to skipToStoriesCategoryList. The chip is measured at a fixed
 * size whatever the parent offers, and its layout does not vary with the theme.
 */
package com.ixderen.read.noveltells.view.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.presenter.StorePresenter;
import com.ixderen.read.noveltells.view.GlideImageLoader;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class StoreStyle7ItemView extends BaseViewGroup {

    private StorePresenter presenter;
    private StroreBookcLable.Book item;
    private ImageView imageView;
    private TextView textView;
    private StroreBookcLable list;

    public StoreStyle7ItemView(@NonNull Context context) {
        this(context,null);
    }
    public StoreStyle7ItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public StoreStyle7ItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This repeats onClick's call with the same stored fields, and both drop the request when no
     * presenter is set.
     */
    @Override
    protected void onClickItem() {
        if(null==presenter){
            return;
        }
        presenter.skipToStoriesCategoryList(item,list);
    }

    /**
     * position is not stored; only the entry and label are kept for the click handlers. The text
     * comes from getTitle, not from the book name.
     */
    public void bindData(StroreBookcLable.Book item, int position, StroreBookcLable list) {
        this.item = item;
        this.list = list;
        GlideImageLoader.setRadiusImage(getContext(), 4, item.getCover(), imageView);
        textView.setText(item.getTitle());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sizes are fixed: 100 dp by 40 dp, converted to pixels, each with an EXACTLY spec.
        // The parent's specs are ignored, so every chip has the same size.
        int width = (int) DimensionPixelUtil.dip2px(context,100);
        int height = (int) DimensionPixelUtil.dip2px(context,40);

        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void setPresenter(StorePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId(int appTheme) {
        return R.layout.view_store_style7_item;
    }

    @Override
    protected void initView(View view) {
        int margin = (int) DimensionPixelUtil.dip2px(context,14);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin=margin;
        setLayoutParams(params);
        imageView = (ImageView) view.findViewById(R.id.item_stores_img);
        textView = (TextView)view.findViewById(R.id.item_stores_text);
    }

	@Override
	public void onClick(View view) {
        // Before setPresenter runs, a tap does nothing. With a presenter but before bindData, a
        // tap passes a null item and a null label.
        if(null==presenter){
            return;
        }
        presenter.skipToStoriesCategoryList(item,list);
		
	}

	@Override
	protected void initListener() {
        this.setOnClickListener(this);
		
	}

   
}
