package zalvotia.net.cn.aibrush.base;

import zalvotia.net.cn.aibrush.R;
import zalvotia.net.cn.aibrush.bean.UserWorkState;
import zalvotia.net.cn.aibrush.dialog.LoadingIosDialog;
import zalvotia.net.cn.aibrush.entity.MyWorkState;
import zalvotia.net.cn.aibrush.utils.Config;

import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

/**
 * A mode screen: it sends a work state to the brush and calls setDefaultSuccess when the brush
 * accepts it. A state confirmed through showSetModeDialog is also stored and handed back to the
 * opener as "USER_WORK_STATE".
 */
public abstract class BaseSetModeActivity extends CheckPermissionsActivity {
    /** The state the screen was opened with. */
    protected UserWorkState defaultState;
    private UserWorkState mSending;
    private boolean mConfirmed;
    private boolean mFinish;
    private LoadingIosDialog mLoadingDialog;

    /** The brush accepted state. */
    protected abstract void setDefaultSuccess(UserWorkState state);

    /**
     * state with the given mode and its preset id, and, when preset, the mode's own frequency and
     * strength levels; address, creation time, battery and name come from defaultState.
     */
    protected UserWorkState setWorkState(MyWorkState state, int mode, boolean preset) {
        state.setMode(mode);
        state.setPresetId((int) Config.getModePresetId((byte) mode));
        if (preset) {
            byte[] levels = Config.getModeStatus((byte) mode);
            state.setFreqLevel((int) levels[0]);
            state.setDutyLevel((int) levels[1]);
        }
        UserWorkState user = Config.myWorkState2UserWorkState(state);
        if (defaultState != null) {
            user.setAddress(defaultState.getAddress());
            user.setCreateTime(defaultState.getCreateTime());
            user.setBattery(defaultState.getBattery());
            user.setCapacity(defaultState.getCapacity());
            user.setMaxElectricity(defaultState.getMaxElectricity());
            user.setRemarkName(defaultState.getRemarkName());
        }
        return user;
    }

    /** Asks whether to use the mode modeName, then sets it; finishes after success when finish. */
    protected void showSetModeDialog(UserWorkState state, String modeName, boolean finish) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.set_mode)
                .setMessage(getString(R.string.base_set_mode_confirm, modeName))
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> send(state, true, finish))
                .show();
    }

    /** Sets state on the brush (to try it) without storing it. */
    protected void showDialogAndSetWorkParam(UserWorkState state) {
        send(state, false, false);
    }

    private void send(UserWorkState state, boolean confirmed, boolean finish) {
        if (!isDeviceConnected()) {
            t.showShort(R.string.set_mode_connect_first);
            return;
        }
        mSending = state;
        mConfirmed = confirmed;
        mFinish = finish;
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingIosDialog(this);
        }
        mLoadingDialog.show();
        toothbrushBinder.setWorkParam(Config.userWorkState2WorkState(state));
    }

    @Override
    public void getResultState(int operation, byte result) {
        super.getResultState(operation, result);
        if (operation != 0 || mSending == null) {
            return;
        }
        UserWorkState state = mSending;
        mSending = null;
        mLoadingDialog.dismiss();
        // 0x02: the brush refuses while it is brushing.
        if (result != 0x01) {
            t.showShort(R.string.set_mode_failed);
            return;
        }
        if (mConfirmed) {
            defaultState = state;
            dbHelper.addState(state);
            setResult(RESULT_OK, new Intent().putExtra("USER_WORK_STATE", state));
        }
        setDefaultSuccess(state);
        if (mFinish) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
