/*
 * Holds the bound-brush list reply: the code and message from BaseBean plus one DataBean per
 * brush. Both classes only store and return values through getters and setters, and nothing here
 * checks or converts them.
 */
package zalvotia.net.cn.aibrush.bean;

import java.util.List;

/**
 * The brushes bound to the user.
 */
public class GetBindDeviceListBean extends BaseBean {
    /**
     * The setter keeps the given list object itself, so caller and bean share it.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * A bound brush: its address, duration level, mode, remark and when it was bound.
     */
    public static class DataBean {
        /**
         * A brush address as a string, with no format check.
         */
        private String macAddress;
        /**
         * A level, not a count of seconds, per the class comment.
         */
        private int duration;
        private int mode;
        private String remark;
        /**
         * Kept as text exactly as set; nothing here parses it into a date.
         */
        private String createTime;

        public String getMacAddress() {
            return macAddress;
        }

        public void setMacAddress(String macAddress) {
            this.macAddress = macAddress;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
