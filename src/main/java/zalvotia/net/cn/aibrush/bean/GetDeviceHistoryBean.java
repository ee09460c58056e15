package zalvotia.net.cn.aibrush.bean;

import java.util.List;

/**
 * A page of the user's brushing records on the server.
 */
public class GetDeviceHistoryBean extends BaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * A record of the page.
     */
    public static class DataBean extends HistoryDataBean {
    }
}
