/*
 * Holds one search answer: the matched books inside booklist, how many matched, and over how many
 * pages they are spread.
 */
package com.ixderen.read.noveltells.bean;

/** A search's results; total_count 0 means nothing matched. */
public class OptionItem {
    private SerachItem booklist;
    private int total_count;
    private int total_page;

    public SerachItem getBooklist() {
        return booklist;
    }

    public int getTotal_count() {
        return total_count;
    }

    public int getTotal_page() {
        return total_page;
    }
}
