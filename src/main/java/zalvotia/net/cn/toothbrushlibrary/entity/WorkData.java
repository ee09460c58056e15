package zalvotia.net.cn.toothbrushlibrary.entity;

/**
 * One brushing session: the settings it ran with, its times in seconds and its start time (yyyy-MM-dd HH:mm:ss).
 */
public class WorkData {
    private byte mode;
    private byte presetId;
    private byte freqLevel;
    private byte dutyLevel;
    private byte duration;
    private int workTime;
    private int leftBrushTime;
    private int rightBrushTime;
    private int overPowerCount;
    private int overPowerTime;
    private String startTime;

    public byte getMode() {
        return mode;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public byte getPresetId() {
        return presetId;
    }

    public void setPresetId(byte presetId) {
        this.presetId = presetId;
    }

    public byte getFreqLevel() {
        return freqLevel;
    }

    public void setFreqLevel(byte freqLevel) {
        this.freqLevel = freqLevel;
    }

    public byte getDutyLevel() {
        return dutyLevel;
    }

    public void setDutyLevel(byte dutyLevel) {
        this.dutyLevel = dutyLevel;
    }

    public byte getDuration() {
        return duration;
    }

    public void setDuration(byte duration) {
        this.duration = duration;
    }

    public int getWorkTime() {
        return workTime;
    }

    public void setWorkTime(int workTime) {
        this.workTime = workTime;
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

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
