/*
 * Holds a status and a plain list of strings; data is null when it was never filled.
 */
package com.brareto.jetli.bean;

import java.util.List;

public class HotSearchTagBean {
    private int status;
    private List<String> data;

    public int getStatus() {
        return status;
    }

    public List<String> getData() {
        return data;
    }
}
