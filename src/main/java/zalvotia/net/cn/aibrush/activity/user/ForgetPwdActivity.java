/*
 * Sends a password-reset request for an email address. The send button trims the input and posts
 * it through ForgetPwdUtils only when it matches Android's email pattern, and the reply comes back
 * to this activity.
 */
package zalvotia.net.cn.aibrush.activity.user;

import zalvotia.net.cn.aibrush.R;
import zalvotia.net.cn.aibrush.activity.user.http.ForgetPwdUtils;
import zalvotia.net.cn.aibrush.base.BaseActivity;
import zalvotia.net.cn.aibrush.bean.BaseBean;
import zalvotia.net.cn.aibrush.listener.HttpCodeIm;
import zalvotia.net.cn.aibrush.utils.T;

import android.os.Bundle;
import android.util.Patterns;
import android.widget.EditText;

/**
 * Forgotten password: sends the entered email address to the server, which starts a reset.
 */
public class ForgetPwdActivity extends BaseActivity implements ForgetPwdUtils.OnForgetPwdListener {
    private EditText mEtEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewBase(R.layout.activity_forget_pwd);
        setActivityTitle(R.string.forget_pwd_title, true);
        mEtEmail = findViewById(R.id.et_forget_email);
        findViewById(R.id.btn_forget_send).setOnClickListener(v -> {
            String email = mEtEmail.getText().toString().trim();
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                T.getInstance().showShort(R.string.login_email_err);
                return;
            }
            new ForgetPwdUtils().postForgetPwd(email, this);
        });
    }

    @Override
    public void onSuccess(BaseBean bean) {
        // Code 200 shows the sent message and closes the screen. 20104 shows the not-registered
        // message and leaves the screen open for another address. Any other code goes to
        // HttpCodeIm.
        if (bean.getCode() == 200) {
            T.getInstance().showShort(R.string.forget_pwd_sent);
            finish();
        } else if (bean.getCode() == 20104) {
            T.getInstance().showShort(R.string.login_no_registered);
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
