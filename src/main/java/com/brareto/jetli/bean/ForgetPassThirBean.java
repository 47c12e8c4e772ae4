/*
 * Holds a single int status, which is 0 when it was never filled.
 */
package com.brareto.jetli.bean;

public class ForgetPassThirBean {
    private int status;

    public int getStatus() {
        return status;
    }
}
