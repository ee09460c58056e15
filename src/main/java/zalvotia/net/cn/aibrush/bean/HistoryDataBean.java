/*
 * Stores one brushing record as plain fields with getters and setters.
 * GetDeviceHistoryBean.DataBean extends it, so server pages reuse these fields unchanged. No value
 * is checked, converted or derived here.
 */
package zalvotia.net.cn.aibrush.bean;

/**
 * A brushing record as the server keeps it: hid, the brush's address, the duration level (brushTime), the time brushed, the scores and when it started.
 */
public class HistoryDataBean {
    private int hid;
    /**
     * The same user-id name that ThirdUtils sends as a request key.
     */
    private int appUserId;
    private String macAddress;
    private int score;
    /**
     * The time actually brushed. Do not confuse it with brushTime, the duration level.
     */
    private int time;
    /**
     * range and evenness are score values next to score; nothing here combines them.
     */
    private int range;
    private int evenness;
    /**
     * The duration level of the record, distinct from time.
     */
    private int brushTime;
    /**
     * Start time held as a string; this class does not parse it.
     */
    private String createTime;

    public int getHid() {
        return hid;
    }

    public void setHid(int hid) {
        this.hid = hid;
    }

    public int getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(int appUserId) {
        this.appUserId = appUserId;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public int getEvenness() {
        return evenness;
    }

    public void setEvenness(int evenness) {
        this.evenness = evenness;
    }

    public int getBrushTime() {
        return brushTime;
    }

    public void setBrushTime(int brushTime) {
        this.brushTime = brushTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
