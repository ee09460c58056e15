/*
 * Checks the radio button for the stored bleeding level and writes each newly checked choice into
 * the host's shared OralStatus. A button press reports page 1 to the host, which shows page 2 on
 * next and page 0 otherwise.
 */
package zalvotia.net.cn.aibrush.activity.device.oral;

import zalvotia.net.cn.aibrush.R;
import zalvotia.net.cn.aibrush.activity.device.oral.base.OralBaseFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

/**
 * Questionnaire page 1: how often the gums bleed (never, sometimes, often = bleeding level 0..2).
 */
public class BleedingFragment extends OralBaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        tvToothStateTips.setText(R.string.oral_bleeding_tips);
        int level = oralStatus.getBleedingLevel();
        // Any level other than 1 or 2 checks never.
        gvToothState.check(level == 1 ? R.id.rb_times : level == 2 ? R.id.rb_often : R.id.rb_never);
        return view;
    }

    @Override
    protected void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // The call for the button being unchecked is ignored, so only the new choice is written.
        if (isChecked) oralStatus.setBleedingLevel(button == rbTimes ? 1 : button == rbOften ? 2 : 0);
    }

    @Override
    protected void onClick(View view) {
        // Any button other than btn_next counts as going back.
        if (hasListener()) listener.next(1, view.getId() == R.id.btn_next);
    }
}
