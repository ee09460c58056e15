package zalvotia.net.cn.aibrush.entity;

import zalvotia.net.cn.aibrush.bean.UserWorkState;

/**
 * The mode settings being chosen on the mode screens, and whether they are the custom mode.
 */
public class MyWorkState {
    private boolean customMode;
    private Integer mode;
    private Integer presetId;
    private Integer freqLevel;
    private Integer dutyLevel;
    private Integer duration;

    public boolean isCustomMode() {
        return customMode;
    }

    public void setCustomMode(boolean customMode) {
        this.customMode = customMode;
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

    public MyWorkState(boolean isCustomMode) {
        customMode = isCustomMode;
    }

    /** Takes the mode settings of a UserWorkState. */
    public void initData(UserWorkState state) {
        mode = state.getMode();
        presetId = state.getPresetId();
        freqLevel = state.getFreqLevel();
        dutyLevel = state.getDutyLevel();
        duration = state.getDuration();
    }
}
