/*
 * Carries only an int status, which reads 0 when never set.
 */
package com.brareto.jetli.bean;

public class FCommentBean {
    private int status;

    public int getStatus() {
        return status;
    }
}
