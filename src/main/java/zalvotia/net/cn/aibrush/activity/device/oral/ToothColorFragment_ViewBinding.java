/*
 * Connects the tooth-colour fragment to its layout. It fills the image, button and radio-group
 * fields, sends clicks on the next button to onClick, and routes checked changes from all eight
 * shade buttons to onToothColorCheckedChanged. The radio buttons are never stored on the fragment.
 * They are held only in private fields here, so unbind can still reach them to clear their
 * listeners. The fragment calls gvToothColor.check after this constructor, which is why the
 * restored selection reaches the handler. After unbind, the fragment's view fields are null and
 * this instance cannot be unbound again.
 */
package zalvotia.net.cn.aibrush.activity.device.oral;

import zalvotia.net.cn.aibrush.R;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ToothColorFragment_ViewBinding implements Unbinder
{
    /**
     * Fragment being bound; set to null by unbind, which marks the bindings as released.
     */
    private ToothColorFragment target;

    /**
     * Views that carry listeners, held so unbind can detach them. The eight radio buttons have no
     * fragment field, so these are the only references kept to them.
     */
    private View btnNextClickView;
    private View rbToothColor1ClickView;
    private View rbToothColor2ClickView;
    private View rbToothColor3ClickView;
    private View rbToothColor4ClickView;
    private View rbToothColor5ClickView;
    private View rbToothColor6ClickView;
    private View rbToothColor7ClickView;
    private View rbToothColor8ClickView;

    /**
     * The caller passes the inflated root view, and every id is searched under it.
     */
    public ToothColorFragment_ViewBinding(final ToothColorFragment target, View source)
    {
        this.target = target;

        View view;
        // Throws if the id is missing or the view is not an ImageView, and names the field in the
        // message.
        target.ivToothColor = Utils.findRequiredViewAsType(source, R.id.iv_tooth_color, "field 'ivToothColor'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onClick'");
        target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
        btnNextClickView = view;
        // Debouncing ignores a repeat tap until the first has been handled, so a double tap calls
        // onClick once.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClick();
            }
        });

        // The group is bound as a field, but selection changes are observed on each button rather
        // than on the group.
        target.gvToothColor = Utils.findRequiredViewAsType(source, R.id.gv_tooth_color, "field 'gvToothColor'", RadioGroup.class);
        // Each shade button is found by id and cast to CompoundButton; a view of any other type
        // under that id throws ClassCastException during binding.
        view = Utils.findRequiredView(source, R.id.rb_tooth_color1, "method 'onToothColorCheckedChanged'");
        rbToothColor1ClickView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked)
            {
                // Passes the button itself, so the fragment can switch on its id; all eight
                // listeners share this one handler.
                target.onToothColorCheckedChanged(button, checked);
            }
        });

        // The remaining seven buttons get the same wiring, and each listener fires both when its
        // button is checked and when it is unchecked.
        view = Utils.findRequiredView(source, R.id.rb_tooth_color2, "method 'onToothColorCheckedChanged'");
        rbToothColor2ClickView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked)
            {
                target.onToothColorCheckedChanged(button, checked);
            }
        });

        view = Utils.findRequiredView(source, R.id.rb_tooth_color3, "method 'onToothColorCheckedChanged'");
        rbToothColor3ClickView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked)
            {
                target.onToothColorCheckedChanged(button, checked);
            }
        });

        view = Utils.findRequiredView(source, R.id.rb_tooth_color4, "method 'onToothColorCheckedChanged'");
        rbToothColor4ClickView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked)
            {
                target.onToothColorCheckedChanged(button, checked);
            }
        });

        view = Utils.findRequiredView(source, R.id.rb_tooth_color5, "method 'onToothColorCheckedChanged'");
        rbToothColor5ClickView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked)
            {
                target.onToothColorCheckedChanged(button, checked);
            }
        });

        view = Utils.findRequiredView(source, R.id.rb_tooth_color6, "method 'onToothColorCheckedChanged'");
        rbToothColor6ClickView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked)
            {
                target.onToothColorCheckedChanged(button, checked);
            }
        });

        view = Utils.findRequiredView(source, R.id.rb_tooth_color7, "method 'onToothColorCheckedChanged'");
        rbToothColor7ClickView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked)
            {
                target.onToothColorCheckedChanged(button, checked);
            }
        });

        view = Utils.findRequiredView(source, R.id.rb_tooth_color8, "method 'onToothColorCheckedChanged'");
        rbToothColor8ClickView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked)
            {
                target.onToothColorCheckedChanged(button, checked);
            }
        });
    }

    @Override
    public void unbind()
    {
        ToothColorFragment target = this.target;
        // Fails on a second call, because target is nulled before any field is cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivToothColor = null;
        target.btnNext = null;
        target.gvToothColor = null;

        // Detaches the listeners so the views no longer hold handlers that reference the fragment;
        // the casts repeat the ones used when binding.
        btnNextClickView.setOnClickListener(null);
        btnNextClickView = null;
        ((CompoundButton) rbToothColor1ClickView).setOnCheckedChangeListener(null);
        rbToothColor1ClickView = null;
        ((CompoundButton) rbToothColor2ClickView).setOnCheckedChangeListener(null);
        rbToothColor2ClickView = null;
        ((CompoundButton) rbToothColor3ClickView).setOnCheckedChangeListener(null);
        rbToothColor3ClickView = null;
        ((CompoundButton) rbToothColor4ClickView).setOnCheckedChangeListener(null);
        rbToothColor4ClickView = null;
        ((CompoundButton) rbToothColor5ClickView).setOnCheckedChangeListener(null);
        rbToothColor5ClickView = null;
        ((CompoundButton) rbToothColor6ClickView).setOnCheckedChangeListener(null);
        rbToothColor6ClickView = null;
        ((CompoundButton) rbToothColor7ClickView).setOnCheckedChangeListener(null);
        rbToothColor7ClickView = null;
        ((CompoundButton) rbToothColor8ClickView).setOnCheckedChangeListener(null);
        rbToothColor8ClickView = null;
    }
}
