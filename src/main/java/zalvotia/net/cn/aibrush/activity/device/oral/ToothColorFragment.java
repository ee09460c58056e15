/*
 * Lets the user pick one of eight tooth shades from a radio group, shows the matching image and
 * stores the choice as a zero-based level in the shared oralStatus. When the view is created, the
 * stored level is pushed back into the radio group. That fires the checked-change handler, which
 * redraws the image. The next button hands control to the listener, if one is attached, and the
 * view bindings are released when the view is destroyed.
 */
package zalvotia.net.cn.aibrush.activity.device.oral;

import zalvotia.net.cn.aibrush.R;
import zalvotia.net.cn.aibrush.activity.device.oral.base.BaseFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

public class ToothColorFragment extends BaseFragment
{
    private static final String TAG = "ToothColorFragment";
    @BindView(R.id.iv_tooth_color)
    ImageView ivToothColor;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.gv_tooth_color)
    RadioGroup gvToothColor;
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Views must be bound before setToothColorCheck runs, because it uses gvToothColor and
        // needs the checked-change handlers already attached so the image follows the restored
        // selection.
        View view = inflater.inflate(R.layout.fragment_tooth_color, null);
        unbinder = ButterKnife.bind(this, view);
        setToothColorCheck();
        return view;
    }

    @OnClick(R.id.btn_next)
    void onClick()
    {
        // With no listener attached, the button does nothing.
        if (hasListener())
        {
            // The chosen level is not passed here; the checked-change handler has already written
            // it to oralStatus.
            listener.next(0, null);
        }
    }

    @OnCheckedChanged({R.id.rb_tooth_color1, R.id.rb_tooth_color2, R.id.rb_tooth_color3, R.id.rb_tooth_color4,
            R.id.rb_tooth_color5, R.id.rb_tooth_color6, R.id.rb_tooth_color7, R.id.rb_tooth_color8,})
    void onToothColorCheckedChanged(CompoundButton button, boolean checked)
    {
        // Button n sets image level n and stores level n-1. For example, rb_tooth_color3 sets the
        // image to level 3 and stores 2. The checked test matters because a change of selection
        // also fires this handler for the button being unchecked, and that call must not overwrite
        // the stored level.
        switch (button.getId())
        {
            case R.id.rb_tooth_color1:
                if (checked)
                {
                    ivToothColor.setImageLevel(1);
                    oralStatus.setToothColorLevel(0);
                }
                break;
            case R.id.rb_tooth_color2:
                if (checked)
                {
                    ivToothColor.setImageLevel(2);
                    oralStatus.setToothColorLevel(1);
                }
                break;
            case R.id.rb_tooth_color3:
                if (checked)
                {
                    ivToothColor.setImageLevel(3);
                    oralStatus.setToothColorLevel(2);
                }
                break;
            case R.id.rb_tooth_color4:
                if (checked)
                {
                    ivToothColor.setImageLevel(4);
                    oralStatus.setToothColorLevel(3);
                }
                break;
            case R.id.rb_tooth_color5:
                if (checked)
                {
                    ivToothColor.setImageLevel(5);
                    oralStatus.setToothColorLevel(4);
                }
                break;
            case R.id.rb_tooth_color6:
                if (checked)
                {
                    ivToothColor.setImageLevel(6);
                    oralStatus.setToothColorLevel(5);
                }
                break;
            case R.id.rb_tooth_color7:
                if (checked)
                {
                    ivToothColor.setImageLevel(7);
                    oralStatus.setToothColorLevel(6);
                }
                break;
            case R.id.rb_tooth_color8:
                if (checked)
                {
                    ivToothColor.setImageLevel(8);
                    oralStatus.setToothColorLevel(7);
                }
                break;
        }
    }

    void setToothColorCheck()
    {
        // This is the inverse of the handler's mapping: stored level k checks button k+1, so a
        // stored 2 checks rb_tooth_color3. A level outside 0 to 7 leaves the group's selection
        // unchanged.
        switch (oralStatus.getToothColorLevel())
        {
            case 0:
                gvToothColor.check(R.id.rb_tooth_color1);
                break;
            case 1:
                gvToothColor.check(R.id.rb_tooth_color2);
                break;
            case 2:
                gvToothColor.check(R.id.rb_tooth_color3);
                break;
            case 3:
                gvToothColor.check(R.id.rb_tooth_color4);
                break;
            case 4:
                gvToothColor.check(R.id.rb_tooth_color5);
                break;
            case 5:
                gvToothColor.check(R.id.rb_tooth_color6);
                break;
            case 6:
                gvToothColor.check(R.id.rb_tooth_color7);
                break;
            case 7:
                gvToothColor.check(R.id.rb_tooth_color8);
                break;
        }

    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Clears the bound views and listeners so the fragment keeps no views after its view is
        // gone; a second unbind throws.
        unbinder.unbind();
    }
}
