package zalvotia.net.cn.aibrush.activity.user.http;

import zalvotia.net.cn.aibrush.bean.RegisteredBean;
import zalvotia.net.cn.aibrush.utils.HttpUtils;
import zalvotia.net.cn.toothbrushlibrary.utils.L;

/**
 * Registers a user with an email address as the name and the password's MD5 text (user/register).
 */
public class RegisteredUtils {
    private static final String TAG = "RegisteredUtils";

    public interface OnRegisteredListener extends HttpUtils.Callback<RegisteredBean> {
    }

    public void postRegisteredUser(String name, String md5Pwd, OnRegisteredListener listener) {
        L.i(TAG, "postRegisteredUser:" + name);
        HttpUtils.post("user/register", HttpUtils.params("name", name, "password", md5Pwd), RegisteredBean.class,
                listener);
    }
}
