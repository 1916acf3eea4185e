/*
 * Renders the bookshelf header bar, which holds an edit button, a Done label and a constraint
 * Group of coupon controls, and picks its layout and coupon artwork from an integer app theme.
 * Tapping edit hides the edit button and the coupon group and shows Done, and tapping Done
 * reverses this; each tap also reports the edit state to the ShelfPresenter when one is set.
 * Tapping any view referenced by the coupon group asks the presenter to open the task page.
 * isCheckMode gates the public show and hide methods: showEditView and hideEditView act only when
 * it is false, and hideOperView acts only when it is true.
 */
package com.ixderen.read.noveltells.view.shelf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixderen.read.noveltells.presenter.ShelfPresenter;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;

public class ShelfTitleView extends BaseViewGroup implements View.OnClickListener {

    private Group groupCoupons;
    private ImageView imageViewCoupons;
    private ImageView imageViewEdit;
    /**
     * Starts true, so showEditView and hideEditView do nothing until setCheckMode(false) is
     * called.
     */
    public boolean isCheckMode = true;
    private TextView textViewDone;
    /**
     * Ids of the views the coupon Group references. They are read in initView and reused by
     * onViewClick to recognise coupon taps.
     */
    private int[] groupIds;
    /**
     * Last theme stored by getLayoutId or setAppThemes. Themes 2, 3 and 4 share the alternate
     * layout and skip the animated coupon image.
     */
    private int appTheme;
    private ShelfPresenter presenter;

    public ShelfTitleView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Leaves edit mode visually: Done disappears, the coupons return, and the edit button shows
     * only when isShowEdit is true. Unlike a Done tap, this does not notify the presenter.
     */
    public void hideEditView(boolean isShowEdit) {
        if (isCheckMode) return;
        textViewDone.setVisibility(View.GONE);
        groupCoupons.setVisibility(View.VISIBLE);
        if (isShowEdit) {
            imageViewEdit.setVisibility(View.VISIBLE);
        } else {
            imageViewEdit.setVisibility(View.GONE);
        }
    }

    /**
     * Hides all three controls while in check mode. When isCheckMode is false the call does
     * nothing.
     */
    public void hideOperView() {
        if (isCheckMode) {
            textViewDone.setVisibility(View.GONE);
            groupCoupons.setVisibility(View.GONE);
            imageViewEdit.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId(int currentAppTheme) {
        appTheme = currentAppTheme;
        if (currentAppTheme == 2 || currentAppTheme == 3 || currentAppTheme == 4)
            return R.layout.view_shelf_title_heynovel;
        else return R.layout.view_shelf_title;
    }

    @Override
    protected void initView(View view) {
        imageViewCoupons = view.findViewById(R.id.earn_coupon);
        imageViewEdit = view.findViewById(R.id.tv_editShelf);
        textViewDone = view.findViewById(R.id.text_done);
        groupCoupons = view.findViewById(R.id.coupons_group);
        // Listeners go on each referenced view rather than on the Group itself, so a tap on any
        // member of the group reaches onViewClick.
        groupIds = groupCoupons.getReferencedIds();
        if (groupIds != null && groupIds.length > 0) {
            for (int i = 0; i < groupIds.length; i++) {
                view.findViewById(groupIds[i]).setOnClickListener(this);
            }
        }
        // Themes 3 and 4 swap in a static coupon image. Other themes keep the layout's image,
        // which initData may replace with a GIF.
        if (appTheme == 3) {
            imageViewCoupons.setImageResource(R.mipmap.image_earn_bk_bounovel);
        } else if (appTheme == 4) {
            imageViewCoupons.setImageResource(R.mipmap.image_earn_bk_readfun);
        }
    }

    @Override
    protected void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_editShelf) {
            // INVISIBLE rather than GONE keeps the space of the edit button and coupons, so Done
            // appears without the bar reflowing.
            imageViewEdit.setVisibility(INVISIBLE);
            groupCoupons.setVisibility(INVISIBLE);
            textViewDone.setVisibility(VISIBLE);
            // Presenter calls are skipped when no presenter has been set, but the visibility
            // switch still happens.
            if (presenter != null) presenter.setShelfEditMode(true, 1);
        } else if (id == R.id.text_done) {
            textViewDone.setVisibility(GONE);
            groupCoupons.setVisibility(VISIBLE);
            imageViewEdit.setVisibility(VISIBLE);
            if (presenter != null) presenter.setShelfEditMode(false, 1);
        } else {
            // Any other id is matched against the coupon group's ids, and a match sends the user
            // to the task page.
            if (groupIds != null && groupIds.length > 0) {
                for (int i = 0; i < groupIds.length; i++) {
                    if (id == groupIds[i]) {
                        if (presenter != null) presenter.skipToTaskPage();
                    }
                }
            }
        }
    }

    @Override
    protected void initData() {
        // Only themes outside 2, 3 and 4 get the animated coupon GIF. Glide loads it with
        // fit-centre scaling, the platform error icon on failure, high priority and automatic disk
        // caching.
        if (appTheme != 2 && appTheme != 3 && appTheme != 4) {
            RequestOptions requestOptions = new RequestOptions()
                    .fitCenter()
                    .error(android.R.drawable.stat_notify_error)
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            Glide.with(this).load(R.drawable.gif_earn_coupon).apply(requestOptions).into(imageViewCoupons);
        }
    }

    @Override
    protected void initListener() {
        imageViewEdit.setOnClickListener(this);
        textViewDone.setOnClickListener(this);
    }

    public ShelfTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShelfTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAppThemes(int currentAppTheme) {
        appTheme = currentAppTheme;
        // Only theme 1 recolours the Done text. Storing the theme here does not reload the layout
        // or the coupon image chosen earlier.
        if (currentAppTheme == 1) {
            textViewDone.setTextColor(getContext().getColor(R.color.color_FA7199));
        }
    }

    public void setCheckMode(boolean isEdit) {
        isCheckMode = isEdit;
    }

    public void setPresenter(ShelfPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Makes the same visual change as tapping edit but does not inform the presenter, and does
     * nothing in check mode.
     */
    public void showEditView() {
        if (isCheckMode) return;
        imageViewEdit.setVisibility(View.INVISIBLE);
        groupCoupons.setVisibility(View.INVISIBLE);
        textViewDone.setVisibility(View.VISIBLE);
    }
}
