/*
 * Holds a status, a page count and a list of image/title pairs.
 */
package com.brareto.jetli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Both the holder and its entries are Serializable. A field added to either must be serializable
 * too, and so must the runtime class of the list, or writing the object fails.
 */
public class PicsBean implements Serializable {
    private int status;
    private int pagecount;
    private List<PicinfoEntity> picinfo;

    public int getStatus() {
        return status;
    }

    public int getPagecount() {
        return pagecount;
    }

    public List<PicinfoEntity> getPicinfo() {
        return picinfo;
    }

    public static class PicinfoEntity implements Serializable {
        private String image;
        private String title;

        public String getImage() {
            return image;
        }

        public String getTitle() {
            return title;
        }
    }
}
