/*
 * One page of followed authors and its counters. Each nested List entry carries the author's
 * server fields plus a local selected flag for the batch unfollow.
 */
package com.ixderen.read.noveltells.bean;

/** One page of the authors the reader follows. */
public class FollowBean {
    /**
     * Written as java.util.List because the nested class named List hides the imported name inside
     * this class.
     */
    private java.util.List<List> list;
    private int current_page;
    private int total_page;

    public java.util.List<List> getList() {
        return list;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public static class List {
        private String id;
        private String username;
        private String avatar;
        private String book_num;
        private String follow_num;
        /**
         * Local selection state, toggled during multi-select; transient keeps it out of the
         * serialized data.
         */
        private transient boolean selected;

        public String getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getBook_num() {
            return book_num;
        }

        public String getFollow_num() {
            return follow_num;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
