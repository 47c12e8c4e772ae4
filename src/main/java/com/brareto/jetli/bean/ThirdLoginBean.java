/*
 * Holds a status and a nested record with id, key, type, open_id and access_token, all as Strings.
 */
package com.brareto.jetli.bean;

public class ThirdLoginBean {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * getData is null when data was never filled, so guard it before reading any of these five
     * strings.
     */
    public static class DataBean {
        private String id;
        private String key;
        private String type;
        private String open_id;
        private String access_token;

        public String getId() {
            return id;
        }

        public String getKey() {
            return key;
        }

        public String getType() {
            return type;
        }

        public String getOpen_id() {
            return open_id;
        }

        public String getAccess_token() {
            return access_token;
        }
    }
}
