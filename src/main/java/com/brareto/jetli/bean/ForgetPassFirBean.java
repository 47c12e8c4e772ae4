/*
 * Holds two ints, status and isverify, set by the constructor or setters. toString prints them as,
 * for example, ForgetPassFirBean{status=1, isverify=0}.
 */
package com.brareto.jetli.bean;

public class ForgetPassFirBean {
    private int status;
    private int isverify;

    public ForgetPassFirBean(int status, int isverify) {
        this.status = status;
        this.isverify = isverify;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsverify() {
        return isverify;
    }

    public void setIsverify(int isverify) {
        this.isverify = isverify;
    }

    @Override
    public String toString() {
        return "ForgetPassFirBean{" +
                "status=" + status +
                ", isverify=" + isverify +
                '}';
    }
}
