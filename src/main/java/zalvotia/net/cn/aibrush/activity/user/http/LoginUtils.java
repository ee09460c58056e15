package zalvotia.net.cn.aibrush.activity.user.http;

import zalvotia.net.cn.aibrush.bean.LoginBean;
import zalvotia.net.cn.aibrush.config.UserConfig;
import zalvotia.net.cn.aibrush.utils.HttpUtils;
import zalvotia.net.cn.aibrush.utils.SPUtils;
import zalvotia.net.cn.toothbrushlibrary.utils.L;

import android.content.Context;
import android.text.TextUtils;

/**
 * Logs in with a name and the password's MD5 text (user/login) or with a third-party id
 * (user/thirdLogin: type 1 WeChat, 2 QQ, 3 Weibo, 4 Facebook), and keeps the logged-in user in the
 * preferences (saveUserData).
 */
public class LoginUtils {
    private static final String TAG = "LoginUtils";
    private final Context mContext;

    public interface OnLoginListener extends HttpUtils.Callback<LoginBean> {
    }

    public LoginUtils(Context context) {
        Context app = context.getApplicationContext();
        mContext = app != null ? app : context;
    }

    public void postLoginUser(String name, String md5Pwd, OnLoginListener listener) {
        L.i(TAG, "postLoginUser:" + name);
        HttpUtils.post("user/login", HttpUtils.params("name", name, "password", md5Pwd), LoginBean.class, listener);
    }

    public void postThirdLoginUser(String openId, int type, OnLoginListener listener) {
        L.i(TAG, "postThirdLoginUser:" + type);
        HttpUtils.post("user/thirdLogin", HttpUtils.params("openId", openId, "type", type), LoginBean.class, listener);
    }

    /**
     * Stores the user's id, token and third-party ids. The nickname, photo and email are stored only
     * when the server has one, and removed otherwise, so the readers' defaults apply.
     */
    public void saveUserData(LoginBean bean) {
        if (bean == null || bean.getData() == null) {
            L.e(TAG, "saveUserData: no user");
            return;
        }
        LoginBean.DataBean data = bean.getData();
        SPUtils.put(mContext, UserConfig.USER_ID, data.getAppUserId());
        SPUtils.put(mContext, UserConfig.TOKEN_DATA, text(bean.getToken()));
        putIfSet(UserConfig.USER_PHOTO, data.getPhoto());
        putIfSet(UserConfig.USER_NICK_NAME, data.getNickname());
        putIfSet(UserConfig.USER_EMAIL, data.getEmail());
        SPUtils.put(mContext, UserConfig.WECHAT_ID, text(data.getWechatId()));
        SPUtils.put(mContext, UserConfig.QQ_ID, text(data.getQqId()));
        SPUtils.put(mContext, UserConfig.MICROBLOG_ID, text(data.getMicroblogId()));
        SPUtils.put(mContext, UserConfig.FACEBOOK_ID, text(data.getFacebookId()));
    }

    private void putIfSet(String key, String value) {
        if (TextUtils.isEmpty(value)) {
            SPUtils.remove(mContext, key);
        } else {
            SPUtils.put(mContext, key, value);
        }
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
