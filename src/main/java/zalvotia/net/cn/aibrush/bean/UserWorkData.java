/*
 * Serializable record of one brushing session with its scores, kept as one row of the work_data
 * table. DBHelper.addData writes it and DBHelper.queryData rebuilds it, with fields in the same
 * order as DBHelper.DATA_COLUMNS. The Integer fields may be null and are stored as SQL NULL. The
 * int fields have no such state and read as 0 when unset.
 */
package zalvotia.net.cn.aibrush.bean;

import java.io.Serializable;

/**
 * One brushing record as the app stores it, with its scores; hid is the server's id, 0 until it is uploaded.
 */
public class UserWorkData implements Serializable {
    /**
     * Written by addData and later by setHid or saveHid. DBHelper.getDeviceHistoryData selects
     * rows whose hid is 0 as those still to upload.
     */
    private int hid;
    private String address;
    /**
     * Integer rather than int so an absent value stays null: addData writes putNull for it and
     * queryData checks isNull before reading.
     */
    private Integer mode;
    private Integer presetId;
    private Integer freqLevel;
    private Integer dutyLevel;
    private Integer duration;
    private int overPowerCount;
    private int overPowerTime;
    /**
     * Stored in the left_time column; rightBrushTime goes to right_time.
     */
    private int leftBrushTime;
    private int rightBrushTime;
    /**
     * Together with address, this is the key addData uses to spot a record it already stored.
     * getUsage compares it with the brush's createTime, and getLatestData sorts on it, both as
     * text.
     */
    private String startTime;
    private int workTime;
    private int score;
    private Integer range;
    private Integer evenness;
    /**
     * Stored as app_user_id. Nothing in DBHelper filters on it.
     */
    private int appUserId;

    public int getHid() {
        return hid;
    }

    public void setHid(int hid) {
        this.hid = hid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Integer getMode() {
        return mode;
    }

    public void setMode(Integer mode) {
        this.mode = mode;
    }

    public Integer getPresetId() {
        return presetId;
    }

    public void setPresetId(Integer presetId) {
        this.presetId = presetId;
    }

    public Integer getFreqLevel() {
        return freqLevel;
    }

    public void setFreqLevel(Integer freqLevel) {
        this.freqLevel = freqLevel;
    }

    public Integer getDutyLevel() {
        return dutyLevel;
    }

    public void setDutyLevel(Integer dutyLevel) {
        this.dutyLevel = dutyLevel;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public int getOverPowerCount() {
        return overPowerCount;
    }

    public void setOverPowerCount(int overPowerCount) {
        this.overPowerCount = overPowerCount;
    }

    public int getOverPowerTime() {
        return overPowerTime;
    }

    public void setOverPowerTime(int overPowerTime) {
        this.overPowerTime = overPowerTime;
    }

    public int getLeftBrushTime() {
        return leftBrushTime;
    }

    public void setLeftBrushTime(int leftBrushTime) {
        this.leftBrushTime = leftBrushTime;
    }

    public int getRightBrushTime() {
        return rightBrushTime;
    }

    public void setRightBrushTime(int rightBrushTime) {
        this.rightBrushTime = rightBrushTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getWorkTime() {
        return workTime;
    }

    public void setWorkTime(int workTime) {
        this.workTime = workTime;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public Integer getRange() {
        return range;
    }

    public void setRange(Integer range) {
        this.range = range;
    }

    public Integer getEvenness() {
        return evenness;
    }

    public void setEvenness(Integer evenness) {
        this.evenness = evenness;
    }

    public int getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(int appUserId) {
        this.appUserId = appUserId;
    }
}
