/*
 * Single SQLite helper that holds four tables: app_info, alarm, work_state and work_data. Brushing
 * records go in through addData. That method drops a duplicate of the same address and start time,
 * keeping the new server hid if there is one, and posts WorkDataAddedMsgEvent only for a new row.
 * saveHid later sets the hid the server returns, and getDeviceHistoryData selects records whose
 * hid is still 0. queryData is the one reader of work_data rows and maps columns by position.
 */
package zalvotia.net.cn.aibrush.dao;

import zalvotia.net.cn.aibrush.bean.AlarmInfo;
import zalvotia.net.cn.aibrush.bean.AppInfo;
import zalvotia.net.cn.aibrush.bean.HistoryDataBean;
import zalvotia.net.cn.aibrush.bean.UserWorkData;
import zalvotia.net.cn.aibrush.bean.UserWorkState;
import zalvotia.net.cn.aibrush.entity.WorkDataAddedMsgEvent;
import zalvotia.net.cn.aibrush.utils.Config;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's database: app info, brushing reminders, the bound brush's work state, and the
 * brushing records with their server hid (0 until uploaded).
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String TAG = "DBHelper";
    private static final int VERSION = 1;
    private static final String APP_INFO = "app_info";
    private static final String ALARM = "alarm";
    private static final String STATE = "work_state";
    private static final String DATA = "work_data";
    /**
     * Column order matters: addData fills values from a row array in this order, and queryData
     * reads cursor indexes 0 to 16 by position. Reordering here without changing both breaks them.
     */
    private static final String[] DATA_COLUMNS = {"hid", "app_user_id", "address", "mode", "preset_id",
            "freq_level", "duty_level", "duration", "over_power_count", "over_power_time", "left_time",
            "right_time", "start_time", "work_time", "score", "range", "evenness"};
    private static DBHelper instance;

    /**
     * Synchronized so two threads cannot each build a helper. The application context is kept
     * instead of the caller's context.
     */
    public static synchronized DBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DBHelper(context.getApplicationContext());
        }
        return instance;
    }

    private DBHelper(Context context) {
        super(context, Config.DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // app_info has no key. findAppInfo reads only the first row, by the column positions 0 to
        // 4 given here.
        db.execSQL("CREATE TABLE " + APP_INFO + " (about_us TEXT, explain_image_one TEXT, explain_image_two TEXT,"
                + " start_page TEXT, buy_url TEXT)");
        db.execSQL("CREATE TABLE " + ALARM + " (id INTEGER PRIMARY KEY AUTOINCREMENT, time TEXT, enabled INTEGER)");
        // address is the primary key, so the replace in addState overwrites the row for the same
        // brush instead of adding another.
        db.execSQL("CREATE TABLE " + STATE + " (address TEXT PRIMARY KEY, mode INTEGER, preset_id INTEGER,"
                + " freq_level INTEGER, duty_level INTEGER, duration INTEGER, battery REAL, capacity REAL,"
                + " max_electricity INTEGER, create_time TEXT, remark_name TEXT)");
        // The autoincrement id follows insertion order. queryData sorts on it by default, and
        // getLatestData uses it to break ties.
        db.execSQL("CREATE TABLE " + DATA + " (id INTEGER PRIMARY KEY AUTOINCREMENT, hid INTEGER, app_user_id INTEGER,"
                + " address TEXT, mode INTEGER, preset_id INTEGER, freq_level INTEGER, duty_level INTEGER,"
                + " duration INTEGER, over_power_count INTEGER, over_power_time INTEGER, left_time INTEGER,"
                + " right_time INTEGER, start_time TEXT, work_time INTEGER, score INTEGER, range INTEGER,"
                + " evenness INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public AppInfo findAppInfo() {
        // With no column list, the cursor's columns come in the order the table was created, which
        // the getString indexes rely on.
        try (Cursor c = getReadableDatabase().query(APP_INFO, null, null, null, null, null, null)) {
            if (!c.moveToFirst()) return null;
            AppInfo info = new AppInfo();
            info.setAboutUs(c.getString(0));
            info.setExplainImageOne(c.getString(1));
            info.setExplainImageTwo(c.getString(2));
            info.setStartPage(c.getString(3));
            info.setBuyUrl(c.getString(4));
            return info;
        }
    }

    public void deleteAppInfo() {
        getWritableDatabase().delete(APP_INFO, null, null);
    }

    /** The reminders in their stored order; only the enabled ones when onlyEnabled. */
    public List<AlarmInfo> getAlarmInfo(boolean onlyEnabled) {
        List<AlarmInfo> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(ALARM, new String[]{"id", "time", "enabled"},
                onlyEnabled ? "enabled = 1" : null, null, null, null, "id")) {
            while (c.moveToNext()) {
                AlarmInfo info = new AlarmInfo();
                info.setId(c.getInt(0));
                info.setTime(c.getString(1));
                info.setEnabled(c.getInt(2));
                list.add(info);
            }
        }
        return list;
    }

    /** Adds a new reminder (id 0) or changes the stored one with its id. */
    public void saveAlarmInfo(AlarmInfo info) {
        ContentValues values = new ContentValues();
        values.put("time", info.getTime());
        values.put("enabled", info.getEnabled());
        // An id above 0 means the reminder is already stored. Otherwise insert returns the new row
        // id, which is written back so later saves update that row.
        if (info.getId() > 0) {
            getWritableDatabase().update(ALARM, values, "id = ?", new String[]{String.valueOf(info.getId())});
        } else {
            info.setId((int) getWritableDatabase().insert(ALARM, null, values));
        }
    }

    /** Stores the bound brush's work state, replacing the one stored for its address. */
    public void addState(UserWorkState state) {
        ContentValues values = new ContentValues();
        values.put("address", state.getAddress());
        values.put("mode", state.getMode());
        values.put("preset_id", state.getPresetId());
        values.put("freq_level", state.getFreqLevel());
        values.put("duty_level", state.getDutyLevel());
        values.put("duration", state.getDuration());
        values.put("battery", state.getBattery());
        values.put("capacity", state.getCapacity());
        values.put("max_electricity", state.getMaxElectricity());
        values.put("create_time", state.getCreateTime());
        values.put("remark_name", state.getRemarkName());
        // replace removes a row with the same address and then inserts, so every column is
        // rewritten from the state passed in.
        getWritableDatabase().replace(STATE, null, values);
    }

    /** The bound brush's work state, or null when none is bound. */
    public UserWorkState findState() {
        try (Cursor c = getReadableDatabase().query(STATE, null, null, null, null, null, null)) {
            // Only the first row the query returns is turned into a state.
            if (!c.moveToFirst()) return null;
            UserWorkState state = new UserWorkState();
            state.setAddress(c.getString(c.getColumnIndexOrThrow("address")));
            state.setMode(c.getInt(c.getColumnIndexOrThrow("mode")));
            state.setPresetId(c.getInt(c.getColumnIndexOrThrow("preset_id")));
            state.setFreqLevel(c.getInt(c.getColumnIndexOrThrow("freq_level")));
            state.setDutyLevel(c.getInt(c.getColumnIndexOrThrow("duty_level")));
            state.setDuration(c.getInt(c.getColumnIndexOrThrow("duration")));
            state.setBattery(c.getDouble(c.getColumnIndexOrThrow("battery")));
            state.setCapacity(c.getDouble(c.getColumnIndexOrThrow("capacity")));
            state.setMaxElectricity(c.getInt(c.getColumnIndexOrThrow("max_electricity")));
            state.setCreateTime(c.getString(c.getColumnIndexOrThrow("create_time")));
            state.setRemarkName(c.getString(c.getColumnIndexOrThrow("remark_name")));
            return state;
        }
    }

    public void deleteState() {
        getWritableDatabase().delete(STATE, null, null);
    }

    /**
     * Stores a brushing record and posts WorkDataAddedMsgEvent. A record already stored for the
     * same brush and start time is kept, taking the new hid if it has one.
     */
    public void addData(UserWorkData data) {
        // String.valueOf keeps the selection arguments non-null. A null address or start time
        // becomes the text "null".
        String[] key = {String.valueOf(data.getAddress()), String.valueOf(data.getStartTime())};
        SQLiteDatabase db = getWritableDatabase();
        try (Cursor c = db.query(DATA, new String[]{"id"}, "address = ? AND start_time = ?", key, null, null, null)) {
            // For a known record only the hid may change, and no event is posted. For example, a
            // record that arrives again with hid 57 updates the stored row's hid to 57 and adds no
            // second row.
            if (c.moveToFirst()) {
                if (data.getHid() > 0) setHid(db, data.getAddress(), data.getStartTime(), data.getHid());
                return;
            }
        }
        ContentValues values = new ContentValues();
        // The values follow DATA_COLUMNS position by position: row[0] is hid and row[16] is
        // evenness.
        Object[] row = {data.getHid(), data.getAppUserId(), data.getAddress(), data.getMode(), data.getPresetId(),
                data.getFreqLevel(), data.getDutyLevel(), data.getDuration(), data.getOverPowerCount(),
                data.getOverPowerTime(), data.getLeftBrushTime(), data.getRightBrushTime(), data.getStartTime(),
                data.getWorkTime(), data.getScore(), data.getRange(), data.getEvenness()};
        // Each value is null, a String (address, start time), or a boxed int or Integer. Only
        // these three cases occur, so the Integer cast covers all the rest.
        for (int i = 0; i < row.length; i++) {
            if (row[i] == null) values.putNull(DATA_COLUMNS[i]);
            else if (row[i] instanceof String) values.put(DATA_COLUMNS[i], (String) row[i]);
            else values.put(DATA_COLUMNS[i], (Integer) row[i]);
        }
        db.insert(DATA, null, values);
        // Posted only after a new row is inserted.
        EventBus.getDefault().post(new WorkDataAddedMsgEvent(true));
    }

    /** Gives the stored record the hid that the server gave it on upload. */
    public void saveHid(HistoryDataBean data) {
        // The server's macAddress and createTime are matched against the stored address and
        // start_time. When no row matches, the update changes nothing.
        setHid(getWritableDatabase(), data.getMacAddress(), data.getCreateTime(), data.getHid());
    }

    private void setHid(SQLiteDatabase db, String address, String startTime, int hid) {
        ContentValues values = new ContentValues();
        values.put("hid", hid);
        // Updates every row with this address and start time. addData keeps at most one such row.
        db.update(DATA, values, "address = ? AND start_time = ?", new String[]{address, startTime});
    }

    /** The records not yet uploaded. */
    public List<UserWorkData> getDeviceHistoryData() {
        return queryData("hid = 0", null, null);
    }

    /** The newest record, or null. */
    public UserWorkData getLatestData() {
        // The orderBy text carries LIMIT 1, so only the row with the greatest start_time text is
        // read, with the higher id winning a tie.
        List<UserWorkData> list = queryData(null, null, "start_time DESC, id DESC LIMIT 1");
        return list.isEmpty() ? null : list.get(0);
    }

    /** The highest hid the server has given a stored record, 0 when none. */
    public int getMaxHidHistoryData() {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT MAX(hid) FROM " + DATA, null)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /** How many records the brush made since it was bound at createTime (all of them without it). */
    public int getUsage(String address, String createTime) {
        // Without createTime, every record of the brush is counted. With it, start_time is
        // compared as text, so only records from the binding onward count.
        String where = createTime == null ? "address = ?" : "address = ? AND start_time >= ?";
        String[] args = createTime == null ? new String[]{address} : new String[]{address, createTime};
        try (Cursor c = getReadableDatabase().query(DATA, new String[]{"COUNT(*)"}, where, args, null, null, null)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /**
     * Returns an empty list when nothing matches. Without an orderBy, rows come back in insertion
     * order by id.
     */
    private List<UserWorkData> queryData(String where, String[] args, String orderBy) {
        List<UserWorkData> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(DATA, DATA_COLUMNS, where, args, null, null,
                orderBy == null ? "id" : orderBy)) {
            while (c.moveToNext()) {
                UserWorkData data = new UserWorkData();
                data.setHid(c.getInt(0));
                data.setAppUserId(c.getInt(1));
                data.setAddress(c.getString(2));
                // Nullable columns are checked with isNull so a stored NULL comes back as null
                // rather than a number; the int fields are read directly.
                data.setMode(c.isNull(3) ? null : c.getInt(3));
                data.setPresetId(c.isNull(4) ? null : c.getInt(4));
                data.setFreqLevel(c.isNull(5) ? null : c.getInt(5));
                data.setDutyLevel(c.isNull(6) ? null : c.getInt(6));
                data.setDuration(c.isNull(7) ? null : c.getInt(7));
                data.setOverPowerCount(c.getInt(8));
                data.setOverPowerTime(c.getInt(9));
                data.setLeftBrushTime(c.getInt(10));
                data.setRightBrushTime(c.getInt(11));
                data.setStartTime(c.getString(12));
                data.setWorkTime(c.getInt(13));
                data.setScore(c.getInt(14));
                data.setRange(c.isNull(15) ? null : c.getInt(15));
                data.setEvenness(c.isNull(16) ? null : c.getInt(16));
                list.add(data);
            }
        }
        return list;
    }
}
