/*
 * Binds the login screen's views to the matching fields of a LoginActivity, following
 * ButterKnife's Unbinder contract. A constructor looks up each view by resource id under a root
 * view and stores it in the activity. unbind() later sets every one of those fields back to null.
 * A binding object can be unbound only once.
 */
package zalvotia.net.cn.aibrush.activity.user;

import zalvotia.net.cn.aibrush.R;
import zalvotia.net.cn.aibrush.views.MyEditText;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Uses the activity window's decor view as the lookup root, so the activity's content view must
   * already be set when this runs or the required lookups fail.
   */
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup is required: if the id is absent under source or the view has a different type,
   * ButterKnife throws, and the quoted field text names the field in that error message.
   */
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.mEtLoginUserName = Utils.findRequiredViewAsType(source, R.id.et_login_user_name, "field 'mEtLoginUserName'", MyEditText.class);
    target.mEtLoginUserPwd = Utils.findRequiredViewAsType(source, R.id.et_login_user_pwd, "field 'mEtLoginUserPwd'", MyEditText.class);
    target.mTvLoginRegistered = Utils.findRequiredViewAsType(source, R.id.tv_login_registered, "field 'mTvLoginRegistered'", TextView.class);
    target.mTvLoginForgetPwd = Utils.findRequiredViewAsType(source, R.id.tv_login_forget_pwd, "field 'mTvLoginForgetPwd'", TextView.class);
    target.mTvLogin = Utils.findRequiredViewAsType(source, R.id.tv_login, "field 'mTvLogin'", TextView.class);
    target.mImgLoginWechat = Utils.findRequiredViewAsType(source, R.id.img_login_wechat, "field 'mImgLoginWechat'", ImageView.class);
    target.mImgLoginQq = Utils.findRequiredViewAsType(source, R.id.img_login_qq, "field 'mImgLoginQq'", ImageView.class);
    target.mImgLoginMicroblog = Utils.findRequiredViewAsType(source, R.id.img_login_microblog, "field 'mImgLoginMicroblog'", ImageView.class);
    target.mImgLoginFacebook = Utils.findRequiredViewAsType(source, R.id.img_login_facebook, "field 'mImgLoginFacebook'", ImageView.class);
    target.tv_user_privacy = Utils.findRequiredViewAsType(source, R.id.tv_user_privacy, "field 'tv_user_privacy'", TextView.class);
    target.iv_privacy = Utils.findRequiredViewAsType(source, R.id.iv_privacy, "field 'iv_privacy'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local and the field cleared first, so a second unbind() call hits
    // the null check and throws IllegalStateException instead of clearing the fields again.
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references means the activity no longer holds any of the bound views after
    // unbinding.
    target.mEtLoginUserName = null;
    target.mEtLoginUserPwd = null;
    target.mTvLoginRegistered = null;
    target.mTvLoginForgetPwd = null;
    target.mTvLogin = null;
    target.mImgLoginWechat = null;
    target.mImgLoginQq = null;
    target.mImgLoginMicroblog = null;
    target.mImgLoginFacebook = null;
    target.tv_user_privacy = null;
    target.iv_privacy = null;
  }
}
