// Small replacement for ShareSDK (MobTech's sign-in SDK), which no registry serves.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

/**
 * Weibo sign-in; configured with -Dsharesdk.SinaWeibo.userId=ID.
 */
public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";

    @Override
    public String getName() {
        return NAME;
    }
}
