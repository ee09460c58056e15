// Small replacement for ShareSDK (MobTech's sign-in SDK), which no registry serves: see Platform.
package cn.sharesdk.framework;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one Platform per name: Wechat, QQ, SinaWeibo or Facebook (null for any other name).
 */
public class ShareSDK {
    private static final Map<String, Platform> PLATFORMS = new HashMap<>();

    public static synchronized Platform getPlatform(String name) {
        Platform platform = PLATFORMS.get(name);
        if (platform == null) {
            switch (name) {
                case Wechat.NAME:
                    platform = new Wechat();
                    break;
                case QQ.NAME:
                    platform = new QQ();
                    break;
                case SinaWeibo.NAME:
                    platform = new SinaWeibo();
                    break;
                case Facebook.NAME:
                    platform = new Facebook();
                    break;
                default:
                    return null;
            }
            PLATFORMS.put(name, platform);
        }
        return platform;
    }
}
