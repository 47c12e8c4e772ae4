/*
 * Holds the ints status, isverify and isvalidate plus a mail string, each behind a plain getter
 * and setter. With no declared constructor, the ints start at zero and mail starts null.
 */
package com.brareto.jetli.bean;

public class Register {
    private int status;
    private int isverify;
    private int isvalidate;
    private String mail;

    public int getIsverify() {
        return isverify;
    }

    public void setIsverify(int isverify) {
        this.isverify = isverify;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsvalidate() {
        return isvalidate;
    }

    public void setIsvalidate(int isvalidate) {
        this.isvalidate = isvalidate;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }
}
