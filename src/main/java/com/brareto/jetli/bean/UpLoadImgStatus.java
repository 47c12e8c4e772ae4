package com.brareto.jetli.bean;

public class UpLoadImgStatus {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
