package com.ixderen.read.noveltells.newreader.eventbus;

/**
 * Sent when the book-end page should close (isFinish true).
 */
public class BookEndRecommendRefresh {
    public boolean isFinish;

    public BookEndRecommendRefresh(boolean isFinish) {
        this.isFinish = isFinish;
    }
}
