package com.ixderen.read.noveltells.book.been;

/** The server's current mark (flag text and type) for one shelf book. */
public class BookMarkBean {
    private String book_id;
    private String flag;
    private int flag_type;

    public String getBook_id() {
        return book_id;
    }

    public String getFlag() {
        return flag;
    }

    public int getFlag_type() {
        return flag_type;
    }
}
