/*
 * Wraps the password-change request, so the caller supplies only values and a listener. The reply
 * is parsed into BaseBean.
 */
package zalvotia.net.cn.aibrush.activity.user.http;

import zalvotia.net.cn.aibrush.bean.BaseBean;
import zalvotia.net.cn.aibrush.utils.HttpUtils;
import zalvotia.net.cn.toothbrushlibrary.utils.L;

/**
 * Changes the user's password (user/changePassword); both passwords are sent as their MD5 texts.
 */
public class ChangePwdUtils {
    private static final String TAG = "ChangePwdUtils";

    public interface OnChangePwdListener extends HttpUtils.Callback<BaseBean> {
    }

    public void postChangePwd(int userId, String oldPwd, String newPwd, String token, OnChangePwdListener listener) {
        // The log line carries only the user id; the token and the password texts go only into the
        // request parameters.
        L.i(TAG, "postChangePwd:" + userId);
        HttpUtils.post("user/changePassword", HttpUtils.params("appUserId", userId, "token", token,
                "oldPassword", oldPwd, "newPassword", newPwd), BaseBean.class, listener);
    }
}
