package zalvotia.net.cn.aibrush.utils;

import zalvotia.net.cn.aibrush.BuildConfig;

import android.content.Context;
import android.os.Build;

/** The app's version and the phone's maker. */
public class AppUtils {
    public static String getVersionName(Context context) {
        return BuildConfig.VERSION_NAME;
    }

    public static boolean isOPPO() {
        return "OPPO".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
