package zalvotia.net.cn.aibrush.activity.device.http;

import zalvotia.net.cn.aibrush.bean.BindDeviceBean;
import zalvotia.net.cn.aibrush.bean.GetBindDeviceListBean;
import zalvotia.net.cn.aibrush.bean.UnBindDeviceBean;
import zalvotia.net.cn.aibrush.bean.UserWorkState;
import zalvotia.net.cn.aibrush.config.UserConfig;
import zalvotia.net.cn.aibrush.utils.HttpUtils;
import zalvotia.net.cn.aibrush.utils.SPUtils;
import zalvotia.net.cn.toothbrushlibrary.utils.L;

import android.content.Context;

/**
 * The user's brushes on the server: the bound list (device/list), binding or updating one
 * (device/bind) and unbinding (device/unbind). Replies arrive on the main thread.
 */
public class DeviceUtils {
    private static final String TAG = "DeviceUtils";

    public interface OnGetBindDeviceListener extends HttpUtils.Callback<GetBindDeviceListBean> {
    }

    public interface OnBindDeviceListener extends HttpUtils.Callback<BindDeviceBean> {
    }

    public interface OnUnBindDeviceListener extends HttpUtils.Callback<UnBindDeviceBean> {
    }

    public void getDeviceList(int userId, String token, OnGetBindDeviceListener listener) {
        L.i(TAG, "getDeviceList:" + userId);
        HttpUtils.post("device/list", HttpUtils.params("appUserId", userId, "token", token),
                GetBindDeviceListBean.class, listener);
    }

    /** Binds the brush to the user, or updates its duration level, mode and remark when it is bound already. */
    public void postBindDevice(int userId, String address, Integer duration, Integer mode, String remark,
                               String createTime, String token, OnBindDeviceListener listener) {
        L.i(TAG, "postBindDevice:" + address);
        HttpUtils.post("device/bind", HttpUtils.params("appUserId", userId, "token", token, "macAddress", address,
                "duration", duration, "mode", mode, "remark", remark, "createTime", createTime),
                BindDeviceBean.class, listener);
    }

    /** postBindDevice with the stored brush state for the logged-in user, not waiting for the reply. */
    public void postState(Context context, UserWorkState state) {
        postBindDevice((int) SPUtils.get(context, UserConfig.USER_ID, 0), state.getAddress(), state.getDuration(),
                state.getMode(), state.getRemarkName(), state.getCreateTime(),
                (String) SPUtils.get(context, UserConfig.TOKEN_DATA, ""), null);
    }

    public void postUnBindDevice(int userId, String mac, String token, OnUnBindDeviceListener listener) {
        L.i(TAG, "postUnBindDevice:" + mac);
        HttpUtils.post("device/unbind", HttpUtils.params("appUserId", userId, "token", token, "macAddress", mac),
                UnBindDeviceBean.class, listener);
    }
}
