// Stand-in for cn.sharesdk.tencent.qzone.QZone (ShareSDK 2.x).
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
    public static final String NAME = "QZone";

    public QZone() {
        super(NAME);
    }
}
