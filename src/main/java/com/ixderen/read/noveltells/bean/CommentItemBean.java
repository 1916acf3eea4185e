package com.ixderen.read.noveltells.bean;

import java.util.List;

/**
 * One comment or reply. pid is the comment a reply belongs to, ppid the one it answers;
 * like_status 1 means liked by the reader. isSendComment marks a copy built locally while the
 * comment is being sent.
 */
public class CommentItemBean {
    public String id;
    public String pid;
    public String ppid;
    public String uid;
    public String nickname;
    public String avatar;
    public String content;
    public String reply_nickname;
    public long time;
    public int like_num;
    public int like_status;
    private int count_reply;
    private List<CommentItemBean> child;
    public boolean isSendComment;
    private transient boolean popular;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    public String getLikeNum() {
        return String.valueOf(like_num);
    }

    public int getLike_status() {
        return like_status;
    }

    public int getCount_reply() {
        return count_reply;
    }

    public List<CommentItemBean> getChild() {
        return child;
    }

    public boolean isContailReply() {
        return child != null && child.size() > 0;
    }

    /** Toggles the reader's like and moves like_num with it. */
    public void changeLikeStatus() {
        if (like_status == 1) {
            like_status = 0;
            like_num--;
        } else {
            like_status = 1;
            like_num++;
        }
    }

    public boolean isPopular() {
        return popular;
    }

    public void setPopular(boolean popular) {
        this.popular = popular;
    }
}
