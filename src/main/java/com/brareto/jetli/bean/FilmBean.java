/*
 * Holds a status, a page count and a list of InfoBean entries, each with id, title, year, actor
 * and image kept as Strings.
 */
package com.brareto.jetli.bean;

import java.util.List;

public class FilmBean {
    private int status;
    /**
     * Reads 0 when it was never filled, so such a reply looks like it has zero pages.
     */
    private int pagecount;
    private List<InfoBean> info;

    public int getStatus() {
        return status;
    }

    public int getPagecount() {
        return pagecount;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private String id;
        private String title;
        /**
         * year is text: compare or sort it as a number only after parsing.
         */
        private String year;
        private String actor;
        private String image;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getYear() {
            return year;
        }

        public String getActor() {
            return actor;
        }

        public String getImage() {
            return image;
        }
    }
}
