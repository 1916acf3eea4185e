package com.ixderen.read.noveltells.bean;

import java.io.Serializable;

/**
 * One store banner. action: 1 opens the book whose id is content, 2 follows content as a scheme
 * URI, 3 opens content as a web page when active_id is positive.
 */
public class BannerItemStore implements Serializable {
    private String id;
    private String image;
    private int action;
    private String content;
    private int active_id;
    private String bookName;
    private String bookCover;

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public int getAction() {
        return action;
    }

    public String getContent() {
        return content;
    }

    public int getActive_id() {
        return active_id;
    }

    public String getBookName() {
        return bookName;
    }

    public String getBookCover() {
        return bookCover;
    }
}
