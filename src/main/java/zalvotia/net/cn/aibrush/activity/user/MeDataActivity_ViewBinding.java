/*
 * ButterKnife binder that fills ten view fields of a MeDataActivity from a view tree and clears
 * them again. The one-argument constructor searches the window's decor view. unbind() may be
 * called only once.
 */
package zalvotia.net.cn.aibrush.activity.user;

import zalvotia.net.cn.aibrush.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binder for MeDataActivity's fields. Its clicks are wired by the activity itself (initListener).
 */
public class MeDataActivity_ViewBinding implements Unbinder {
  private MeDataActivity target;

  public MeDataActivity_ViewBinding(MeDataActivity target) {
    // The search root is the whole window's decor view, so this must run after the activity's
    // content view is set.
    this(target, target.getWindow().getDecorView());
  }

  public MeDataActivity_ViewBinding(MeDataActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent from source or the view is not of the given class,
    // and the quoted text names the field in that message. A layout change that drops an id
    // therefore fails at bind time, not later as a null field.
    target.mImgMeDataAvatar = Utils.findRequiredViewAsType(source, R.id.img_me_data_avatar, "field 'mImgMeDataAvatar'", ImageView.class);
    target.mTvMeDataNickname = Utils.findRequiredViewAsType(source, R.id.tv_me_data_nickname, "field 'mTvMeDataNickname'", TextView.class);
    target.mTvMeDataEmail = Utils.findRequiredViewAsType(source, R.id.tv_me_data_email, "field 'mTvMeDataEmail'", TextView.class);
    target.mLlMeDataMovePwd = Utils.findRequiredViewAsType(source, R.id.ll_me_data_move_pwd, "field 'mLlMeDataMovePwd'", LinearLayout.class);
    target.mLlItemMeOtherWechat = Utils.findRequiredViewAsType(source, R.id.ll_item_me_other_wechat, "field 'mLlItemMeOtherWechat'", LinearLayout.class);
    target.mLlItemMeOtherQq = Utils.findRequiredViewAsType(source, R.id.ll_item_me_other_qq, "field 'mLlItemMeOtherQq'", LinearLayout.class);
    target.mLlItemMeOtherMicroblog = Utils.findRequiredViewAsType(source, R.id.ll_item_me_other_microblog, "field 'mLlItemMeOtherMicroblog'", LinearLayout.class);
    target.mLlItemMeOtherFacebook = Utils.findRequiredViewAsType(source, R.id.ll_item_me_other_facebook, "field 'mLlItemMeOtherFacebook'", LinearLayout.class);
    target.mTvMeDataExit = Utils.findRequiredViewAsType(source, R.id.tv_me_data_exit, "field 'mTvMeDataExit'", TextView.class);
    target.mTvMeDataId = Utils.findRequiredViewAsType(source, R.id.tv_me_data_id, "field 'mTvMeDataId'", TextView.class);
  }

  @Override
  public void unbind() {
    MeDataActivity target = this.target;
    // A second unbind() fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target and every field lets the activity's views be released. After this the
    // fields are null and must not be used.
    this.target = null;

    target.mImgMeDataAvatar = null;
    target.mTvMeDataNickname = null;
    target.mTvMeDataEmail = null;
    target.mLlMeDataMovePwd = null;
    target.mLlItemMeOtherWechat = null;
    target.mLlItemMeOtherQq = null;
    target.mLlItemMeOtherMicroblog = null;
    target.mLlItemMeOtherFacebook = null;
    target.mTvMeDataExit = null;
    target.mTvMeDataId = null;
  }
}
