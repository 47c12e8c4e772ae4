/*
 * Holds status, msg and a nested id/key pair: the same shape as Uidkey, except that status here is
 * an int.
 */
package com.brareto.jetli.bean;

public class WechatRegisterBean2 {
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
        private String id;
        private String key;

        public String getId() {
            return id;
        }

        public String getKey() {
            return key;
        }
    }
}
