package zalvotia.net.cn.aibrush.utils;

import android.os.SystemClock;

/** Guards against double taps. */
public class KeyBoardUtils {
    private static long sLastClick = -1000;

    /** True (the tap may go on) when the previous tap was over 500 ms ago. */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean allowed = now - sLastClick > 500;
        sLastClick = now;
        return allowed;
    }
}
