/*
 * Renders one task-center row that also carries a section heading. bindData writes the heading
 * text and, for themes 2 to 4, a heading icon. It then fills in the task's label, award,
 * description and progress, and sets the action button's text and its theme-dependent background.
 * The layout is chosen from the theme passed to getLayoutResId, and initViews then rereads
 * appTheme from AppThemesUtils. handleClick hands the button click, together with the bound task,
 * to the presenter given through setPresenter.
 */
package com.ixderen.read.noveltells.view.taskcenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.adapter.TaskCenterTaskAdapter;
import com.ixderen.read.noveltells.bean.TaskCenterBean;
import com.ixderen.read.noveltells.presenter.TaskCenterPresenter;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;

public class TaskCenterItemTopView extends BaseViewGroup {

    /**
     * Only textViewTaskName and imageViewTitle are null-checked before use, so every layout
     * returned by getLayoutResId must contain the other views, or bindData and setListeners throw.
     */
    private TextView textViewTaskName, textViewBtn, textViewtitle, textViewGoldNum, textViewDesc, textViewAdNum;
    private TaskCenterPresenter presenter;
    /**
     * Task from the last bindData call that carried a non-null listBean; a bind with a null
     * listBean keeps the previous task here and on screen.
     */
    private TaskCenterBean.TaskMenuBean.TaskListBean listBean;
    /**
     * Theme code: setTaskBenData has branches for 1 to 4 and getLayoutResId for 2 to 4; any other
     * value takes the default branch in both.
     */
    private int appTheme;
    private ImageView imageViewTitle;
    /**
     * Replaces the theme stored by getLayoutResId with the current AppThemesUtils value; only
     * theme 1 changes anything here, restyling the heading text when that view exists.
     */
    private void setAppTheme(){
        appTheme = AppThemesUtils.getInstance().getAppTheme();
        if(appTheme == 1){
            if(textViewTaskName != null){
                textViewTaskName.setTextColor(getResources().getColor(R.color.color_FA7199));
                textViewTaskName.setBackgroundResource(R.drawable.bg_task_a_fornovel);
            }
        }
    }
    public TaskCenterItemTopView(@NonNull Context context) {
        this(context,null);
    }

    public TaskCenterItemTopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Both shorter constructors delegate here with null attributes and style 0.
     */
    public TaskCenterItemTopView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResId(int appTheme) {
        // Stores the theme before choosing the layout: 2 gives the heynovel layout, 3 bounovel, 4
        // readfun, and any other value, including 1, the default one.
        this.appTheme = appTheme;
        if(appTheme == 2){
            return R.layout.view_taskcenter_itemtop_heynovel;
        }else if(appTheme == 3){
            return R.layout.view_taskcenter_itemtop_bounovel;
        }else if(appTheme == 4){
            return R.layout.view_taskcenter_itemtop_readfun;
        }
        return R.layout.view_taskcenter_itemtop;
    }

    @Override
    protected void initViews(View view) {
        // The row fills the parent's width and wraps its height to the content.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The view under content_imageView_id is assigned to a TextView field, so in each layout
        // that id must belong to a TextView.
        textViewTaskName = view.findViewById(R.id.content_imageView_id);
        textViewBtn = view.findViewById(R.id.task_center_btn);
        textViewAdNum = view.findViewById(R.id.ad_num);
        textViewtitle = view.findViewById(R.id.task_title);
        textViewGoldNum =  view.findViewById(R.id.task_add_gold_num);
        textViewDesc = view.findViewById(R.id.task_des);
        imageViewTitle = view.findViewById(R.id.imageview_day);
        // Must come after the lookups because it styles textViewTaskName.
        setAppTheme();
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected void setListeners() {
        textViewBtn.setOnClickListener(this);
    }

    /**
     * Expects data to be non-null. The heading text is set on every call, but the icon changes
     * only when the title exactly matches one of the two English strings and the theme is 2, 3 or
     * 4; otherwise it keeps whatever image is already showing.
     */
    public void bindData(TaskCenterTaskAdapter.TaskCenterTaskData data){
        if(textViewTaskName != null){
            textViewTaskName.setText(data.task_title);
        }
        if(imageViewTitle != null){
            if("Daily Tasks".equals(data.task_title)) {
                if(appTheme == 2){
                    imageViewTitle.setImageResource(R.mipmap.icon_task_daily);
                }else if(appTheme == 3 || appTheme == 4){
                    imageViewTitle.setImageResource(R.mipmap.icon_task_daily_bounovel);
                }
            }else if("Novice Tasks".equals(data.task_title)){
                if(appTheme == 2){
                    imageViewTitle.setImageResource(R.mipmap.icon_task_novice);
                }else if(appTheme == 3 || appTheme == 4){
                    imageViewTitle.setImageResource(R.mipmap.icon_task_novice_bounovel);
                }
            }
        }
        // Without a task, only the heading is refreshed and the task fields keep their earlier
        // values.
        if(data.listBean != null){
            listBean = data.listBean;
            // State 0 shows "Go" with style 0, 1 shows "Claim" with style 1, 3 shows "In Review"
            // with style 2, and any other value, such as 2, shows "Claimed" with style 2; the text
            // color is the same in all four cases.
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
            // An award of 50 is shown as "50 Coupons"; the next line turns fi_times 1 and to_times
            // 3 into "Done (1/3)".
            textViewGoldNum.setText(listBean.task_award + " Coupons");
            textViewDesc.setText(listBean.task_desc);
            textViewAdNum.setText("Done (" + listBean.fi_times + "/"+ listBean.to_times +")");
            // The progress line is shown only for these three actions; for any other action,
            // including null, it is GONE and takes no space.
            if ("ad_explorer".equals(listBean.task_action) ||"reading_2book".equals(listBean.task_action) ||
                    "unlock_2chapters".equals(listBean.task_action)){
                textViewAdNum.setVisibility(View.VISIBLE);
            }else {
                textViewAdNum.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Picks the button background from the theme and a style index (0 open, 1 claimable, 2 claimed
     * or in review); for example, theme 3 with index 0 uses bg_b348fe_4. An index outside 0 to 2
     * leaves the background unchanged.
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
        // Clicks that come before bindData has supplied a task, or before setPresenter, are
        // ignored.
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
