/*
 * Carries the batch-purchase reply: a list of offers, each a chapter count with its coin price,
 * and the reader's gold and silver balances in UserRemain. Every field is private and has only a
 * getter.
 */
package com.ixderen.read.noveltells.newreader.bean;

import java.util.List;

/** The batch-purchase offers from a chapter on, and the reader's balances. */
public class BulkPurchaseBean {
    private List<PriceData> priceData;
    private UserRemain user_remain;

    public List<PriceData> getPriceData() {
        return priceData;
    }

    public UserRemain getUser_remain() {
        return user_remain;
    }

    /** Buy num chapters for discount_price coins. */
    public static class PriceData {
        /**
         * The chapter count is held as a String, while the price is an int.
         */
        private String num;
        private int discount_price;

        public String getNum() {
            return num;
        }

        public int getDiscount_price() {
            return discount_price;
        }
    }

    public static class UserRemain {
        private int gold_remain;
        private int silver_remain;

        public int getGold_remain() {
            return gold_remain;
        }

        public int getSilver_remain() {
            return silver_remain;
        }
    }
}
