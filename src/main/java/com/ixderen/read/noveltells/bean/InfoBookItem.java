package com.ixderen.read.noveltells.bean;

import java.util.List;

/** The book page: the book, its fans block and a first page of comments. */
public class InfoBookItem {
    public InfoBook book;
    private FansBean fans;
    private CommentBean comment_list;

    public FansBean getFans() {
        return fans;
    }

    public boolean isContailComment() {
        return comment_list != null && comment_list.getList() != null && comment_list.getList().size() > 0;
    }

    public List<CommentItemBean> getCommentList() {
        return comment_list == null ? null : comment_list.getList();
    }
}
