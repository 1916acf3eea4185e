/*
 * Renders one plain task row in the task center, without a heading. The theme decides the row's
 * background, its layout and divider color, and the action button's background. bindData maps the
 * task's state to the button's text and style and fills in the label, award, description and
 * progress. handleClick passes button clicks with the bound task to the presenter.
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

public class TaskCenterItemView extends BaseViewGroup {

    private View viewLine;
    /**
     * None of these are null-checked, so every layout from getLayoutResId must contain them.
     */
    private TextView textViewBtn, textViewtitle, textViewGoldNum, textViewDesc, textViewAdNum;
    private TaskCenterPresenter presenter;
    /**
     * Set only by bindData with a non-null listBean; a null one leaves the previous task bound.
     */
    private TaskCenterBean.TaskMenuBean.TaskListBean listBean;
    /**
     * Written by both getLayoutResId and initTheme, so whichever of them runs last decides which
     * drawables setTaskBenData picks.
     */
    private int appTheme;

    public TaskCenterItemView(@NonNull Context context) {
        this(context,null);
    }

    public TaskCenterItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TaskCenterItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResId(int appTheme) {
        // Besides choosing the layout, this paints the row background: 4 has its own color and 2
        // and 3 share another. For layouts, 2 and 3 share heynovel, 4 uses readfun, and every
        // other theme uses the default.
        this.appTheme = appTheme;
        if(appTheme == 4){
            setBackgroundColor(getResources().getColor(R.color.color_2a1543));
        }else if(appTheme == 2 || appTheme == 3){
            setBackgroundColor(getResources().getColor(R.color.color_373a49));
        }

        if(appTheme == 2 || appTheme == 3){
            return R.layout.view_taskcenter_item_heynovel;
        }else if(appTheme == 4){
            return R.layout.view_taskcenter_item_readfun;
        }

        return R.layout.view_taskcenter_item;
    }

    @Override
    protected void initViews(View view) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textViewBtn = view.findViewById(R.id.task_center_btn);
        textViewAdNum = view.findViewById(R.id.ad_num);
        textViewtitle = view.findViewById(R.id.task_title);
        textViewGoldNum =  view.findViewById(R.id.task_add_gold_num);
        textViewDesc = view.findViewById(R.id.task_des);
        viewLine = view.findViewById(R.id.view_line);
        // Only theme 4 recolors the divider, and only when the layout contains view_line.
        if(appTheme == 4 && viewLine != null){
            viewLine.setBackgroundColor(getResources().getColor(R.color.color_3C2852));
        }
    }

    @Override
    protected void initTheme() {
        // Overwrites the theme stored by getLayoutResId with the current AppThemesUtils value.
        appTheme = AppThemesUtils.getInstance().getAppTheme();
    }

    @Override
    protected void setListeners() {
        textViewBtn.setOnClickListener(this);
    }

    /**
     * data must be non-null; with a null listBean the row is left unchanged.
     */
    public void bindData(TaskCenterTaskAdapter.TaskCenterTaskData data){
        if(data.listBean != null){
            listBean = data.listBean;
            // Maps 0 to "Go" (style 0), 1 to "Claim" (style 1), 3 to "In Review" (style 2), and
            // any other value, for example 5, to "Claimed" (style 2).
            if(listBean.task_state == 0){
                setTaskBenData(textViewBtn,0);
                textViewBtn.setText("Go");
                textViewBtn.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
            }else if(1 == listBean.task_state){
                setTaskBenData(textViewBtn,1);
                textViewBtn.setText("Claim");
                textViewBtn.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
            }else if(3 == listBean.task_state){
                setTaskBenData(textViewBtn,2);
                textViewBtn.setText("In Review");
                textViewBtn.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
            }else{
                setTaskBenData(textViewBtn,2);
                textViewBtn.setText("Claimed");
                textViewBtn.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
            }
            textViewtitle.setText(listBean.task_label);
            textViewGoldNum.setText(listBean.task_award + " Coupons");
            textViewDesc.setText(listBean.task_desc);
            // With fi_times 2 and to_times 5 this reads "Done (2/5)", but it is visible only for
            // the three actions checked next.
            textViewAdNum.setText("Done (" + listBean.fi_times + "/"+ listBean.to_times +")");
            if ("ad_explorer".equals(listBean.task_action) ||"reading_2book".equals(listBean.task_action) ||
                    "unlock_2chapters".equals(listBean.task_action)){
                textViewAdNum.setVisibility(View.VISIBLE);
            }else {
                textViewAdNum.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Theme 1 to 4 each have their own drawables, and any other theme uses the default set; a
     * style index other than 0, 1 or 2 sets nothing.
     */
    private void setTaskBenData(TextView textView, int taskState){
        if(appTheme == 1){      //红色喜欢的主题
            if(taskState == 0){  //去完成
                textView.setBackgroundResource(R.drawable.bg_fa7199_14);
            }else if(taskState == 1){    //去领取
                textView.setBackgroundResource(R.drawable.bg_ffc65a_14);
            }else if(taskState == 2){     //已领取/审核中
                textView.setBackgroundResource(R.drawable.bg_f1f1f1_i);
            }
        }else if(appTheme == 2){
            if(taskState == 0){  //去完成
                textView.setBackgroundResource(R.drawable.bg_fa6894_4);
            }else if(taskState == 1){    //去领取
                textView.setBackgroundResource(R.drawable.bg_fcb622_4);
            }else if(taskState == 2){     //已领取/审核中
                textView.setBackgroundResource(R.drawable.bg_c3c3c3_4);
            }
        }else if(appTheme == 3){
            if(taskState == 0){  //去完成
                textView.setBackgroundResource(R.drawable.bg_b348fe_4);
            }else if(taskState == 1){    //去领取
                textView.setBackgroundResource(R.drawable.bg_fcb622_4);
            }else if(taskState == 2){     //已领取/审核中
                textView.setBackgroundResource(R.drawable.bg_c3c3c3_4);
            }
        }else if(appTheme == 4){
            if(taskState == 0){  //去完成
                textView.setBackgroundResource(R.drawable.bg_9300ff_4);
            }else if(taskState == 1){    //去领取
                textView.setBackgroundResource(R.drawable.bg_fcb622_4);
            }else if(taskState == 2){     //已领取/审核中
                textView.setBackgroundResource(R.drawable.bg_c3c3c3_4);
            }
        } else {    //蓝色默认主题
            if(taskState == 0){  //去完成
                textView.setBackgroundResource(R.drawable.bg_686bfb_15);
            }else if(taskState == 1){    //去领取
                textView.setBackgroundResource(R.drawable.bg_ff539c_15);
            }else if(taskState == 2){     //已领取/审核中
                textView.setBackgroundResource(R.drawable.bg_f1f1f1_15);
            }
        }
    }

    @Override
    protected void handleClick(View view) {
        // Nothing happens until both a task and a presenter are present.
        if(listBean == null || presenter == null){
            return;
        }
        if(view.getId() == R.id.task_center_btn){   //任务去完成按钮
            presenter.operTask(listBean);
        }
    }

    public void setPresenter(TaskCenterPresenter presenter) {
        this.presenter = presenter;
    }
}
