package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for ShareSDK's Platform (not served). Signing in to Wechat completes with the account
 * that the system properties sharesdk.wechat.unionid and sharesdk.wechat.openid name, and fails
 * when none is set; a share reports completion to the listener. Nothing goes on the network.
 */
public class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /**
     * In this stub SSOSetting does nothing. In ShareSDK, SSOSetting(true) turns off sign-in
     * through the platform's installed client app.
     */
    public void SSOSetting(boolean disable) {
    }

    public boolean isAuthValid() {
        return db.get("unionid") != null;
    }

    public void removeAccount(boolean removeCookie) {
        db.values.clear();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * The account argument is ignored and nothing is fetched. In ShareSDK, showUser signs in if
     * needed and then gets the user's profile from the platform over the network.
     */
    public void showUser(String account) {
        if (listener == null) {
            return;
        }
        String unionId = System.getProperty("sharesdk." + name.toLowerCase() + ".unionid");
        if (unionId == null || unionId.isEmpty()) {
            listener.onError(this, ACTION_USER_INFOR, new IllegalStateException("no " + name + " account is set"));
            return;
        }
        String openId = System.getProperty("sharesdk." + name.toLowerCase() + ".openid", unionId);
        db.values.put("unionid", unionId);
        db.values.put("openid", openId);
        db.values.put("nickname", name + " " + openId);
        listener.onComplete(this, ACTION_USER_INFOR, new HashMap<String, Object>(db.values));
    }

    /**
     * Nothing is sent in this stub. Any params that carry a url or an image complete at once,
     * whereas ShareSDK hands the share to the platform.
     */
    public void share(ShareParams params) {
        if (listener == null) {
            return;
        }
        if (params.url == null && params.imageData == null) {
            listener.onError(this, ACTION_SHARE, new IllegalArgumentException("nothing to share"));
            return;
        }
        HashMap<String, Object> res = new HashMap<>();
        res.put("title", params.title);
        res.put("url", params.url);
        listener.onComplete(this, ACTION_SHARE, res);
    }

    public static class ShareParams {
        String title;
        String text;
        String url;
        Bitmap imageData;
        int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }

    public static class PlatformDb {
        final Map<String, Object> values = new HashMap<>();

        public String get(String key) {
            Object value = values.get(key);
            return value == null ? null : value.toString();
        }

        public String getUserName() {
            return get("nickname");
        }

        public String getUserIcon() {
            return get("icon");
        }
    }
}
