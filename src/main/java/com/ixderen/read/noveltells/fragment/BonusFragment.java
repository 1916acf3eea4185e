package com.ixderen.read.noveltells.fragment;

/**
 * Coupons tab of the purchase records: the Coins tab's page, asking for the coupons (bonus) the
 * reader spent and received.
 */
public class BonusFragment extends CoinsFragment {

    @Override
    protected String unit() {
        return "coupons";
    }
}
