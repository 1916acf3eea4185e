package com.ixderen.read.noveltells.bean;

import java.io.Serializable;

/** One store channel tab: its id is sent as cid when the channel's page loads. */
public class CategoryBean implements Serializable {
    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
