/*
 * Holds a status and one page of comments: total_page and total as Strings, plus ListBean entries.
 * Each entry has an id, user id, name and head image, content, p_user_name, a liked value, a like
 * count and an add time.
 */
package com.brareto.jetli.bean;

import java.util.List;

public class WriteCommentBean {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Unlike the other paged holders, total_page is a String here. It needs parsing before any
         * page arithmetic and reads null, not 0, when absent.
         */
        private String total_page;
        private String total;
        private List<ListBean> list;

        public String getTotal_page() {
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
            private String user_id;
            private String user_name;
            private String user_headimg;
            private String content;
            private String p_user_name;
            /**
             * liked and like_count are the only fields with setters, so an entry can be changed in
             * place after it is filled. Both are Strings, so a new count goes back as text: 3 plus
             * 1 is stored as "4".
             */
            private String liked;
            private String like_count;
            private String add_time;

            public String getId() {
                return id;
            }

            public String getUser_id() {
                return user_id;
            }

            public String getUser_name() {
                return user_name;
            }

            public String getUser_headimg() {
                return user_headimg;
            }

            public String getContent() {
                return content;
            }

            public String getP_user_name() {
                return p_user_name;
            }

            public String getLiked() {
                return liked;
            }

            public void setLiked(String liked) {
                this.liked = liked;
            }

            public String getLike_count() {
                return like_count;
            }

            public void setLike_count(String like_count) {
                this.like_count = like_count;
            }

            public String getAdd_time() {
                return add_time;
            }
        }
    }
}
