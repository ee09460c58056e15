/*
 * Abstract base for the oral-state question screens. It inflates one shared layout, binds its
 * views through ButterKnife and sets the labels on the previous and next buttons. Subclasses
 * decide what happens when one of the three radio buttons changes or a navigation button is
 * clicked, and the annotations route those events to their overrides.
 */
package zalvotia.net.cn.aibrush.activity.device.oral.base;

import zalvotia.net.cn.aibrush.R;
import zalvotia.net.cn.aibrush.views.MyRadioButton;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

public abstract class OralBaseFragment extends BaseFragment {
    @BindView(R.id.iv_tooth_state)
    protected ImageView ivToothState;
    @BindView(R.id.tv_tooth_state_tips)
    protected TextView tvToothStateTips;
    @BindView(R.id.rb_never)
    protected MyRadioButton rbNever;
    @BindView(R.id.rb_times)
    protected MyRadioButton rbTimes;
    @BindView(R.id.rb_often)
    protected MyRadioButton rbOften;
    @BindView(R.id.btn_pre)
    protected Button btnPre;
    @BindView(R.id.btn_next)
    protected Button btnNext;
    @BindView(R.id.gv_tooth_state)
    protected RadioGroup gvToothState;
    /**
     * Returned by bind in onCreateView and released in onDestroyView. The fragment lifecycle runs
     * these in that order, so unbind always gets a set value.
     */
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout params on the layout's root are ignored. The fragment
        // framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_gum, null);
        unbinder = ButterKnife.bind(this, view);
        btnPre.setText(R.string.oral_pre);
        btnNext.setText(R.string.oral_next);
        return view;
    }

    /**
     * This fires when a button is checked and also when it is unchecked, so an override normally
     * acts only when isChecked is true.
     */
    @OnCheckedChanged({R.id.rb_never, R.id.rb_times, R.id.rb_often})
    protected abstract void onCheckedChanged(CompoundButton button, boolean isChecked);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.btn_pre, R.id.btn_next})
    protected abstract void onClick(View view);
}
