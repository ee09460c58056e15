package zalvotia.net.cn.aibrush.activity.user.http;

import zalvotia.net.cn.aibrush.bean.BaseBean;
import zalvotia.net.cn.aibrush.utils.HttpUtils;
import zalvotia.net.cn.toothbrushlibrary.utils.L;

/**
 * Asks the server to reset the password of the user with an email address (user/forgetPassword).
 */
public class ForgetPwdUtils {
    private static final String TAG = "ForgetPwdUtils";

    public interface OnForgetPwdListener extends HttpUtils.Callback<BaseBean> {
    }

    public void postForgetPwd(String email, OnForgetPwdListener listener) {
        L.i(TAG, "postForgetPwd:" + email);
        HttpUtils.post("user/forgetPassword", HttpUtils.params("email", email), BaseBean.class, listener);
    }
}
