/*
 * Shows a fan's avatar, nickname and text next to a gift button, themed from AppThemesUtils.
 * bindData fills the view from a FansListBean.User and stores the book id. Tapping the gift button
 * then asks the FansPresenter to show the gift dialog for that book.
 */
package com.ixderen.read.noveltells.view.store;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.bean.FansListBean;
import com.ixderen.read.noveltells.presenter.FansPresenter;
import com.ixderen.read.noveltells.utils.StringUtil;
import com.ixderen.read.noveltells.view.GlideImageLoader;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;

public class FansBottomView extends BaseViewGroup {
    private int appTheme;
    private String bookID;
    private ImageView imageView;
    private TextView textViewName;
    private TextView textViewText;
    private TextView textViewGift;
    private FansPresenter presenter;

    public FansBottomView(@NonNull Context context) {
        super(context);
    }

    /**
     * Themes 1 and 2 give the gift button a pink background, theme 3 a purple one, and other
     * themes keep the layout's background. The avatar is then reset to the theme's default head.
     */
    private void setAppTheme() {
        appTheme = AppThemesUtils.getInstance().getAppTheme();
        if (appTheme == 1 || appTheme == 2) {
            textViewGift.setBackgroundResource(R.drawable.bg_fa7199_17);
        } else if (appTheme == 3) {
            textViewGift.setBackgroundResource(R.drawable.bg_b348fe_17);
        }
        setAvaterData(imageView);
    }

    /**
     * Theme 1 and themes 2 to 3 each have their own default head image; any other theme uses the
     * generic one.
     */
    private void setAvaterData(ImageView imageView) {
        if (appTheme == 1) {
            imageView.setImageResource(R.mipmap.icon_def_head_fornovel);
        } else if (appTheme == 2 || appTheme == 3) {
            imageView.setImageResource(R.mipmap.icon_def_head_heynovel);
        } else {
            imageView.setImageResource(R.mipmap.icon_def_head);
        }
    }

    public void bindData(FansListBean.User user, String bookID) {
        this.bookID = bookID;
        textViewName.setText(user.getNickname());
        textViewText.setText(user.getText());
        // An empty avatar falls back to the default head, which also replaces any image left from
        // an earlier bind.
        if (StringUtil.isNotEmpty(user.getAvatar())) {
            GlideImageLoader.setHeadImage(context, user.getAvatar(), imageView);
        } else {
            setAvaterData(imageView);
        }
    }

    @Override
    protected int getLayoutId(int currentAppTheme) {
        return R.layout.view_fans_bottom;
    }

    @Override
    protected void initView(View view) {
        imageView = view.findViewById(R.id.user_head);
        textViewName = view.findViewById(R.id.user_name);
        textViewText = view.findViewById(R.id.user_text);
        textViewGift = view.findViewById(R.id.to_gifts);
        setAppTheme();
    }

    @Override
    protected void initData() {
        // Re-reads the global theme, and later setAvaterData calls use this stored value.
        appTheme = AppThemesUtils.getInstance().getAppTheme();
    }

    @Override
    protected void onViewClick(View view) {
        // A gift tap does nothing unless a presenter is set and bindData has stored a non-empty
        // book id.
        if (presenter == null || TextUtils.isEmpty(bookID)) return;
        if (view.getId() == R.id.to_gifts) {
            presenter.showGiftDialog(bookID);
        }
    }

    @Override
    protected void initListener() {
        textViewGift.setOnClickListener(this);
    }

    public FansBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FansBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPresenter(FansPresenter presenter) {
        this.presenter = presenter;
    }
}
