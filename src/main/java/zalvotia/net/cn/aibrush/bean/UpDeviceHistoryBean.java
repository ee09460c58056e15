package zalvotia.net.cn.aibrush.bean;

/**
 * The reply to an upload: the record as the server stored it, with its hid.
 */
public class UpDeviceHistoryBean extends BaseBean {
    private HistoryDataBean data;

    public HistoryDataBean getData() {
        return data;
    }

    public void setData(HistoryDataBean data) {
        this.data = data;
    }
}
