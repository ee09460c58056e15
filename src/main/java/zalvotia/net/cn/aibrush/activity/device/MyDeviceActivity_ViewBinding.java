/*
 * Wires the device screen's views into the activity's fields, attaches click handlers and loads
 * two string arrays from resources; unbind later undoes the view part. The one-argument
 * constructor searches the window's decor view, so the activity's content must already be set when
 * it runs. Each clickable view is also kept in a private field here, so unbind can remove its
 * listener even after the activity's own field has been cleared. The delete button calls the
 * activity's no-argument onClick. The five layout rows all call onClick(View), so that handler has
 * to tell them apart by the view it receives.
 */
package zalvotia.net.cn.aibrush.activity.device;

import zalvotia.net.cn.aibrush.R;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MyDeviceActivity_ViewBinding implements Unbinder
{
    /**
     * Activity that receives the bindings; unbind sets this to null, and that is how a second
     * unbind call is detected.
     */
    private MyDeviceActivity target;

    /**
     * Views that carry listeners, kept only so unbind can detach them after the activity's fields
     * are nulled.
     */
    private View btnDeleteClickView;
    private View rlMyModeClickView;
    private View rlMyDurationClickView;
    private View rlMyTimesClickView;
    private View rlMyPowerClickView;
    private View rlMyUpdateClickView;

    public MyDeviceActivity_ViewBinding(MyDeviceActivity target)
    {
        // Uses the decor view as the search root, so any id in the activity's window can be found.
        this(target, target.getWindow().getDecorView());
    }

    public MyDeviceActivity_ViewBinding(final MyDeviceActivity target, View source)
    {
        this.target = target;

        View view;
        // Each lookup throws if the id is not in the layout or the view is not of the requested
        // type, and names the field in the message.
        target.tvDeviceAddress = Utils.findRequiredViewAsType(source, R.id.tv_device_address, "field 'tvDeviceAddress'", TextView.class);

        view = Utils.findRequiredView(source, R.id.btn_delete, "field 'btnDelete' and method 'onClick'");
        target.btnDelete = Utils.castView(view, R.id.btn_delete, "field 'btnDelete'", Button.class);
        btnDeleteClickView = view;
        // DebouncingOnClickListener ignores repeat clicks until the current one has been handled,
        // so a quick double tap on delete runs onClick once.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.my_device_mode, "field 'rlMyMode' and method 'onClick'");
        target.rlMyMode = Utils.castView(view, R.id.my_device_mode, "field 'rlMyMode'", ConstraintLayout.class);
        rlMyModeClickView = view;
        // The clicked row is passed through so that one onClick(View) can branch on its source;
        // the next four rows use the same pattern.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.my_device_duration, "field 'rlMyDuration' and method 'onClick'");
        target.rlMyDuration = Utils.castView(view, R.id.my_device_duration, "field 'rlMyDuration'", ConstraintLayout.class);
        rlMyDurationClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.my_device_times, "field 'rlMyTimes' and method 'onClick'");
        target.rlMyTimes = Utils.castView(view, R.id.my_device_times, "field 'rlMyTimes'", ConstraintLayout.class);
        rlMyTimesClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.my_device_power, "field 'rlMyPower' and method 'onClick'");
        target.rlMyPower = Utils.castView(view, R.id.my_device_power, "field 'rlMyPower'", ConstraintLayout.class);
        rlMyPowerClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.my_device_update, "field 'rlMyUpdate' and method 'onClick'");
        target.rlMyUpdate = Utils.castView(view, R.id.my_device_update, "field 'rlMyUpdate'", ConstraintLayout.class);
        rlMyUpdateClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClick(v);
            }
        });

        // Bound as a plain View, with no type check and no listener, so nothing needs to be
        // detached for it in unbind.
        target.my_device_update_new = Utils.findRequiredView(source, R.id.my_device_update_new, "field 'my_device_update_new'");


        // The arrays are read through the source view's context, so they come from the resources
        // for the current configuration.
        Resources res = source.getContext().getResources();
        target.arrMode = res.getStringArray(R.array.arr_mode);
        target.arrDuration = res.getStringArray(R.array.arr_duration);
    }

    @Override
    public void unbind()
    {
        MyDeviceActivity target = this.target;
        // Target is nulled before any field is cleared, so a repeated unbind fails fast here
        // instead of working on cleared state.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvDeviceAddress = null;
        target.btnDelete = null;
        target.rlMyMode = null;
        target.rlMyDuration = null;
        target.rlMyTimes = null;
        target.rlMyPower = null;
        target.rlMyUpdate = null;


        target.my_device_update_new = null;

        // Removing the listeners stops the views from referring to handlers that hold the
        // activity.
        btnDeleteClickView.setOnClickListener(null);
        btnDeleteClickView = null;
        rlMyModeClickView.setOnClickListener(null);
        rlMyModeClickView = null;
        rlMyDurationClickView.setOnClickListener(null);
        rlMyDurationClickView = null;
        rlMyTimesClickView.setOnClickListener(null);
        rlMyTimesClickView = null;
        rlMyPowerClickView.setOnClickListener(null);
        rlMyPowerClickView = null;
        rlMyUpdateClickView.setOnClickListener(null);
        rlMyUpdateClickView = null;
    }
}
