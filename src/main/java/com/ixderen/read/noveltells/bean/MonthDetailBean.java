package com.ixderen.read.noveltells.bean;

/** One subscription offer; giving is the daily coupon bonus, free_trial the trial days. */
public class MonthDetailBean {
    private String goods_name;
    private String goods_price;
    private String sub_title;
    private String giving;
    private int free_trial;

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public String getSub_title() {
        return sub_title;
    }

    public String getGiving() {
        return giving;
    }

    public int getFree_trial() {
        return free_trial;
    }
}
