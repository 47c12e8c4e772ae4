/*
 * Holds a status and one page of a list: an int total_page plus ListBean entries, each with
 * news_id, type, title, cover image and a list of tag strings. The getters only read; nothing here
 * fills or changes a field.
 */
package com.brareto.jetli.bean;

import java.util.List;

public class CollectionBean {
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
         * An int that reads 0 when it was never filled, which callers cannot tell apart from a
         * real zero; list and tag_arr read null, not empty, in the same case.
         */
        private int total_page;
        private List<ListBean> list;

        public int getTotal_page() {
            return total_page;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String news_id;
            private String type;
            private String title;
            private String cover_img;
            private List<String> tag_arr;

            public String getNews_id() {
                return news_id;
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
        }
    }
}
