/*
 * Holds a status, a date record (video image, name, intro, add time), a condition record of zan,
 * cai and collect, and a list of entries, each with add time, image, title, zan and cai.
 */
package com.brareto.jetli.bean;

import java.util.List;

public class VideoBean {
    private int status;
    private DateBean date;
    private ConditionBean condition;
    /**
     * null rather than empty when it was never filled, so null-check it before iterating.
     */
    private List<ListBean> list;

    public int getStatus() {
        return status;
    }

    public DateBean getDate() {
        return date;
    }

    public ConditionBean getCondition() {
        return condition;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class DateBean {
        private String videoimg;
        private String name;
        private String intro;
        private String addtime;

        public String getVideoimg() {
            return videoimg;
        }

        public String getName() {
            return name;
        }

        public String getIntro() {
            return intro;
        }

        public String getAddtime() {
            return addtime;
        }
    }

    /**
     * ConditionBean's zan, cai and collect are ints that read 0 when absent. ListBean's zan and
     * cai are Strings that read null. Code handling both must convert between them, for example
     * Integer.parseInt on the String side.
     */
    public static class ConditionBean {
        private int zan;
        private int cai;
        private int collect;

        public int getZan() {
            return zan;
        }

        public int getCai() {
            return cai;
        }

        public int getCollect() {
            return collect;
        }
    }

    public static class ListBean {
        private String addtime;
        private String image;
        private String title;
        private String zan;
        private String cai;

        public String getAddtime() {
            return addtime;
        }

        public String getImage() {
            return image;
        }

        public String getTitle() {
            return title;
        }

        public String getZan() {
            return zan;
        }

        public String getCai() {
            return cai;
        }
    }
}
