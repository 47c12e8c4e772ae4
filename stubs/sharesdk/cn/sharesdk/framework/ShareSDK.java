// Stand-in for cn.sharesdk.framework.ShareSDK (ShareSDK 2.x): hands out the platform objects. No share or
// sign-in service is contacted.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    static Context context;
    private static final Map<String, Platform> PLATFORMS = new HashMap<>();

    public static void initSDK(Context c) {
        context = c.getApplicationContext();
    }

    /**
     * Does nothing in this stub, unlike ShareSDK, whose stopSDK ends the SDK's session and frees
     * what it holds.
     */
    public static void stopSDK(Context c) {
    }

    public static synchronized Platform getPlatform(String name) {
        Platform p = PLATFORMS.get(name);
        if (p == null) {
            switch (name) {
                case Wechat.NAME: p = new Wechat(); break;
                case WechatMoments.NAME: p = new WechatMoments(); break;
                case SinaWeibo.NAME: p = new SinaWeibo(); break;
                case QQ.NAME: p = new QQ(); break;
                case QZone.NAME: p = new QZone(); break;
                default: return null;
            }
            PLATFORMS.put(name, p);
        }
        return p;
    }

    public static Platform getPlatform(Context c, String name) {
        initSDK(c);
        return getPlatform(name);
    }

    public static void logDemoEvent(int id, Platform platform) {
    }
}
