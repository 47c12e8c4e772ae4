/*
 * Holds a status, a jetli object that carries no fields, and a list of cname/cid pairs. cid is an
 * int, so an unfilled one reads 0, while cname reads null.
 */
package com.brareto.jetli.bean;

import java.util.List;

public class DiscoverBean {
    private int status;
    private JetliBean jetli;
    private List<ListBean> list;

    public int getStatus() {
        return status;
    }

    public JetliBean getJetli() {
        return jetli;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class JetliBean {
    }

    public static class ListBean {
        private String cname;
        private int cid;

        public String getCname() {
            return cname;
        }

        public int getCid() {
            return cid;
        }
    }
}
