package zalvotia.net.cn.aibrush.activity.device.http;

import zalvotia.net.cn.aibrush.bean.GetDeviceHistoryBean;
import zalvotia.net.cn.aibrush.bean.UpDeviceHistoryBean;
import zalvotia.net.cn.aibrush.utils.HttpUtils;
import zalvotia.net.cn.toothbrushlibrary.utils.L;

/**
 * The user's brushing records on the server: a page of those newer than a hid (history/list) and
 * uploading one (history/upload, which answers the stored record with its hid). Replies arrive on
 * the main thread.
 */
public class DeviceHistoryUtil {
    private static final String TAG = "DeviceHistoryUtil";

    public interface OnGetDeviceHistoryListener extends HttpUtils.Callback<GetDeviceHistoryBean> {
    }

    public interface OnUpDeviceHistoryListener extends HttpUtils.Callback<UpDeviceHistoryBean> {
    }

    /** The records with a hid above maxHid, ascending, page by page (the server counts pages from 1). */
    public void getDeviceHistory(int maxHid, int page, int size, int appUserId, String token,
                                 OnGetDeviceHistoryListener listener) {
        L.i(TAG, "getDeviceHistory:maxHid=" + maxHid + ",page=" + page + ",size=" + size);
        HttpUtils.post("history/list", HttpUtils.params("appUserId", appUserId, "token", token, "maxHid", maxHid,
                "page", page, "size", size), GetDeviceHistoryBean.class, listener);
    }

    /** Uploads a record: workTime is the time brushed, duration the duration level, startTime when it began. */
    public void postUpDeviceHistory(int appUserId, int score, int workTime, int range, int evenness, int duration,
                                    String address, String startTime, String token, OnUpDeviceHistoryListener listener) {
        L.i(TAG, "postUpDeviceHistory:" + address + "," + startTime);
        HttpUtils.post("history/upload", HttpUtils.params("appUserId", appUserId, "token", token, "score", score,
                "time", workTime, "range", range, "evenness", evenness, "brushTime", duration, "macAddress", address,
                "createTime", startTime), UpDeviceHistoryBean.class, listener);
    }
}
