package com.ixderen.read.noveltells.bean;

/** The balances after the server has credited a purchase. */
public class GoodNotifyBean {
    private int gold_remain;
    private int silver_remain;

    public int getGold_remain() {
        return gold_remain;
    }

    public int getSilver_remain() {
        return silver_remain;
    }
}
