/*
 * Serves as one store section and, reused by StoreBean's labels and StoriescateBean's book_list,
 * as a page of books with current_page and total_page. Most fields are public and read directly.
 * Book also has setters, so code can fill a Book as well as parsing can. SearchItem extends Book
 * without changes, so search results share this shape. Since the class is Serializable,
 * serializing a section also writes each Book, including its tag list.
 */
package com.ixderen.read.noveltells.book.been;

import com.ixderen.read.noveltells.bean.BaseTag;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One store section (a label with its style and books), also used for a page of the "more" list
 * and of a category. sale_type 1 or 2 shows a countdown of expire_time seconds.
 */
public class StroreBookcLable implements Serializable {
    public String recommend_id;
    public String label;
    public int style;
    public int sale_type;
    /**
     * A number of seconds stored as a long; for example, 3600 is one hour of countdown.
     */
    public long expire_time;
    public ArrayList<Book> list;
    public int current_page;
    public int total_page;

    public int getSale_type() {
        return sale_type;
    }

    public long getExpire_time() {
        return expire_time;
    }

    /**
     * Counts such as total_words, hot_num and total_favors are strings, while author_id,
     * is_finished and flag_type are ints; each is kept as sent.
     */
    public static class Book implements Serializable {
        public String book_id;
        public String name;
        public String cover;
        public String total_words;
        public String author;
        public String author_avatar;
        public int author_id;
        public String description;
        public int is_finished;
        public String flag;
        public String hot_num;
        public String score;
        public String total_favors;
        public String cid;
        public String title;
        public int flag_type;
        /**
         * Stays null if the book comes without tags.
         */
        public List<BaseTag> tag;

        public String getBook_id() {
            return book_id;
        }

        public String getName() {
            return name;
        }

        public String getCover() {
            return cover;
        }

        public String getAuthor() {
            return author;
        }

        public String getDescription() {
            return description;
        }

        public String getFlag() {
            return flag;
        }

        public int getFlag_type() {
            return flag_type;
        }

        public String getCid() {
            return cid;
        }

        public String getTitle() {
            return title;
        }

        public String getHot_num() {
            return hot_num;
        }

        /**
         * Setters cover only some fields; the rest, such as score or tag, are set through the
         * public fields.
         */
        public void setBook_id(String book_id) {
            this.book_id = book_id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public void setFlag_type(int flag_type) {
            this.flag_type = flag_type;
        }

        public void setHot_num(String hot_num) {
            this.hot_num = hot_num;
        }
    }
}
