package com.ixderen.read.noveltells.bean;

import java.util.ArrayList;
import java.util.List;

/** Store purchases not yet confirmed by the server, kept until it has credited them. */
public class GooglePayNotifyBeans {
    private List<GooglePayNotifyBean> list;

    public List<GooglePayNotifyBean> getList() {
        return list;
    }

    public void setList(List<GooglePayNotifyBean> list) {
        this.list = list;
    }

    public void addItem(GooglePayNotifyBean bean) {
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(bean);
    }

    /** One purchase: payId is the store's order id, orderId the server's. */
    public class GooglePayNotifyBean {
        private int type;
        private String payId;
        private String orderId;

        public GooglePayNotifyBean(int type, String payId, String orderId) {
            this.type = type;
            this.payId = payId;
            this.orderId = orderId;
        }

        public String getPayId() {
            return payId;
        }
    }
}
