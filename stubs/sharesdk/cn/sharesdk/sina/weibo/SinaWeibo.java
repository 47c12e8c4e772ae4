// Stand-in for cn.sharesdk.sina.weibo.SinaWeibo (ShareSDK 2.x).
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";

    public SinaWeibo() {
        super(NAME);
    }
}
