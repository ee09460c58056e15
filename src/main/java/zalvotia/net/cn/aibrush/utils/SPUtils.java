package zalvotia.net.cn.aibrush.utils;

import zalvotia.net.cn.aibrush.config.UserConfig;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences. A value is read and written by the type of the default or value given:
 * String, Integer, Boolean, Float or Long.
 */
public class SPUtils {
    private static final String FILE_NAME = "aibrush";
    private static final String[] USER_KEYS = {UserConfig.USER_ID, UserConfig.TOKEN_DATA, UserConfig.USER_PHOTO,
            UserConfig.USER_NICK_NAME, UserConfig.USER_EMAIL, UserConfig.WECHAT_ID, UserConfig.QQ_ID,
            UserConfig.MICROBLOG_ID, UserConfig.FACEBOOK_ID};
    private static final String[] DEVICE_KEYS = {Config.SP_BIND_ADDRESS, Config.SP_FIRMWARE_VERSION,
            Config.SP_PAIR_TIMEMILLS, Config.SP_MODE_GEAR, Config.SP_CUSTOM_MODE, Config.SP_CUSTOM_MODE_DUTY,
            Config.SP_CUSTOM_MODE_FREQ, Config.SP_BATTERY_VOLTAGE, Config.SP_BATTERY_CAPACITY,
            Config.SP_MAX_ELECTRICITY, Config.SP_USAGE_CHANGE_TIME, UserConfig.DEVICE_DID};

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = preferences(context);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        return sp.getString(key, (String) defaultValue);
    }

    public static void remove(Context context, String key) {
        preferences(context).edit().remove(key).apply();
    }

    /** Forgets the logged-in user. */
    public static void clearUser(Context context) {
        removeAll(context, USER_KEYS);
    }

    /** Forgets the bound brush. */
    public static void clearDevice(Context context) {
        removeAll(context, DEVICE_KEYS);
    }

    private static void removeAll(Context context, String[] keys) {
        SharedPreferences.Editor editor = preferences(context).edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }
}
