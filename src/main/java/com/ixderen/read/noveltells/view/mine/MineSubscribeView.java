/*
 * Wraps a SubScribeView in a full-size overlay whose bottom panel slides in and out with the
 * menu_ins_new and menu_outs_new animations. initData loads both animations, and setListener then
 * attaches listeners to them, so that order is required. showSelef makes the overlay and panel
 * visible and plays the show animation. Tapping the close area plays the hide animation, whose end
 * callback hides the panel and then the whole view. Subscription data and the presenter go
 * straight through to the inner SubScribeView once it has been found.
 */
package com.ixderen.read.noveltells.view.mine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixderen.read.noveltells.bean.SubscribeInfoBean;
import com.ixderen.read.noveltells.presenter.SubscribePresenter;
import com.smartnovel.R;

import java.util.List;

import ixderen.read.lib_common.activity.BaseViewGroup;

public class MineSubscribeView extends BaseViewGroup {

    private Animation bottomAnimShow;
    private Animation bottomAnimHide;
    private SubscribePresenter presenter;
    private int appTheme;

    private SubScribeView subScribeView;
    private ConstraintLayout layoutBottom;

    public MineSubscribeView(@NonNull Context context) {
        this(context, null);
    }

    public MineSubscribeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineSubscribeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindData(List<SubscribeInfoBean.SubscribeDetailInfoBean> datas){
        // Until initView has found the inner view, the data is dropped rather than stored.
        if(subScribeView != null){
            subScribeView.bindData(datas);
        }
    }

    /**
     * Hides the overlay at once, without playing the slide-out animation.
     */
    public void closedSubscribeView(){
        layoutBottom.clearAnimation();
        setVisibility(View.GONE);
    }

    public void setPresenter(SubscribePresenter presenter){
        this.presenter = presenter;
        // The presenter is forwarded only if the inner view has already been found.
        if(subScribeView != null) subScribeView.setPresenter(presenter);
    }

    public void showSelef(){
        // Any running slide animation on the panel is cancelled before the show animation starts.
        layoutBottom.clearAnimation();
        setVisibility(View.VISIBLE);
        layoutBottom.setVisibility(View.VISIBLE);
        layoutBottom.startAnimation(bottomAnimShow);
    }

    @Override
    protected int getLayoutId(int appTheme) {
        this.appTheme = appTheme;
        return R.layout.view_subscribe_mine;
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.layout_closed).setOnClickListener(this);
        subScribeView = view.findViewById(R.id.subscribe_view);
        layoutBottom = view.findViewById(R.id.layout_bottom);
    }

    @Override
    protected void onViewClick(View v) {
        // Only the close area starts the hide. The overlay becomes GONE only when that animation
        // ends.
        if(v.getId() == R.id.layout_closed){
            layoutBottom.clearAnimation();
            layoutBottom.startAnimation(bottomAnimHide);
        }
    }

    @Override
    protected void initData() {
        bottomAnimShow = AnimationUtils.loadAnimation(context, R.anim.menu_ins_new);
        bottomAnimHide = AnimationUtils.loadAnimation(context, R.anim.menu_outs_new);
    }

    @Override
    protected void setListener() {
        // The whole overlay registers this as its click listener, so it takes taps anywhere.
        // onViewClick acts only on the close id, so those other taps have no effect.
        setOnClickListener(this);

        bottomAnimShow.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Keeps the panel visible once the slide-in finishes.
                layoutBottom.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        bottomAnimHide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The panel goes INVISIBLE and then the whole overlay GONE, so both disappear only
                // after the slide-out has played.
                layoutBottom.setVisibility(View.INVISIBLE);
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
