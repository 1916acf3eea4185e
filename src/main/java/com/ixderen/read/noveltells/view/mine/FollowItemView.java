/*
 * Shows one followed author as a list row, with an avatar, name, story and follower counts, an
 * unfollow button and a selection checkbox. bindData stores the author and switches between normal
 * and edit modes by showing or hiding the checkbox. Clicks go to the presenter: the unfollow
 * button unfollows the stored author, and a tap on the row either toggles selection in edit mode
 * or opens the author page otherwise.
 */
package com.ixderen.read.noveltells.view.mine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixderen.read.noveltells.bean.FollowBean;
import com.ixderen.read.noveltells.presenter.FollowPresenter;
import com.ixderen.read.noveltells.utils.StringUtil;
import com.ixderen.read.noveltells.view.GlideImageLoader;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;

public class FollowItemView extends BaseViewGroup {
    private ConstraintLayout layoutItem;
    private CheckBox checkBox;
    private ImageView imageView;
    private TextView textViewName;
    private TextView textViewDesc;
    private TextView textViewUnFollow;
    private FollowBean.List list;
    private FollowPresenter presenter;
    private int appTheme;

    public FollowItemView(@NonNull Context context) {
        this(context, null);
    }

    public FollowItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onPause() {

    }

    @Override
    protected void onViewClick(View v) {
        // Clicks are ignored until both setPresenter and bindData have run.
        if (presenter == null || list == null) return;
        if (v.getId() == R.id.follow_unfollow) {
            presenter.unFollowList(list);
        } else {
            // Edit mode is detected by the checkbox being visible, which bindData controls, so the
            // same row tap either toggles selection or navigates.
            if (checkBox.getVisibility() == VISIBLE) {
                presenter.setItemSelectStatus(list);
            } else {
                presenter.skipToAuthorPage(list);
            }
        }
    }

    @Override
    protected int getLayoutId(int type) {
        // Types 2, 3 and 4 share one layout, but only type 2 clears needAppTheme. This class calls
        // setAppTheme from initView without checking that flag.
        if (type == 2) {
            needAppTheme = false;
            return R.layout.view_follow_item_heynovel;
        } else if (type == 3 || type ==4) {
            return R.layout.view_follow_item_heynovel;
        }
        return R.layout.view_follow_item;
    }

    @Override
    protected void initView(View rootView) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutItem = rootView.findViewById(R.id.layout_detail);
        setLayoutParams(layoutParams);
        checkBox = rootView.findViewById(R.id.follow_check);
        imageView = rootView.findViewById(R.id.follow_ava);
        textViewName = rootView.findViewById(R.id.follow_name);
        textViewDesc = rootView.findViewById(R.id.follow_text);
        textViewUnFollow = rootView.findViewById(R.id.follow_unfollow);
        setAppTheme();
    }

    /**
     * Theme 1 swaps the checkbox drawable and theme 4 gives the row a background; other themes
     * keep the layout's styling.
     */
    private void setAppTheme() {
        appTheme = AppThemesUtils.getInstance().getAppTheme();
        if (appTheme ==1){
            checkBox.setBackgroundResource(R.drawable.selector_shelf_checkbox_fornovel);
        }else if (appTheme ==4){
            layoutItem.setBackgroundResource(R.drawable.bg_2a1543_10);
        }
    }

    @Override
    protected void initListener() {
        setOnClickListener(this);
        textViewUnFollow.setOnClickListener(this);
    }

    public void bindData(FollowBean.List list, boolean isEdit) {
        this.list = list;
        if (StringUtil.isNotEmpty(list.getAvatar())) {
            GlideImageLoader.setHeadImage(context,list.getAvatar(),imageView);
        } else {
            // The global theme is read again here into a local variable. Theme 1 gets one default
            // avatar, themes 2 to 4 share another, and anything else gets the generic one.
            int appTheme = AppThemesUtils.getInstance().getAppTheme();
            if (appTheme ==1){
                imageView.setImageResource(R.mipmap.icon_def_head_fornovel);
            }else if (appTheme ==2 || appTheme ==3 || appTheme ==4){
                imageView.setImageResource(R.mipmap.icon_def_head_heynovel);
            }else {
                imageView.setImageResource(R.mipmap.icon_def_head);
            }
        }
        textViewName.setText(list.getUsername());
        // For example, 12 books and 340 follows produce "12 stories · 340 followers".
        textViewDesc.setText(list.getBook_num() + " stories · " + list.getFollow_num() + " followers");
        if (isEdit) {
            // The checkbox is never clickable, so taps on it fall through to the row's own
            // listener. Its checked state only mirrors list.isSelected() from the last bind.
            checkBox.setClickable(false);
            checkBox.setChecked(list.isSelected());
            checkBox.setVisibility(VISIBLE);
        } else {
            checkBox.setClickable(false);
            checkBox.setVisibility(GONE);
        }
    }

    public void setPresenter(FollowPresenter presenter) {
        this.presenter = presenter;
    }
}
