/*
 * Renders a reading task as three reward tiles, a shared progress bar and one action button, all
 * styled by the app theme. getLayoutId picks the theme's layout and records the theme, and
 * initViews looks up the tiles, labels, bar and button. bindData then fills them from the first
 * three entries of a task menu and picks which entry the button acts on. A click on the button
 * hands that entry to the presenter set through setPresenter.
 */
package com.ixderen.read.noveltells.view.taskcenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixderen.read.noveltells.bean.TaskCenterBean;
import com.ixderen.read.noveltells.presenter.TaskCenterPresenter;
import com.smartnovel.R;

import java.util.List;

import ixderen.read.lib_common.activity.BaseViewGroup;

public class TaskReaddingView extends BaseViewGroup {

    /**
     * The layout, image and text views are used in trios: the "Five" trio shows list entry 0,
     * "Three" shows entry 1 and "Six" shows entry 2, as wired in bindData.
     */
    private ConstraintLayout layoutFive;
    private ConstraintLayout layoutSix;
    private ConstraintLayout layoutThree;
    private ImageView imageViewFive;
    private ImageView imageViewSix;
    private ImageView imageViewThree;
    private TextView textViewFive;
    private TextView textViewSix;
    private TextView textViewThree;
    private ProgressBar progressBar;
    private TextView textViewDFive;
    private TextView textViewDThree;
    private TextView textViewDSix;
    private TextView textViewBtn;
    /**
     * Set in getLayoutId and read by every theme branch in setCouponsView and setTaskBenData.
     */
    private int appTheme;
    /**
     * The entry the action button works on, chosen by bindData; it stays null when all three
     * entries are finished, so onViewClick then does nothing.
     */
    private TaskCenterBean.TaskMenuBean.TaskListBean taskListBean;

    public TaskReaddingView(@NonNull Context context) {
        this(context, null);
    }

    public TaskReaddingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskReaddingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId(int appTheme) {
        // Kept because the styling helpers choose resources per theme after the layout is
        // inflated.
        this.appTheme = appTheme;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Theme 3 and theme 4 have their own layouts; theme 2 and every other value use the same
        // default layout.
        if(appTheme==2) {
            return R.layout.view_task_readding;
        }else if(appTheme==3) {
            return R.layout.view_task_readding_bounovel;
        }else if(appTheme==4) {
            return R.layout.view_task_readding_readfun;
        } else {
            return R.layout.view_task_readding;
        }
    }

    @Override
    protected void initViews(View view) {
        layoutFive = (ConstraintLayout) view.findViewById(R.id.layout_five);
        layoutThree = (ConstraintLayout) view.findViewById(R.id.layout_three);
        layoutSix = (ConstraintLayout) view.findViewById(R.id.layout_six);
        imageViewFive = (ImageView) view.findViewById(R.id.imageview_coupons_five);
        imageViewSix = (ImageView) view.findViewById(R.id.imageview_coupons_six);
        imageViewThree = (ImageView) view.findViewById(R.id.imageview_coupons_three);
        textViewFive = (TextView) view.findViewById(R.id.textview_coupons_five);
        textViewThree = (TextView) view.findViewById(R.id.textview_coupons_three);
        textViewSix = (TextView) view.findViewById(R.id.textview_coupons_six);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        textViewDFive = (TextView) view.findViewById(R.id.textview_five);
        textViewDThree = (TextView) view.findViewById(R.id.textview_three);
        textViewDSix = (TextView) view.findViewById(R.id.textview_six);
        textViewBtn = (TextView) view.findViewById(R.id.check_in_btn);

    }

    /**
     * Styles one reward tile from a task state and shows its award as "+ num", e.g. "+ 20". States
     * 0 and 1 both leave the text unselected and differ only in background; any other state gets
     * the selected background, image and text.
     */
    private void setCouponsView(ConstraintLayout layout, ImageView imageView, TextView textView, int type, String num) {
        textView.setText("+ "+num);
        if(type==0) {
            layout.setBackgroundResource(R.mipmap.icon_taskreadding_select);
            // For a theme other than 2, 3 or 4 only the shared background changes here, and the
            // image keeps whatever the layout set.
            if(appTheme==2) {
                imageView.setImageResource(R.mipmap.image_checkin1_unselect);
            } else
            if (appTheme == 3||appTheme == 4) {
                imageView.setImageResource(R.mipmap.image_checkin1_unselect_bounovel);
            }
            textView.setSelected(false);
        } else if(type==1) {
            // In state 1 the background and image are set only for themes 2, 3 and 4; other themes
            // keep their current background and image.
            if(appTheme==2) {
                layout.setBackgroundResource(R.mipmap.icon_taskreadding_selecting);
                imageView.setImageResource(R.mipmap.image_checkin1_unselect);
            } else
            if (appTheme == 3||appTheme == 4) {
                layout.setBackgroundResource(R.mipmap.icon_taskreadding_selecting_bounovel);
                imageView.setImageResource(R.mipmap.image_checkin1_unselect_bounovel);
            }
            textView.setSelected(false);
        } else {
            layout.setBackgroundResource(R.mipmap.icon_taskreadding_selected);
            imageView.setImageResource(R.mipmap.image_checkin1_selected);
            textView.setSelected(true);
        }
    }

    @Override
    protected void initListener() {
        textViewBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onViewClick(View v) {
        // Both the chosen entry and the presenter must be present, so a click before bindData or
        // setPresenter, or after every entry is claimed, is ignored.
        if(taskListBean==null||presenter==null) return;
            if (v.getId() == R.id.check_in_btn) {
                presenter.operTask(taskListBean);
            }
    }

    /**
     * Sets the button background for a state (0 = Go, 1 = Claim, 2 = Claimed) per theme; any other
     * type leaves the background as it is.
     */
    private void setTaskBenData(TextView view, int type) {
        if(appTheme==1) {
            if(type==0) {
                view.setBackgroundResource(R.drawable.bg_fa7199_14);
            } else if(type==1) {
                view.setBackgroundResource(R.drawable.bg_ffc65a_14);
            } else if(type==2) {
                view.setBackgroundResource(R.drawable.bg_f1f1f1_i);
            }
        } else if(appTheme==2) {
            if(type==0) {
                view.setBackgroundResource(R.drawable.bg_fa6894_4);
            } else if(type==1) {
                view.setBackgroundResource(R.drawable.bg_fcb622_4);
            } else if(type==2) {
                view.setBackgroundResource(R.drawable.bg_c3c3c3_4);
            }
        }else if(appTheme==3) {
            if(type==0) {
                view.setBackgroundResource(R.drawable.bg_b348fe_4);
            } else if(type==1) {
                view.setBackgroundResource(R.drawable.bg_fcb622_4);
            } else if(type==2) {
                view.setBackgroundResource(R.drawable.bg_c3c3c3_4);
            }
        }else if(appTheme==4) {
            if(type==0) {
                view.setBackgroundResource(R.drawable.bg_9300ff_4);
            } else if(type==1) {
                view.setBackgroundResource(R.drawable.bg_fcb622_4);
            } else if(type==2) {
                view.setBackgroundResource(R.drawable.bg_c3c3c3_4);
            }
        } else {
            if(type==0) {
                view.setBackgroundResource(R.drawable.bg_686bfb_15);
            } else if(type==1) {
                view.setBackgroundResource(R.drawable.bg_ff539c_15);
            } else if(type==2) {
                view.setBackgroundResource(R.drawable.bg_f1f1f1_15);
            }
        }
    }

    private void setCheckInBtnGo(TaskCenterBean.TaskMenuBean.TaskListBean taskListBean) {
        setTaskBenData(textViewBtn,0);
        // Shows progress against the goal, e.g. read time 12 and 30 task minutes give "Go
        // (12/30)".
        textViewBtn.setText("Go ("+taskListBean.getRead_time()+"/"+taskListBean.getTask_mins()+")");
        textViewBtn.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
    }

    private void setCheckInBtnClaim(TaskCenterBean.TaskMenuBean.TaskListBean taskListBean) {
        setTaskBenData(textViewBtn,1);
        textViewBtn.setText("Claim ("+taskListBean.getRead_time()+"/"+taskListBean.getTask_mins()+")");
        textViewBtn.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
    }

    private void setCheckInBtnClaimed() {
        setTaskBenData(textViewBtn,2);
        textViewBtn.setText("Claimed");
        textViewBtn.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
    }

    List<TaskCenterBean.TaskMenuBean.TaskListBean> task_list;

    /**
     * Needs a menu with at least three entries, and those three must be non-null; otherwise the
     * method returns and leaves the previous display and chosen entry in place. Extra entries
     * beyond the third are not shown.
     */
    public void bindData(TaskCenterBean.TaskMenuBean taskMenuBean) {
        if(taskMenuBean==null||taskMenuBean.task_list==null||taskMenuBean.task_list.size()<3) return;
        task_list = taskMenuBean.task_list;
        TaskCenterBean.TaskMenuBean.TaskListBean model5M= task_list.get(0);
        TaskCenterBean.TaskMenuBean.TaskListBean model3M= task_list.get(1);
        TaskCenterBean.TaskMenuBean.TaskListBean model6M= task_list.get(2);
        if(model5M==null||model3M==null||model6M==null) return;
        int task_state5M= model5M.task_state;
        int task_state3M= model3M.task_state;
        int task_state6M= model6M.task_state;

        setCouponsView(layoutFive,imageViewFive,textViewFive,task_state5M,model5M.getTask_award());
        setCouponsView(layoutThree,imageViewThree,textViewThree,task_state3M,model3M.getTask_award());
        setCouponsView(layoutSix,imageViewSix,textViewSix,task_state6M,model6M.getTask_award());
        //进度条
        int post5M = model5M.getRead_time();
        int all6M = model6M.getTask_mins();
        // The bar uses entry 0's read time against entry 2's minutes, shifted by 5 in two bands.
        // With 60 minutes (half 30): read 10 falls in 5..25 and becomes 15, giving 25%; read 27 is
        // unchanged, giving 45%; read 30 falls in 30..34 and becomes 35, giving 58%; read 3 stays
        // 3, giving 5%.
        if(post5M >= 5 && post5M <= all6M/2-5) {
            post5M += 5;
        } else if(post5M >= all6M/2 && post5M < all6M/2+5) {
            post5M += 5;
        }
        // A zero total would divide by zero, so it, like zero read time, maps to an empty bar;
        // otherwise integer division rounds down.
        int readPro = 0;if(post5M == 0||all6M == 0) {
            readPro = 0;
        } else {
            readPro = post5M*100/all6M;
        }
        progressBar.setProgress(readPro);

        textViewDFive.setText(model5M.getTask_short_desc());
        textViewDThree.setText(model3M.getTask_short_desc());
        textViewDSix.setText(model6M.getTask_short_desc());

        // The button follows the first entry in list order that is not finished: state 0 shows Go,
        // state 1 shows Claim. For example, states 2, 1, 0 select entry 1 with a Claim button.
        TaskCenterBean.TaskMenuBean.TaskListBean model = null;
        if(task_state5M==0) {
            model = model5M;
            setCheckInBtnGo(model5M);
        } else if(task_state5M==1) {
            model = model5M;
            setCheckInBtnClaim(model5M);
        } else if(task_state3M==0) {
            model = model3M;
            setCheckInBtnGo(model3M);
        } else if(task_state3M==1) {
            model = model3M;
            setCheckInBtnClaim(model3M);
        } else if(task_state6M==0) {
            model = model6M;
            setCheckInBtnGo(model6M);
        } else if(task_state6M==1) {
            model = model6M;
            setCheckInBtnClaim(model6M);
        } else {
            // Every entry is past states 0 and 1, so model stays null and the button becomes
            // inert.
            setCheckInBtnClaimed();
        }
        // Saved for onViewClick, which passes it to operTask.
        taskListBean = model;

    }

    private TaskCenterPresenter presenter;

    public void setPresenter(TaskCenterPresenter presenter) {
        this.presenter = presenter;
    }

}
