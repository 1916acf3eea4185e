/*
 * Flattens task menus into a list of typed rows for a RecyclerView and binds each row to a
 * matching task-center view. addItemsToList turns each plain task menu into a top row, middle
 * rows, a bottom row and a spacer, and each reading-task menu into one reader row and a spacer.
 * getItemViewType reads the type stored on each row, onCreateViewHolder builds the view for that
 * type, and the holder casts it once so the bind methods can route data and the shared presenter
 * to it.
 */
package com.ixderen.read.noveltells.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.bean.TaskCenterBean;
import com.ixderen.read.noveltells.presenter.TaskCenterPresenter;
import com.ixderen.read.noveltells.view.taskcenter.TaskCenterEmptyView;
import com.ixderen.read.noveltells.view.taskcenter.TaskCenterItemBottomView;
import com.ixderen.read.noveltells.view.taskcenter.TaskCenterItemTopView;
import com.ixderen.read.noveltells.view.taskcenter.TaskCenterItemView;
import com.ixderen.read.noveltells.view.taskcenter.TaskReaddingView;

import java.util.ArrayList;
import java.util.List;

public class TaskCenterTaskAdapter extends RecyclerView.Adapter<TaskCenterTaskAdapter.TaskCenterTaskViewHolder> {

    /**
     * Row kinds stored in TaskCenterTaskData.viewType; anything not matched in onCreateViewHolder,
     * including the 0 that super.getItemViewType returns, gets an empty view.
     */
    private static final int VIEW_TYPE_TOP = 1;
    private static final int VIEW_TYPE_ITEM = 2;
    private static final int VIEW_TYPE_BOTTOM = 3;
    private static final int VIEW_TYPE_EMPTY = 4;
    private static final int VIEW_TYPE_READER = 5;

    private List<TaskCenterTaskData> list;

    private TaskCenterPresenter presenter;
    public TaskCenterTaskAdapter(List<TaskCenterBean.TaskMenuBean> data,TaskCenterPresenter presenter){
        this.presenter = presenter;
        list = new ArrayList<>();
        addItemsToList(data);
    }

    /**
     * Clears first, so both the constructor and addItems rebuild the rows instead of adding to
     * them; data must be non-null.
     */
    private void addItemsToList(List<TaskCenterBean.TaskMenuBean> data){
        list.clear();
        for(int i=0;i<data.size();i++){
            TaskCenterBean.TaskMenuBean menu_data = data.get(i);
            // A menu that is not an ad or read task and has tasks yields TOP for the first task,
            // BOTTOM for the last and ITEM between, then an EMPTY spacer: 3 tasks give TOP, ITEM,
            // BOTTOM, EMPTY, and 1 task gives just TOP, EMPTY because j==0 is tested first.
            if(menu_data!=null && !menu_data.isAdOrReadTask() && menu_data.task_list!=null && menu_data.task_list.size()>0){
                for(int j=0;j<menu_data.task_list.size();j++){
                    TaskCenterBean.TaskMenuBean.TaskListBean item = menu_data.task_list.get(j);
                    if(j==0){
                        TaskCenterTaskData top = new TaskCenterTaskData(menu_data.task_title,item,VIEW_TYPE_TOP);
                        list.add(top);
                    }else if(j==menu_data.task_list.size()-1){
                        TaskCenterTaskData bottom = new TaskCenterTaskData("",item,VIEW_TYPE_BOTTOM);
                        list.add(bottom);
                    }else{
                        TaskCenterTaskData item_data = new TaskCenterTaskData("",item,VIEW_TYPE_ITEM);
                        list.add(item_data);
                    }
                }
                TaskCenterTaskData empty_data = new TaskCenterTaskData("",null,VIEW_TYPE_EMPTY);
                list.add(empty_data);
            }else if(menu_data!=null && menu_data.isReadTask()){
                if(menu_data.task_list!=null && menu_data.task_list.size()>0){
                    list.add(new TaskCenterTaskData(menu_data.task_title,null,menu_data,VIEW_TYPE_READER));
                    list.add(new TaskCenterTaskData("",null,VIEW_TYPE_EMPTY));
                }
            }
        }
    }

    public void addItems(List<TaskCenterBean.TaskMenuBean> data){
        addItemsToList(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions fall back to the base type so the call never indexes past the
        // list.
        if(list.size()>0 && position<list.size()){
            return list.get(position).viewType;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull TaskCenterTaskViewHolder holder, int position) {
        if(position<list.size()){
            TaskCenterTaskData data = list.get(position);
            if(data!=null){
                int viewType =  getItemViewType(position);
                if(viewType==VIEW_TYPE_TOP){
                    holder.bindTopData(data);
                }else if(viewType==VIEW_TYPE_ITEM){
                    holder.bindItemData(data);
                }else if(viewType==VIEW_TYPE_READER){
                    // Passing the TaskMenuBean picks the overload that feeds TaskReaddingView, not
                    // the one taking a row.
                    holder.bindItemData(data.menuBean);
                }else{
                    // BOTTOM and EMPTY rows both land here; bindBottomData only acts when the
                    // holder holds a TaskCenterItemBottomView, so spacer rows bind nothing.
                    holder.bindBottomData(data);
                }
            }
        }

    }

    @NonNull
    @Override
    public TaskCenterTaskViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        if(viewType==VIEW_TYPE_TOP){
            itemView = new TaskCenterItemTopView(parent.getContext());
        }else if(viewType==VIEW_TYPE_ITEM){
            itemView = new TaskCenterItemView(parent.getContext());
        }else if(viewType==VIEW_TYPE_BOTTOM){
            itemView = new TaskCenterItemBottomView(parent.getContext());
        }else if(viewType==VIEW_TYPE_READER){
            itemView = new TaskReaddingView(parent.getContext());
        }else{
            itemView = new TaskCenterEmptyView(parent.getContext());
        }
        return new TaskCenterTaskViewHolder(itemView);
    }


    class TaskCenterTaskViewHolder extends RecyclerView.ViewHolder{
        private TaskCenterItemTopView topView;
        private TaskCenterItemView itemView;
        private TaskCenterItemBottomView bottomView;
        private TaskReaddingView readdingView;
        /**
         * Only the field matching the view's class is set, so each holder carries at most one
         * non-null view and the other bind methods skip.
         */
        public TaskCenterTaskViewHolder(@NonNull View itemView) {
            super(itemView);
            if(itemView!=null){
                if(itemView instanceof TaskCenterItemTopView){
                    this.topView = (TaskCenterItemTopView) itemView;
                }else if(itemView instanceof TaskCenterItemView){
                    this.itemView = (TaskCenterItemView) itemView;
                }else if(itemView instanceof TaskCenterItemBottomView){
                    this.bottomView = (TaskCenterItemBottomView)itemView;
                }else if(itemView instanceof TaskReaddingView){
                    this.readdingView = (TaskReaddingView)itemView;
                }
            }
        }

        public void bindBottomData(TaskCenterTaskData data) {
            if(bottomView!=null){
                bottomView.setPresenter(presenter);
                bottomView.bindData(data);
            }
        }

        public void bindItemData(TaskCenterTaskData data) {
            if(itemView!=null){
                itemView.setPresenter(presenter);
                itemView.bindData(data);
            }
        }

        public void bindTopData(TaskCenterTaskData data) {
            if(topView!=null){
                topView.setPresenter(presenter);
                topView.bindData(data);
            }
        }

        /**
         * Overload for READER rows, called with the menu kept on the row rather than the row
         * itself.
         */
        public void bindItemData(TaskCenterBean.TaskMenuBean data) {
            if(readdingView!=null){
                readdingView.setPresenter(presenter);
                readdingView.bindData(data);
            }
        }
    }

    /**
     * One flattened row: the menu title is passed only to TOP and READER rows and others get an
     * empty string, listBean holds the task for TOP, ITEM and BOTTOM rows, and menuBean is set
     * only through the four-argument constructor, for READER rows.
     */
    public class TaskCenterTaskData{
        public String task_title;
        public TaskCenterBean.TaskMenuBean.TaskListBean listBean;
        public int viewType;
        TaskCenterBean.TaskMenuBean menuBean;

        public TaskCenterTaskData(String task_title, TaskCenterBean.TaskMenuBean.TaskListBean listBean,TaskCenterBean.TaskMenuBean menuBean,int viewType){
            this.task_title = task_title;
            this.listBean = listBean;
            this.menuBean = menuBean;
            this.viewType = viewType;
        }

        public TaskCenterTaskData(String task_title, TaskCenterBean.TaskMenuBean.TaskListBean listBean,int viewType){
            this.task_title = task_title;
            this.listBean = listBean;
            this.viewType = viewType;
        }
    }

}
