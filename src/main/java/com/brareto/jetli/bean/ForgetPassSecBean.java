/*
 * Holds only an int status, which reads 0 until something fills it.
 */
package com.brareto.jetli.bean;

public class ForgetPassSecBean {
    private int status;

    public int getStatus() {
        return status;
    }
}
