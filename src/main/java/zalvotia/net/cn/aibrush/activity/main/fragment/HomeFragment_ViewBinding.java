/*
 * Wires a HomeFragment to its layout. The settings grid gets an item-click listener that forwards
 * to onItemClick, and four progress widgets are stored in fields. A result area forwards debounced
 * clicks to a no-argument onClick, and a string array of tips is loaded from resources. unbind
 * undoes the view part once and throws if it is called again.
 */
package zalvotia.net.cn.aibrush.activity.main.fragment;

import zalvotia.net.cn.aibrush.R;
import zalvotia.net.cn.aibrush.views.MyGridView;
import zalvotia.net.cn.ringprogress.RingProgressBar;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.lzyzsd.circleprogress.DonutProgress;

public class HomeFragment_ViewBinding implements Unbinder {

    private HomeFragment target;

    /**
     * Views that hold listeners, kept so that unbind can remove those listeners.
     */
    private View gvSettingClickView;
    private View rlResultClickView;

    public HomeFragment_ViewBinding(final HomeFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.gv_setting, "field 'gvSetting' and method 'onItemClick'");
        target.gvSetting = Utils.castView(view, R.id.gv_setting, "field 'gvSetting'", MyGridView.class);
        gvSettingClickView = view;
        // The grid is handled as an AdapterView. p2 is the clicked position and p3 is the
        // adapter's row id, and both are passed on unchanged.
        AdapterView<?> castView = (AdapterView<?>) view;
        castView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                target.onItemClick(p0, p1, p2, p3);
            }
        });
        target.donutProgress = Utils.findRequiredViewAsType(source, R.id.donut_progress, "field 'donutProgress'", DonutProgress.class);
        target.ringProgressTime = Utils.findRequiredViewAsType(source, R.id.ring_progress_time, "field 'ringProgressTime'", RingProgressBar.class);
        target.ringProgressEvenness = Utils.findRequiredViewAsType(source, R.id.ring_progress_evenness, "field 'ringProgressEvenness'", RingProgressBar.class);
        target.ringProgressRange = Utils.findRequiredViewAsType(source, R.id.ring_progress_range, "field 'ringProgressRange'", RingProgressBar.class);
        // rl_result has no field on the fragment, only a click handler. This binding reaches the
        // view only through rlResultClickView.
        view = Utils.findRequiredView(source, R.id.rl_result, "method 'onClick'");
        rlResultClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });

        // The resources come from the source view's context. The array is resolved once, using the
        // configuration in effect when binding happens.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.resultTips = res.getStringArray(R.array.arr_result_tips);
    }

    @Override
    public void unbind() {
        HomeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // resultTips stays set because it is a string array and holds no reference to a view.
        target.gvSetting = null;
        target.donutProgress = null;
        target.ringProgressTime = null;
        target.ringProgressEvenness = null;
        target.ringProgressRange = null;

        ((AdapterView<?>) gvSettingClickView).setOnItemClickListener(null);
        gvSettingClickView = null;
        rlResultClickView.setOnClickListener(null);
        rlResultClickView = null;
    }
}
