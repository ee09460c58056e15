// Small replacement for ShareSDK (MobTech's sign-in SDK), which no registry serves.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * A sign-in service. It counts as installed, and authorizes, only when the system property
 * "sharesdk.NAME.userId" (e.g. -Dsharesdk.Wechat.userId=wx-123) names the user id it signs in.
 * showUser stores that id in getDb() and reports onComplete(this, ACTION_USER_INFOR, {"id": id})
 * on the main thread (onError when not installed); the authorization holds until removeAccount.
 */
public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;
    private final PlatformDb mDb = new PlatformDb();
    private PlatformActionListener mListener;

    public abstract String getName();

    private String configuredUserId() {
        return System.getProperty("sharesdk." + getName() + ".userId");
    }

    public boolean isClientValid() {
        return !TextUtils.isEmpty(configuredUserId());
    }

    public boolean isAuthValid() {
        return mDb.getUserId() != null;
    }

    public void removeAccount(boolean removeCookie) {
        mDb.mUserId = null;
    }

    /** Kept for the callers; authorization works the same either way. */
    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public PlatformDb getDb() {
        return mDb;
    }

    public void showUser(String account) {
        String id = configuredUserId();
        PlatformActionListener listener = mListener;
        if (!TextUtils.isEmpty(id)) {
            mDb.mUserId = id;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (TextUtils.isEmpty(id)) {
                listener.onError(this, ACTION_USER_INFOR, new IllegalStateException(getName() + " is not installed"));
            } else {
                HashMap<String, Object> user = new HashMap<>();
                user.put("id", id);
                listener.onComplete(this, ACTION_USER_INFOR, user);
            }
        });
    }
}
