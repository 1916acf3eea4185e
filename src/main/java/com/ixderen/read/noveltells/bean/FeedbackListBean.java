/*
 * The outer class has no fields of its own. A page of history is DataDTO, and each entry in it is
 * a ListDTO with the content, its time and a reply.
 */
package com.ixderen.read.noveltells.bean;

import java.util.List;

/** The reader's feedback history. */
public class FeedbackListBean {

    /** One page of it. */
    public static class DataDTO {
        private List<ListDTO> list;
        private int current_page;
        /**
         * Another page exists while current_page is below total_page.
         */
        private int total_page;

        public List<ListDTO> getList() {
            return list;
        }

        public int getCurrent_page() {
            return current_page;
        }

        public int getTotal_page() {
            return total_page;
        }

        public static class ListDTO {
            private String content;
            private String created_at;
            private String reply;

            public String getContent() {
                return content;
            }

            public String getCreated_at() {
                return created_at;
            }

            public String getReply() {
                return reply;
            }
        }
    }
}
