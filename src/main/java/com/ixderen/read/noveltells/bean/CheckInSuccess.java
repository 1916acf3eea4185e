package com.ixderen.read.noveltells.bean;

/** The reply to a check-in: the coupons it gave and whether it was the first check-in ever. */
public class CheckInSuccess {
    public String coupons;
    private boolean first_Sign;

    public boolean isFirst_Sign() {
        return first_Sign;
    }
}
