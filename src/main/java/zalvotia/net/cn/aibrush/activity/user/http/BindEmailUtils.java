/*
 * Posts an email address to bind to a user on the server. The reply is parsed into BindEmailBean
 * and handed to the listener.
 */
package zalvotia.net.cn.aibrush.activity.user.http;

import zalvotia.net.cn.aibrush.bean.BindEmailBean;
import zalvotia.net.cn.aibrush.utils.HttpUtils;
import zalvotia.net.cn.toothbrushlibrary.utils.L;

/**
 * Binds an email address to the user (user/bindEmail).
 */
public class BindEmailUtils {
    private static final String TAG = "BindEmailUtils";

    public interface OnBindEmailListener extends HttpUtils.Callback<BindEmailBean> {
    }

    public void postBindEmail(int userId, String email, String token, OnBindEmailListener listener) {
        // Only the user id is logged, not the email or the token.
        L.i(TAG, "postBindEmail:" + userId);
        HttpUtils.post("user/bindEmail", HttpUtils.params("appUserId", userId, "token", token, "email", email),
                BindEmailBean.class, listener);
    }
}
