/*
 * Needs the caller's state in USER_WORK_STATE and closes at once without it. A tap on a preset row
 * builds a state for that mode and hands it to BaseSetModeActivity, which calls setDefaultSuccess
 * once the brush accepts. A tap on the custom row opens CustomModeActivity instead and passes its
 * result on unchanged.
 */
package zalvotia.net.cn.aibrush.activity.device;

import zalvotia.net.cn.aibrush.R;
import zalvotia.net.cn.aibrush.base.BaseSetModeActivity;
import zalvotia.net.cn.aibrush.bean.UserWorkState;
import zalvotia.net.cn.aibrush.utils.Config;
import zalvotia.net.cn.aibrush.utils.SPUtils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the brushing modes with the current one checked. A picked mode is sent to the connected
 * brush; once it accepts, the new state is stored and goes back to the caller as
 * "USER_WORK_STATE". The custom mode is edited on CustomModeActivity, whose result is passed back.
 */
public class SetModeActivity extends BaseSetModeActivity {
    /**
     * Mode numbers are 1-based list positions, so the custom mode sits in row 5.
     */
    private static final int CUSTOM_MODE = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewBase(R.layout.activity_set_mode);
        setActivityTitle(R.string.set_mode, true);
        defaultState = (UserWorkState) getIntent().getSerializableExtra("USER_WORK_STATE");
        if (defaultState == null) {
            finish();
            return;
        }
        String[] modes = getResources().getStringArray(R.array.arr_mode);
        String custom = (String) SPUtils.get(this, Config.SP_CUSTOM_MODE, "");
        // A saved custom name replaces the sixth label; an empty one keeps the label from
        // resources.
        if (!TextUtils.isEmpty(custom)) modes[CUSTOM_MODE - 1] = custom;
        ListView lv = findViewById(R.id.lv_set_mode);
        lv.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, modes));
        Integer mode = defaultState.getMode();
        // No mode, or one outside 1 to the row count, leaves no row checked; mode 3 checks row 2.
        if (mode != null && mode > 0 && mode <= modes.length) lv.setItemChecked(mode - 1, true);
        lv.setOnItemClickListener((parent, view, position, id) -> {
            if (position + 1 == CUSTOM_MODE) {
                startActivityForResult(new Intent(this, CustomModeActivity.class)
                        .putExtra("DEFAULT_USER_WORK_STATE", defaultState), 1);
                return;
            }
            UserWorkState state = setWorkState(Config.userWorkState2MyWorkState(defaultState, false), position + 1, true);
            // A preset id below 1, such as 0, is raised to 1.
            state.setPresetId(Math.max(1, state.getPresetId()));
            showDialogAndSetWorkParam(state);
        });
    }

    @Override
    protected void setDefaultSuccess(UserWorkState state) {
        // Saved here before returning; MainActivity saves the returned state again and posts it to
        // the server.
        dbHelper.addState(state);
        setResult(RESULT_OK, new Intent().putExtra("USER_WORK_STATE", state));
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the custom editor; a cancelled edit keeps this screen open.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
