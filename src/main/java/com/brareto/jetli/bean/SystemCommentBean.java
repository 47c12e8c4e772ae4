/*
 * Holds a status and one page of comment notices: total_page and ListBean entries. Each entry has
 * a type, the user's name and head image, a replyComment with id, news_id and content, and a
 * myComment with content only.
 */
package com.brareto.jetli.bean;

import java.util.List;

public class SystemCommentBean {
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
        private List<ListBean> list;

        public int getTotal_page() {
            return total_page;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            /**
             * type is a String: compare it with equals, not ==, and expect null when it is absent.
             */
            private String type;
            private String user_name;
            private String user_headimg;
            /**
             * replyComment and myComment are separate nested objects, and either can be null when
             * absent. Check each one before calling its getContent.
             */
            private ReplyCommentBean replyComment;
            private MyCommentBean myComment;

            public String getType() {
                return type;
            }

            public String getUser_name() {
                return user_name;
            }

            public String getUser_headimg() {
                return user_headimg;
            }

            public ReplyCommentBean getReplyComment() {
                return replyComment;
            }

            public MyCommentBean getMyComment() {
                return myComment;
            }

            public static class ReplyCommentBean {
                /**
                 * id and news_id are kept as Strings: pass them on as text, or parse them before
                 * any numeric comparison.
                 */
                private String id;
                private String news_id;
                private String content;

                public String getId() {
                    return id;
                }

                public String getNews_id() {
                    return news_id;
                }

                public String getContent() {
                    return content;
                }
            }

            public static class MyCommentBean {
                private String content;

                public String getContent() {
                    return content;
                }
            }
        }
    }
}
