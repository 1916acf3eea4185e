/*
 * Bundles one error report's context so it can be handed on as a single Serializable object. It is
 * filled once by the constructor and has only getters. Serializing it also serializes every
 * RecoverTag in tags.
 */
package com.ixderen.read.noveltells.bean;

import java.io.Serializable;
import java.util.List;

/** What the error-report page needs: the selected text, the error kinds to pick from and where. */
public class ReaderCorrectBean implements Serializable {
    private String text;
    private List<BookFinishTipBean.RecoverTag> tags;
    private String book_id;
    private String chapter_id;

    /**
     * Keeps the caller's list reference, not a copy, so later edits to that list show here.
     */
    public ReaderCorrectBean(String text, List<BookFinishTipBean.RecoverTag> tags, String book_id, String chapter_id) {
        this.text = text;
        this.tags = tags;
        this.book_id = book_id;
        this.chapter_id = chapter_id;
    }

    public String getText() {
        return text;
    }

    public List<BookFinishTipBean.RecoverTag> getTags() {
        return tags;
    }

    public String getBook_id() {
        return book_id;
    }

    public String getChapter_id() {
        return chapter_id;
    }
}
