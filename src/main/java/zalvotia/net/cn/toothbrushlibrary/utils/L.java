/*
 * Wraps android.util.Log so that every message is dropped while the public isDebug flag is false,
 * which is checked on each call; the one-argument i uses the shared tag.
 */
package zalvotia.net.cn.toothbrushlibrary.utils;

import android.util.Log;

/**
 * Log helper: messages reach logcat only while isDebug is true.
 */
public class L {
    private static final String TAG = "AiBrush";
    public static boolean isDebug = true;

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (isDebug) Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug) Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug) Log.e(tag, msg);
    }
}
