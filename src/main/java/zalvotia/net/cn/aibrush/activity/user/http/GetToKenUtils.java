package zalvotia.net.cn.aibrush.activity.user.http;

import zalvotia.net.cn.aibrush.bean.TokenBean;
import zalvotia.net.cn.aibrush.utils.HttpUtils;
import zalvotia.net.cn.toothbrushlibrary.utils.L;

/**
 * Refreshes the login token (user/token): the reply carries a new token and the old one stops
 * working. cancel() drops the replies still pending, so their listener is not called.
 */
public class GetToKenUtils {
    private static final String TAG = "GetToKenUtils";
    /** Requests numbered up to this one were cancelled. */
    private volatile int cancelledUpTo;
    private volatile int requests;

    public interface OnTokenListener extends HttpUtils.Callback<TokenBean> {
    }

    public void getToKen(int userId, String token, final OnTokenListener listener) {
        L.i(TAG, "getToKen:" + userId);
        final int id = ++requests;
        HttpUtils.post("user/token", HttpUtils.params("appUserId", userId, "token", token), TokenBean.class,
                new HttpUtils.Callback<TokenBean>() {
                    @Override
                    public void onSuccess(TokenBean bean) {
                        if (id > cancelledUpTo && listener != null) listener.onSuccess(bean);
                    }

                    @Override
                    public void onFailed() {
                        if (id > cancelledUpTo && listener != null) listener.onFailed();
                    }
                });
    }

    public void cancel() {
        L.i(TAG, "cancel");
        cancelledUpTo = requests;
    }
}
