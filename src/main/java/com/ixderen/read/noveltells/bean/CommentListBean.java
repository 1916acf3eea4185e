package com.ixderen.read.noveltells.bean;

/**
 * A book's comments: p_list holds the popular ones, u_list one page of all comments, with that
 * page's numbers repeated in current_page and total_page.
 */
public class CommentListBean {
    private CommentBean p_list;
    private CommentBean u_list;
    private int current_page;
    private int total_page;

    public CommentBean getP_list() {
        return p_list;
    }

    public CommentBean getU_list() {
        return u_list;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public boolean isContainPList() {
        return p_list != null && p_list.getList() != null && p_list.getList().size() > 0;
    }

    public boolean isContainUList() {
        return u_list != null && u_list.getList() != null && u_list.getList().size() > 0;
    }
}
