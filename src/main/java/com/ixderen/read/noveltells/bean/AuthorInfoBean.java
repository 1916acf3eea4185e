/*
 * Holds an author's profile together with one page of that author's books, as plain fields reached
 * through getters and setters. The nested BookList carries paging counters beside the list of
 * entries, and each entry is a StroreBookcLable.Book subclass that reads and writes the inherited
 * fields directly. No method checks or links the paging values, so current_page, page_size,
 * total_count and total_page are only as consistent as whatever sets them. Reading flag_type
 * through an entry depends on the app theme held by AppThemesUtils at call time.
 */
package com.ixderen.read.noveltells.bean;

import com.ixderen.read.noveltells.book.been.StroreBookcLable;

import java.util.ArrayList;

import ixderen.read.lib_common.utils.AppThemesUtils;

public class AuthorInfoBean {
    /**
     * Null until setAuthor is called; getAuthor returns it as is, with no default object.
     */
    private Author author;
    /**
     * Null until setBook_list is called, so callers need a null check before reading any paging
     * field or the list.
     */
    private BookList book_list;

    public Author getAuthor() {
        return author;
    }

    public BookList getBook_list() {
        return book_list;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    public void setBook_list(BookList book_list) {
        this.book_list = book_list;
    }


    /**
     * Paging holder whose list reference is stored and returned directly, so changes a caller
     * makes to the returned list show up in this object.
     */
    public static class BookList {
        private int current_page;
        /**
         * The element type is the nested class named List, not java.util.List, which this file
         * never imports.
         */
        private ArrayList<List> list;
        private int page_size;
        private int total_count;
        private int total_page;


        public int getCurrent_page() {
            return current_page;
        }

        public ArrayList<List> getList() {
            return list;
        }

        public int getPage_size() {
            return page_size;
        }

        public int getTotal_count() {
            return total_count;
        }

        public int getTotal_page() {
            return total_page;
        }

        public void setCurrent_page(int current_page) {
            this.current_page = current_page;
        }

        public void setList(ArrayList<List> list) {
            this.list = list;
        }

        public void setPage_size(int page_size) {
            this.page_size = page_size;
        }

        public void setTotal_count(int total_count) {
            this.total_count = total_count;
        }

        public void setTotal_page(int total_page) {
            this.total_page = total_page;
        }


        /**
         * Overrides each accessor to touch the inherited fields it can reach directly. Only
         * getFlag_type adds logic; every other getter and setter reads or writes its field
         * unchanged.
         */
        public static class List extends StroreBookcLable.Book {
            @Override
            public String getAuthor() {
                return author;
            }

            @Override
            public String getBook_id() {
                return book_id;
            }

            @Override
            public String getCover() {
                return cover;
            }

            @Override
            public String getDescription() {
                return description;
            }

            @Override
            public String getFlag() {
                return flag;
            }

            /**
             * When the theme is 4, the stored value is ignored: with flag_type set to 3 this
             * returns 100, and under any other theme it returns 3. setFlag_type still stores the
             * given value, so a theme change alters the result without resetting anything.
             */
            @Override
            public int getFlag_type() {
                // theme 4 always shows the same flag type
                if (AppThemesUtils.getInstance().getAppTheme() == 4) {
                    return 100;
                }
                return flag_type;
            }

            @Override
            public String getHot_num() {
                return hot_num;
            }

            @Override
            public String getName() {
                return name;
            }

            @Override
            public void setAuthor(String author) {
                this.author = author;
            }

            @Override
            public void setBook_id(String book_id) {
                this.book_id = book_id;
            }

            @Override
            public void setCover(String cover) {
                this.cover = cover;
            }

            @Override
            public void setDescription(String description) {
                this.description = description;
            }

            @Override
            public void setFlag(String flag) {
                this.flag = flag;
            }

            @Override
            public void setFlag_type(int flag_type) {
                this.flag_type = flag_type;
            }

            @Override
            public void setHot_num(String hot_num) {
                this.hot_num = hot_num;
            }

            @Override
            public void setName(String name) {
                this.name = name;
            }

            /**
             * Reads inherited fields directly, including ones with no override here such as
             * total_words, score and tag. flag_type is printed raw, without the theme substitution
             * that getFlag_type applies.
             */
            @Override
            public String toString() {
                return "List{" +
                        "book_id='" + book_id + '\'' +
                        ", name='" + name + '\'' +
                        ", cover='" + cover + '\'' +
                        ", total_words='" + total_words + '\'' +
                        ", author='" + author + '\'' +
                        ", author_avatar='" + author_avatar + '\'' +
                        ", author_id=" + author_id +
                        ", description='" + description + '\'' +
                        ", is_finished=" + is_finished +
                        ", flag='" + flag + '\'' +
                        ", hot_num='" + hot_num + '\'' +
                        ", score='" + score + '\'' +
                        ", total_favors='" + total_favors + '\'' +
                        ", cid='" + cid + '\'' +
                        ", title='" + title + '\'' +
                        ", flag_type=" + flag_type +
                        ", tag=" + tag +
                        '}';
            }
        }
    }

    /**
     * Keeps follow_num and visit_num as strings while id and is_follow are ints, so numeric use of
     * the string counts needs parsing by the caller.
     */
    public static class Author {
        private String avatar;
        private String description;
        private String follow_num;
        private int id;
        /**
         * Stored as an int and returned unchanged; nothing here limits it to particular values.
         */
        private int is_follow;
        private String username;
        private String visit_num;

        public String getAvatar() {
            return avatar;
        }

        public String getDescription() {
            return description;
        }

        public String getFollow_num() {
            return follow_num;
        }

        public int getId() {
            return id;
        }

        public int getIs_follow() {
            return is_follow;
        }

        public String getUsername() {
            return username;
        }

        public String getVisit_num() {
            return visit_num;
        }


        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setFollow_num(String follow_num) {
            this.follow_num = follow_num;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIs_follow(int is_follow) {
            this.is_follow = is_follow;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setVisit_num(String visit_num) {
            this.visit_num = visit_num;
        }

    }
}
