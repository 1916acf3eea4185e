/*
 * A page of CommentItemBean entries; another page exists while current_page is below total_page.
 */
package com.ixderen.read.noveltells.bean;

import java.util.List;

/** One page of comments. */
public class CommentBean {
    private List<CommentItemBean> list;
    private int current_page;
    private int total_page;

    public List<CommentItemBean> getList() {
        return list;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public int getTotal_page() {
        return total_page;
    }
}
