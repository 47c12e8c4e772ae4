/*
 * Holds just an int status, which defaults to 0 when unset.
 */
package com.brareto.jetli.bean;

public class StatusBean {
    private int status;

    public int getStatus() {
        return status;
    }
}
