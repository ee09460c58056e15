/*
 * Binds MeFragment to its layout. The constructor looks up the three header views and the seven
 * clickable rows and stores each one in its field. It gives every row a debounced click listener
 * that passes the clicked view to the fragment's single onClick. A separate reference to each row
 * is kept so unbind can remove the listeners after clearing the fields. unbind works once, and a
 * second call throws.
 */
package zalvotia.net.cn.aibrush.activity.main.fragment;

import zalvotia.net.cn.aibrush.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MeFragment_ViewBinding implements Unbinder {
  /**
   * Set until unbind. Null means the bindings are cleared and makes any later unbind throw.
   */
  private MeFragment target;

  /**
   * One reference per clickable row, matching the fragment's fields. unbind needs these because it
   * clears the fragment's fields first.
   */
  private View dataClickView;
  private View guideClickView;
  private View myDeviceClickView;
  private View remindClickView;
  private View toothStateClickView;
  private View buyClickView;
  private View aboutUsClickView;

  public MeFragment_ViewBinding(final MeFragment target, View source) {
    this.target = target;

    // The header views only get fields and no listener. A missing or wrongly typed id throws at
    // bind time, with the field name in the message.
    target.mImgMeAvatar = Utils.findRequiredViewAsType(source, R.id.img_me_avatar, "field 'mImgMeAvatar'", ImageView.class);
    target.mTvMeNickname = Utils.findRequiredViewAsType(source, R.id.tv_me_nickname, "field 'mTvMeNickname'", TextView.class);
    target.mTvMeUserId = Utils.findRequiredViewAsType(source, R.id.tv_me_user_id, "field 'mTvMeUserId'", TextView.class);
    View view;
    // The clicked view itself is passed on, so MeFragment can tell the rows apart by id. Each row
    // goes through the same steps: find, cast, store and add a listener.
    view = Utils.findRequiredView(source, R.id.ll_me_data, "field 'mLlMeData' and method 'onClick'");
    target.mLlMeData = Utils.castView(view, R.id.ll_me_data, "field 'mLlMeData'", LinearLayout.class);
    dataClickView = view;
    // Debounced, so extra taps are dropped until the posted re-enable task runs. A double tap
    // therefore opens one activity, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_me_guide, "field 'rlGuide' and method 'onClick'");
    target.rlGuide = Utils.castView(view, R.id.rl_me_guide, "field 'rlGuide'", ConstraintLayout.class);
    guideClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_me_my_device, "field 'rlMyDevice' and method 'onClick'");
    target.rlMyDevice = Utils.castView(view, R.id.rl_me_my_device, "field 'rlMyDevice'", ConstraintLayout.class);
    myDeviceClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_me_remind, "field 'rlRemind' and method 'onClick'");
    target.rlRemind = Utils.castView(view, R.id.rl_me_remind, "field 'rlRemind'", ConstraintLayout.class);
    remindClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_me_tooth_state, "field 'rlToothState' and method 'onClick'");
    target.rlToothState = Utils.castView(view, R.id.rl_me_tooth_state, "field 'rlToothState'", ConstraintLayout.class);
    toothStateClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_me_buy, "field 'rlBuy' and method 'onClick'");
    target.rlBuy = Utils.castView(view, R.id.rl_me_buy, "field 'rlBuy'", ConstraintLayout.class);
    buyClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_me_about_us, "field 'rlAboutUs' and method 'onClick'");
    target.rlAboutUs = Utils.castView(view, R.id.rl_me_about_us, "field 'rlAboutUs'", ConstraintLayout.class);
    aboutUsClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MeFragment target = this.target;
    // Stops a second unbind, which would otherwise call setOnClickListener on references that were
    // already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the fragment release its view tree after onDestroyView, even though
    // the fragment object itself stays alive.
    target.mImgMeAvatar = null;
    target.mTvMeNickname = null;
    target.mTvMeUserId = null;
    target.mLlMeData = null;
    target.rlGuide = null;
    target.rlMyDevice = null;
    target.rlRemind = null;
    target.rlToothState = null;
    target.rlBuy = null;
    target.rlAboutUs = null;

    // Removing each listener drops the fragment reference held by that anonymous listener.
    dataClickView.setOnClickListener(null);
    dataClickView = null;
    guideClickView.setOnClickListener(null);
    guideClickView = null;
    myDeviceClickView.setOnClickListener(null);
    myDeviceClickView = null;
    remindClickView.setOnClickListener(null);
    remindClickView = null;
    toothStateClickView.setOnClickListener(null);
    toothStateClickView = null;
    buyClickView.setOnClickListener(null);
    buyClickView = null;
    aboutUsClickView.setOnClickListener(null);
    aboutUsClickView = null;
  }
}
