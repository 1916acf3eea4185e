package com.ixderen.read.noveltells.bean;

import java.util.List;

/** The gifts a reader can send to a book; handed to the gifts dialog as JSON. */
public class GiftsListBean {
    public List<Gift> list;

    public static class Gift {
        public String id;
        public String name;
        public String icon;
        public int price;
    }
}
