/*
 * The bound brush's state, kept as one row of the work_state table keyed by address.
 * DBHelper.addState writes it with replace and DBHelper.findState reads it back. initData copies
 * only the mode settings from a MyWorkState, leaving the address, battery and binding data as they
 * were. createTime marks the start of the period that DBHelper.getUsage counts brushing records
 * from.
 */
package zalvotia.net.cn.aibrush.bean;

import zalvotia.net.cn.aibrush.entity.MyWorkState;

import java.io.Serializable;

/**
 * The bound brush's settings as the app keeps them: address, mode, preset, levels, duration level, battery, and the time it was bound.
 */
public class UserWorkState implements Serializable {
    private String address;
    private Integer mode;
    private Integer presetId;
    private Integer freqLevel;
    private Integer dutyLevel;
    private Integer duration;
    /**
     * Stored as a REAL column.
     */
    private double battery;
    private double capacity;
    private int maxElectricity;
    /**
     * DBHelper.getUsage counts records whose start_time is at or after this text, so it must use
     * the same format as UserWorkData.startTime.
     */
    private String createTime;
    /**
     * Stored in the remark_name column of work_state.
     */
    private String remarkName;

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

    public double getBattery() {
        return battery;
    }

    public void setBattery(double battery) {
        this.battery = battery;
    }

    public double getCapacity() {
        return capacity;
    }

    public void setCapacity(double capacity) {
        this.capacity = capacity;
    }

    public int getMaxElectricity() {
        return maxElectricity;
    }

    public void setMaxElectricity(int maxElectricity) {
        this.maxElectricity = maxElectricity;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    /** Takes the mode settings of a MyWorkState. */
    public void initData(MyWorkState state) {
        // The address, battery, capacity, maxElectricity, createTime and remarkName fields are
        // left untouched, so an address set earlier is kept.
        mode = state.getMode();
        presetId = state.getPresetId();
        freqLevel = state.getFreqLevel();
        dutyLevel = state.getDutyLevel();
        duration = state.getDuration();
    }

    @Override
    public String toString() {
        // capacity, maxElectricity and remarkName are not included in this text.
        return "UserWorkState{address=" + address + ", mode=" + mode + ", presetId=" + presetId + ", freqLevel="
                + freqLevel + ", dutyLevel=" + dutyLevel + ", duration=" + duration + ", battery=" + battery
                + ", createTime=" + createTime + "}";
    }
}
