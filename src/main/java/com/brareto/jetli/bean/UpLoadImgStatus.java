package com.brareto.jetli.bean;

/** The avatar upload reply: status and msg only, as StatusMsgBean reads them. */
public class UpLoadImgStatus extends StatusMsgBean {
}
