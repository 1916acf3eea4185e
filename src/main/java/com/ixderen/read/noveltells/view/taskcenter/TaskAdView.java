/*
 * Renders one task row in the task centre: a name, coupon reward, description, an optional "Done
 * (x/y)" counter, and an action button whose label and background reflect the task state. The base
 * class passes the theme into getLayoutId, which records it in appTheme and picks the layout;
 * setTaskBenData and bindData read that value later. bindData caches the bound task, and a button
 * click hands it to the TaskCenterPresenter through operTask, provided a presenter has been set.
 */
package com.ixderen.read.noveltells.view.taskcenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.bean.TaskCenterBean;
import com.ixderen.read.noveltells.presenter.TaskCenterPresenter;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;

public class TaskAdView extends BaseViewGroup {

    private TextView textViewBtn;
    private TextView textViewDesc;
    private TextView textViewCoupons;
    private TextView textViewAdNum;
    /**
     * Last task passed to bindData; a null argument there leaves it unchanged, and while it is
     * null, clicks do nothing.
     */
    private TaskCenterBean.TaskMenuBean.TaskListBean listBean;

    private TaskCenterPresenter presenter;
    private TextView textViewName;
    private int appTheme;



    public TaskAdView(@NonNull Context context) {
        this(context,null);
    }

    public TaskAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TaskAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId(int appTheme) {
        // Kept for setTaskBenData and bindData; themes 0, 1 and unknown values all use the same
        // layout as theme 2.
        this.appTheme=appTheme;
        if (appTheme==2){
            return R.layout.view_task_ad;
        }else if(appTheme==3){
            return  R.layout.view_task_ad_bounovel;
        }else if(appTheme==4){
            return  R.layout.view_task_ad_readfun;
        }
        return R.layout.view_task_ad;
    }

    @Override
    protected void initData() {

    }

    /**
     * Maps a button state (0 go, 1 claim, 2 finished) to a themed background. Theme 1 has its own
     * set, themes 2, 3 and 4 share one set, and every other theme, including 0, uses the last set.
     * A stats value outside 0 to 2 leaves the background unchanged.
     */
    private void setTaskBenData(TextView textView,int stats){
        if (appTheme==1){
            if (0==stats){
                textView.setBackgroundResource(R.drawable.bg_fa7199_14);
            }else if (1==stats){
                textView.setBackgroundResource(R.drawable.bg_ffc65a_14);
            }else if (2==stats){
                textView.setBackgroundResource(R.drawable.bg_f1f1f1_i);
            }
        }else if (appTheme==2){
            if (0==stats){
                textView.setBackgroundResource(R.drawable.bg_ffffff_4);
            }else if (1==stats){
                textView.setBackgroundResource(R.drawable.bg_fcb622_4);
            }else if (2==stats){
                textView.setBackgroundResource(R.drawable.bg_c3c3c3_4);
            }
        }else if (appTheme==3||appTheme==4){
            if (0==stats){
                textView.setBackgroundResource(R.drawable.bg_ffffff_4);
            }else if (1==stats){
                textView.setBackgroundResource(R.drawable.bg_fcb622_4);
            }else if (2==stats){
                textView.setBackgroundResource(R.drawable.bg_c3c3c3_4);
            }
        }else {
            if (0==stats){
                textView.setBackgroundResource(R.drawable.bg_686bfb_15);
            }else if (1==stats){
                textView.setBackgroundResource(R.drawable.bg_ff539c_15);
            }else if (2==stats){
                textView.setBackgroundResource(R.drawable.bg_f1f1f1_15);
            }
        }

    }

    public void bindData(TaskCenterBean.TaskMenuBean.TaskListBean listBean){
        if (listBean!=null){
            this.listBean=listBean;
            // task_state 0 shows Go, 1 shows Claim, 3 shows In Review, and any other value, such
            // as 2, falls through to Claimed; states 3 and Claimed share the finished background.
            if (0==listBean.task_state){
                setTaskBenData(textViewBtn, 0);
                textViewBtn.setText("Go");
                // Only themes 2, 3 and 4 recolour the Go label; for other themes the text keeps
                // whatever colour it already had.
                if (appTheme==2){
                    textViewBtn.setTextColor(getContext().getResources().getColor(R.color.color_fa6894));
                } else if (appTheme==3) {
                    textViewBtn.setTextColor(getContext().getResources().getColor(R.color.color_b348fe));
                } else if (appTheme==4) {
                    textViewBtn.setTextColor(getContext().getResources().getColor(R.color.color_9300FF));
                }
            }else if (1==listBean.task_state){
                setTaskBenData(textViewBtn, 1);
                textViewBtn.setText("Claim");
                textViewBtn.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
            }else if(3==listBean.task_state){
                setTaskBenData(textViewBtn, 2);
                textViewBtn.setText("In Review");
                textViewBtn.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
            }else {
                setTaskBenData(textViewBtn, 2);
                textViewBtn.setText("Claimed");
                textViewBtn.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
            }
            textViewName.setText(listBean.task_label);
            textViewCoupons.setText(listBean.task_award +" Coupons");
            textViewDesc.setText(listBean.task_desc);
            // For example, fi_times 2 and to_times 5 give "Done (2/5)"; the counter is shown only
            // for the ad_explorer action and hidden for every other action.
            textViewAdNum.setText("Done ("+listBean.fi_times+"/"+listBean.to_times+")");
            if ("ad_explorer".equals(listBean.task_action)){
                textViewAdNum.setVisibility(VISIBLE);
            }else {
                textViewAdNum.setVisibility(GONE);
            }

        }
    }

    public void setPresenter(TaskCenterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onViewClick(View v) {
        // All three checks matter: with no task bound yet, no presenter, or a click from another
        // view, this is a no-op.
        if (listBean!=null&&presenter!=null&&v.getId()==R.id.task_center_btn){
            presenter.operTask(listBean);
        }
    }

    @Override
    protected void initViews(View rootView) {
        textViewAdNum=rootView.findViewById(R.id.ad_num);
        textViewBtn=rootView.findViewById(R.id.task_center_btn);
        textViewDesc=rootView.findViewById(R.id.ad_desc);
        textViewCoupons=rootView.findViewById(R.id.ad_conpoues);
        textViewName=rootView.findViewById(R.id.ad_name);
    }

    @Override
    protected void setListeners() {
        // Only the action button is wired to this view's click handling.
        textViewBtn.setOnClickListener(this);
    }
}
