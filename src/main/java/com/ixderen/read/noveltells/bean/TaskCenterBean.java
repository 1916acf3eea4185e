package com.ixderen.read.noveltells.bean;

import java.util.List;

/** The task center: check-in state, task groups, balances and when the tasks reset. */
public class TaskCenterBean {
    public SignInfoBean sign_info;
    public List<TaskMenuBean> task_menu;
    public UserInfo user_info;
    private int task_refresh_time;

    public int getTask_refresh_time() {
        return task_refresh_time;
    }

    /**
     * One group of tasks. The ad group ("Ads Tasks") and the reading-time group are shown by views
     * of their own, not as rows of the task list.
     */
    public static class TaskMenuBean {
        public String task_title;
        public List<TaskListBean> task_list;

        /** True when every task of the group is a reading-time task (action "reading_<n>m"). */
        public boolean isReadTask() {
            if (task_list == null || task_list.isEmpty()) {
                return false;
            }
            for (TaskListBean task : task_list) {
                if (task == null || task.task_action == null || !task.task_action.matches("reading_\\d+m")) {
                    return false;
                }
            }
            return true;
        }

        public boolean isAdOrReadTask() {
            return "Ads Tasks".equals(task_title) || isReadTask();
        }

        /**
         * One task. task_state 0 is to do, 1 done and waiting to be claimed, 3 claimed; fi_times of
         * to_times repeats are done, or read_time of task_mins minutes read.
         */
        public static class TaskListBean {
            public int task_id;
            public int user_taskid;
            public String task_label;
            public String task_desc;
            public String task_short_desc;
            public String task_action;
            public String task_award;
            public int task_state;
            public int fi_times;
            public int to_times;
            public int read_time;
            public int task_mins;
            public String url;

            public String getTask_award() {
                return task_award;
            }

            public String getTask_short_desc() {
                return task_short_desc;
            }

            public int getRead_time() {
                return read_time;
            }

            public int getTask_mins() {
                return task_mins;
            }
        }
    }

    public static class UserInfo {
        public String gold_remain;
        public String silver_remain;
        public int is_vip;
        private String vip_end_time;

        public String getVip_end_time() {
            return vip_end_time;
        }
    }
}
