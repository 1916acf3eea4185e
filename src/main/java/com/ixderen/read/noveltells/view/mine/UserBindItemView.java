/*
 * Shows one account-binding row with a provider icon, a label and a bound/unbound indicator, fixed
 * at 50 dp tall, and passes taps to UserInfoPresenter.bindAccount with the bound entry.
 * setAppTheme, run from initView, records the theme that bindData later uses to choose the bound
 * image. Until it has run, appTheme is 0 and a bound row shows the default image.
 */
package com.ixderen.read.noveltells.view.mine;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.bean.UserInfoItem;
import com.ixderen.read.noveltells.presenter.UserInfoPresenter;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class UserBindItemView extends BaseViewGroup {

    private TextView textViewName;

    private ImageView imageViewSwitch,imageViewIcon;

    private UserInfoItem.BindListBean bean;

    private int appTheme;

    private UserInfoPresenter presenter;

    public UserBindItemView(@NonNull Context context) {
        this(context, null);
    }

    public UserBindItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserBindItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId(int appTheme) {
        return R.layout.view_userbind_item;
    }

    /**
     * Stores the theme for bindData; themes 2, 3 and 4 also get a white label and a visible
     * provider icon, while other themes leave the icon's visibility as inflated.
     */
    private void setAppTheme(){
        this.appTheme = AppThemesUtils.getInstance().getAppTheme();

        if (appTheme == 2 || appTheme == 3 || appTheme == 4){
            textViewName.setTextColor(Color.WHITE);

            imageViewIcon.setVisibility(View.VISIBLE);
        }
    }

    public void bindData(UserInfoItem.BindListBean bean, boolean isMe){
        this.bean = bean;

        String action = bean.getAction();

        // An action of exactly bindFacebook gets the Facebook icon; any other non-empty action
        // gets the Google icon, and an empty one keeps the current image.
        if (!TextUtils.isEmpty(action)){
            if (TextUtils.equals(action,"bindFacebook")){
               imageViewIcon.setImageResource(R.mipmap.image_userinfo_fb);
            }else {
                imageViewIcon.setImageResource(R.mipmap.image_userinfo_google);
            }
        }

        textViewName.setText(bean.getLabel());

        // Status 1 shows a bind_true image chosen by theme: 2 has its own, 3 and 4 share one,
        // anything else uses the default. Every other status shows the same image regardless of
        // theme.
        if(1 == bean.getStatus()){
            if (appTheme == 2){
                imageViewSwitch.setImageResource(R.mipmap.image_bind_true_heynovel);
            }else if (appTheme == 3 || appTheme == 4){
                imageViewSwitch.setImageResource(R.mipmap.image_bind_true_bounovel);
            }else {
                imageViewSwitch.setImageResource(R.mipmap.bind_true_img);
            }
        }else{
            imageViewSwitch.setImageResource(R.mipmap.pc_live_bttn_on);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is replaced by an exact one of dip2px(context, 50) pixels, e.g. 100 px
        // if that is 50 dp at density 2, so the parent's height constraint is ignored; width
        // passes through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int)(DimensionPixelUtil.dip2px(context,50.0F)), MeasureSpec.EXACTLY));
    }

    @Override
    protected void initView(View view) {
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        imageViewSwitch =  view.findViewById(R.id.bind_state);

        textViewName = view.findViewById(R.id.bind_name);

        imageViewIcon = view.findViewById(R.id.image_icon);

        setAppTheme();
    }

    public void setPresenter(UserInfoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void initListener() {
        setOnClickListener(this);
    }

    @Override
    protected void onClickView(View view) {
        // A tap with no presenter or no bound entry is dropped.
        if (presenter != null && bean != null){
            presenter.bindAccount(bean);
        }
    }
}
