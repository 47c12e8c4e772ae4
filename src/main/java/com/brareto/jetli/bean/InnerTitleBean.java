/*
 * Holds a status, a page count, a list of name/classid pairs, and a date list of entries, each
 * with id, type, className, title and image.
 */
package com.brareto.jetli.bean;

import java.io.Serializable;
import java.util.List;

public class InnerTitleBean {
    private int status;
    private int pagecount;
    private List<ListEntity> list;
    private List<DateEntity> date;

    public int getStatus() {
        return status;
    }

    public int getPagecount() {
        return pagecount;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public List<DateEntity> getDate() {
        return date;
    }

    public static class ListEntity {
        private String name;
        /**
         * classid is a String: pass it on as text, or parse it before using it as a number.
         */
        private String classid;

        public String getName() {
            return name;
        }

        public String getClassid() {
            return classid;
        }
    }

    /**
     * Only DateEntity is Serializable, so single entries can be written on their own but the whole
     * holder cannot. Any field added here must also be serializable, or writing fails with
     * NotSerializableException.
     */
    public static class DateEntity implements Serializable {
        private String id;
        private String type;
        private String className;
        private String title;
        private String image;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getClassName() {
            return className;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }
    }
}
