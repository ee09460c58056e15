/*
 * Holds the app's constants (preference keys, update locations, language ids, a duration table and
 * device parameter tables) and static helpers that convert toothbrush states and brushing records
 * between the device library's types and the app's beans. convertData turns raw WorkData into a
 * UserWorkData and scores it out of 100: 40 points for time, 30 for evenness and 30 for coverage.
 * It picks the RISUN or default evenness and coverage scorers by device name. Every scorer looks
 * up the target seconds in DURATION_ARRAY and returns an already stored nonzero value untouched.
 * The remaining helpers format times and numbers, hash text, read JSON replies, open purchase
 * links and choose a language id; they also read shared state from SPUtils preferences and the
 * DBHelper database.
 */
package zalvotia.net.cn.aibrush.utils;

import zalvotia.net.cn.aibrush.InitApplication;
import zalvotia.net.cn.aibrush.R;
import zalvotia.net.cn.aibrush.bean.AlarmInfo;
import zalvotia.net.cn.aibrush.bean.AppInfo;
import zalvotia.net.cn.aibrush.bean.HistoryDataBean;
import zalvotia.net.cn.aibrush.bean.UserWorkData;
import zalvotia.net.cn.aibrush.bean.UserWorkState;
import zalvotia.net.cn.aibrush.dao.DBHelper;
import zalvotia.net.cn.aibrush.entity.MyWorkState;
import zalvotia.net.cn.aibrush.entity.OralStatus;
import zalvotia.net.cn.toothbrushlibrary.entity.GearBean;
import zalvotia.net.cn.toothbrushlibrary.entity.WorkData;
import zalvotia.net.cn.toothbrushlibrary.entity.WorkState;
import zalvotia.net.cn.toothbrushlibrary.utils.ElectricityUtils;
import zalvotia.net.cn.toothbrushlibrary.utils.ParseData;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置
 */

public class Config {
    private static final String TAG = "Config";
    /**
     * Base address for the update files. UPDATE_VERSION_URL and UPDATE_IMG_VERSION_URL append a
     * directory and UPDATE_FILE directly to it, so it must keep its trailing slash.
     */
    public static final String UPDATE_URL = "http://updates.example/app/AiBrush/";

    public static final int STATE_CONNECTING = 0x04;
    /**
     * 数据库名字
     */
    public static final String DB_NAME = "user.db";
    public static final String BUY_URL = "https://shop.example/category.htm?search=y&catName=%D6%C7%C4%DC%D1%C0%CB%A2";
    //sp保存的固件版本
    public static final String SP_FIRMWARE_VERSION = "firmware_version";
    //默认闹钟时间
    public static final String[] ALARM_TIMES = new String[]{"08:00", "12:30", "18:30", "22:30"};

    /**
     * Keys for values kept through SPUtils. getRemainUsage casts the SP_BATTERY_CAPACITY value to
     * Float and the SP_MAX_ELECTRICITY value to Integer, and getEvennessScore casts
     * SP_FIRMWARE_VERSION to String, so whatever writes these keys must store those exact types or
     * the casts throw.
     */
    public static final String SP_FIRST_USE = "first_use";//是否为首次使用
    public static final String SP_USAGE_CHANGE_TIME = "usage_change_time";//换牙刷提醒时间
    public static final String SP_BATTERY_VOLTAGE = "battery_voltage";//电池电压
    public static final String SP_BATTERY_CAPACITY = "battery_capacity";//电池容量
    public static final String SP_MAX_ELECTRICITY = "max_electricity";//电池容量算出来的最大电量
    public static final String SP_PAIR_TIMEMILLS = "pair_time_mills";//配对超时时间戳
    public static final String SP_BIND_ADDRESS = "bind_address";//绑定的地址
    public static final String SP_MODE_GEAR = "mode_gear";//刷牙模式档位
    public static final String SP_CUSTOM_MODE = "custom_mode";//自定义模式
    public static final String SP_CUSTOM_MODE_DUTY = "SP_CUSTOM_MODE_DUTY";//自定义模式压强档位
    public static final String SP_CUSTOM_MODE_FREQ = "SP_CUSTOM_MODE_FREQ";//自定义模式额频率档位
    public static final String SP_FIRST_INSTALL = "first_install";//是否是首次安装
    //图片更新
    public static final String UPDATE_FILE = "update.json";
    public static final String UPDATE_FILE_NAME = "AiBrush";
    /**
     * Relative path built from UPDATE_FILE_NAME with an added "/update" segment.
     */
    public static final String UPDATE_FILE_PATH = UPDATE_FILE_NAME + "/update";
    public static final String UPDATE_APP_DIRECTORY = "app/";
    public static final String UPDATE_IMG_DIRECTORY = "firmware/";
    /**
     * Both URLs are concatenated once, at class initialisation, from UPDATE_URL, a directory
     * constant and UPDATE_FILE.
     */
    public static final String UPDATE_VERSION_URL = UPDATE_URL + UPDATE_APP_DIRECTORY + UPDATE_FILE;//app的版本json
    public static final String UPDATE_IMG_VERSION_URL = UPDATE_URL + UPDATE_IMG_DIRECTORY + UPDATE_FILE;//图片的版本json
    public static final String FILE_IMG_START = "toothbrush_";//图片命名方式
    //程序默认中文
    public static final String DEFAULT_LANGUAGE_ZH = "LANGUAGE_ZH";
    //程序默认英文
    public static final String DEFAULT_LANGUAGE_EN = "LANGUAGE_EN";
    //简体中文
    public static final String LANGUAGE_ZH_ID = "1";
    //英文
    public static final String LANGUAGE_EN_ID = "2";
    //繁体中文
    public static final String LANGUAGE_ZH_HANT_ID = "3";
    //波兰语
    public static final String LANGUAGE_PL = "4";
    //意大利语
    public static final String LANGUAGE_IT = "5";
    //匈牙利语
    public static final String LANGUAGE_HU = "6";
    //西班牙语
    public static final String LANGUAGE_ES = "7";
    //法语
    public static final String LANGUAGE_FR = "8";
    //克罗地亚语
    public static final String LANGUAGE_HR = "9";
    //俄语
    public static final String LANGUAGE_RU = "10";
    //德语
    public static final String LANGUAGE_DE = "11";
    // 韩语
    public static final String LANGUAGE_KO = "12";
    //捷克语
    public static final String LANGUAGE_CS = "13";
    //斯洛伐克语
    public static final String LANGUAGE_SK = "14";


    //最大使用次数180天(天)
    public static final int MAX_USAGE_TIMES = 180;
    //最小刷牙时间 30s
    public static final int MIN_BRUSH_TIME = 30;
    //默认电池容量
    private static final int BATTERY_CAPACITY = 2000;
    //默认最大电量
    private static final int MAX_ELECTRICITY = 500;


    /**
     * Converts the app's stored state into the device library's WorkState. A null input gives null
     * instead of an exception.
     */
    public static WorkState userWorkState2WorkState(UserWorkState userWorkState) {
        if (userWorkState == null) {
            return null;
        }
        WorkState workState = new WorkState();
        // Each getter returns an Integer that is unboxed and narrowed with byteValue. A null field
        // throws NullPointerException, and a value above 127 wraps to a negative byte.
        workState.setMode(userWorkState.getMode().byteValue());
        workState.setPresetId(userWorkState.getPresetId().byteValue());
        workState.setFreqLevel(userWorkState.getFreqLevel().byteValue());
        workState.setDutyLevel(userWorkState.getDutyLevel().byteValue());
        workState.setDuration(userWorkState.getDuration().byteValue());
        return workState;
    }

    /**
     * A null state passes through as null. The custom-mode flag goes into the constructor before
     * initData runs, so initData can already see which kind of state it is filling.
     */
    public static MyWorkState userWorkState2MyWorkState(UserWorkState userState, boolean isCustomMode) {
        if (userState == null) return null;
        MyWorkState myWorkState = new MyWorkState(isCustomMode);
        myWorkState.initData(userState);
        return myWorkState;
    }

    /**
     * Has no null check of its own; a null myState is handed straight to UserWorkState.initData.
     */
    public static UserWorkState myWorkState2UserWorkState(MyWorkState myState) {
        UserWorkState userWorkState = new UserWorkState();
        userWorkState.initData(myState);
        return userWorkState;
    }

    /**
     * Builds the app-side state of the device at the given address from a WorkState. Each byte
     * field passes through ParseData.binaryToDecimal before it is stored.
     */
    public static UserWorkState convertState(String address, WorkState state) {
        UserWorkState user = new UserWorkState();
        user.setAddress(address);
        Integer mode = ParseData.binaryToDecimal(state.getMode());
        int presetId = ParseData.binaryToDecimal(state.getPresetId());
        int freqLevel = ParseData.binaryToDecimal(state.getFreqLevel());
        int dutyLevel = ParseData.binaryToDecimal(state.getDutyLevel());
        int duration = ParseData.binaryToDecimal(state.getDuration());
        // Duration, frequency, duty and preset id are clamped so that anything at or below 0
        // becomes 1. For example, a decoded duration of 0 is stored as 1 and later reads as 60 s
        // in DURATION_ARRAY. Mode is not clamped and is stored as decoded.
        duration = duration <= 0 ? 1 : duration;
        freqLevel = freqLevel <= 0 ? 1 : freqLevel;
        dutyLevel = dutyLevel <= 0 ? 1 : dutyLevel;
        user.setMode(mode);
        presetId = presetId <= 0 ? 1 : presetId;
        user.setPresetId(presetId);
        user.setFreqLevel(freqLevel);
        user.setDutyLevel(dutyLevel);
        user.setDuration(duration);
        return user;
    }

    /**
     * Builds a UserWorkData from one session reported by the device, then scores it. The time
     * score always comes from getTimeScore, while evenness and coverage come from the RISUN or
     * default scorers. The total and both partial scores are written back onto the record.
     */
    public static UserWorkData convertData(String deviceName, String address, int appUserId, WorkData data) {
        UserWorkData user = new UserWorkData();
        user.setAddress(address);
        user.setDuration(ParseData.binaryToDecimal(data.getDuration()));
        user.setDutyLevel(ParseData.binaryToDecimal(data.getDutyLevel()));
        user.setFreqLevel(ParseData.binaryToDecimal(data.getFreqLevel()));
        user.setOverPowerCount(data.getOverPowerCount());
        user.setOverPowerTime(data.getOverPowerTime());
        user.setPresetId(ParseData.binaryToDecimal(data.getPresetId()));
        user.setLeftBrushTime(data.getLeftBrushTime());
        user.setMode(ParseData.binaryToDecimal(data.getMode()));
        user.setRightBrushTime(data.getRightBrushTime());
        user.setStartTime(data.getStartTime());
        user.setWorkTime(data.getWorkTime());
        int timeScore = getTimeScore(user);
        int evennessScore;
        int scopeScore;
        // deviceName must be non-null. It is upper-cased before the substring check, so any casing
        // of "risun" selects the RISUN scorers.
        if (deviceName.toUpperCase().contains("RISUN")) {
            evennessScore = getRisunEvennessScore(user);
            scopeScore = getRisunScopeScore(user);
        } else {
            evennessScore = getEvennessScore(user);
            scopeScore = getScopeScore(user);
        }

        // The total is at most 40 + 30 + 30 = 100; for example, time 20, evenness 18 and coverage
        // 22 give 60. Coverage is stored as range and evenness as evenness. Once these stored
        // values are nonzero, later scorer calls on the same record return them instead of
        // recomputing.
        int score = timeScore + evennessScore + scopeScore;
        user.setScore(score);
        user.setRange(scopeScore);
        user.setEvenness(evennessScore);
        user.setAppUserId(appUserId);
        return user;
    }

    /**
     * Rebuilds a record from a history bean using the scores already stored in it. Left and right
     * brush times are not copied. A later getEvennessScore or getScopeScore call on this record
     * therefore only gives the copied value when that value is nonzero.
     */
    public static UserWorkData convertData(HistoryDataBean data) {
        UserWorkData userWorkData = new UserWorkData();
        userWorkData.setAddress(data.getMacAddress());
        // A brush time at or below 0 becomes 1, so DURATION_ARRAY lookups on this record see at
        // least key 1.
        userWorkData.setDuration(data.getBrushTime() <= 0 ? 1 : data.getBrushTime());
        userWorkData.setHid(data.getHid());
        userWorkData.setStartTime(data.getCreateTime());
        userWorkData.setWorkTime(data.getTime());
        userWorkData.setScore(data.getScore());
        userWorkData.setRange(data.getRange());
        userWorkData.setEvenness(data.getEvenness());
        userWorkData.setAppUserId(data.getAppUserId());
        return userWorkData;
    }

    /**
     * Maximum points for time, evenness and coverage; together they make 100.
     */
    public static final int DURATION_SCORE = 40;
    public static final int EVENNESS_SCORE = 30;
    public static final int SCOPE_SCORE = 30;
    //时长档位对应的刷牙时间(s)
    public static final SparseArray<Integer> DURATION_ARRAY = new SparseArray<Integer>() {
        {
            // Keys 1 to 25 map to 60 + 10 × (key − 1) seconds, so key 7 gives 120 s and key 25
            // gives 300 s. SparseArray.get returns null for any other key, and unboxing that null
            // into an int throws NullPointerException in every caller.
            put(1, 60);
            put(2, 70);
            put(3, 80);
            put(4, 90);
            put(5, 100);
            put(6, 110);
            put(7, 120);
            put(8, 130);
            put(9, 140);
            put(10, 150);
            put(11, 160);
            put(12, 170);
            put(13, 180);
            put(14, 190);
            put(15, 200);
            put(16, 210);
            put(17, 220);
            put(18, 230);
            put(19, 240);
            put(20, 250);
            put(21, 260);
            put(22, 270);
            put(23, 280);
            put(24, 290);
            put(25, 300);
        }

    };

    /**
     * Two-byte values returned by getModeStatus for mode ids 7 to 11. The same arrays are handed
     * out on every call, so callers must not modify them.
     */
    private static final byte[] POLISH_MODE = new byte[]{0x07, 0x07};
    private static final byte[] GUM_CARE_MODE = new byte[]{0x05, 0x07};
    private static final byte[] REFRESH_MODE = new byte[]{0x07, 0x03};
    private static final byte[] MASSAGE_MODE = new byte[]{0x02, 0x03};
    private static final byte[] SOFT_MODE = new byte[]{0x07, 0x01};
    //按 [牙齿颜色等级][出血等级][口气等级] 取推荐的档位参数
    private static final byte[][][][] answerToQuestion = new byte[][][][]{
            {
                    {{0x02, 0x00, 0x07, 0x02}, {0x01, 0x00, 0x07, 0x02}, {0x01, 0x00, 0x07, 0x03}},// 没出血
                    {{0x03, 0x00, 0x07, 0x02}, {0x03, 0x00, 0x07, 0x03}, {0x03, 0x00, 0x0A, 0x03}},// 有一处出血
                    {{0x04, 0x00, 0x07, 0x02}, {0x04, 0x00, 0x07, 0x03}, {0x04, 0x00, 0x0A, 0x03}},// 有多处出血
            },
            {
                    {{0x02, 0x00, 0x0A, 0x02}, {0x01, 0x00, 0x0A, 0x02}, {0x01, 0x00, 0x0A, 0x03}},// 没出血
                    {{0x03, 0x00, 0x0A, 0x02}, {0x03, 0x00, 0x0A, 0x03}, {0x03, 0x00, 0x0D, 0x03}},// 有一处出血
                    {{0x04, 0x00, 0x0A, 0x02}, {0x04, 0x00, 0x0A, 0x03}, {0x04, 0x00, 0x0D, 0x03}},// 有多处出血
            },
            {
                    {{0x01, 0x00, 0x0A, 0x02}, {0x01, 0x00, 0x0D, 0x02}, {0x01, 0x00, 0x0D, 0x03}},// 没出血
                    {{0x03, 0x00, 0x0D, 0x02}, {0x03, 0x00, 0x0D, 0x03}, {0x03, 0x00, 0x10, 0x03}},// 有一处出血
                    {{0x04, 0x00, 0x0D, 0x02}, {0x04, 0x00, 0x0D, 0x03}, {0x04, 0x00, 0x10, 0x03}},// 有多处出血
            },
            {
                    {{0x01, 0x00, 0x0D, 0x02}, {0x01, 0x00, 0x10, 0x02}, {0x01, 0x00, 0x10, 0x03}},// 没出血
                    {{0x09, 0x03, 0x0D, 0x02}, {0x09, 0x03, 0x0D, 0x03}, {0x09, 0x03, 0x10, 0x03}},// 有一处出血
                    {{0x04, 0x00, 0x10, 0x02}, {0x04, 0x00, 0x10, 0x03}, {0x04, 0x00, 0x13, 0x03}},// 有多处出血
            },
            {
                    {{0x01, 0x00, 0x10, 0x02}, {0x07, 0x01, 0x10, 0x02}, {0x07, 0x01, 0x10, 0x03}},// 没出血
                    {{0x09, 0x03, 0x10, 0x02}, {0x09, 0x03, 0x10, 0x03}, {0x09, 0x03, 0x10, 0x04}},// 有一处出血
                    {{0x0A, 0x04, 0x10, 0x02}, {0x0A, 0x04, 0x10, 0x03}, {0x0B, 0x05, 0x10, 0x03}},// 有多处出血
            },
            {
                    {{0x08, 0x02, 0x10, 0x02}, {0x07, 0x01, 0x10, 0x03}, {0x07, 0x01, 0x10, 0x04}},// 没出血
                    {{0x09, 0x03, 0x13, 0x02}, {0x09, 0x03, 0x13, 0x03}, {0x09, 0x03, 0x13, 0x04}},// 有一处出血
                    {{0x0A, 0x04, 0x13, 0x02}, {0x0A, 0x04, 0x13, 0x03}, {0x0B, 0x05, 0x13, 0x03}},// 有多处出血
            },
            {
                    {{0x08, 0x02, 0x13, 0x02}, {0x07, 0x01, 0x13, 0x03}, {0x07, 0x01, 0x13, 0x04}},// 没出血
                    {{0x09, 0x03, 0x16, 0x02}, {0x09, 0x03, 0x16, 0x03}, {0x09, 0x03, 0x16, 0x04}},// 有一处出血
                    {{0x0A, 0x04, 0x16, 0x02}, {0x0A, 0x04, 0x16, 0x03}, {0x0B, 0x05, 0x16, 0x03}},// 有多处出血
            },
            {
                    {{0x08, 0x02, 0x19, 0x02}, {0x07, 0x01, 0x16, 0x03}, {0x07, 0x01, 0x16, 0x04}},// 没出血
                    {{0x09, 0x03, 0x19, 0x02}, {0x09, 0x03, 0x19, 0x03}, {0x09, 0x03, 0x19, 0x04}},// 有一处出血
                    {{0x0A, 0x04, 0x19, 0x02}, {0x0A, 0x04, 0x19, 0x03}, {0x0B, 0x05, 0x19, 0x03}},// 有多处出血
            },
    };

    public static byte[] getAnswer(OralStatus status) {
        // The table has 8 colour rows; each holds 3 bleeding rows of 3 breath entries, and each
        // entry is a 4-byte array. The three levels must be 0–7, 0–2 and 0–2, or
        // ArrayIndexOutOfBoundsException is thrown. The caller receives the table's own inner
        // array.
        return answerToQuestion[status.getToothColorLevel()][status.getBleedingLevel()][status.getBadBreathLevel()];
    }

    /**
     * 获取模式id对应的档位值
     */
    public static byte[] getModeStatus(byte mode) {
        byte[] status;
        // Handles the same mode ids, 7 to 11, that getModePresetId maps to preset keys. Any other
        // mode gets a newly allocated {1, 1}.
        switch (mode) {
            case 7:
                status = POLISH_MODE;
                break;
            case 8:
                status = GUM_CARE_MODE;
                break;
            case 9:
                status = REFRESH_MODE;
                break;
            case 10:
                status = MASSAGE_MODE;
                break;
            case 11:
                status = SOFT_MODE;
                break;
            default:
                status = new byte[]{1, 1};
                break;
        }
        return status;
    }

    /**
     * 将列表索引 转成 中文编码里头的索引
     */
    public static List<Integer> getCharIndex(String str) {
        // Collects the position of every character that is not 0–9; for example, "12a3b" gives [2,
        // 4]. An empty string gives an empty list, and a null string throws NullPointerException.
        List<Integer> time = new ArrayList<>();
        for (int i = 0; i < str.length(); i++) {
            String tmp = String.valueOf(str.charAt(i));
            if (isNotDigit(tmp)) time.add(i);
        }
        return time;
    }

    public static boolean isNotDigit(CharSequence str) {
        // matches() requires the whole input to be exactly one non-digit character, so "a" is true
        // while "ab", "1" and "" are false. The pattern is compiled again on every call.
        Pattern p = Pattern.compile("[^0-9]");
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * Reads an array resource and returns the resource id stored at each position, in order.
     */
    public static List<Integer> getInfos(Context context, int id) {
        List<Integer> strings = new ArrayList<>();
        TypedArray ta = context.getResources().obtainTypedArray(id);
        for (int i = 0; i < ta.length(); i++) {
            // Entries that are not resource references come back as -1. recycle must run only
            // after the last read, because the TypedArray cannot be used afterwards.
            strings.add(ta.getResourceId(i, -1));
        }
        ta.recycle();
        return strings;
    }

    /**
     * 获取时间分值
     */
    public static int getTimeScore(UserWorkData data) {
        // Scores the actual work time against the target time of the duration key, up to
        // DURATION_SCORE.
        int score;
        Integer duration = 0;
        if (data.getDuration() != null) {
            duration = data.getDuration();
        }
        if (duration == 0) {
            duration++;
        }
        // A null or 0 duration is treated as key 1 (60 s). Any key outside 1–25 makes the lookup
        // return null, and unboxing it throws.
        int time = DURATION_ARRAY.get(duration.byteValue());
        int worked = data.getWorkTime();
        // Worked example with a 120 s target: 24 s or less scores 0, 60 s scores (60 / 120) × 40 =
        // 20, and 108 s or more scores the full 40. Between the 20 % and 90 % bounds the score is
        // proportional and truncated.
        if (worked <= 0.2 * time) {
            score = 0;
        } else if (worked < 0.9 * time) {
            score = (int) (((double) worked / time) * DURATION_SCORE);
        } else {
            score = DURATION_SCORE;
        }
        return score;
    }

    /**
     * 获取均匀度分值
     */
    public static int getEvennessScore(UserWorkData data) {
        // A null record gets the full 30 points.
        if (data == null) return EVENNESS_SCORE;
        Integer evenness = data.getEvenness() == null ? 0 : data.getEvenness();
        // A stored nonzero evenness is returned unchanged. A stored 0 counts as "not yet
        // computed", so a record that really scored 0 is recomputed on each call.
        if (evenness != 0) return evenness;
        int leftTime = data.getLeftBrushTime();
        int rightTime = data.getRightBrushTime();
        double absDiff = Math.abs(leftTime - rightTime);
        double avg = (leftTime + rightTime) / 2.0;
        double score;
        // i is the left/right difference relative to the mean of both sides. With 40 s and 60 s,
        // 20 / 50 = 0.4, and the score is 30 × (1 − 0.4) = 18. If both sides are 0, i is NaN,
        // every comparison fails, and the cast below turns the NaN score into 0.
        double i = absDiff / avg;
        if (i >= 0.95) score = 0;
        else if (i <= 0.1) score = EVENNESS_SCORE;
        else score = EVENNESS_SCORE * (1 - i);
        int evennessScores = (int) score;
        int levels = getEvennessLevel(evennessScores);
        // The firmware version read from preferences defaults to "" when unset. Only an exact,
        // case-insensitive match with the one listed version adds a bonus: +15 at level 0 and +8
        // at level 1. For example, 18 is level 1 and becomes 26, while 5 is level 0 and becomes
        // 20.
        String firmwareVersion = (String) SPUtils.get(InitApplication.getInstance(), SP_FIRMWARE_VERSION, "");

        if (firmwareVersion.equalsIgnoreCase("BY06H2S1.0_20190716")) {
            if (levels == 0) {
                score += 15;
            } else if (levels == 1) {
                score += 8;
            }
        }
        return (int) score;
    }

    /**
     * 获取范围分值
     */
    public static int getScopeScore(UserWorkData data) {
        // A null record gets the full 30 points. Otherwise the combined left and right brushing
        // time is scored against the duration key's target seconds.
        if (data == null) return SCOPE_SCORE;
        Integer range = data.getRange() == null ? 0 : data.getRange();
        // As with evenness, only a nonzero stored range short-circuits the calculation.
        if (range != 0) return range;
        Integer duration = data.getDuration() == null ? 0 : data.getDuration();
        if (duration == 0) {
            duration++;
        }
        int time = DURATION_ARRAY.get(duration.byteValue());
        long sumTime = data.getLeftBrushTime() + data.getRightBrushTime();
        // With a 120 s target, 50 s + 40 s gives a scale of 0.75 and a score of 22. A scale of 0.2
        // or less gives 0, and 0.9 or more gives the full 30.
        double scale = sumTime / (double) time;
        int score;
        if (scale <= 0.2) score = 0;
        else if (scale >= 0.9) score = SCOPE_SCORE;
        else score = (int) (scale * SCOPE_SCORE);
        return score;
    }

    /**
     * 获取均匀度分值
     */
    public static int getRisunEvennessScore(UserWorkData data) {
        // RISUN variant of the evenness score, with a wider tolerance than getEvennessScore and no
        // firmware bonus.
        if (data == null) return EVENNESS_SCORE;
        Integer evenness = data.getEvenness() == null ? 0 : data.getEvenness();
        if (evenness != 0) {
            return evenness;
        }
        int leftTime = data.getLeftBrushTime();
        int rightTime = data.getRightBrushTime();
        double absDiff = Math.abs(leftTime - rightTime);
        double avg = (leftTime + rightTime) / 2.0;
        double score;
        double i = absDiff / avg;
        // Because i equals |L − R| divided by the mean of L and R, its largest value is 2, reached
        // when one side is 0. For 40 s and 60 s, i is 0.4 and the score is (1.8 − 0.4) / 1.8 × 30
        // = 23 after truncation. Both sides at 0 give NaN, which casts to 0.
        if (i >= 1.8) {
            // 差距过大，给0分
            score = 0;
        } else if (i <= 0.1) {
            // 差距足够小，给满分
            score = EVENNESS_SCORE;
        } else {
            // （1.8 - 差距/两边均值） / 1.8 * 满分
            score = (1.8f - i) / 1.8f * EVENNESS_SCORE;
        }
        return (int) score;
    }

    /**
     * 获取范围分值
     */
    public static int getRisunScopeScore(UserWorkData data) {
        // RISUN coverage score. It differs from getScopeScore in its 0.95 full-score bound and in
        // halving the score when one side was never brushed.
        if (data == null) return SCOPE_SCORE;
        Integer range = data.getRange() == null ? 0 : data.getRange();
        if (range != 0) return range;
        Integer duration = data.getDuration() == null ? 0 : data.getDuration();
        if (duration == 0) {
            duration++;
        }
        int time = DURATION_ARRAY.get(duration.byteValue());
        int leftTime = data.getLeftBrushTime();
        int rightTime = data.getRightBrushTime();
        long sumTime = leftTime + rightTime;
        double scale = sumTime / (double) time;
        double score;
        if (scale <= 0.2) {
            score = 0;
        } else if (scale >= 0.95) {
            // When only one side was brushed, the score is halved. For example, with a 120 s
            // target, left 0 and right 60 give (int)(0.5 × 30 / 2) = 7, while a full-length
            // one-sided session gives 15.
            if (leftTime == 0 || rightTime == 0) {
                score = SCOPE_SCORE / 2.0;
            } else {
                score = SCOPE_SCORE;
            }
        } else {
            if (leftTime == 0 || rightTime == 0) {
                score = (int) (scale * SCOPE_SCORE / 2.0);
            } else {
                score = (int) (scale * SCOPE_SCORE);
            }
        }
        return (int) score;
    }


    /**
     * 获取总分
     */
    public static int getTotalScore(UserWorkData data) {
        // Always uses the default, non-RISUN scorers. For a record already scored by convertData
        // it returns the same total only when the stored evenness and range are nonzero.
        return getTimeScore(data) + getEvennessScore(data) + getScopeScore(data);
    }

    /**
     * 通过模式id获取对应的key(用来判断是预设还是自定义)
     */
    public static byte getModePresetId(byte modeId) {
        // Mode ids 7 to 11 map to keys 1 to 5; every other mode gives 0, which callers can use to
        // tell a custom mode from a preset.
        switch (modeId) {
            case 7:
                return 0x01;
            case 8:
                return 0x02;
            case 9:
                return 0x03;
            case 10:
                return 0x04;
            case 11:
                return 0x05;
            default:
                return 0x00;
        }
    }

    /**
     * 获得累计时间档次
     */
    public static int getTotalTimeLevel(UserWorkData data) {
        // Places the work time into one of four bands of the target time; a null record is band 0.
        if (data == null) return 0;
        Integer duration = data.getDuration() == null ? 0 : data.getDuration();
        if (duration == 0) {
            duration++;
        }
        int level;
        int time = DURATION_ARRAY.get(duration.byteValue());
        int worked = data.getWorkTime();
        // With a 120 s target: 60 s or less is band 0, 61–83 s is band 1, 84–107 s is band 2, and
        // 108 s or more is band 3.
        if (worked <= 0.5 * time) {
            level = 0;
        } else if (worked > 0.5 * time && worked < 0.7 * time) {
            level = 1;
        } else if (worked >= 0.7 * time && worked < 0.9 * time) {
            level = 2;
        } else {
            level = 3;
        }
        return level;
    }

    /**
     * 获得均匀度档次
     */
    public static int getEvennessLevel(int evenness) {
        // Bands of 0–10, 11–20 and above 20 points. getEvennessScore uses this to decide its
        // firmware bonus.
        int level;
        if (evenness <= 10) {
            level = 0;
        } else if (evenness > 10 && evenness <= 20) {
            level = 1;
        } else {
            level = 2;
        }
        return level;
    }

    public static String getHistoryTime(String time) {
        // Dashes become slashes. Five characters are always dropped at the front; at the end, five
        // are dropped when the text ends in ".0" and three otherwise.
        time = time.replace("-", "/");
        // For "yyyy-MM-dd HH:mm:ss.0" this leaves "MM/dd HH:mm", and for "yyyy-MM-dd HH:mm:ss" the
        // same result. A string shorter than the cuts throws StringIndexOutOfBoundsException.
        if (time.endsWith(".0")) time = time.substring(5, time.length() - 5);
        else time = time.substring(5, time.length() - 3);
        return time;
    }

    public static String getLastHistoryTime(String time) {
        // Same trimming as getHistoryTime, but the year is kept, giving "yyyy/MM/dd HH:mm".
        time = time.replace("-", "/");
        if (time.endsWith(".0")) time = time.substring(0, time.length() - 5);
        else time = time.substring(0, time.length() - 3);
        return time;
    }

    /**
     * Writes minutes and then seconds, each followed by its localised unit string, and leaves out
     * any part that is 0. For example, 125 gives "2" + minute unit + "5" + second unit, and 0
     * gives an empty string.
     */
    public static String getWorkTime(Context context, int totalTime) {
        StringBuilder sb = new StringBuilder();

        int[] time = getTime(totalTime);
        if (time[1] != 0) {
            sb.append(time[1]);
            sb.append(context.getString(R.string.history_time_minute));
        }
        if (time[0] != 0) {
            sb.append(time[0]);
            sb.append(context.getString(R.string.history_time_second));
        }
        return sb.toString();
    }

    /**
     * Compact minute/second form: 125 gives 2'5'', 60 gives 1', and 0 or any negative input gives
     * 0''.
     */
    public static String getLRTime(int sumTime) {
        int[] time = getTime(sumTime);
        StringBuilder sb = new StringBuilder();
        if (time[1] == 0 && time[0] == 0) {
            sb.append(0).append("''");
            return sb.toString();
        }
        if (time[1] != 0) {
            sb.append(time[1]);
            sb.append("'");
        }
        if (time[0] != 0) {
            sb.append(time[0]);
            sb.append("''");
        }
        return sb.toString();
    }

    /**
     * Returns {seconds, minutes} in that order. A negative total yields 0 for both, because
     * negative quotients and remainders are replaced by 0.
     */
    private static int[] getTime(int totalTime) {
        int minute;
        int second;
        int[] time = new int[2];

        int min = totalTime / 60;
        if (min > 0) {
            minute = min;
        } else {
            minute = 0;
        }

        int sec = totalTime % 60;
        if (sec > 0) {
            second = sec;
        } else {
            second = 0;
        }
        time[0] = second;
        time[1] = minute;
        return time;
    }

    /**
     * 从字符串反序列化模式档位
     */
    public static GearBean deSerialization(String str) {
        ByteArrayInputStream bais = null;
        ObjectInputStream ois = null;
        try {
            // Reverses serialize: the text is URL-decoded as UTF-8, and each character is turned
            // back into one byte with ISO-8859-1. That charset maps the values 0–255 one to one,
            // so the byte stream survives the round trip.
            String redStr = java.net.URLDecoder.decode(str, "UTF-8");
            bais = new ByteArrayInputStream(redStr.getBytes(StandardCharsets.ISO_8859_1));
            ois = new ObjectInputStream(bais);
            // A stream holding some other class passes readObject but throws ClassCastException
            // here, which none of the catch blocks handles.
            return (GearBean) ois.readObject();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            //关闭输入流
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bais != null) {
                try {
                    bais.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after a decoding, I/O or class-lookup failure has been caught; the streams
        // are already closed by then.
        return null;
    }

    /**
     * 将模式档位序列化为字符串
     */
    public static String serialize(GearBean workState) {
        // Java-serialises a GearBean into a URL-encoded string that deSerialization can read back.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(workState);
            // The serialised bytes are read as ISO-8859-1 so that each byte becomes exactly one
            // character, then URL-encoded as UTF-8 so the text holds only plain characters.
            String serStr = baos.toString("ISO-8859-1");
            return java.net.URLEncoder.encode(serStr, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            //关闭输出流
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // An I/O failure yields an empty string rather than null.
        return "";
    }

    /**
     * Copies each alarm's time into an array in list order. An empty list gives an empty array.
     */
    public static String[] getAlarmTimes(List<AlarmInfo> e) {
        int count = e.size();
        String[] alarmTimes = new String[count];
        for (int i = 0; i < count; i++) {
            alarmTimes[i] = e.get(i).getTime();
        }
        return alarmTimes;
    }

    /**
     * Returns the first position whose text equals time, or -1 if none does. TextUtils.equals
     * treats two nulls as equal.
     */
    public static int indexOf(String[] alarmTimes, String time) {
        for (int i = 0; i < alarmTimes.length; i++) {
            if (TextUtils.equals(alarmTimes[i], time)) return i;
        }
        return -1;
    }

    //电池电量曲线
    public static String getPowerPercent(double voltage) {
        // Delegates the voltage-to-percent curve entirely to the device library.
        return ElectricityUtils.getPowerPercent(voltage);
    }

    /***
     * 使用次数--〉剩余使用次数
     * @param number 使用次数
     * @param preId 模式档位
     */
    public static String getRemainUsage(Context context, String number, byte preId) {
        // number must parse as an int, or NumberFormatException is thrown; the formula treats it
        // as a percentage.
        int usageTimes = Integer.valueOf(number);
        // preId must be a DURATION_ARRAY key from 1 to 25.
        int time = DURATION_ARRAY.get(preId);
        // A stored 0 or a missing value falls back to the default capacity of 2000 and the default
        // maximum of 500.
        float capacitySp = (float) SPUtils.get(context, Config.SP_BATTERY_CAPACITY, 0f);
        int maxElectricity = (int) SPUtils.get(context, Config.SP_MAX_ELECTRICITY, 0);
        double trueCapacity = capacitySp == 0 ? BATTERY_CAPACITY : capacitySp;
        // Only 85 % of the capacity is counted, truncated to a whole number; 2000 gives 1700.
        trueCapacity = (int) (trueCapacity * 0.85);
        double trueMaxElectricity = maxElectricity == 0 ? MAX_ELECTRICITY : maxElectricity;
        double remainCapacity = trueCapacity * usageTimes / 100;
        // Worked example: capacity unset, number "50" and key 7 (120 s). This gives 1700 × 50 /
        // 100 = 850, then 850 / 500 × 3600 / 120 = 51, returned as "51".
        double result = remainCapacity / trueMaxElectricity * 60 * 60 / time;
        return keepDecimal(result, 0);
    }

    /***
     * 使用次数--〉剩余使用次数
     * @param number 使用次数
     */
    public static String getRemainUsage(String number, UserWorkState userWorkState) {
        // Same formula as the overload above, but capacity, maximum and duration key come from the
        // state object instead of preferences. The duration getter is unboxed, so a null duration
        // throws.
        int usageTimes = Integer.valueOf(number);
        int time = DURATION_ARRAY.get(userWorkState.getDuration());

        double userCapacity = userWorkState.getCapacity();
        int maxElectricity = userWorkState.getMaxElectricity();
        double trueCapacity = userCapacity == 0 ? BATTERY_CAPACITY : userCapacity;
        trueCapacity = (int) (trueCapacity * 0.85);
        double trueMaxElectricity = maxElectricity == 0 ? MAX_ELECTRICITY : maxElectricity;
        double remainCapacity = trueCapacity * usageTimes / 100;
        double result = remainCapacity / trueMaxElectricity * 60 * 60 / time;
        return keepDecimal(result, 0);
    }

    /**
     * @param value 处理的值
     * @param count 保留小数位数
     * @return 格式化后的字符串
     * 保留小数位数
     */
    public static String keepDecimal(double value, int count) {
        // Builds a DecimalFormat pattern with count fixed decimals; for example, count 2 gives
        // "#####0.00", while count 0 or less gives a whole number.
        StringBuilder pattern = new StringBuilder();
        pattern.append("#####0");
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                if (i == 0) pattern.append(".");
                pattern.append("0");
            }
        }

        // Locale.US symbols keep "." as the separator whatever the device language. DecimalFormat
        // rounds half-even by default, so 2.5 with 0 decimals gives "2" and 3.14159 with 2 gives
        // "3.14".
        return new DecimalFormat(pattern.toString(), new DecimalFormatSymbols(Locale.US)).format(value);
    }

    /**
     * MD5加密
     *
     * @param data 加密的文本
     * @return 返回加密后的数据
     */
    public static String getMD5(String data) {
        // Produces the 32-character lowercase hex form of the MD5 digest of the text's UTF-8
        // bytes.
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            byte[] btInput = data.getBytes(StandardCharsets.UTF_8);
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(btInput);
            byte[] md = mdInst.digest();
            int j = md.length;
            char[] str = new char[j * 2];
            int k = 0;
            for (byte byte0 : md) {
                // A byte widens to an int with sign extension, so the & 0xf mask keeps only the
                // high nibble after the shift. For byte 0xAB this emits 'a' and then 'b'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception inside the try, including a NullPointerException from null data, ends here
        // with a null result.
        return null;
    }

    public static boolean isDataEmpty(JSONObject object) {
        try {
            // True when the "data" key is absent, holds the text "null", or is empty. org.json's
            // getString turns a JSON null into the string "null", which the middle check catches.
            // A null object throws NullPointerException, since only JSONException is caught.
            return !object.has("data") || object.getString("data").equals("null") || TextUtils.isEmpty(object.getString("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean link(Context context) {
        // Opens the purchase URL stored in the database's AppInfo. It returns false, without
        // starting anything, when no AppInfo exists or its URL is empty.
        DBHelper db = DBHelper.getInstance(context);
        AppInfo appInfo = db.findAppInfo();
        String url = "";
        if (appInfo != null) url = appInfo.getBuyUrl();
        if (TextUtils.isEmpty(url)) return false;
        if (!url.startsWith("http")) url = "http://" + url;
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri contentUrl = Uri.parse(url);
        intent.setData(contentUrl);
        // The activity is started straight from the given context without FLAG_ACTIVITY_NEW_TASK,
        // so that context should be an Activity. If no app can handle the URL,
        // ActivityNotFoundException reaches the caller.
        context.startActivity(intent);
        return true;
    }

    public static boolean linkRsiun(Context context, String url) {
        // Same steps as link, but for a URL supplied by the caller.
        if (TextUtils.isEmpty(url)) return false;
        if (!url.startsWith("http")) url = "http://" + url;
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri contentUrl = Uri.parse(url);
        intent.setData(contentUrl);
        context.startActivity(intent);
        return true;
    }

    public static String getDefaultLanguageId(Context context) {
        String languageId;
        Configuration configuration = context.getResources().getConfiguration();
        Locale locale = configuration.locale;
        String lang = locale.getLanguage();
        // A Chinese locale maps to the simplified id only when it equals zh_CN or, from Lollipop
        // on, has the tag zh-Hans-CN. Any other Chinese locale, such as zh_TW or zh_SG, maps to
        // the traditional id.
        if (lang.startsWith(Locale.CHINESE.toString())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (locale.equals(Locale.SIMPLIFIED_CHINESE) || locale.toLanguageTag().equalsIgnoreCase("zh-Hans-CN"))
                    languageId = LANGUAGE_ZH_ID;
                else languageId = LANGUAGE_ZH_HANT_ID;
            } else {
                if (locale.equals(Locale.SIMPLIFIED_CHINESE)) languageId = LANGUAGE_ZH_ID;
                else languageId = LANGUAGE_ZH_HANT_ID;
            }
        } else if (lang.endsWith("ko")) {
            // The remaining languages are matched by the ending of the ISO language code, in this
            // fixed order.
            languageId = LANGUAGE_KO;
        } else if (lang.endsWith("es")) {
            languageId = LANGUAGE_ES;
        } else if (lang.endsWith("pl")) {
            languageId = LANGUAGE_PL;
        } else if (lang.endsWith("ru")) {
            languageId = LANGUAGE_RU;
        } else if (lang.endsWith("it")) {
            languageId = LANGUAGE_IT;
        } else if (lang.endsWith("hu")) {
            languageId = LANGUAGE_HU;
        } else if (lang.endsWith("fr")) {
            languageId = LANGUAGE_FR;
        } else if (lang.endsWith("hr")) {
            languageId = LANGUAGE_HR;
        } else if (lang.endsWith("de")) {
            languageId = LANGUAGE_DE;
        } else if (lang.endsWith("cs")) {
            languageId = LANGUAGE_CS;
        } else if (lang.endsWith("sk")) {
            languageId = LANGUAGE_SK;
        } else {
            // Any language not listed falls back to the English id.
            languageId = LANGUAGE_EN_ID;
        }
        return languageId;
    }

    public static int getScopeLevel(int scope) {
        int level;

        // Uses the same bands as getEvennessLevel: 0–10, 11–20 and above 20 points.
        if (scope <= 10) {
            level = 0;
        } else if (scope > 10 && scope <= 20) {
            level = 1;
        } else {
            level = 2;
        }

        return level;
    }

    public static int getResultIconLevel(int score) {
        int level;

        // 90 or more gives 0, 60–89 gives 1, and anything lower gives 2.
        if (score >= 90) {
            level = 0;
        } else if (score >= 60) {
            level = 1;
        } else {
            level = 2;
        }

        return level;
    }

    public static int getResultTipsLevel(int score) {
        int level;

        // Exactly 100 gives 0, 90–99 gives 1, 80–89 gives 2 and 60–79 gives 3. Everything else,
        // including scores above 100, gives 4.
        if (score == 100)
            level = 0;
        else if (score >= 90 && score < 100)
            level = 1;
        else if (score >= 80 && score < 90)
            level = 2;
        else if (score >= 60 && score < 80)
            level = 3;
        else level = 4;

        return level;
    }
}
