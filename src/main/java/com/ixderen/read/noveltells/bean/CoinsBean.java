/*
 * One server page of spending entries with its page counters. Each entry has a type. Type 1
 * entries name the bought chapter through the nested Book and Chapter objects. Other types are
 * titled by article.
 */
package com.ixderen.read.noveltells.bean;

import java.util.List;

/** One page of the reader's coin or coupon spending. */
public class CoinsBean {
    private List<ListBean> list;
    /**
     * A further page exists while current_page is below total_page.
     */
    private int current_page;
    private int total_page;

    public List<ListBean> getList() {
        return list;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    /** One spending; type 1 is a chapter bought, other types show article as their title. */
    public static class ListBean {
        private int type;
        private String article;
        private String date;
        private String detail;
        /**
         * For a chapter purchase these give the book's name and the chapter's title.
         */
        private Book book;
        private Chapter chapter;

        public int getType() {
            return type;
        }

        public String getArticle() {
            return article;
        }

        public String getDate() {
            return date;
        }

        public String getDetail() {
            return detail;
        }

        public Book getBook() {
            return book;
        }

        public Chapter getChapter() {
            return chapter;
        }

        public static class Book {
            private String name;

            public String getName() {
                return name;
            }
        }

        public static class Chapter {
            private String title;

            public String getTitle() {
                return title;
            }
        }
    }
}
