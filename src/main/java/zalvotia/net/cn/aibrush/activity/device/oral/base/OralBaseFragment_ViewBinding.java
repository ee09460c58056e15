/*
 * Connects an OralBaseFragment to the views of its inflated layout. The constructor looks up each
 * required view by id, stores it in the fragment's field and adds listeners that forward to the
 * fragment's abstract handlers. It also keeps its own references to the five views that carry
 * listeners. This lets unbind remove those listeners after it has cleared the fragment's fields.
 * Bind once per inflated view, and unbind at most once after that.
 */
package zalvotia.net.cn.aibrush.activity.device.oral.base;

import zalvotia.net.cn.aibrush.R;
import zalvotia.net.cn.aibrush.views.MyRadioButton;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class OralBaseFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. A null value means the bindings are already cleared.
   */
  private OralBaseFragment target;

  /**
   * Kept apart from the fragment's fields because unbind sets those to null first but still needs
   * these views to remove their listeners.
   */
  private View rbNeverClickView;
  private View rbTimesClickView;
  private View rbOftenClickView;
  private View btnPreClickView;
  private View btnNextClickView;

  public OralBaseFragment_ViewBinding(final OralBaseFragment target, View source) {
    this.target = target;

    // If the id is missing or the view has the wrong type, this throws an exception that names the
    // field. The layout and the fields must therefore match.
    target.ivToothState = Utils.findRequiredViewAsType(source, R.id.iv_tooth_state, "field 'ivToothState'", ImageView.class);
    target.tvToothStateTips = Utils.findRequiredViewAsType(source, R.id.tv_tooth_state_tips, "field 'tvToothStateTips'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.rb_never, "field 'rbNever' and method 'onCheckedChanged'");
    target.rbNever = Utils.castView(view, R.id.rb_never, "field 'rbNever'", MyRadioButton.class);
    rbNeverClickView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_times, "field 'rbTimes' and method 'onCheckedChanged'");
    target.rbTimes = Utils.castView(view, R.id.rb_times, "field 'rbTimes'", MyRadioButton.class);
    rbTimesClickView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_often, "field 'rbOften' and method 'onCheckedChanged'");
    target.rbOften = Utils.castView(view, R.id.rb_often, "field 'rbOften'", MyRadioButton.class);
    rbOftenClickView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_pre, "field 'btnPre' and method 'onClick'");
    target.btnPre = Utils.castView(view, R.id.btn_pre, "field 'btnPre'", Button.class);
    btnPreClickView = view;
    // The debouncing listener ignores further clicks until the re-enable task it posts after a
    // click has run, so a double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onClick'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    btnNextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The radio group only gets a field; no listener is attached to it.
    target.gvToothState = Utils.findRequiredViewAsType(source, R.id.gv_tooth_state, "field 'gvToothState'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    OralBaseFragment target = this.target;
    // A second call to unbind fails here instead of touching views that are already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the guard above still holds if a later step throws.
    this.target = null;

    target.ivToothState = null;
    target.tvToothStateTips = null;
    target.rbNever = null;
    target.rbTimes = null;
    target.rbOften = null;
    target.btnPre = null;
    target.btnNext = null;
    target.gvToothState = null;

    ((CompoundButton) rbNeverClickView).setOnCheckedChangeListener(null);
    rbNeverClickView = null;
    ((CompoundButton) rbTimesClickView).setOnCheckedChangeListener(null);
    rbTimesClickView = null;
    ((CompoundButton) rbOftenClickView).setOnCheckedChangeListener(null);
    rbOftenClickView = null;
    btnPreClickView.setOnClickListener(null);
    btnPreClickView = null;
    btnNextClickView.setOnClickListener(null);
    btnNextClickView = null;
  }
}
