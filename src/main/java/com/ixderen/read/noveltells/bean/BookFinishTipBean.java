/*
 * Carries a VIP status, ad-watch and coupon values, a pop-task flag, a list of books and a list of
 * selectable tags. Three String fields and show_pop_task start with defaults and keep them until a
 * setter replaces them, while both lists start null. RecoverTag adds a local isSelected flag
 * beside its data, and BookItems exposes its flag and flag_type fields under different accessor
 * names, with the same theme rule seen in the other beans.
 */
package com.ixderen.read.noveltells.bean;

import java.io.Serializable;
import java.util.List;

import ixderen.read.lib_common.utils.AppThemesUtils;

public class BookFinishTipBean {

    private int is_vip;
    /**
     * These defaults hold until the setters run; a setter called with null replaces them with
     * null.
     */
    private String watch_coupons = "5";
    private String ad_watch_count = "0";
    private String ad_watch_num = "0";
    private int show_pop_task = 0;
    private List<BookItems> book_items;
    private List<RecoverTag> recover_tag;

    public String getAd_watch_count() {
        return ad_watch_count;
    }

    public String getAd_watch_num() {
        return ad_watch_num;
    }

    public List<BookItems> getBook_items() {
        return book_items;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public List<RecoverTag> getRecover_tag() {
        return recover_tag;
    }

    public int getShow_pop_task() {
        return show_pop_task;
    }

    public String getWatch_coupons() {
        return watch_coupons;
    }


    public void setAd_watch_count(String ad_watch_count) {
        this.ad_watch_count = ad_watch_count;
    }

    public void setAd_watch_num(String ad_watch_num) {
        this.ad_watch_num = ad_watch_num;
    }

    public void setBook_items(List<BookItems> book_items) {
        this.book_items = book_items;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public void setRecover_tag(List<RecoverTag> recover_tag) {
        this.recover_tag = recover_tag;
    }

    public void setShow_pop_task(int show_pop_task) {
        this.show_pop_task = show_pop_task;
    }

    public void setWatch_coupons(String watch_coupons) {
        this.watch_coupons = watch_coupons;
    }

    /**
     * Serializable, and since isSelected is not transient, the selection state is serialized along
     * with the data fields.
     */
    public static class RecoverTag implements Serializable {
        private String display_order;
        private String id;
        private String tag_name;

        public String getDisplay_order() {
            return display_order;
        }

        public String getId() {
            return id;
        }

        public String getTag_name() {
            return tag_name;
        }

        /**
         * Starts false for every new tag; only setSelected changes it.
         */
        private boolean isSelected = false;

        public boolean isSelected() {
            return isSelected;
        }

        public void setDisplay_order(String display_order) {
            this.display_order = display_order;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public void setTag_name(String tag_name) {
            this.tag_name = tag_name;
        }
    }

    public static class BookItems {
        public String getAuthor() {
            return author;
        }

        public String getBook_id() {
            return book_id;
        }

        public String getCover() {
            return cover;
        }

        public String getHot_num() {
            return hot_num;
        }

        public String getName() {
            return name;
        }

        /**
         * getSale_ratio and setSale_ratio read and write the flag field; this class has no getFlag
         * or setFlag.
         */
        public String getSale_ratio() {
            return flag;
        }

        /**
         * Returns flag_type except under theme 4, where it returns 100; setType stores into
         * flag_type, so the stored value is kept whatever the theme.
         */
        public int getType() {
            if (AppThemesUtils.getInstance().getAppTheme() == 4) {
                return 100;
            }
            return flag_type;
        }

        private String author;
        private String book_id;
        private String cover;
        private String hot_num;
        private String name;
        private String flag;
        private int flag_type;

        public void setAuthor(String author) {
            this.author = author;
        }

        public void setBook_id(String book_id) {
            this.book_id = book_id;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setHot_num(String hot_num) {
            this.hot_num = hot_num;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSale_ratio(String flag) {
            this.flag = flag;
        }

        public void setType(int flag_type) {
            this.flag_type = flag_type;
        }
    }

}
