/*
 * Stores a book in the local LitePal database and also carries it between screens as a
 * Serializable object. saveIsexist is the save path keyed by book_id: it looks up a stored row
 * with that id, takes over its row id and, when needed, its reading position, then calls LitePal's
 * save. compareTo gives sorted lists their shelf order. edit and selected are in-memory UI state.
 */
package com.ixderen.read.noveltells.book.been;

import android.text.TextUtils;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

import java.io.Serializable;

/**
 * A book known on this device: on the shelf when isAddBookSelf is 1, with the reading position
 * kept in current_chapter_id and current_chapter_displayOrder. Books sort by bookselfPosition,
 * highest first, the order the shelf shows.
 */
public class BaseBook extends LitePalSupport implements Serializable, Comparable<BaseBook> {
    /**
     * Row id: saveIsexist sets it to the stored row's id, or to 0 when no row with this book_id
     * exists.
     */
    private long id;
    public String book_id;
    private String name;
    private String cover;
    private String author;
    private String description;
    private String copyright;
    private String flag;
    private int flag_type;
    private int total_Chapter;
    private int recentChapter;
    private String uid;
    public String current_chapter_id;
    private int current_chapter_displayOrder;
    private int isAddBookSelf;
    private int bookselfPosition;
    /**
     * transient, so Java serialization skips both flags and a deserialized copy has them false.
     */
    private transient boolean edit;
    private transient boolean selected;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCopyright() {
        return copyright;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public int getFlag_type() {
        return flag_type;
    }

    public void setFlag_type(int flag_type) {
        this.flag_type = flag_type;
    }

    public int getTotal_Chapter() {
        return total_Chapter;
    }

    public void setTotal_Chapter(int total_Chapter) {
        this.total_Chapter = total_Chapter;
    }

    public void setRecentChapter(int recentChapter) {
        this.recentChapter = recentChapter;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCurrent_chapter_id() {
        return current_chapter_id;
    }

    public void setCurrent_chapter_id(String current_chapter_id) {
        this.current_chapter_id = current_chapter_id;
    }

    public int getCurrent_chapter_displayOrder() {
        return current_chapter_displayOrder;
    }

    public void setCurrent_chapter_displayOrder(int current_chapter_displayOrder) {
        this.current_chapter_displayOrder = current_chapter_displayOrder;
    }

    public void setAddBookSelf(int isAddBookSelf) {
        this.isAddBookSelf = isAddBookSelf;
    }

    public void setBookselfPosition(int bookselfPosition) {
        this.bookselfPosition = bookselfPosition;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Saves the book with the given shelf flag. A row with the same book_id is overwritten rather
     * than duplicated, and its reading position is kept when this copy has none.
     */
    public void saveIsexist(int isAddBookSelf) {
        // The flag is set before the lookup, so the value passed in replaces whatever the stored
        // row held.
        this.isAddBookSelf = isAddBookSelf;
        BaseBook saved = LitePal.where("book_id = ?", book_id).findFirst(BaseBook.class);
        if (saved != null) {
            id = saved.getId();
            // TextUtils.isEmpty treats null and "" alike. For example, a copy with
            // current_chapter_id "" and a stored row at chapter id X, display order 12 ends with X
            // and 12. A copy that has any chapter id keeps its own display order, even 0.
            if (TextUtils.isEmpty(current_chapter_id)) {
                current_chapter_id = saved.current_chapter_id;
                current_chapter_displayOrder = saved.current_chapter_displayOrder;
            }
        } else {
            // No row matches this book_id, so any id this object carried from elsewhere is
            // cleared.
            id = 0;
        }
        save();
    }

    @Override
    public int compareTo(BaseBook other) {
        // The arguments are reversed to sort highest first: positions 5 and 2 give
        // Integer.compare(2, 5) = -1, so 5 sorts first. Integer.compare also avoids the overflow a
        // subtraction could hit.
        return Integer.compare(other.bookselfPosition, bookselfPosition);
    }
}
