/*
 * A book's fan ranking as server data. Ranking holds one page of entries with its counters. User
 * holds the reader's own nickname, avatar and text, kept apart from the pages.
 */
package com.ixderen.read.noveltells.bean;

import java.util.ArrayList;

/** A book's fan ranking, one page at a time, and where the reader stands. */
public class FansListBean {
    private Ranking ranking;
    private User user;

    public Ranking getRanking() {
        return ranking;
    }

    public User getUser() {
        return user;
    }

    public static class Ranking {
        /**
         * The element type is the nested List class below, not java.util.List; only ArrayList is
         * imported.
         */
        private ArrayList<List> list;
        private int current_page;
        /**
         * Another page of the ranking exists while current_page is below total_page.
         */
        private int total_page;

        public ArrayList<List> getList() {
            return list;
        }

        public int getCurrent_page() {
            return current_page;
        }

        public int getTotal_page() {
            return total_page;
        }

        /**
         * The listorder, nickname, avatar and score of one ranking entry, all kept as strings as
         * given.
         */
        public static class List {
            private String listorder;
            private String nickname;
            private String avatar;
            private String score;

            public String getListorder() {
                return listorder;
            }

            public String getNickname() {
                return nickname;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getScore() {
                return score;
            }
        }
    }

    public static class User {
        private String nickname;
        private String avatar;
        private String text;

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getText() {
            return text;
        }
    }
}
