/*
 * Builds command frames for the toothbrush and parses its notification frames. initCmd and
 * initPairCmd choose a payload and pass it to frame(), which wraps it in head, type, length and
 * checksum. handleBleData checks the same framing on incoming bytes, copies out the payload and
 * turns it into a value chosen by the type byte. It uses number() for big-endian fields and
 * workData() for the brushing record that two types share. All methods are static and keep no
 * state between calls.
 */
package zalvotia.net.cn.toothbrushlibrary.utils;

import zalvotia.net.cn.toothbrushlibrary.entity.BatteryState;
import zalvotia.net.cn.toothbrushlibrary.entity.GearBean;
import zalvotia.net.cn.toothbrushlibrary.entity.HistoryData;
import zalvotia.net.cn.toothbrushlibrary.entity.WorkData;
import zalvotia.net.cn.toothbrushlibrary.entity.WorkState;

import android.util.SparseArray;

import java.util.Calendar;
import java.util.Locale;

/**
 * The toothbrush protocol. Every frame is [head, type, length, payload, checksum], the checksum
 * being the low byte of the sum of all bytes before it; commands have head 0xA5, notifications
 * 0x5A, and numbers are big-endian. A notification's type is the key of handleBleData's result
 * (stubs/toothbrush/PROTOCOL.md lists every command and notification).
 */
public class ToothbrushBleConfig {
    private static final String TAG = "ToothbrushBleConfig";
    private static final byte HEAD_CMD = (byte) 0xA5;
    private static final byte HEAD_NOTIFY = 0x5A;

    public static final byte CMD_HISTORY_START = 0x01;
    public static final byte CMD_HISTORY_STOP = 0x02;
    public static final byte CMD_HISTORY_CLEAR = 0x03;
    public static final byte CMD_QUERY_WORK_STATE = 0x04;
    public static final byte CMD_PREPARE_UPDATE = 0x05;
    public static final byte CMD_SET_WORK_PARAM = 0x06;
    public static final byte CMD_QUERY_BATTERY = 0x07;
    public static final byte CMD_SYNC_TIME = 0x08;
    public static final byte CMD_QUERY_GEAR = 0x09;
    public static final byte CMD_SHUTDOWN_ACK = 0x0B;
    public static final byte CMD_PAIR = 0x17;

    /** A 3-byte version [major, minor, patch] as "major.minor.patch". */
    public static String getVersion(byte[] datas, int start, int length) {
        // Each byte is read unsigned, so 01 15 08 gives "1.21.8" and 0xFF gives 255 rather than
        // -1; a dot goes before every number but the first.
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < start + length; i++) {
            if (sb.length() > 0) sb.append('.');
            sb.append(datas[i] & 0xFF);
        }
        return sb.toString();
    }

    /**
     * The command frame. CMD_SET_WORK_PARAM needs the work state; CMD_SYNC_TIME carries the
     * current time; the other commands have no payload.
     */
    public static byte[] initCmd(byte type, WorkState workState) {
        byte[] payload;
        // workState is read only for this type, so the other types accept null.
        if (type == CMD_SET_WORK_PARAM) {
            payload = new byte[]{workState.getMode(), workState.getPresetId(), workState.getFreqLevel(),
                    workState.getDutyLevel(), workState.getDuration()};
        } else if (type == CMD_SYNC_TIME) {
            payload = time(Calendar.getInstance());
        } else {
            payload = new byte[0];
        }
        // A command without payload is four bytes: CMD_QUERY_BATTERY gives A5 07 00 AC, since 0xA5
        // + 0x07 + 0x00 = 0xAC.
        return frame(HEAD_CMD, type, payload);
    }

    /** The pair command with the pairing time in milliseconds. */
    public static byte[] initPairCmd(long timeMills) {
        byte[] payload = new byte[8];
        // Fills from the last byte backward, taking the low eight bits each round, so the long
        // goes out big-endian: 0x0102 becomes 00 00 00 00 00 00 01 02.
        for (int i = 7; i >= 0; i--) {
            payload[i] = (byte) timeMills;
            timeMills >>= 8;
        }
        return frame(HEAD_CMD, CMD_PAIR, payload);
    }

    /**
     * The notification's value under its type; empty for a frame with a wrong head, length or
     * checksum, or an unknown type.
     */
    public static SparseArray<Object> handleBleData(byte[] datas) {
        SparseArray<Object> result = new SparseArray<>();
        // Four bytes is the smallest frame, with an empty payload. Example: 5A 05 01 64 C4 passes,
        // because 0x5A + 0x05 + 0x01 + 0x64 = 0xC4, and yields type 5 with value 100.
        if (datas == null || datas.length < 4 || datas[0] != HEAD_NOTIFY
                || (datas[2] & 0xFF) != datas.length - 4 || datas[datas.length - 1] != checksum(datas, datas.length - 1)) {
            L.e(TAG, "handleBleData: bad frame " + ParseData.arr2Str(datas));
            return result;
        }
        int type = datas[1];
        byte[] p = new byte[datas.length - 4];
        System.arraycopy(datas, 3, p, 0, p.length);
        try {
            switch (type) {
                // A single signed byte, stored as a Byte; further payload bytes are ignored.
                case 0: case 1: case 2: case 9: case 10: case 14:
                    result.put(type, p[0]);
                    break;
                case 3:
                    WorkState state = new WorkState();
                    state.setMode(p[0]);
                    state.setPresetId(p[1]);
                    state.setFreqLevel(p[2]);
                    state.setDutyLevel(p[3]);
                    state.setDuration(p[4]);
                    state.setWorkState(p[5]);
                    result.put(type, state);
                    break;
                case 4:
                    BatteryState battery = new BatteryState();
                    // A two-byte value scaled by 1/1000 (0F A0 is 4000, giving 4.0), two
                    // single-byte states, then two two-byte numbers, eight bytes in all.
                    battery.setBattery(number(p, 0, 2) / 1000.0);
                    battery.setChargerState(p[2]);
                    battery.setBatteryState(p[3]);
                    battery.setMaxElectricity(number(p, 4, 2));
                    battery.setCapacity(number(p, 6, 2));
                    result.put(type, battery);
                    break;
                case 5:
                    // Widened unsigned, unlike the single-byte types above, so 0xC8 gives 200, not
                    // -56.
                    result.put(type, p[0] & 0xFF);
                    break;
                case 6: case 7: case 13:
                    result.put(type, new String(p, "US-ASCII"));
                    break;
                case 8:
                    result.put(type, number(p, 0, 2));
                    break;
                case 11:
                    HistoryData history = new HistoryData();
                    // A two-byte id followed by the 20-byte work record at offset 2, so this
                    // payload needs at least 22 bytes.
                    history.setId(number(p, 0, 2));
                    history.setWorkData(workData(p, 2));
                    result.put(type, history);
                    break;
                case 12:
                    result.put(type, workData(p, 0));
                    break;
                case 15:
                    // p[0] is the row count and each row is preceded by its own length, which at
                    // points to. For example, 02 01 0A 02 0B 0C gives rows [0A] and [0B 0C].
                    byte[][] gears = new byte[p[0]][];
                    for (int row = 0, at = 1; row < gears.length; row++) {
                        gears[row] = new byte[p[at]];
                        System.arraycopy(p, at + 1, gears[row], 0, gears[row].length);
                        at += gears[row].length + 1;
                    }
                    GearBean gearBean = new GearBean();
                    gearBean.setGears(gears);
                    result.put(type, gearBean);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // A payload shorter than its type needs.
            L.e(TAG, "handleBleData: " + e);
            // Emptied so that a short payload looks the same to the caller as a bad frame.
            result.clear();
        }
        return result;
    }

    /**
     * Reads a 20-byte record starting at at: five single bytes, three two-byte times, an unsigned
     * count, a two-byte time, then six date-time bytes whose year counts from 2000. Locale.ENGLISH
     * keeps the digits ASCII whatever the phone's language.
     */
    private static WorkData workData(byte[] p, int at) {
        WorkData data = new WorkData();
        data.setMode(p[at]);
        data.setPresetId(p[at + 1]);
        data.setFreqLevel(p[at + 2]);
        data.setDutyLevel(p[at + 3]);
        data.setDuration(p[at + 4]);
        data.setWorkTime(number(p, at + 5, 2));
        data.setLeftBrushTime(number(p, at + 7, 2));
        data.setRightBrushTime(number(p, at + 9, 2));
        data.setOverPowerCount(p[at + 11] & 0xFF);
        data.setOverPowerTime(number(p, at + 12, 2));
        data.setStartTime(String.format(Locale.ENGLISH, "%04d-%02d-%02d %02d:%02d:%02d", 2000 + p[at + 14],
                p[at + 15], p[at + 16], p[at + 17], p[at + 18], p[at + 19]));
        return data;
    }

    /**
     * Big-endian unsigned value: 0F A0 gives 4000; length 0 gives 0.
     */
    private static int number(byte[] p, int at, int length) {
        int value = 0;
        for (int i = at; i < at + length; i++) {
            value = (value << 8) | (p[i] & 0xFF);
        }
        return value;
    }

    private static byte[] time(Calendar c) {
        // The year is an offset from 2000, and the month is shifted by one because Calendar.MONTH
        // counts from 0.
        return new byte[]{(byte) (c.get(Calendar.YEAR) - 2000), (byte) (c.get(Calendar.MONTH) + 1),
                (byte) c.get(Calendar.DAY_OF_MONTH), (byte) c.get(Calendar.HOUR_OF_DAY),
                (byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.SECOND)};
    }

    private static byte[] frame(byte head, byte type, byte[] payload) {
        byte[] frame = new byte[payload.length + 4];
        frame[0] = head;
        frame[1] = type;
        frame[2] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 3, payload.length);
        frame[frame.length - 1] = checksum(frame, frame.length - 1);
        return frame;
    }

    /**
     * Adds the first length bytes unsigned and keeps the low eight bits: a sum of 0x1C4 gives
     * 0xC4.
     */
    private static byte checksum(byte[] bytes, int length) {
        int sum = 0;
        for (int i = 0; i < length; i++) {
            sum += bytes[i] & 0xFF;
        }
        return (byte) sum;
    }
}
