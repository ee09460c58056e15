// Small replacement for ShareSDK (MobTech's sign-in SDK), which no registry serves.
package cn.sharesdk.framework;

/**
 * What a Platform keeps of its signed-in user.
 */
public class PlatformDb {
    String mUserId;

    public String getUserId() {
        return mUserId;
    }
}
