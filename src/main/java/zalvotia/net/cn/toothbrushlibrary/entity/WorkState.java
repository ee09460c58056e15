package zalvotia.net.cn.toothbrushlibrary.entity;

/**
 * The brush's settings and what it is doing (workState: 0 idle, 1 working, 2 charging, 3 battery low, 4 charged full).
 */
public class WorkState {
    private byte mode;
    private byte presetId;
    private byte freqLevel;
    private byte dutyLevel;
    private byte duration;
    private byte workState;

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

    public byte getWorkState() {
        return workState;
    }

    public void setWorkState(byte workState) {
        this.workState = workState;
    }
}
