/*
 * Fills a GvSettingAdapter.ViewHolder from its item view. The constructor looks up five required
 * views and two string arrays. unbind clears the view fields and detaches the holder, and a second
 * call fails.
 */
package zalvotia.net.cn.aibrush.adapter;

import zalvotia.net.cn.aibrush.R;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binder for the nested GvSettingAdapter.ViewHolder. ButterKnife looks bindings up by binary name
 * + "_ViewBinding", so this top-level class carries the '$' of the nested class in its name.
 */
public class GvSettingAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GvSettingAdapter.ViewHolder target;

  public GvSettingAdapter$ViewHolder_ViewBinding(GvSettingAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field description when the layout lacks the id
    // or the view is another type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivTitle = Utils.findRequiredViewAsType(source, R.id.iv_title, "field 'ivTitle'", ImageView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
    target.tvStateTips = Utils.findRequiredViewAsType(source, R.id.tv_state_tips, "field 'tvStateTips'", TextView.class);
    target.ivState = Utils.findRequiredViewAsType(source, R.id.iv_state, "field 'ivState'", ImageView.class);

    // The arrays come from the item view's own context, so they follow its current configuration,
    // such as the language.
    Resources res = source.getContext().getResources();
    target.arrDuration = res.getStringArray(R.array.arr_duration);
    target.arrMode = res.getStringArray(R.array.arr_mode);
  }

  @Override
  public void unbind() {
    GvSettingAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any second unbind throw instead of running twice.
    this.target = null;

    // Only the five view fields are nulled; arrDuration and arrMode keep their arrays.
    target.tvTitle = null;
    target.ivTitle = null;
    target.tvState = null;
    target.tvStateTips = null;
    target.ivState = null;
  }
}
