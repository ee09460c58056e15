package zalvotia.net.cn.aibrush.bean;

/**
 * A brushing reminder: its time (HH:mm) and whether it is on (enabled 1).
 */
public class AlarmInfo {
    private int id;
    private int enabled;
    private String time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
