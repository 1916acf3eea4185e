package com.ixderen.read.noveltells.bean;

import java.util.List;

/** The check-in week: days checked in, today's state and the bonus ad's state. */
public class SignInfoBean {
    private int sign_status;
    private int sign_days;
    private String coupons;
    private int ad_play_status;
    private String ad_reward_status;
    private List<SignDay> sign_day;

    public int getSign_status() {
        return sign_status;
    }

    public int getSign_days() {
        return sign_days;
    }

    public String getCoupons() {
        return coupons;
    }

    public int getAd_play_status() {
        return ad_play_status;
    }

    public String getAd_reward_status() {
        return ad_reward_status;
    }

    public List<SignDay> getSign_day() {
        return sign_day;
    }

    /** One day of the week; is_sign 1 checked in, 2 today. */
    public static class SignDay {
        private int day;
        private int is_sign;

        public int getDay() {
            return day;
        }

        public int getIs_sign() {
            return is_sign;
        }
    }
}
