package com.ixderen.read.noveltells.bean;

import com.ixderen.read.noveltells.book.been.StroreBookcLable;

/** A book's details, with the title and text of its first chapter. */
public class InfoBook extends StroreBookcLable.Book {
    public int chapter_count;
    public String chapterOneTitle;
    public String chapterOneContent;
}
