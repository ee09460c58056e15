/*
 * Holds the names under which the user's values are saved in the preferences, and the shortest
 * allowed password. A saved value can only be read back under the same key string, so changing a
 * key loses what was stored under it.
 */
package zalvotia.net.cn.aibrush.config;

/**
 * The user's preference keys (SPUtils) and the password rule.
 */
public class UserConfig {
    public static final String USER_ID = "user_id";
    public static final String TOKEN_DATA = "token_data";
    public static final String FIRST_START_APP = "first_start_app";
    public static final String USER_PHOTO = "user_photo";
    public static final String USER_NICK_NAME = "user_nick_name";
    public static final String USER_EMAIL = "user_email";
    public static final String WECHAT_ID = "wechat_id";
    public static final String QQ_ID = "qq_id";
    public static final String MICROBLOG_ID = "microblog_id";
    public static final String FACEBOOK_ID = "facebook_id";
    public static final String DEVICE_DID = "device_did";

    /**
     * A password of 5 characters is below this limit; one of 6 meets it.
     */
    public static final int PWD_MIN_LENGTH = 6;
}
