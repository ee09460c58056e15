// Small replacement for ShareSDK (MobTech's sign-in SDK), which no registry serves.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Result of a Platform action, on the main thread.
 */
public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
