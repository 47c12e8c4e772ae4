/*
 * Holds status, msg and a nested int like. like reads 0 when absent, and getData is null when data
 * was never set.
 */
package com.brareto.jetli.bean;

public class ZanBean {
    private int status;
    private String msg;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int like;

        public int getLike() {
            return like;
        }
    }
}
