package com.ixderen.read.noveltells.bean;

/** The web page that takes a payment. */
public class PayUrlBean {
    private String url;

    public String getUrl() {
        return url;
    }
}
