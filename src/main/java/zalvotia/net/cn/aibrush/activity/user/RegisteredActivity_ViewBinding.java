/*
 * Binds the registration screen's views to fields of a RegisteredActivity, and unbinds them once
 * through ButterKnife's Unbinder. Lookups run in the constructor against a root view, and unbind()
 * nulls each bound field. The social-login icons use the same img_login_* ids and field names as
 * the login screen, so both layouts must define them.
 */
package zalvotia.net.cn.aibrush.activity.user;

import zalvotia.net.cn.aibrush.R;
import zalvotia.net.cn.aibrush.views.MyEditText;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class RegisteredActivity_ViewBinding implements Unbinder {
  private RegisteredActivity target;

  /**
   * Looks views up under the window's decor view, which only works after the activity has set its
   * content.
   */
  public RegisteredActivity_ViewBinding(RegisteredActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every view is required: a missing id or a wrong view type makes ButterKnife throw, with the
   * quoted field description in the message.
   */
  public RegisteredActivity_ViewBinding(RegisteredActivity target, View source) {
    this.target = target;

    target.mEdRegisteredUserName = Utils.findRequiredViewAsType(source, R.id.ed_registered_user_name, "field 'mEdRegisteredUserName'", MyEditText.class);
    target.mEdRegisteredUserPwd = Utils.findRequiredViewAsType(source, R.id.ed_registered_user_pwd, "field 'mEdRegisteredUserPwd'", MyEditText.class);
    target.mTvRegisteredLogin = Utils.findRequiredViewAsType(source, R.id.tv_registered_login, "field 'mTvRegisteredLogin'", TextView.class);
    target.mTvRegisteredOk = Utils.findRequiredViewAsType(source, R.id.tv_registered_ok, "field 'mTvRegisteredOk'", TextView.class);
    target.mImgLoginWechat = Utils.findRequiredViewAsType(source, R.id.img_login_wechat, "field 'mImgLoginWechat'", ImageView.class);
    target.mImgLoginQq = Utils.findRequiredViewAsType(source, R.id.img_login_qq, "field 'mImgLoginQq'", ImageView.class);
    target.mImgLoginMicroblog = Utils.findRequiredViewAsType(source, R.id.img_login_microblog, "field 'mImgLoginMicroblog'", ImageView.class);
    target.mImgLoginFacebook = Utils.findRequiredViewAsType(source, R.id.img_login_facebook, "field 'mImgLoginFacebook'", ImageView.class);
    target.tv_user_privacy = Utils.findRequiredViewAsType(source, R.id.tv_user_privacy, "field 'tv_user_privacy'", TextView.class);
    target.iv_privacy = Utils.findRequiredViewAsType(source, R.id.iv_privacy, "field 'iv_privacy'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Copying then clearing target turns a repeated unbind() into an IllegalStateException, since
    // the second call finds null.
    RegisteredActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Field order here mirrors the constructor; a field bound above but not nulled here would stay
    // referenced after unbinding.
    target.mEdRegisteredUserName = null;
    target.mEdRegisteredUserPwd = null;
    target.mTvRegisteredLogin = null;
    target.mTvRegisteredOk = null;
    target.mImgLoginWechat = null;
    target.mImgLoginQq = null;
    target.mImgLoginMicroblog = null;
    target.mImgLoginFacebook = null;
    target.tv_user_privacy = null;
    target.iv_privacy = null;
  }
}
