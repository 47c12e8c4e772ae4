/*
 * Holds a status and one page of a feed: total_page as an int, total as a String, and ListBean
 * entries, each with id, type, title, cover image, tag list, add time and like/dislike counts.
 */
package com.brareto.jetli.bean;

import java.util.List;

public class HomeBean {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int total_page;
        /**
         * total is a String while total_page is an int. Parse total before using it as a number,
         * and expect null rather than 0 when it is absent.
         */
        private String total;
        private List<ListBean> list;

        public int getTotal_page() {
            return total_page;
        }

        public String getTotal() {
            return total;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String id;
            private String type;
            private String title;
            private String cover_img;
            /**
             * This list is null rather than empty when it was never filled, so null-check it
             * before iterating.
             */
            private List<String> tag_arr;
            private String add_time;
            /**
             * like_count and dislike_count are Strings. A null or non-numeric value makes
             * Integer.parseInt throw, so guard before doing any arithmetic.
             */
            private String like_count;
            private String dislike_count;

            public String getId() {
                return id;
            }

            public String getType() {
                return type;
            }

            public String getTitle() {
                return title;
            }

            public String getCover_img() {
                return cover_img;
            }

            public List<String> getTag_arr() {
                return tag_arr;
            }

            public String getAdd_time() {
                return add_time;
            }

            public String getLike_count() {
                return like_count;
            }

            public String getDislike_count() {
                return dislike_count;
            }
        }
    }
}
