package com.ixderen.read.noveltells.eventbus;

import com.ixderen.read.noveltells.bean.CommentItemBean;
import com.ixderen.read.noveltells.bean.InfoBook;

/**
 * Book info page events: a comment added or a reply added (with the new comment), a comment
 * deleted (with its id), or a plain command such as "message_send_gift".
 */
public class BookInfoMessage {
    public String message;
    public CommentItemBean userComment;
    public String commentID;
    /** The book whose catalogue "message_show_catalog" opens. */
    public InfoBook infoBook;

    public BookInfoMessage(String message) {
        this.message = message;
    }

    public BookInfoMessage(String message, CommentItemBean userComment) {
        this.message = message;
        this.userComment = userComment;
    }

    public BookInfoMessage(String message, String commentID) {
        this.message = message;
        this.commentID = commentID;
    }
}
