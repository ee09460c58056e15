/*
 * Changes the logged-in user's password. The OK button trims both fields and requires a non-empty
 * old password and a new one that passes the format rule. It then hashes both with Config.getMD5
 * and posts them, with the stored user id and token, through ChangePwdUtils. The reply returns to
 * this activity.
 */
package zalvotia.net.cn.aibrush.activity.user;

import zalvotia.net.cn.aibrush.R;
import zalvotia.net.cn.aibrush.activity.user.http.ChangePwdUtils;
import zalvotia.net.cn.aibrush.base.BaseActivity;
import zalvotia.net.cn.aibrush.bean.BaseBean;
import zalvotia.net.cn.aibrush.config.UserConfig;
import zalvotia.net.cn.aibrush.listener.HttpCodeIm;
import zalvotia.net.cn.aibrush.utils.Config;
import zalvotia.net.cn.aibrush.utils.SPUtils;
import zalvotia.net.cn.aibrush.utils.T;

import android.os.Bundle;
import android.widget.EditText;

/**
 * Change password: the old and the new password go to the server as MD5 texts. The new one must
 * pass the login screen's rule (8 to 16 letters and digits, both kinds), or it could not be used
 * to log in.
 */
public class MovePwdActivity extends BaseActivity implements ChangePwdUtils.OnChangePwdListener {
    private EditText mEtOld;
    private EditText mEtNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewBase(R.layout.activity_move_pwd);
        setActivityTitle(R.string.move_pwd_title, true);
        mEtOld = findViewById(R.id.et_move_pwd_old);
        mEtNew = findViewById(R.id.et_move_pwd_new);
        findViewById(R.id.btn_move_pwd_ok).setOnClickListener(v -> {
            String oldPwd = mEtOld.getText().toString().trim();
            String newPwd = mEtNew.getText().toString().trim();
            // The old password is only checked for being non-empty here; whether it is right comes
            // back as a reply code.
            if (oldPwd.isEmpty()) {
                T.getInstance().showShort(R.string.login_pwd_err);
                return;
            }
            // The two lookaheads reject texts made only of digits or only of letters, and the
            // class allows 8 to 16 ASCII letters or digits. For example, "abc12345" passes,
            // "12345678" and "abcdefgh" each fail a lookahead, "abc1234" is too short and
            // "abc_12345" has a character outside the class.
            if (!newPwd.matches("(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}")) {
                T.getInstance().showShort(R.string.login_pwd_format);
                return;
            }
            new ChangePwdUtils().postChangePwd((int) SPUtils.get(this, UserConfig.USER_ID, 0), Config.getMD5(oldPwd),
                    Config.getMD5(newPwd), (String) SPUtils.get(this, UserConfig.TOKEN_DATA, ""), this);
        });
    }

    @Override
    public void onSuccess(BaseBean bean) {
        // Code 200 confirms and closes the screen. 20105 shows the wrong-password message and
        // leaves the fields for another try. Other codes go to HttpCodeIm.
        if (bean.getCode() == 200) {
            T.getInstance().showShort(R.string.move_ok);
            finish();
        } else if (bean.getCode() == 20105) {
            T.getInstance().showShort(R.string.login_pwd_err);
        } else {
            HttpCodeIm.getInstance().onCode(bean.getCode());
        }
    }

    @Override
    public void onFailed() {
        // A request that fails is reported as code 400.
        HttpCodeIm.getInstance().onCode(400);
    }
}
