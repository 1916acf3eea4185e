package com.ixderen.read.noveltells.newreader.bean;

/** A text selection on a page: its first and last char and the text between them. */
public class YySelection {
    public YyChar start;
    public YyChar end;
    public String showText;

    public YySelection(YyChar start, YyChar end, String showText) {
        this.start = start;
        this.end = end;
        this.showText = showText;
    }
}
