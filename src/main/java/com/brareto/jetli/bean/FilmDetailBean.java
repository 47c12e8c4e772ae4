/*
 * Holds one item's detail in date (id, title, year, content, link, video image) and a list of
 * related entries, each with a title, add time and video image.
 */
package com.brareto.jetli.bean;

import java.util.List;

public class FilmDetailBean {
    /**
     * Unlike most holders here, status is a String: compare it with equals, and expect null rather
     * than 0 when it is absent.
     */
    private String status;
    private DateEntity date;
    private List<ListEntity> list;

    public String getStatus() {
        return status;
    }

    public DateEntity getDate() {
        return date;
    }

    public List<ListEntity> getList() {
        return list;
    }

    /**
     * DateEntity and ListEntity both have title and videoimg, but they are separate types, so one
     * cannot be passed where the other is expected.
     */
    public static class DateEntity {
        private String id;
        private String title;
        private String year;
        private String content;
        private String link;
        private String videoimg;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getYear() {
            return year;
        }

        public String getContent() {
            return content;
        }

        public String getLink() {
            return link;
        }

        public String getVideoimg() {
            return videoimg;
        }
    }

    public static class ListEntity {
        private String title;
        private String addtime;
        private String videoimg;

        public String getTitle() {
            return title;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getVideoimg() {
            return videoimg;
        }
    }
}
