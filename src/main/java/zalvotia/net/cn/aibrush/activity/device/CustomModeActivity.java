/*
 * Lets the user edit a custom work mode. It reads a saved name from shared preferences and a
 * UserWorkState passed as an intent extra, shows that state's frequency and duty levels on two
 * seek bars, and writes seek-bar changes back into the same state object. The name dialog reports
 * back through ok(), which updates the label, the state's remark name and the stored preference.
 * The two buttons hand the edited state to base-class dialogs. onCreate runs initData before
 * initViews and setEvent because both read userWorkState, and it finishes the screen when no state
 * arrived.
 */
package zalvotia.net.cn.aibrush.activity.device;

import zalvotia.net.cn.aibrush.R;
import zalvotia.net.cn.aibrush.base.BaseSetModeActivity;
import zalvotia.net.cn.aibrush.bean.UserWorkState;
import zalvotia.net.cn.aibrush.dialog.SetCustomNameDialog;
import zalvotia.net.cn.aibrush.utils.Config;
import zalvotia.net.cn.aibrush.utils.ExitActivityManageUtil;
import zalvotia.net.cn.aibrush.utils.SPUtils;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.xw.repo.BubbleSeekBar;

import java.lang.ref.WeakReference;

public class CustomModeActivity extends BaseSetModeActivity implements SetCustomNameDialog.OnSetNameListener
{

    @BindView(R.id.tv_custom_name)
    TextView     tvCustomName;
    @BindView(R.id.rl_custom_mode_name)
    RelativeLayout       rlCustomModeName;
    @BindView(R.id.seek_bar_freq)
    BubbleSeekBar        seekBarFreq;
    @BindView(R.id.seek_bar_strength)
    BubbleSeekBar        seekBarStrength;
    @BindView(R.id.btn_pre)
    Button               btnPre;
    @BindView(R.id.btn_next)
    Button               btnNext;
    @BindArray(R.array.arr_mode)
    String[]             arrMode;
    private SetCustomNameDialog mSetCustomNameDialog;
    private String         name;
    /**
     * Stays null until initData builds it from the intent extra; the click handlers, seek-bar
     * listeners and ok() all use it without a null check.
     */
    private UserWorkState  userWorkState = null;


    @OnClick({R.id.rl_custom_mode_name, R.id.btn_next, R.id.btn_pre})
    void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.rl_custom_mode_name:
                mSetCustomNameDialog = new SetCustomNameDialog(this, name, this);
                mSetCustomNameDialog.show();
                break;
            case R.id.btn_next:
                // modes are numbered from 1
                showSetModeDialog(userWorkState, arrMode[userWorkState.getMode() - 1], true);
                break;
            case R.id.btn_pre:
                showDialogAndSetWorkParam(userWorkState);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentViewBase(R.layout.activity_custom_mode);
        ExitActivityManageUtil.getInstance().addActivity(new WeakReference<>(this));
        ButterKnife.bind(this);
        setActivityTitle(R.string.set_mode_diy, true);
        initData();
        initViews();
        setEvent();

        // Without a state from the intent there is nothing to edit, so the screen closes after
        // setup.
        if (userWorkState == null)
        {
            finish();
        }

    }


    private void initData()
    {

        // An empty default means no name was stored yet, in which case initViews leaves the
        // label's layout text in place.
        name = (String) SPUtils.get(this, Config.SP_CUSTOM_MODE, "");
        defaultState = (UserWorkState) getIntent().getSerializableExtra("DEFAULT_USER_WORK_STATE");
        if (defaultState != null)
        {
            // The state is converted and then passed through the base class's setWorkState; if the
            // extra is missing, userWorkState stays null.
            userWorkState = setWorkState(Config.userWorkState2MyWorkState(defaultState, false), 0x06, false);
        }
    }


    private void initViews()
    {
        btnPre.setText(R.string.set_mode_activity_try);
        btnNext.setText(R.string.set_mode_ok);
        if (!TextUtils.isEmpty(name)) tvCustomName.setText(name);
        if (userWorkState == null) return;
        // Levels of zero or below are raised to 1 in the state itself before display, so a
        // frequency of 0 both shows and is kept as 1.
        if (userWorkState.getFreqLevel() <= 0) userWorkState.setFreqLevel(0x01);
        if (userWorkState.getDutyLevel() <= 0) userWorkState.setDutyLevel(0x01);

        seekBarFreq.setProgress(userWorkState.getFreqLevel());
        seekBarStrength.setProgress(userWorkState.getDutyLevel());
    }


    private void setEvent()
    {

        seekBarFreq.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener()
        {
            @Override
            public void onProgressChanged(int progress, float progressFloat)
            {
            }

            @Override
            public void getProgressOnActionUp(int progress, float progressFloat)
            {
                // Frequency is written into the shared state only from the action-up callback, not
                // on every progress change.
                userWorkState.setFreqLevel(progress);
            }

            @Override
            public void getProgressOnFinally(int progress, float progressFloat)
            {
            }
        });

        seekBarStrength.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener()
        {
            @Override
            public void onProgressChanged(int progress, float progressFloat)
            {

            }

            @Override
            public void getProgressOnActionUp(int progress, float progressFloat)
            {
            }

            @Override
            public void getProgressOnFinally(int progress, float progressFloat)
            {
                // Strength is written from the final-progress callback rather than the action-up
                // one that the frequency bar uses.
                userWorkState.setDutyLevel(progress);
            }
        });

    }

    /**
     * Empty on purpose: this screen takes no action when the base class reports a default-state
     * success.
     */
    @Override
    protected void setDefaultSuccess(UserWorkState userWorkState)
    {
    }

    @Override
    public void ok(String name)
    {
        // Keeps the field, label, state and preference in step, so the next dialog opens with this
        // name and a later visit reads it back.
        this.name = name;
        tvCustomName.setText(name);
        userWorkState.setRemarkName(name);
        SPUtils.put(this, Config.SP_CUSTOM_MODE, name);

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // An open dialog is dismissed here so its window is not left attached to a destroyed
        // activity.
        if (mSetCustomNameDialog != null)
        {
            if (mSetCustomNameDialog.isShowing())
            {
                mSetCustomNameDialog.dismiss();
            }
        }
    }
}
