/*
 * Holds a status and two groups. NumberBean has the zan, collect and comment_count figures plus
 * the title, app image and intro. ConditionBean has its own separate zan and collect values, so
 * read the pair from the group you mean.
 */
package com.brareto.jetli.bean;

public class DetailZanAndCollectBean {
    private int status;
    private NumberBean number;
    private ConditionBean condition;

    public int getStatus() {
        return status;
    }

    public NumberBean getNumber() {
        return number;
    }

    public ConditionBean getCondition() {
        return condition;
    }

    public static class NumberBean {
        /**
         * These figures are Strings: parse them before counting up or down. Each one reads null
         * when it was never filled.
         */
        private String zan;
        private String collect;
        private String comment_count;
        private String title;
        private String app_img;
        private String intro;

        public String getZan() {
            return zan;
        }

        public String getCollect() {
            return collect;
        }

        public String getComment_count() {
            return comment_count;
        }

        public String getTitle() {
            return title;
        }

        public String getApp_img() {
            return app_img;
        }

        public String getIntro() {
            return intro;
        }
    }

    public static class ConditionBean {
        private String zan;
        private String collect;

        public String getZan() {
            return zan;
        }

        public String getCollect() {
            return collect;
        }
    }
}
