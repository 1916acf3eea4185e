/*
 * View contract for a comment list: it supplies the current book and chapter ids, takes the list,
 * ends refreshing, and removes a comment or updates its like state by id.
 */
package com.ixderen.read.noveltells.presenter.ui;

import com.ixderen.read.noveltells.bean.CommentListBean;
import ixderen.read.lib_common.presenter.BaseUI;

/** A screen that lists a book's comments. */
public interface CommentUI extends BaseUI {
    String getCurrentBookID();

    String getCurrentChapterID();

    void setCommentList(CommentListBean commentList);

    void finshRefersh();

    void deleteComment(String commentId);

    void updateLikeStatus(String commentId);
}
