/*
 * Collects an optional nickname right after the first login. The OK button trims the input and
 * rejects an empty one with a hint. Otherwise it posts the nickname through MoveUserDataUtils,
 * with an empty photo, the stored user id (0 if none) and the stored token, and this activity
 * receives the reply. Only a reply with code 200 stores the nickname locally and moves on to
 * MainActivity, which the skip button opens straight away.
 */
package zalvotia.net.cn.aibrush.activity.user;

import zalvotia.net.cn.aibrush.R;
import zalvotia.net.cn.aibrush.activity.main.MainActivity;
import zalvotia.net.cn.aibrush.activity.user.http.MoveUserDataUtils;
import zalvotia.net.cn.aibrush.base.BaseActivity;
import zalvotia.net.cn.aibrush.bean.MoveUserDataBean;
import zalvotia.net.cn.aibrush.config.UserConfig;
import zalvotia.net.cn.aibrush.listener.HttpCodeIm;
import zalvotia.net.cn.aibrush.utils.SPUtils;
import zalvotia.net.cn.aibrush.utils.T;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

/**
 * After the first login: the user may set a nickname (saved on the server and locally) or skip;
 * both go on to the main screen.
 */
public class FirstLoginDataActivity extends BaseActivity implements MoveUserDataUtils.OnMoveNameListener {
    private EditText mEtNickname;
    /**
     * Holds the text that was sent, so onSuccess stores what the server got instead of rereading
     * the field, which may have changed meanwhile.
     */
    private String mNickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewBase(R.layout.activity_first_login_data);
        setActivityTitle(R.string.first_login_title, false);
        mEtNickname = findViewById(R.id.et_first_nickname);
        findViewById(R.id.btn_first_skip).setOnClickListener(v -> openActivity(MainActivity.class, true));
        findViewById(R.id.btn_first_ok).setOnClickListener(v -> {
            mNickname = mEtNickname.getText().toString().trim();
            if (TextUtils.isEmpty(mNickname)) {
                T.getInstance().showShort(R.string.user_data_move_nickname_hint);
                return;
            }
            // The photo goes as "" so that only the nickname changes.
            new MoveUserDataUtils().postMoveUserData("", mNickname, (int) SPUtils.get(this, UserConfig.USER_ID, 0),
                    (String) SPUtils.get(this, UserConfig.TOKEN_DATA, ""), this);
        });
    }

    @Override
    public void onSuccess(MoveUserDataBean bean) {
        if (bean.getCode() == 200) {
            SPUtils.put(this, UserConfig.USER_NICK_NAME, mNickname);
            openActivity(MainActivity.class, true);
        } else {
            HttpCodeIm.getInstance().onCode(bean.getCode());
        }
    }

    @Override
    public void onFailed() {
        // A request that fails is reported to HttpCodeIm as code 400, the same path an error reply
        // takes.
        HttpCodeIm.getInstance().onCode(400);
    }
}
