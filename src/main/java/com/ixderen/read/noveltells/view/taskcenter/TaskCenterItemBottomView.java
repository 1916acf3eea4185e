/*
 * Renders a task row for the task-centre list with a themed background, title, coupon reward,
 * description, optional "Done (x/y)" counter and a state-driven action button. The theme is stored
 * in appTheme by getLayoutId, which also picks the layout and sets the container background for
 * themes 2, 3 and 4. initData stores it again from the global theme setting. setTaskBenData and
 * initViews both read this value. bindData takes an adapter data item and caches its task, and a
 * button click forwards that task to the presenter's operTask.
 */
package com.ixderen.read.noveltells.view.taskcenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.adapter.TaskCenterTaskAdapter;
import com.ixderen.read.noveltells.bean.TaskCenterBean;
import com.ixderen.read.noveltells.presenter.TaskCenterPresenter;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;

public class TaskCenterItemBottomView extends BaseViewGroup {

    private TextView textViewBtn;
    private TextView textViewAdNum;
    private TextView textViewtitle;
    private TextView textViewGoldNum;
    private TextView textViewDesc;
    private TaskCenterBean.TaskMenuBean.TaskListBean listBean;
    private TaskCenterPresenter presenter;
    private int appTheme;
    /**
     * Divider looked up in initViews; it is recoloured only when it is found and the theme is 4.
     */
    private View viewLine;

    public TaskCenterItemBottomView(@NonNull Context context) {
        this(context,null);
    }

    public TaskCenterItemBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TaskCenterItemBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId(int appTheme) {
        // Themes 0, 1 and unknown values set no background here and use the default itembottom
        // layout; themes 2 and 3 share both background and layout.
        this.appTheme=appTheme;
        if (appTheme==4){
            setBackgroundResource(R.drawable.bg_2a1543_10_bottom);
        }else if (appTheme==2||appTheme==3){
            setBackgroundResource(R.drawable.bg_373a49_10_bottom);
        }
        if (appTheme==2||appTheme==3){
            return R.layout.view_taskcenter_itembottom_heynovel;
        }else if (appTheme==4){
            return R.layout.view_taskcenter_itembottom_readfun;
        }
        return R.layout.view_taskcenter_itembottom;
    }

    @Override
    protected void initData() {
        // Overwrites the theme passed to getLayoutId with the global setting; whichever of the two
        // assignments runs last is the value the styling code uses.
        appTheme=AppThemesUtils.getInstance().getAppTheme();
    }
    /**
     * Turns a button state (0 go, 1 claim, 2 finished) into a background. Themes 2, 3 and 4 differ
     * only in the Go colour, theme 1 has its own set, and theme 0 or unknown themes use the last
     * set. Other stats values change nothing.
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
                textView.setBackgroundResource(R.drawable.bg_fa6894_4);
            }else if (1==stats){
                textView.setBackgroundResource(R.drawable.bg_fcb622_4);
            }else if (2==stats){
                textView.setBackgroundResource(R.drawable.bg_c3c3c3_4);
            }
        }else if (appTheme==3){
            if (0==stats){
                textView.setBackgroundResource(R.drawable.bg_b348fe_4);
            }else if (1==stats){
                textView.setBackgroundResource(R.drawable.bg_fcb622_4);
            }else if (2==stats){
                textView.setBackgroundResource(R.drawable.bg_c3c3c3_4);
            }
        }else if (appTheme==4){
            if (0==stats){
                textView.setBackgroundResource(R.drawable.bg_9300ff_4);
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
    /**
     * data must not be null, since its listBean is read directly; a null listBean leaves both the
     * view and the cached task unchanged.
     */
    public void bindData(TaskCenterTaskAdapter.TaskCenterTaskData data){
        TaskCenterBean.TaskMenuBean.TaskListBean listBean=data.listBean;
        if (listBean!=null){
            this.listBean=listBean;
            // States map as 0 Go, 1 Claim, 3 In Review and anything else Claimed, and the label
            // colour is the same for every state.
            if (0==listBean.task_state){
                setTaskBenData(textViewBtn, 0);
                textViewBtn.setText("Go");
                textViewBtn.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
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
            textViewtitle.setText(listBean.task_label);
            textViewGoldNum.setText(listBean.task_award +" Coupons");
            textViewDesc.setText(listBean.task_desc);
            // With fi_times 1 and to_times 2 the counter reads "Done (1/2)"; it is visible only
            // for the three actions tested below and hidden otherwise.
            textViewAdNum.setText("Done ("+listBean.fi_times+"/"+listBean.to_times+")");
            if ("ad_explorer".equals(listBean.task_action)||"reading_2book".equals(listBean.task_action)||"unlock_2chapters".equals(listBean.task_action)){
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
        // Does nothing until both a task is bound and a presenter is set, and reacts only to the
        // action button.
        if (listBean!=null&&presenter!=null&&v.getId()==R.id.task_center_btn){
            presenter.operTask(listBean);
        }
    }

    @Override
    protected void initViews(View rootView) {
        // Makes the row fill the list width and grow with its text.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        textViewBtn=rootView.findViewById(R.id.task_center_btn);
        textViewAdNum=rootView.findViewById(R.id.ad_num);
        textViewtitle=rootView.findViewById(R.id.task_title);
        textViewGoldNum=rootView.findViewById(R.id.task_add_gold_num);
        textViewDesc=rootView.findViewById(R.id.task_des);
        viewLine=rootView.findViewById(R.id.view_line);
        // Only theme 4 recolours the divider, and the null check skips this for a layout without
        // view_line.
        if (appTheme==4&&null!=viewLine) {
            viewLine.setBackgroundColor(getResources().getColor(R.color.color_3C2852));
        }
    }



    @Override
    protected void setListeners() {
        textViewBtn.setOnClickListener(this);
    }
}
