/*
 * Sends third-party account links to the server. Each public method logs the type code, then hands
 * an endpoint, a name/value parameter list, the reply class and the listener to HttpUtils.post.
 * The two requests differ only in endpoint and reply type.
 */
package zalvotia.net.cn.aibrush.activity.user.http;

import zalvotia.net.cn.aibrush.bean.BindThirdBean;
import zalvotia.net.cn.aibrush.bean.UnbindThirdBean;
import zalvotia.net.cn.aibrush.utils.HttpUtils;
import zalvotia.net.cn.toothbrushlibrary.utils.L;

/**
 * Binds a third-party account to the user or unbinds it (user/bindThird, user/unbindThird; type 1
 * WeChat, 2 QQ, 3 Weibo, 4 Facebook).
 */
public class ThirdUtils {
    /**
     * Log tag passed to L.i.
     */
    private static final String TAG = "ThirdUtils";

    public interface OnBindThirdListener extends HttpUtils.Callback<BindThirdBean> {
    }

    public interface OnUnbindThirdListener extends HttpUtils.Callback<UnbindThirdBean> {
    }

    /**
     * userId goes out under the key "appUserId" and thirdType under "type". Only the type code is
     * logged, never the openId or token.
     */
    public void postBindThird(String openId, int thirdType, int userId, String token, OnBindThirdListener listener) {
        L.i(TAG, "postBindThird:" + thirdType);
        HttpUtils.post("user/bindThird", HttpUtils.params("appUserId", userId, "token", token, "openId", openId,
                "type", thirdType), BindThirdBean.class, listener);
    }

    /**
     * Takes the same arguments and sends the same keys as postBindThird, but to user/unbindThird.
     */
    public void postUnBindThird(String openId, int thirdType, int userId, String token, OnUnbindThirdListener listener) {
        L.i(TAG, "postUnBindThird:" + thirdType);
        HttpUtils.post("user/unbindThird", HttpUtils.params("appUserId", userId, "token", token, "openId", openId,
                "type", thirdType), UnbindThirdBean.class, listener);
    }
}
