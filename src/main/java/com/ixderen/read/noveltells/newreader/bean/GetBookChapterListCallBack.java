/*
 * Callback that receives a book's catalogue once loading ends.
 */
package com.ixderen.read.noveltells.newreader.bean;

public interface GetBookChapterListCallBack {
    void getBookChapterList(BookChapterCatalog bookChapterCatalog);
}
