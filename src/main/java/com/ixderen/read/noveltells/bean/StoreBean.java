/*
 * Holds one store page answer: the search hint text, channel categories, banners, labeled sections
 * and one page of books. current_page and total_page describe where that page sits. Because the
 * bean is Serializable, serializing it also writes out every category, banner, section and book it
 * holds.
 */
package com.ixderen.read.noveltells.bean;

import com.ixderen.read.noveltells.book.been.StroreBookcLable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One store page: channel tabs, banner, sections (label) and one page of the endless list that
 * follows them.
 */
public class StoreBean implements Serializable {
    private String search_text;
    private ArrayList<CategoryBean> category;
    private ArrayList<BannerItemStore> banner;
    private ArrayList<StroreBookcLable> label;
    /**
     * Books reuse StroreBookcLable.Book, the same shape the sections carry.
     */
    private ArrayList<StroreBookcLable.Book> list;
    /**
     * Paired with total_page: for example, current_page 3 of total_page 3 means this is the last
     * page.
     */
    private int current_page;
    private int total_page;

    public String getSearch_text() {
        return search_text;
    }

    public ArrayList<CategoryBean> getCategory() {
        return category;
    }

    public ArrayList<BannerItemStore> getBanner() {
        return banner;
    }

    public ArrayList<StroreBookcLable> getLabel() {
        return label;
    }

    public ArrayList<StroreBookcLable.Book> getList() {
        return list;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public int getTotal_page() {
        return total_page;
    }
}
