// Stand-in for cn.sharesdk.framework.Platform (ShareSDK 2.x). Sign-in answers with an identity made on this
// device: derived from the platform name and a random id kept in the app's SharedPreferences, so it stays
// the same across runs. A share is accepted and reported as complete.
package cn.sharesdk.framework;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.UUID;

public abstract class Platform {
    public static final int SHARE_WEBPAGE = 4;
    private static final int ACTION_USER_INFOR = 8;
    private static final int ACTION_SHARE = 9;

    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<>();

        public void setText(String text) {
            params.put("text", text);
        }

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setSite(String site) {
            params.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            params.put("siteUrl", siteUrl);
        }

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }
    }

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean valid;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public boolean isValid() {
        return valid;
    }

    public void removeAccount() {
        valid = false;
        db.token = null;
    }

    /** Signs in if needed and reports this device's identity on the platform. */
    public void showUser(String account) {
        // The account argument is ignored here, so every call reports this device's own identity.
        // ShareSDK looks up the named account instead, and treats null as the signed-in user.
        SharedPreferences sp = ShareSDK.context.getSharedPreferences("sharesdk", 0);
        String device = sp.getString("device", null);
        if (device == null) {
            device = UUID.randomUUID().toString();
            sp.edit().putString("device", device).apply();
        }
        String id = hex(name + "/" + device);
        valid = true;
        db.token = hex("token/" + name + "/" + device);
        final HashMap<String, Object> res = new HashMap<>();
        boolean female = Character.digit(id.charAt(0), 16) % 2 == 1;
        String nickname = name + "用户" + id.substring(0, 6);
        // There is no profile picture to offer, so the avatar stays null.
        if ("SinaWeibo".equals(name)) {
            res.put("id", id);
            res.put("screen_name", nickname);
            res.put("avatar_hd", null);
            res.put("gender", female ? "f" : "m");
        } else {
            res.put("openid", id);
            res.put("unionid", hex("union/" + device));
            res.put("nickname", nickname);
            res.put("headimgurl", null);
            res.put("sex", female ? 2 : 1);
        }
        report(ACTION_USER_INFOR, res);
    }

    public void share(ShareParams sp) {
        Log.i("ShareSDK", name + " share " + sp.params);
        report(ACTION_SHARE, new HashMap<String, Object>());
    }

    /**
     * Every action ends in onComplete. onError and onCancel are never called here, while ShareSDK
     * calls them when a request fails or the user backs out.
     */
    private void report(final int action, final HashMap<String, Object> res) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(Platform.this, action, res);
                }
            }
        });
    }

    private static String hex(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "");
    }
}
