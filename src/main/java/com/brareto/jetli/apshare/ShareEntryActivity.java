package com.brareto.jetli.apshare;

import cn.sharesdk.alipay.share.AlipayHandlerActivity;

/**
 * 处理支付宝分享返回的情况
 */
public class ShareEntryActivity extends AlipayHandlerActivity {
}
