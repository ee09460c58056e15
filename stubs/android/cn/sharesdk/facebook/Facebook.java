// Small replacement for ShareSDK (MobTech's sign-in SDK), which no registry serves.
package cn.sharesdk.facebook;

import cn.sharesdk.framework.Platform;

/**
 * Facebook sign-in; configured with -Dsharesdk.Facebook.userId=ID.
 */
public class Facebook extends Platform {
    public static final String NAME = "Facebook";

    @Override
    public String getName() {
        return NAME;
    }
}
