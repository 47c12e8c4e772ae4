/*
 * Holds a status and one page of notices: an int total_page and a list of content/add_time pairs.
 */
package com.brareto.jetli.bean;

import java.util.List;

public class SystemNoticeBean {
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
            private String content;
            /**
             * add_time is kept as a raw String; no parsing or formatting happens here.
             */
            private String add_time;

            public String getContent() {
                return content;
            }

            public String getAdd_time() {
                return add_time;
            }
        }
    }
}
