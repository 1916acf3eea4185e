/*
 * Holds the list of subscription offers together with a success flag. Each offer carries a goods
 * id, google_id, a price string, display labels and an autoRenew flag. No field has a setter, so
 * values change only through deserialization.
 */
package com.ixderen.read.noveltells.bean;

import java.util.List;

/** The subscription offers. */
public class SubscribeInfoBean {
    private boolean success;
    private List<SubscribeDetailInfoBean> subscribeList;

    public boolean isSuccess() {
        return success;
    }

    /**
     * Returns the field itself; it stays null if the answer had no list.
     */
    public List<SubscribeDetailInfoBean> getSubscribeList() {
        return subscribeList;
    }

    /**
     * Prices and labels stay strings as sent; nothing here parses them.
     */
    public static class SubscribeDetailInfoBean {
        private String goods_id;
        private String google_id;
        private String goods_price;
        private String sub_title;
        private String content_label;
        private String free_label;
        /**
         * A boolean read through isAutoRenew, unlike the int flags other beans use.
         */
        private boolean autoRenew;

        public String getGoods_id() {
            return goods_id;
        }

        public String getGoogle_id() {
            return google_id;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public String getSub_title() {
            return sub_title;
        }

        public String getContent_label() {
            return content_label;
        }

        public String getFree_label() {
            return free_label;
        }

        public boolean isAutoRenew() {
            return autoRenew;
        }
    }
}
