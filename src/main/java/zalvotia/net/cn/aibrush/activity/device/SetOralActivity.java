package zalvotia.net.cn.aibrush.activity.device;

import zalvotia.net.cn.aibrush.R;
import zalvotia.net.cn.aibrush.activity.device.oral.BadBreathFragment;
import zalvotia.net.cn.aibrush.activity.device.oral.BleedingFragment;
import zalvotia.net.cn.aibrush.activity.device.oral.ToothColorFragment;
import zalvotia.net.cn.aibrush.activity.device.oral.base.BaseFragment;
import zalvotia.net.cn.aibrush.base.BaseSetModeActivity;
import zalvotia.net.cn.aibrush.bean.UserWorkState;
import zalvotia.net.cn.aibrush.entity.OralStatus;
import zalvotia.net.cn.aibrush.utils.Config;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * The oral state questionnaire: tooth colour, bleeding and bad breath pages share one OralStatus.
 * After the last page the recommended mode's name is shown; once confirmed, its work state
 * (Config.getAnswer: {mode, presetId, duration, dutyLevel}) is sent to the connected brush, stored
 * for the bound brush, and the screen closes.
 */
public class SetOralActivity extends BaseSetModeActivity implements BaseFragment.OnOralListener {
    private final OralStatus mStatus = new OralStatus();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewBase(R.layout.activity_set_oral);
        setActivityTitle(R.string.me_tooth_state, true);
        defaultState = dbHelper.findState();
        if (defaultState == null) {
            t.showShort(R.string.home_bind_first);
            finish();
            return;
        }
        showPage(0);
    }

    private void showPage(int page) {
        Fragment f = page == 0 ? new ToothColorFragment() : page == 1 ? new BleedingFragment() : new BadBreathFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_set_oral, f).commit();
    }

    @Override
    public OralStatus getOralStatus() {
        return mStatus;
    }

    @Override
    public void next(int page, Boolean forward) {
        int to = Boolean.FALSE.equals(forward) ? page - 1 : page + 1;
        if (to < 0) return;
        if (to <= 2) {
            showPage(to);
            return;
        }
        byte[] answer = Config.getAnswer(mStatus);
        defaultState.setMode((int) answer[0]);
        defaultState.setPresetId(Math.max(1, (int) answer[1]));
        defaultState.setDuration((int) answer[2]);
        defaultState.setFreqLevel((int) Config.getModeStatus(answer[0])[0]);
        defaultState.setDutyLevel((int) answer[3]);
        showSetModeDialog(defaultState, getResources().getStringArray(R.array.arr_mode)[answer[0] - 1], true);
    }

    @Override
    protected void setDefaultSuccess(UserWorkState state) {
    }
}
