/*
 * Holds a status and three lists. news entries have id, type, title, add time, zan and cai counts,
 * and an image. info entries have id, title, actor, year and image. picinfo entries hold only an
 * image. Each list is null rather than empty when it was never filled.
 */
package com.brareto.jetli.bean;

import java.util.List;

public class JetLiBean {
    private int status;
    private List<NewsEntity> news;
    private List<InfoEntity> info;
    private List<PicinfoEntity> picinfo;

    public int getStatus() {
        return status;
    }

    public List<NewsEntity> getNews() {
        return news;
    }

    public List<InfoEntity> getInfo() {
        return info;
    }

    public List<PicinfoEntity> getPicinfo() {
        return picinfo;
    }

    /**
     * zan and cai are Strings, null when absent: parse them before adding to a count, then store
     * the result back as text.
     */
    public static class NewsEntity {
        private String id;
        private String type;
        private String title;
        private String addtime;
        private String zan;
        private String cai;
        private String image;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getZan() {
            return zan;
        }

        public String getCai() {
            return cai;
        }

        public String getImage() {
            return image;
        }
    }

    /**
     * InfoEntity has the same five fields as FilmBean.InfoBean but is a separate type, so passing
     * one where the other is expected needs a copy.
     */
    public static class InfoEntity {
        private String id;
        private String title;
        private String actor;
        private String year;
        private String image;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getActor() {
            return actor;
        }

        public String getYear() {
            return year;
        }

        public String getImage() {
            return image;
        }
    }

    /**
     * Unlike PicsBean.PicinfoEntity, this entry is not Serializable and has no title.
     */
    public static class PicinfoEntity {
        private String image;

        public String getImage() {
            return image;
        }
    }
}
