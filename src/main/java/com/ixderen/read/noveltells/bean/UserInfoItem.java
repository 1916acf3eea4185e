/*
 * Holds the signed-in user's account as the server sends it: id and token, profile, level, both
 * balances, a guide flag, the subscription state and the bindable logins. LoginInfo extends it
 * without changes, so a login answer has exactly this shape. No field has a setter.
 */
package com.ixderen.read.noveltells.bean;

import java.util.List;

/** The signed-in user: account, balances, subscription and bound logins. */
public class UserInfoItem {
    private String uid;
    private String user_token;
    private String nickname;
    private String avatar;
    private String user_level;
    /**
     * Balances here are ints with camelCase names, while TaskCenterBean.UserInfo carries them as
     * strings named gold_remain and silver_remain.
     */
    private int goldRemain;
    private int silverRemain;
    private int userGuide2userCenter;
    private Subscribe subscribe;
    /**
     * Stays null when absent; getBind_list returns the list itself, not a copy.
     */
    private List<BindListBean> bind_list;

    public String getUid() {
        return uid;
    }

    public String getUser_token() {
        return user_token;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUser_level() {
        return user_level;
    }

    public int getGoldRemain() {
        return goldRemain;
    }

    public int getSilverRemain() {
        return silverRemain;
    }

    public int getUserGuide2userCenter() {
        return userGuide2userCenter;
    }

    public Subscribe getSubscribe() {
        return subscribe;
    }

    public List<BindListBean> getBind_list() {
        return bind_list;
    }

    /** A login that can be bound; status 1 means bound, action names the login. */
    public static class BindListBean {
        private String label;
        private String action;
        private int status;

        public String getLabel() {
            return label;
        }

        public String getAction() {
            return action;
        }

        public int getStatus() {
            return status;
        }
    }

    /**
     * is_show and user_vip are int flags kept as sent; end_time stays a string.
     */
    public static class Subscribe {
        private int is_show;
        private int user_vip;
        private String end_time;

        public int getIs_show() {
            return is_show;
        }

        public int getUser_vip() {
            return user_vip;
        }

        public String getEnd_time() {
            return end_time;
        }
    }
}
