package zalvotia.net.cn.aibrush.utils;

import zalvotia.net.cn.aibrush.activity.main.MainActivity;
import zalvotia.net.cn.aibrush.activity.user.LoginActivity;

/**
 * The server's addresses. SERVER_URL is a setting: the system property "aibrush.server" points it
 * at the server, on this machine by default.
 */
public class ProductConfig {
    public static final String SERVER_URL = System.getProperty("aibrush.server", "http://localhost:8090/");
    public static final String SERVICE_URL = SERVER_URL + "service.html";
    public static final String PRIVACY_URL = SERVER_URL + "privacy.html";
    /** The avatar store's bucket; an avatar's address is HTTP_SERVER_AVATAR + its object key. */
    public static final String OSS_BUCKET = "aibrush";
    public static final String HTTP_SERVER_AVATAR = SERVER_URL + OSS_BUCKET + "/";
    /** Where SplashActivity goes: the main screen when logged in, else the login screen. */
    public static final Class<?> CLASS_SPLASH_TO = MainActivity.class;
    public static final Class<?> CLASS_LOGIN_TO = LoginActivity.class;
}
