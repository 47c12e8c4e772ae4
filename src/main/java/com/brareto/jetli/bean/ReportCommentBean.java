/*
 * Carries a single int status, which reads 0 when absent.
 */
package com.brareto.jetli.bean;

public class ReportCommentBean {
    private int status;

    public int getStatus() {
        return status;
    }
}
