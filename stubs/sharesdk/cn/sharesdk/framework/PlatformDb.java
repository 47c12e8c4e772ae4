// Stand-in for cn.sharesdk.framework.PlatformDb (ShareSDK 2.x): the stored authorization of one platform.
package cn.sharesdk.framework;

public class PlatformDb {
    String token;

    public String getToken() {
        return token;
    }
}
