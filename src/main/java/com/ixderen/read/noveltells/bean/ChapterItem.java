/*
 * A LitePal-backed model of one catalogue chapter, read and written through its getters and
 * setters. Callers set is_read, PagePos and chapter_text directly. localChapterPath derives where
 * the downloaded text is stored from book_id and chapter_id.
 */
package com.ixderen.read.noveltells.bean;

import com.ixderen.read.noveltells.utils.FileManager;

import org.litepal.crud.LitePalSupport;

/**
 * One chapter of a book's catalogue, kept in the local DB. pre_chapter_id is "-1" before the first
 * chapter and next_chapter_id "-2" after the last; is_preview "1" means the chapter is not paid
 * for yet. The text, once downloaded, lives in the file localChapterPath() names.
 */
public class ChapterItem extends LitePalSupport {
    private String chapter_id;
    private String book_id;
    private String chapter_title;
    private int display_order;
    public String is_preview;
    private String is_vip;
    private String pre_chapter_id;
    private String next_chapter_id;
    private int status;
    private int like_count;
    private int comment_count;
    /**
     * Public and without accessors, so callers read and write these directly.
     */
    public int is_read;
    public int PagePos;
    public String chapter_text;

    public String getChapter_id() {
        return chapter_id;
    }

    public String getBook_id() {
        return book_id;
    }

    public String getChapter_title() {
        return chapter_title;
    }

    public int getDisplay_order() {
        return display_order;
    }

    public String getIs_preview() {
        return is_preview;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public String getPre_chapter_id() {
        return pre_chapter_id;
    }

    public String getNext_chapter_id() {
        return next_chapter_id;
    }

    public int getStatus() {
        return status;
    }

    public int getLike_count() {
        return like_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public void setChapter_title(String chapter_title) {
        this.chapter_title = chapter_title;
    }

    public void setDisplay_order(int display_order) {
        this.display_order = display_order;
    }

    public void setPre_chapter_id(String pre_chapter_id) {
        this.pre_chapter_id = pre_chapter_id;
    }

    public void setNext_chapter_id(String next_chapter_id) {
        this.next_chapter_id = next_chapter_id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    /** status 1 means the reader has liked this chapter. */
    public boolean isLikeed() {
        // Any other value, including the default 0, reads as not liked.
        return status == 1;
    }

    public String localChapterPath() {
        // Example: book_id "12" and chapter_id "345" give the SD root followed by
        // "Reader/book/12/345.txt". A null id becomes the text "null" in the path.
        return FileManager.getSDCardRoot() + "Reader/book/" + book_id + "/" + chapter_id + ".txt";
    }
}
