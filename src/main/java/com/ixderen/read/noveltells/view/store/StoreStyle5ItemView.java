/*
 * Shows one book card with cover, name, author, description and an optional badge, and opens the
 * book through the presenter when the card is tapped. The host sets the presenter and calls
 * bindData for each book. bindData stores the position and label that onClick later passes to
 * skipToInfoOrReaderPage. initView finds the child views, saves the badge layout's starting
 * background for bindData to reuse, and applies the theme colours. The width is fixed in
 * onMeasure, while the height follows the parent's measure spec.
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
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.presenter.StorePresenter;
import com.ixderen.read.noveltells.view.GlideImageLoader;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class StoreStyle5ItemView extends BaseViewGroup {

	private StorePresenter presenter;
	private int position;
	private StroreBookcLable list;
	private ImageView imageView, imageViewAd;
	private TextView textViewName, textViewAuthor, textViewContent, textViewFlagType, textViewAd;
	private ConstraintLayout layoutInfo;
	private LinearLayout layoutAd;
	private Drawable layoutAdBackground;
	private int appTheme;

	public StoreStyle5ItemView(@NonNull Context context) {
		this(context,null);
	}

	public StoreStyle5ItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs,0);
	}

	public StoreStyle5ItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Reads the theme from the AppThemesUtils singleton, not from the value passed to getLayoutId,
	 * so the colours follow what that singleton returns when initView runs. Themes 2, 3 and 4 swap
	 * the cover and info backgrounds and recolour all three text views. Any other theme keeps the
	 * layout's own styling.
	 */
	private void setAppTheme() {
		appTheme = AppThemesUtils.getInstance().getAppTheme();
		if (appTheme == 2 || appTheme == 3 ||appTheme==4) {
			imageView.setBackgroundResource(R.drawable.bg_c7c7cc_4);
			layoutInfo.setBackgroundResource(R.drawable.bg_2a2c33_10);
			textViewName.setTextColor(Color.WHITE);
			textViewAuthor.setTextColor(getResources().getColor(R.color.color_7b7c80));
			textViewContent.setTextColor(Color.WHITE);
		}
	}

	/**
	 * Saves position and label for onClick. Flag type 1 shows the badge and sets its text, and
	 * restores the layout's own background and the icon. Types 2 and 4 swap the badge background
	 * and hide the icon. Any other type hides both the badge and the flag-type text.
	 */
	public void bindData(StroreBookcLable.Book item, int position, StroreBookcLable list) {
		// These are kept only for onClick. Until bindData runs, a tap passes position 0 and a null
		// label.
		this.position = position;
		this.list = list;
		GlideImageLoader.setRadiusCacheImage(getContext(), 4, item.getCover(), imageView);
		textViewName.setText(item.getName());
		textViewAuthor.setText(item.getAuthor());
		textViewContent.setText(item.getDescription());
		if (1==item.getFlag_type()) {
			layoutAd.setVisibility(View.VISIBLE);
			// This matters when the same view is bound again. A previous type 2 or 4 bind replaced
			// the badge background, and without this line a type 1 badge would keep that gradient.
			layoutAd.setBackground(layoutAdBackground);
			imageViewAd.setVisibility(View.VISIBLE);
			textViewAd.setText(item.getFlag());
		}else if(2==item.getFlag_type()) {
			layoutAd.setVisibility(View.VISIBLE);
			layoutAd.setBackgroundResource(R.drawable.bg_gradient_purple_2);
			imageViewAd.setVisibility(View.GONE);
			textViewAd.setText(item.getFlag());
		}else if(4==item.getFlag_type()) {
			layoutAd.setVisibility(View.VISIBLE);
			layoutAd.setBackgroundResource(R.drawable.bg_gradient_free_2);
			imageViewAd.setVisibility(View.GONE);
			textViewAd.setText(item.getFlag());
		}else {
			layoutAd.setVisibility(View.GONE);
			textViewFlagType.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onClickItem() {


	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width is forced to 280 dp, converted to pixels, with an EXACTLY spec, so the width
		// the parent offered is ignored and every card gets the same width.
		int width = (int) DimensionPixelUtil.dip2px(context,280);

		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),heightMeasureSpec);
	}

	public void setPresenter(StorePresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	protected int getLayoutId(int appTheme) {
		this.appTheme=appTheme;
		return R.layout.view_store_style5_item;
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
		// This is read once, before any bind changes it, so it holds the starting background that
		// the type 1 branch puts back.
		layoutAdBackground = layoutAd.getBackground();
		layoutInfo = view.findViewById(R.id.layout_info);
		textViewAd = (TextView) view.findViewById(R.id.ad_text);
		textViewFlagType = (TextView) view.findViewById(R.id.flag_type);
		textViewName = (TextView) view.findViewById(R.id.head_book_name);
		textViewAuthor = (TextView) view.findViewById(R.id.head_book_ogawa);
		textViewContent = (TextView) view.findViewById(R.id.head_book_content);

		// This must run after all the lookups above, because it touches imageView, layoutInfo and
		// the three text views. Calling it earlier would dereference null fields.
		setAppTheme();
	}

	@Override
	public void onClick(View view) {
		// Without a presenter the tap is dropped, so setPresenter must run before taps have any
		// effect.
		if(null==presenter){
			return;
		}
		presenter.skipToInfoOrReaderPage(position,list);
	}

	@Override
	protected void initListener() {
		// Taps reach onClick through this registration; onClickItem is left empty.
		this.setOnClickListener(this);
	}

}
