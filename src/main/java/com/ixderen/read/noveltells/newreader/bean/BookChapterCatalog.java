package com.ixderen.read.noveltells.newreader.bean;

import com.ixderen.read.noveltells.bean.ChapterItem;
import java.util.List;

/** A book's catalogue with the header the catalogue view shows. */
public class BookChapterCatalog {
    public String name;
    public String cover;
    public String flag;
    private int flag_type;
    public int chapter_count;
    public List<ChapterItem> chapter_list;

    public int getFlag_type() {
        return flag_type;
    }
}
