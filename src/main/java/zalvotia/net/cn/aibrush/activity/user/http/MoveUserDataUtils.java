package zalvotia.net.cn.aibrush.activity.user.http;

import zalvotia.net.cn.aibrush.bean.MoveUserDataBean;
import zalvotia.net.cn.aibrush.utils.HttpUtils;
import zalvotia.net.cn.toothbrushlibrary.utils.L;

/**
 * Changes the user's avatar path and nickname on the server (user/update); an empty value leaves
 * that one as it was.
 */
public class MoveUserDataUtils {
    private static final String TAG = "MoveUserDataUtils";

    public interface OnMoveNameListener extends HttpUtils.Callback<MoveUserDataBean> {
    }

    public void postMoveUserData(String photo, String nickName, int userId, String token, OnMoveNameListener listener) {
        L.i(TAG, "postMoveUserData:" + userId);
        HttpUtils.post("user/update", HttpUtils.params("appUserId", userId, "token", token, "photo", photo,
                "nickname", nickName), MoveUserDataBean.class, listener);
    }
}
