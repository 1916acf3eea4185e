package com.ixderen.read.noveltells.book.been;

import java.util.List;

/** The shelf as the server keeps it. */
public class ShelfBookBean {
    private List<BaseBook> list;

    public List<BaseBook> getList() {
        return list;
    }
}
