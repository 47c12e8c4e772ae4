/*
 * Holds a single status string behind a plain getter and setter.
 */
package com.brareto.jetli.bean;

/***
 * 新闻详情评论赞
 */
public class CommentZanBean {
    String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
