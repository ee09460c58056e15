/*
 * Connects CustomModeActivity to its layout. The constructor looks up each required view by id,
 * casts it into the matching activity field, attaches debouncing click listeners to the three
 * clickable views that forward to target.onClick, and loads the mode string array. It keeps its
 * own references to those clickable views so that unbind can remove their listeners after it
 * clears the activity's fields.
 */
package zalvotia.net.cn.aibrush.activity.device;

import zalvotia.net.cn.aibrush.R;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xw.repo.BubbleSeekBar;

public class CustomModeActivity_ViewBinding implements Unbinder {
  private CustomModeActivity target;

  private View rlCustomModeNameView;

  private View btnPreView;

  private View btnNextView;

  public CustomModeActivity_ViewBinding(CustomModeActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public CustomModeActivity_ViewBinding(final CustomModeActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description appears in the error if the view is missing or has another type.
    target.tvCustomName = Utils.findRequiredViewAsType(source, R.id.tv_custom_name, "field 'tvCustomName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_custom_mode_name, "field 'rlCustomModeName' and method 'onClick'");
    target.rlCustomModeName = Utils.castView(view, R.id.rl_custom_mode_name, "field 'rlCustomModeName'", RelativeLayout.class);
    rlCustomModeNameView = view;
    // The debouncing base drops rapid repeat taps before they reach the activity's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.seekBarFreq = Utils.findRequiredViewAsType(source, R.id.seek_bar_freq, "field 'seekBarFreq'", BubbleSeekBar.class);
    target.seekBarStrength = Utils.findRequiredViewAsType(source, R.id.seek_bar_strength, "field 'seekBarStrength'", BubbleSeekBar.class);
    view = Utils.findRequiredView(source, R.id.btn_pre, "field 'btnPre' and method 'onClick'");
    target.btnPre = Utils.castView(view, R.id.btn_pre, "field 'btnPre'", Button.class);
    btnPreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onClick'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    Resources res = source.getContext().getResources();
    // The array is read from the view's context resources, not from the activity directly.
    target.arrMode = res.getStringArray(R.array.arr_mode);
  }

  @Override
  public void unbind() {
    CustomModeActivity target = this.target;
    // target doubles as the bound flag, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCustomName = null;
    target.rlCustomModeName = null;
    target.seekBarFreq = null;
    target.seekBarStrength = null;
    target.btnPre = null;
    target.btnNext = null;

    // Removing listeners stops the views from holding the activity through the anonymous click
    // handlers.
    rlCustomModeNameView.setOnClickListener(null);
    rlCustomModeNameView = null;
    btnPreView.setOnClickListener(null);
    btnPreView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
