/*
 * Holds one chapter's text and title with references to neighbouring chapters, pricing and balance
 * values, and several int flags, plus a nested book summary and comment counters. Every accessor
 * reads or writes its field unchanged, so null strings and zero ints come back exactly as they
 * were set. toString prints every top-level field except comment, and shows book through the
 * default Object.toString, since BookData does not override it.
 */
package com.ixderen.read.noveltells.bean;

public class ChapterContent {


    private BookData book;
    private BookComment comment;
    private String chapter_title;
    private String content;
    /**
     * is_preview is a String while flags such as show_task and need_watch_ad are ints, so callers
     * must compare it as text.
     */
    private String is_preview;
    /**
     * Nothing here marks a missing neighbour chapter, so a null or empty value is returned as
     * given.
     */
    private String last_chapter;
    private String next_chapter;
    private String chapter_id;
    private int words;
    private String update_time;
    /**
     * coins and coupons are strings while coins_enough is an int; nothing in this class compares
     * them or derives one from another.
     */
    private String coins;
    private String coupons;
    private int coins_enough;
    private int show_task;
    private int no_recharge;
    private int need_watch_ad;
    /**
     * An int here, while BookFinishTipBean keeps ad_watch_num as a String defaulting to "0", so
     * the two are not interchangeable without conversion.
     */
    private int ad_watch_num;

    public int getAd_watch_num() {
        return ad_watch_num;
    }

    public BookData getBook() {
        return book;
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public String getChapter_title() {
        return chapter_title;
    }

    public String getCoins() {
        return coins;
    }

    public int getCoins_enough() {
        return coins_enough;
    }

    public BookComment getComment() {
        return comment;
    }

    public String getContent() {
        return content;
    }

    public String getCoupons() {
        return coupons;
    }

    public String getIs_preview() {
        return is_preview;
    }

    public String getLast_chapter() {
        return last_chapter;
    }
    public int getNeed_watch_ad() {
        return need_watch_ad;
    }
    public String getNext_chapter() {
        return next_chapter;
    }
    public int getNo_recharge() {
        return no_recharge;
    }
    public int getShow_task() {
        return show_task;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public int getWords() {
        return words;
    }

    public void setAd_watch_num(int ad_watch_num) {
        this.ad_watch_num = ad_watch_num;
    }

    public void setBook(BookData book) {
        this.book = book;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public void setChapter_title(String chapter_title) {
        this.chapter_title = chapter_title;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    public void setCoins_enough(int coins_enough) {
        this.coins_enough = coins_enough;
    }

    public void setComment(BookComment comment) {
        this.comment = comment;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCoupons(String coupons) {
        this.coupons = coupons;
    }

    public void setIs_preview(String is_preview) {
        this.is_preview = is_preview;
    }

    public void setLast_chapter(String last_chapter) {
        this.last_chapter = last_chapter;
    }
    public void setNeed_watch_ad(int need_watch_ad) {
        this.need_watch_ad = need_watch_ad;
    }

    public void setNext_chapter(String next_chapter) {
        this.next_chapter = next_chapter;
    }
    public void setNo_recharge(int no_recharge) {
        this.no_recharge = no_recharge;
    }

    public void setShow_task(int show_task) {
        this.show_task = show_task;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }


    public void setWords(int words) {
        this.words = words;
    }

    @Override
    public String toString() {
        // content is printed in full, so the output grows with the chapter's length.
        return "ChapterContent{" +
                "book=" + book +
                ", chapter_title='" + chapter_title + '\'' +
                ", content='" + content + '\'' +
                ", is_preview='" + is_preview + '\'' +
                ", last_chapter='" + last_chapter + '\'' +
                ", next_chapter='" + next_chapter + '\'' +
                ", chapter_id='" + chapter_id + '\'' +
                ", words=" + words +
                ", update_time='" + update_time + '\'' +
                ", coins='" + coins + '\'' +
                ", coupons='" + coupons + '\'' +
                ", coins_enough=" + coins_enough +
                ", show_task=" + show_task +
                ", no_recharge=" + no_recharge +
                ", need_watch_ad=" + need_watch_ad +
                ", ad_watch_num=" + ad_watch_num +
                '}';
    }

    /**
     * book_id is an int here, while the other book beans keep book_id as a String, so matching ids
     * across them needs conversion.
     */
    public static class BookData {
        private int book_id;
        private String chapter_price;
        private int is_finished;
        private String name;

        public int getBook_id() {
            return book_id;
        }

        public String getChapter_price() {
            return chapter_price;
        }

        public int getIs_finished() {
            return is_finished;
        }

        public String getName() {
            return name;
        }


        public void setBook_id(int book_id) {
            this.book_id = book_id;
        }

        public void setChapter_price(String chapter_price) {
            this.chapter_price = chapter_price;
        }

        public void setIs_finished(int is_finished) {
            this.is_finished = is_finished;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * All three counters are ints defaulting to 0, so an unset comment block reads as status 0
     * with zero likes and comments.
     */
    public static class BookComment {
        private int status;
        private int like_count;
        private int comment_count;

        public int getComment_count() {
            return comment_count;
        }

        public int getLike_count() {
            return like_count;
        }

        public int getStatus() {
            return status;
        }

        public void setComment_count(int comment_count) {
            this.comment_count = comment_count;
        }

        public void setLike_count(int like_count) {
            this.like_count = like_count;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
