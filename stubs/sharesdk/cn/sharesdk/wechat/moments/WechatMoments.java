// Stand-in for cn.sharesdk.wechat.moments.WechatMoments (ShareSDK 2.x).
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    public static class ShareParams extends Platform.ShareParams {
    }

    public WechatMoments() {
        super(NAME);
    }
}
