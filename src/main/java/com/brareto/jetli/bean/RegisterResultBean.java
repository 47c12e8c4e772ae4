/*
 * Holds only an int status, which is 0 when it was never set.
 */
package com.brareto.jetli.bean;

public class RegisterResultBean {
    private int status;

    public int getStatus() {
        return status;
    }
}
