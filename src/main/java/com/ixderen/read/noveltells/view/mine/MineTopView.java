/*
 * Builds the user header of the account screen: avatar, nickname, ID, coin and coupon balances, a
 * top-up button and, in theme 4, a subscription expiry line. getLayoutId stores the theme and
 * picks one of three layouts. initView then finds the views, applies theme-specific padding and
 * colours, and sets the default avatar images. bindData fills the header from a UserInfoItem,
 * updateCoinData later refreshes just the two balances, and a top-up tap goes to the MinePresenter
 * stored by setPresenter.
 */
package com.ixderen.read.noveltells.view.mine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixderen.read.noveltells.bean.GoodNotifyBean;
import com.ixderen.read.noveltells.bean.UserInfoItem;
import com.ixderen.read.noveltells.presenter.MinePresenter;
import com.ixderen.read.noveltells.presenter.SubscribePresenter;
import com.ixderen.read.noveltells.utils.StringUtil;
import com.ixderen.read.noveltells.utils.Utils;
import com.ixderen.read.noveltells.view.GlideImageLoader;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class MineTopView extends BaseViewGroup {

    private int appTheme;
    private ImageView imageViewAvatar;
    private TextView textViewName;
    private TextView textViewGold;
    private TextView textViewCoupons;
    private ImageView imageViewMark;
    private TextView textViewUid;
    private TextView textViewTopUp;
    private ImageView imageViewLogin;
    private TextView textViewLogin;
    private View viewLine;
    private TextView textViewTime;

    private MinePresenter presenter;

    private SubscribePresenter subscribePresenter;

    private ConstraintLayout layoutCoupons;

    public MineTopView(@NonNull Context context) {
        this(context, null);
    }

    public MineTopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineTopView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Rereads the theme from the AppThemesUtils singleton, replacing the value stored by
     * getLayoutId, then shows the default avatar images for that theme.
     */
    private void setAppTheme(){
        appTheme = AppThemesUtils.getInstance().getAppTheme();
        setAvaterData();
    }

    public void bindData(UserInfoItem item){
        //如果尚未登录，则不显示ID
        if(item.getUserGuide2userCenter() == 1){
            if(textViewUid != null) textViewUid.setVisibility(View.GONE);
            if(imageViewLogin != null) imageViewLogin.setVisibility(View.VISIBLE);
            if(textViewLogin != null) textViewLogin.setVisibility(VISIBLE);
        } else {
            if(imageViewLogin != null) imageViewLogin.setVisibility(View.GONE);
            if(textViewLogin != null) textViewLogin.setVisibility(View.GONE);
            // Only theme 4 handles the expiry line. When is_show is 0 it shows "Expire Date：" plus
            // the end time; any other value hides it.
            if(appTheme == 4){
                if(item.getSubscribe().getIs_show() == 0){
                    //过期时间
                    if(textViewTime != null){
                        textViewTime.setText("Expire Date：" + item.getSubscribe().getEnd_time());
                        textViewTime.setVisibility(VISIBLE);
                    }
                } else {
                    textViewTime.setVisibility(GONE);
                }
            }
            if(textViewUid != null) textViewUid.setVisibility(View.VISIBLE);
        }

        textViewName.setText(item.getNickname());
        if(textViewUid != null) textViewUid.setText("ID:" + item.getUid());

        // Themes 2, 3 and 4 show bare numbers, while other themes add a unit. For example, 120
        // gold and 8 silver give "120 Coins" and "8 Coupons".
        if(appTheme == 2 || appTheme == 3){
            textViewGold.setText("" + item.getGoldRemain());
            textViewCoupons.setText("" + item.getSilverRemain());
        } else if(appTheme == 4){
            textViewGold.setText("" + item.getGoldRemain());
            textViewCoupons.setText("" + item.getSilverRemain());
        } else {
            textViewGold.setText(item.getGoldRemain() + " Coins");
            textViewCoupons.setText(item.getSilverRemain() + " Coupons");
        }

        // An empty avatar URL falls back to the theme's default head image instead of loading one
        // through GlideImageLoader.
        if(StringUtil.isNotEmpty(item.getAvatar())){
            GlideImageLoader.setHeadImage(context, item.getAvatar(), imageViewAvatar);
        } else setAvaterData();
    }

    public boolean isShowLoginInfo(){
        // Returns true while the not-logged-in prompt is shown. It needs initView to have found
        // the login image first.
        return imageViewLogin.getVisibility() == View.VISIBLE;
    }

    public void setAvaterData(){
        // The theme is read fresh from the singleton rather than from the field, so the images
        // follow the current global theme.
        int appTheme = AppThemesUtils.getInstance().getAppTheme();
        if(appTheme == 1){
            imageViewAvatar.setImageResource(R.mipmap.icon_def_head_fornovel);
            imageViewMark.setImageResource(R.mipmap.chang_ava_fornovel);
        } else if(appTheme == 2 || appTheme == 3) {
            imageViewAvatar.setImageResource(R.mipmap.icon_def_head_heynovel);
            imageViewMark.setImageResource(R.mipmap.change_ava_heynovel);
        } else if(appTheme == 4){
            imageViewAvatar.setImageResource(R.mipmap.icon_def_head_heynovel);
            imageViewMark.setImageResource(R.mipmap.change_ava_heynovel);
            // Theme 4 also gives the coupon area its own background when the layout provides that
            // view.
            if(layoutCoupons != null){
                layoutCoupons.setBackgroundResource(R.drawable.bg_2a1543_10);
            }
        } else {
            imageViewAvatar.setImageResource(R.mipmap.icon_def_head);
            imageViewMark.setImageResource(R.mipmap.change_ava);
        }
    }

    /**
     * Only the MinePresenter is kept; the subscribe presenter argument is not stored.
     */
    public void setPresenter(MinePresenter presenter, SubscribePresenter subscribePresenter){
        this.presenter = presenter;
    }

    public void updateCoinData(GoodNotifyBean bean){
        Utils.printLogByE("ReaderParams", "**************" + bean.toString());
        // A zero gold balance skips the whole update, including silver. For example, gold 0 with
        // silver 40 leaves both texts unchanged.
        if(bean.getGold_remain() != 0) {
            textViewGold.setText("" + bean.getGold_remain());
            textViewCoupons.setText("" + bean.getSilver_remain());
        }
    }

    @Override
    protected int getLayoutId(int appTheme) {
        this.appTheme = appTheme;
        // Themes 2 and 3 share one layout and theme 4 has its own. Every other value uses the
        // default layout.
        if(appTheme == 2 || appTheme == 3){
            return R.layout.view_mine_top_heynovel;
        } else if(appTheme == 4){
            return R.layout.view_mine_top_readfun;
        }
        return R.layout.view_mine_top;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View view) {
        // A zero width in ConstraintLayout params leaves the width to the parent's constraints,
        // while the height wraps the content.
        setLayoutParams(new ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT));

        textViewTime = view.findViewById(R.id.user_vip_time);
        viewLine = view.findViewById(R.id.view_center);
        layoutCoupons = view.findViewById(R.id.layout_coupons);
        textViewName = view.findViewById(R.id.fragment_mine_user_info_nickname);
        textViewGold = view.findViewById(R.id.silverRemain_te);
        textViewCoupons = view.findViewById(R.id.ticketRemain_te);
        imageViewAvatar = view.findViewById(R.id.fragment_mine_user_info_avatar);
        imageViewMark = view.findViewById(R.id.imageview_photo_mark);
        textViewUid = view.findViewById(R.id.user_uid);
        textViewTopUp = view.findViewById(R.id.img_store);
        imageViewLogin = view.findViewById(R.id.imageview_login_mark);
        textViewLogin = view.findViewById(R.id.user_login);

        // Themes 2, 3 and 4 add 50 dp top padding above 16 dp sides, and other themes get side
        // padding only. Each themed branch then adjusts one or two colours or backgrounds.
        if(appTheme == 2){
            int padding = (int) DimensionPixelUtil.dip2px(context, 16);
            int heightPadding = (int) DimensionPixelUtil.dip2px(context, 50);
            setPadding(padding, heightPadding, padding, 0);
            imageViewLogin.setImageResource(R.mipmap.image_login_mark_heynovel);
            textViewLogin.setTextColor(getResources().getColor(R.color.color_fa6894));
        } else if(appTheme == 3) {
            int padding = (int) DimensionPixelUtil.dip2px(context, 16);
            int heightPadding = (int) DimensionPixelUtil.dip2px(context, 50);
            setPadding(padding, heightPadding, padding, 0);
            textViewTopUp.setBackgroundResource(R.drawable.bg_b348fe_10);
        } else if(appTheme == 4){
            int padding = (int) DimensionPixelUtil.dip2px(context, 16);
            int heightPadding = (int) DimensionPixelUtil.dip2px(context, 50);
            setPadding(padding, heightPadding, padding, 0);
            textViewTopUp.setBackgroundResource(R.drawable.bg_9300ff_10);
            viewLine.setBackgroundColor(getResources().getColor(R.color.color_3C2852));
        } else {
            int padding = (int) DimensionPixelUtil.dip2px(context, 16);
            setPadding(padding, 0, padding, 0);
        }

        // Runs last so the default avatar images are applied after every view has been found.
        setAppTheme();
    }

    @Override
    protected void setListener() {
        // The top-up view is null-checked because findViewById returns null when the inflated
        // layout has no such id.
        if(textViewTopUp != null) textViewTopUp.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        // Taps do nothing until setPresenter has supplied a MinePresenter.
        if(presenter == null) return;
        if(v.getId() == R.id.img_store) presenter.skipToTopUpPage();
    }
}
