/*
 * Shows a countdown in separate hour, minute and second fields and asks the presenter to refresh
 * the task center when it reaches zero. bindData starts a one-second RxJava interval delivered on
 * the main thread. Each tick lowers referTime, reformats it through covertTime into the shared
 * timeParts array and updates the three fields. Detaching from the window disposes the interval,
 * and attaching again restarts it from the remaining time.
 */
package com.ixderen.read.noveltells.view.taskcenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.presenter.TaskCenterPresenter;
import com.smartnovel.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import ixderen.read.lib_common.activity.BaseViewGroup;

public class TaskReferenceView extends BaseViewGroup {


    private TextView textViewHour;
    private TextView textViewMin;
    private TextView textViewSec;

    private Disposable disposable;
    /**
     * Seconds left in the countdown, counted down by each tick and read again in
     * onAttachedToWindow to resume.
     */
    private int referTime;
    /**
     * Holds the three formatted fields written by covertTime; it is created in initData, and
     * bindData depends on it already existing.
     */
    String[] timeParts;

    public TaskReferenceView(@NonNull Context context) {
        this(context, null);
    }

    public TaskReferenceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskReferenceView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId(int appTheme) {
        // Only theme 4 has its own layout; every other theme uses the default one.
        if(appTheme==3||appTheme==2) {
            return R.layout.view_task_reference;
        }else if(appTheme==4) {
            return R.layout.view_task_reference_readfun;
        }else {
            return R.layout.view_task_reference;
        }
    }

    @Override
    protected void initViews(View view) {
        textViewHour = (TextView) view.findViewById(R.id.textview_hour);
        textViewMin = (TextView) view.findViewById(R.id.textview_min);
        textViewSec = (TextView) view.findViewById(R.id.textview_sec);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        timeParts = new String[3];
    }

    @Override
    protected void onViewClick(View v) {

    }

    /**
     * Zero or negative times are ignored, so no timer starts. Any running interval is disposed
     * before the new one starts, so repeated calls never stack ticks.
     */
    public void bindData(int referTime) {
        if(referTime<=0) {
            return;
        }
        this.referTime = referTime;
        covertTime(referTime);
        textViewHour.setText(timeParts[0]);
        textViewMin.setText(timeParts[1]);
        textViewSec.setText(timeParts[2]);
        if(disposable!=null&&!disposable.isDisposed()) {
            disposable.dispose();
        }
        // The interval has no initial delay, so the first tick lowers the count at once; a start
        // value of 3 shows 3, then 2, 1 and 0 a second apart.
        disposable = Observable.interval(0,1,TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        TaskReferenceView.this.referTime--;
                        // The interval is stopped once the count reaches zero, so the fields stop
                        // at 00:00:00 and no negative time is shown.
                        if(TaskReferenceView.this.referTime<=0&&disposable!=null) {
                            disposable.dispose();
                        }
                        covertTime(TaskReferenceView.this.referTime);
                        textViewHour.setText(timeParts[0]);
                        textViewMin.setText(timeParts[1]);
                        textViewSec.setText(timeParts[2]);
                        // The refresh request is sent only on the tick where the count is exactly
                        // zero.
                        if(TaskReferenceView.this.referTime==0&&presenter!=null) {
                            presenter.requestTaskCenter(true,"");
                        }
                    }
                });
    }

    /**
     * Splits seconds into two-digit hour, minute and second strings, zero-padded. For example,
     * 3725 gives hours 1 as "01", a remainder of 125 seconds, minutes 2 as "02" and seconds 5 as
     * "05". Hours of 100 or more print all their digits.
     */
    private void covertTime(int referTime) {
        if(referTime<60) {
            timeParts[0] = "00";
            timeParts[1] = "00";
            if(referTime<10) {
                timeParts[2] = "0"+referTime;
            } else {
                timeParts[2] = ""+referTime;
            }
        } else if(referTime<3600) {
            timeParts[0] = "00";
            if(referTime/60<10) {
                timeParts[1] = "0"+referTime/60;
            } else {
                timeParts[1] = ""+referTime/60;
            }
            if(referTime%60<10) {
                timeParts[2] = "0"+referTime%60;
            } else {
                timeParts[2] = ""+referTime%60;
            }
        } else {
            if(referTime/3600<10) {
                timeParts[0] = "0"+referTime/3600;
            } else {
                timeParts[0] = ""+referTime/3600;
            }
            int liftTime = referTime-referTime/3600*3600;
            if(liftTime/60<10) {
                timeParts[1] = "0"+liftTime/60;
            } else {
                timeParts[1] = ""+liftTime/60;
            }
            if((liftTime-liftTime/60*60)%60<10) {
                timeParts[2] = "0"+(liftTime-liftTime/60*60)%60;
            } else {
                timeParts[2] = ""+(liftTime-liftTime/60*60)%60;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A countdown disposed by onDetachedFromWindow with time still left is restarted from the
        // saved referTime.
        if(disposable!=null&&disposable.isDisposed()&&referTime>0) {
            bindData(referTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if(disposable!=null&&!disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDetachedFromWindow();
    }

    private TaskCenterPresenter presenter;

    public void setPresenter(TaskCenterPresenter presenter) {
        this.presenter = presenter;
    }
}
