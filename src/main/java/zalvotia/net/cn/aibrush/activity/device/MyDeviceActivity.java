/*
 * Shows the bound toothbrush's device screen and applies its changes. onCreate reads the work
 * state and usage count from the launching intent and the stored firmware version and bind
 * address, then fills the mode, duration, usage, battery and firmware rows. When connected, a new
 * duration is sent to the brush over the bound service, and a result code 0 from the brush saves
 * it locally and posts it to the server; offline, it is saved and posted directly. A firmware
 * update goes from the row click through UpdateDialog to doUpdate(int), with progress shown in a
 * SyncDialog and a disconnect during the update treated as a failure. Unbinding clears local data
 * and opens the scan screen, and leaving returns the state and count to the caller.
 */
package zalvotia.net.cn.aibrush.activity.device;

import zalvotia.net.cn.aibrush.BuildConfig;
import zalvotia.net.cn.aibrush.R;
import zalvotia.net.cn.aibrush.activity.UsageActivity;
import zalvotia.net.cn.aibrush.activity.device.http.DeviceUtils;
import zalvotia.net.cn.aibrush.base.CheckPermissionsActivity;
import zalvotia.net.cn.aibrush.bean.BindDeviceBean;
import zalvotia.net.cn.aibrush.bean.UnBindDeviceBean;
import zalvotia.net.cn.aibrush.bean.UserWorkState;
import zalvotia.net.cn.aibrush.config.UserConfig;
import zalvotia.net.cn.aibrush.dialog.LoadingIosDialog;
import zalvotia.net.cn.aibrush.dialog.OtaFailedDialog;
import zalvotia.net.cn.aibrush.dialog.RebootDialog;
import zalvotia.net.cn.aibrush.dialog.SyncDialog;
import zalvotia.net.cn.aibrush.dialog.UnbindDeviceDialog;
import zalvotia.net.cn.aibrush.dialog.UpdateDialog;
import zalvotia.net.cn.aibrush.listener.HttpCodeIm;
import zalvotia.net.cn.aibrush.utils.Config;
import zalvotia.net.cn.aibrush.utils.ExitActivityManageUtil;
import zalvotia.net.cn.aibrush.utils.SPUtils;
import zalvotia.net.cn.aibrush.utils.T;
import zalvotia.net.cn.aibrush.views.SetDurationPop;
import zalvotia.net.cn.toothbrushlibrary.entity.BatteryState;
import zalvotia.net.cn.toothbrushlibrary.toothbrush.ToothbrushManager;
import zalvotia.net.cn.toothbrushlibrary.toothbrush.ToothbrushService;
import zalvotia.net.cn.toothbrushlibrary.utils.L;
import zalvotia.net.cn.updatelibrary.bean.UpdateBean;
import zalvotia.net.cn.updatelibrary.impl.OnUpdateListener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * 我的设备
 */
public class MyDeviceActivity extends CheckPermissionsActivity implements SetDurationPop.OnValueChangeListener, UnbindDeviceDialog.OnUnbindListener, OnUpdateListener, UpdateDialog.DoUpdateListener {

    private static final String TAG = MyDeviceActivity.class.getSimpleName();
    private Context mContext;
    private LoadingIosDialog mLoadingIosDialog;
    /**
     * Created lazily by upDeviceData and unBindDevice on first use, then reused.
     */
    private DeviceUtils mDeviceUtils;//线上上传下载工具
    /**
     * Built on first showUpdateDialog call and set back to null by hideUpdateDialog; the progress
     * callbacks expect showUpdateDialog to have run first.
     */
    private SyncDialog updateDialog;//固件升级模态框
    private String bindAddress;//绑定设备地址
    /**
     * One-based duration index, kept in step with defaultState by onValueChange and clamped to at
     * least 1 in updateDuration.
     */
    private int durationValue;
    private boolean isError;        // 是否升级出错，出错不显示进度
    private String updateUrl;       // 升级链接
    private String serverVerName;   // 服务器固件版本名
    /**
     * Set in doUpdate() before the image is streamed and cleared on success or failure;
     * onStateChanged reads it to turn a disconnect into a failed update.
     */
    private boolean mUpDateStatus = false;  //更新状态：true:正在更新状态，false：其它状态
    /**
     * Written only by initMyUpdateView; while true, tapping the update row shows a toast and goes
     * no further.
     */
    private boolean mLatest = true; //是否是固件是最新版本
    /**
     * Stored by doUpdate(int) so onProgressChange knows how to scale the progress it receives.
     */
    private int type;  //确定是蓝牙升级还是flash升级
    /**
     * Chosen in onCreate from the firmware version and read by doUpdate() to pick the bundled
     * image; any other value opens no asset, and the progress dialog is hidden again.
     */
    private int mDeviceType = 0;      //设备类型（默认0，可为2或9）
    private String version;         //固件版本名（例：BY02H4S3.0_20200506）
    @BindView(R.id.btn_delete)
    Button btnDelete;
    @BindView(R.id.tv_device_address)
    TextView tvDeviceAddress;
    @BindView(R.id.my_device_power)
    ConstraintLayout rlMyPower;
    @BindView(R.id.my_device_update)
    ConstraintLayout rlMyUpdate;
    @BindView(R.id.my_device_duration)
    ConstraintLayout rlMyDuration;
    @BindView(R.id.my_device_mode)
    ConstraintLayout rlMyMode;
    @BindView(R.id.my_device_times)
    ConstraintLayout rlMyTimes;
    @BindView(R.id.my_device_update_new)
    View my_device_update_new;
    @BindArray(R.array.arr_mode)
    public String[] arrMode;
    @BindArray(R.array.arr_duration)
    public String[] arrDuration;
    /**
     * In a flash update the download fills 0 to 5 percent of the bar and the transfer to the brush
     * fills the remaining 5 to 100.
     */
    private int downProgressMax = 5;//使用flash升级总进度比例
    private int usageTimes;
    private SetDurationPop mSetDurationPop;
    /**
     * Null when the intent carries no USER_WORK_STATE extra; the init methods then skip their rows
     * and onCreate finishes the screen.
     */
    protected UserWorkState defaultState;

    /**
     * Opens the unbind confirmation; on confirm, the dialog calls onUnbind.
     */
    @OnClick(R.id.btn_delete)
    void onClick() {
        UnbindDeviceDialog dialog = new UnbindDeviceDialog(this, this);
        dialog.show();
    }

    @OnClick(value = {R.id.my_device_duration, R.id.my_device_mode, R.id.my_device_times, R.id.my_device_update, R.id.my_device_power})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.my_device_duration: //刷牙时长
                // mWorking comes from the base class; the duration cannot be changed while the
                // brush is running.
                L.i(TAG, "当前状态:" + mWorking);
                if (mWorking) {
                    T.getInstance().showShort(R.string.set_mode_failed);
                    return;
                }
                // The picker starts at duration minus 1 because it works with zero-based indexes;
                // onValueChange adds the 1 back.
                mSetDurationPop = new SetDurationPop(this, this, defaultState.getDuration() - 1, this);
                mSetDurationPop.showAtLocation(rlMyDuration, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.my_device_mode: //刷牙模式
                if (toothbrushBinder == null || !toothbrushBinder.isConnected()) {
                    T.getInstance().showShort(R.string.set_mode_connect_first);
                    return;
                }
                // The edited state returns through onActivityResult, which replaces defaultState
                // and redraws the mode and duration rows.
                openActivityForResult(SetModeActivity.class, defaultState);
                break;
            case R.id.my_device_times: //使用统计
                openActivityForResult(UsageActivity.class, usageTimes);
                break;
            case R.id.my_device_update: //固件升级
                if (mLatest) {
                    t.showShort(R.string.update_is_latest);
                    return;
                }
                if (isDeviceConnected()) {
                    // Reads the last battery reading saved by setBattery, or 0.0 if none was
                    // saved, and turns it into a percent string through Config.getPowerPercent.
                    float voltage = (float) SPUtils.get(mContext, Config.SP_BATTERY_VOLTAGE, 0.00f);
                    L.e(TAG, "当前电压:" + voltage);
                    String voltagePercent = Config.getPowerPercent(voltage);
                    int percent = Integer.parseInt(voltagePercent);
                    // A percent of 10 or below refuses the update, so a reading of 0 from a brush
                    // never queried blocks it too.
                    if (percent <= 10) {
                        L.e(TAG, "电量过低:" + voltagePercent);
                        T.getInstance().showLong(R.string.home_battery_low_hint);
                        return;
                    }
                    // Opens UpdateDialog with type 0; the user's choice comes back through
                    // doUpdate(int).
                    startUpdate(0);
                } else {
                    t.showShort(R.string.set_mode_connect_first);
                }
                break;
            case R.id.my_device_power:  //电池电量
                // The battery row has no action, and initMyPowerView hides its arrow to match.
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before initData, which writes tvDeviceAddress, and the rows are filled
        // after initData because they read defaultState and version.
        setContentViewBase(R.layout.activity_my_device);
        mContext = MyDeviceActivity.this;
        // 将Activity的弱引用加入集合中，防止内存泄漏；关闭后该对象可被回收
        ExitActivityManageUtil.getInstance().addActivity(new WeakReference<Activity>(this));
        ButterKnife.bind(this);
        checkUpdate();
        setActivityTitle(R.string.my_device_title, true);
        initData();
        initMyModeView();
        initMyDurationView();
        initMyTimesView();
        initMyPowerView();
        // Only for this application id and a non-empty version does the version pick a bundled
        // image; a matching version marks the update as available and clicks the row at once, so
        // the same connection and battery checks run as for a tap.
        if (!TextUtils.isEmpty(version) && TextUtils.equals(BuildConfig.APPLICATION_ID, "zalvotia.net.cn.Risun")) {
            //升级蓝牙牙刷（cmd = 2,cmd = 9）
            if (version.equalsIgnoreCase("BY02H4S3.0_20200506")) {//cmd=2
                mDeviceType = 2;
                initMyUpdateView(false);
                rlMyUpdate.performClick();
            } else if (version.startsWith("BY09H1S1.0") && !version.equalsIgnoreCase("BY09H1S1.0_20201010")) {//cmd=9
                mDeviceType = 9;
                initMyUpdateView(false);
                rlMyUpdate.performClick();
            } else {
                initMyUpdateView(true);
            }
        } else {
            initMyUpdateView(true);
        }
        getPermissions();
        // Runs after the setup above, whose row methods return early when the state is null.
        if (defaultState == null) {
            finish();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The launcher passes the state and count under these keys; a missing count becomes 0 and
        // a missing version or address becomes an empty string.
        defaultState = (UserWorkState) getIntent().getSerializableExtra("USER_WORK_STATE");
        usageTimes = getIntent().getIntExtra("USAGE_TIMES", 0);
        version = (String) SPUtils.get(this, Config.SP_FIRMWARE_VERSION, "");
        bindAddress = (String) SPUtils.get(MyDeviceActivity.this, Config.SP_BIND_ADDRESS, "");
        // Uses mContext, so onCreate must assign it before initData runs.
        tvDeviceAddress.setText(mContext.getString(R.string.my_device_address) + " " + bindAddress);
        if (defaultState != null) {
            durationValue = defaultState.getDuration();
        }
        initDialog();
    }

    private void initDialog() {
        if (mLoadingIosDialog == null) {
            mLoadingIosDialog = new LoadingIosDialog(mContext);
        }
    }

    @Override
    public void getResultState(int rcmd, byte data) {
        super.getResultState(rcmd, data);
        // Result code 0 from the brush runs the same local save and upload that onValueChange runs
        // directly when offline.
        if (rcmd == 0) {
            updateDuration();
        }
    }

    //初始化模式
    private void initMyModeView() {
        if (defaultState == null) {
            return;
        }
        int value = defaultState.getMode();
        // With command type 1, stored modes 3 and 9 swap places and 5 shows as 7 before indexing
        // arrMode; for example, mode 3 becomes 9 and shows arrMode[8].
        boolean isOldGear = ToothbrushManager.getToothbrushManager().getCmdType() == 1;
        if (isOldGear) {
            if (value == 3) {
                value = value + 6;
            } else if (value == 9) {
                value = value - 6;
            } else if (value == 5) {
                value = 7;
            }
        }
        // Zero or negative modes fall back to the first entry, so the index never drops below 0.
        if (value <= 0) {
            value = 1;
        }
        initItems(rlMyMode, R.string.set_mode, arrMode[value - 1], 1);
        //特殊处理自定义模式名称
        if (defaultState.getMode() == 6) {
            String modeName = (String) SPUtils.get(this, Config.SP_CUSTOM_MODE, "");
            if (!TextUtils.isEmpty(modeName)) {
                initItems(rlMyMode, R.string.set_mode, modeName, 1);
            }
        }
    }

    //初始化刷牙时长
    private void initMyDurationView() {
        if (defaultState == null) {
            return;
        }
        // The duration is one-based, so duration 2 shows arrDuration[1], and 0 or less is clamped
        // to the first entry.
        int index = defaultState.getDuration() - 1;
        if (index < 0) {
            index = 0;
        }
        initItems(rlMyDuration, R.string.my_device_set_duration, arrDuration[index], 1);
    }

    //初始化使用统计
    @SuppressLint("StringFormatMatches")
    private void initMyTimesView() {
        int state;
        // At or above Config.MAX_USAGE_TIMES, state 2 turns the count red.
        if (usageTimes >= Config.MAX_USAGE_TIMES) {//达到180次时标红
            state = 2;
        } else {
            state = 1;
        }
        initItems(rlMyTimes, R.string.home_usage, getString(R.string.home_times, String.valueOf(usageTimes)), state);
    }

    //初始化电量
    private void initMyPowerView() {
        if (defaultState == null) {
            return;
        }
        String voltagePercent = Config.getPowerPercent(defaultState.getBattery());
        int percent = Integer.parseInt(voltagePercent);
        int state;
        // A zero percent shows as unknown and, when connected, triggers a fresh query; the answer
        // arrives in getBatteryState, which redraws this row through setBattery.
        if (percent == 0) {
            voltagePercent = mContext.getString(R.string.unknown_value);
            if (isDeviceConnected() && toothbrushBinder != null) {
                toothbrushBinder.queryBatteryState();
            }
            state = 1;
        } else {
            // For example, 20 percent shows in the error color and 21 in the normal color.
            if (percent <= 20) {
                state = 2;
            } else {
                state = 1;
            }
        }
        initItems(rlMyPower, R.string.home_power, voltagePercent + "%", state);
        hideIvRight(rlMyPower);
    }

    //初始化固件Update
    private void initMyUpdateView(boolean latest) {
        mLatest = latest;
        // The row shows the stored version name, and the new-version marker is visible only when
        // an update is offered.
        initItems(rlMyUpdate, R.string.my_device_update_title, version, 1);
        if (latest) {
            my_device_update_new.setVisibility(View.GONE);
        } else {
            my_device_update_new.setVisibility(View.VISIBLE);
        }
    }

    /**
     * state picks the text color: 2 is the error color, 3 the charging color, and any other
     * value the normal color. The left icon is always hidden.
     */
    private void initItems(View view, int textStringId, String rightContent, int state) {
        // The row view must contain the iv_me_left, tv_me_title and tv_me_state children, as each
        // item layout here does.
        ImageView ivMeLeft = view.findViewById(R.id.iv_me_left);
        ivMeLeft.setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tv_me_title)).setText(textStringId);
        TextView textView = view.findViewById(R.id.tv_me_state);
        textView.setVisibility(View.VISIBLE);
        textView.setTextSize(16.0f);
        textView.setText(rightContent);
        switch (state) {
            case 2://错误状态
                textView.setTextColor(getResources().getColor(R.color.redTheme));
                break;
            case 3://充电状态
                textView.setTextColor(getResources().getColor(R.color.normalColor));
                break;
            default://正常状态
                textView.setTextColor(getResources().getColor(R.color.textColor));
                break;
        }
    }

    private void hideIvRight(View view) {
        ImageView ivMeRight = view.findViewById(R.id.iv_me_right);
        ivMeRight.setVisibility(View.GONE);
    }

    @Override
    protected void onNavigationClick() {
        // The result is set before super runs, so the caller receives the current state and count
        // when the screen closes.
        setResultToActivity(defaultState, usageTimes);
        super.onNavigationClick();
    }

    @Override
    public void onBackPressed() {
        // Same as the toolbar back button: the result is set before the activity finishes.
        setResultToActivity(defaultState, usageTimes);
        super.onBackPressed();
    }

    @Override
    public void onValueChange(int value) {
        // Picker index 1 becomes duration 2; defaultState is updated before
        // userWorkState2WorkState reads it for the command.
        durationValue = value + 1;
        defaultState.setDuration(durationValue);
        if (isDeviceConnected()) {
            toothbrushBinder.setWorkParam(Config.userWorkState2WorkState(defaultState));
        } else {
            updateDuration();
        }
    }

    /**
     * 更新本地刷牙时长数据
     */
    private void updateDuration() {
        // Keeps the duration at least 1, then saves it in the local database, posts it to the
        // server and redraws the row, in that order.
        if (durationValue <= 0) {
            durationValue = 1;
        }
        defaultState.setDuration(durationValue);
        dbHelper.addState(defaultState);
        upDeviceData(defaultState);
        initMyDurationView();
    }

    /**
     * 刷牙时长改变，同步到服务器
     *
     * @param state 刷牙状态
     */
    private void upDeviceData(UserWorkState state) {
        if (mDeviceUtils == null) {
            mDeviceUtils = new DeviceUtils();
        }
        // Falls back to user id 0 and an empty token when nothing is stored.
        int userId = (int) SPUtils.get(mContext, UserConfig.USER_ID, 0);
        String token = (String) SPUtils.get(mContext, UserConfig.TOKEN_DATA, "");
        mDeviceUtils.postBindDevice(userId, state.getAddress(), state.getDuration(),
                state.getMode(), "", state.getCreateTime(), token, new DeviceUtils.OnBindDeviceListener() {
                    @Override
                    public void onSuccess(BindDeviceBean bindDeviceBean) {
                        // A null response is ignored; any other code, including success, goes to
                        // HttpCodeIm.
                        if (bindDeviceBean != null) {
                            int code = bindDeviceBean.getCode();
                            httpDataProcess(code);
                        }
                    }

                    @Override
                    public void onFailed() {
                        // Network failures are reported as code 400.
                        httpDataProcess(400);
                        L.e(TAG, "网络异常");
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 brings back the edited state, which replaces defaultState, is uploaded and
        // redrawn; updateDuration is not called, so the local database is left as it is here.
        if (requestCode == 1 && data != null) { //设置模式或时长
            if (data.hasExtra("USER_WORK_STATE")) {
                defaultState = (UserWorkState) data.getSerializableExtra("USER_WORK_STATE");//取出传递回来的值
                upDeviceData(defaultState);
                initMyDurationView();
                initMyModeView();
            }
        }
        if (requestCode == 4 && data != null) { //使用统计的使用次数
            // A reset there stored a new bind time: later saves of this state keep it.
            UserWorkState stored = dbHelper.findState();
            if (defaultState != null && stored != null) defaultState.setCreateTime(stored.getCreateTime());
            if (data.hasExtra("USAGE_TIMES")) {
                // -1 marks a missing count, and the row is redrawn only when the count changed.
                int times = data.getIntExtra("USAGE_TIMES", -1);
                if (times != -1) {
                    if (usageTimes != times) {
                        usageTimes = times;
                        initMyTimesView();
                    }
                }
            }
        }
    }

    @Override
    public void onUnbind() {
        unBindDevice(bindAddress);
    }

    /**
     * 解绑设备
     *
     * @param macAddress 设备的Mac地址
     */
    private void unBindDevice(String macAddress) {
        if (mDeviceUtils == null) {
            mDeviceUtils = new DeviceUtils();
        }
        // The dialog stays up until a response arrives or no request is sent.
        if (mLoadingIosDialog != null) {
            mLoadingIosDialog.show();
        }
        //请求解绑设备
        int userId = (int) SPUtils.get(this, UserConfig.USER_ID, 0);
        String token = (String) SPUtils.get(this, UserConfig.TOKEN_DATA, "");
        // The unbind request is sent only when a user id is stored; 0 is the default when none is
        // saved, and then the loading dialog is closed again.
        if (userId != 0) {
            mDeviceUtils.postUnBindDevice(userId, macAddress, token, new DeviceUtils.OnUnBindDeviceListener() {
                @Override
                public void onSuccess(UnBindDeviceBean unBindDeviceBean) {
                    if (unBindDeviceBean != null) {
                        if (mLoadingIosDialog != null) {
                            mLoadingIosDialog.dismiss();
                        }
                        int code = unBindDeviceBean.getCode();
                        switch (code) {
                            // Codes 200 and 20116 both clear local binding data; any other code is
                            // only passed to HttpCodeIm and keeps the local binding.
                            case 200: //成功解绑解绑设备
                                L.i(TAG, "解绑设备成功");
                                unBindDeviceClearData();//清除数据
                                break;
                            case 20116:
                                L.i(TAG, "设备未绑定");
                                unBindDeviceClearData();//清除数据
                                break;
                            default:
                                httpDataProcess(code);
                                break;
                        }
                    }
                }

                @Override
                public void onFailed() {
                    if (mLoadingIosDialog != null) {
                        mLoadingIosDialog.dismiss();
                    }
                    // A network failure still clears the local binding before reporting code 400.
                    unBindDeviceClearData();
                    httpDataProcess(400);
                }
            });
        } else if (mLoadingIosDialog != null) {
            mLoadingIosDialog.dismiss();
        }
    }

    /**
     * 解绑设备后清除数据
     */
    private void unBindDeviceClearData() {

        // Removes the stored app info, the device id, address, pairing time, firmware version and
        // mode gear, then the saved state; the brush is disconnected before the scan screen opens.
        dbHelper.deleteAppInfo();

        SPUtils.remove(this, UserConfig.DEVICE_DID);
        SPUtils.remove(this, Config.SP_BIND_ADDRESS);
        SPUtils.remove(this, Config.SP_PAIR_TIMEMILLS);
        SPUtils.remove(this, Config.SP_FIRMWARE_VERSION);
        SPUtils.remove(this, Config.SP_MODE_GEAR);

        dbHelper.deleteState();
        if (isDeviceConnected()) {
            toothbrushBinder.disconnect();
        }
        openActivity(ScanActivity.class, true);
    }

    private void httpDataProcess(int code) {
        // Passes the server or synthetic code to the shared HttpCodeIm handler.
        HttpCodeIm.getInstance().onCode(code);
    }

    private void checkUpdate() {
    }

    @Override
    public void isLatest(String serverVerName) {
        L.e(TAG, "serverVerName = " + serverVerName);
    }

    @Override
    public void startUpdate(int type) {
        // serverVerName is passed as it stands, and the type chosen in the dialog returns through
        // doUpdate(int).
        UpdateDialog dialog = new UpdateDialog(this, serverVerName, type, this);
        dialog.show();
    }

    private void showUpdateDialog(int message) {
        // The message is used only when the dialog is first created; a dialog that already exists
        // keeps its first message.
        if (updateDialog == null) {
            updateDialog = new SyncDialog(this, message);
        }
        if (!updateDialog.isShowing()) {
            updateDialog.show();
        }
    }

    private void hideUpdateDialog() {
        if (updateDialog != null) {
            updateDialog.dismiss();
            // Set to null so the next showUpdateDialog builds a new dialog.
            updateDialog = null;
        }
    }

    @Override
    public void onDownloadProgress(int progress) {
        // Maps download percent into 0..downProgressMax; for example, 60 percent becomes (int)(0.6
        // * 5) = 3.
        updateDialog.setProgress((int) ((progress / 100.0) * downProgressMax));
    }

    @Override
    public void isDownloadSuccess(String path) {
        // An empty path means the download failed.
        if (TextUtils.isEmpty(path)) {
            t.showShort(R.string.update_download_failed);
            return;
        }
        L.e(TAG, "path = " + path);
    }

    @Override
    public void doUpdate(int type) {
        // Stored before the branches so later progress callbacks scale correctly for the chosen
        // path.
        this.type = type;
        switch (type) {
            case 0: //蓝牙升级
                if (mWorking) {
                    T.getInstance().showShort(R.string.set_mode_failed);
                    return;
                }
                doUpdate();
                break;
            case 1: //flash升级
                // A flash update needs updateUrl; without it the download-failed toast is shown.
                if (updateUrl == null) {
                    t.showShort(R.string.update_download_failed);
                    return;
                }
                UpdateBean build = new UpdateBean.UpdateBuilder()
                        .setUpdateUrl(updateUrl)
                        .setFilePath(Config.UPDATE_FILE_PATH)
                        .setSaveName(getSaveName())
                        .setFileType(".img")
                        .setUpdateListener(this)
                        .build();
                // The download starts first, and the progress dialog shown next receives its
                // updates through onDownloadProgress.
                build.downloadFile();
                showUpdateDialog(R.string.updating_firmware);
                break;
            default:
                break;
        }
    }

    private String getSaveName() {
        // Takes the last path segment and strips ".img"; for example, "a/b/fw.img" gives "fw".
        String[] split = updateUrl.split("/");
        String fileName = split[split.length - 1];
        return fileName.replace(".img", "");
    }

    private void doUpdate() {
        if (isDeviceConnected()) {
            // The flag is set before streaming starts, so a disconnect mid-transfer is reported by
            // onStateChanged as a failure.
            mUpDateStatus = true;
            showUpdateDialog(R.string.updating_firmware);
            InputStream inputStream = null;
            try {
                // Only device types 2 and 9 have a bundled image; any other type leaves the stream
                // null.
                if (mDeviceType == 2) {
                    inputStream = getResources().getAssets().open("BY02H4S3.0_20200731.img");   // 本地img
                } else if (mDeviceType == 9) {
                    inputStream = getResources().getAssets().open("BY09H1S1.0_20201010.img");
                }
                if (inputStream != null) {
                    toothbrushBinder.startUpdate(inputStream);
                } else {
                    hideUpdateDialog();
                }
            } catch (IOException e) {
                hideUpdateDialog();
                e.printStackTrace();
            }
        } else {
            t.showShort(R.string.set_mode_connect_first);
            hideUpdateDialog();
        }
    }

    @Override
    public void onProgressChange(float progress) {
        super.onProgressChange(progress);
        // After a failure, isError freezes the bar until the failure dialog is confirmed.
        if (!isError) {
            switch (type) {
                case 0: //蓝牙升级
                    // Bluetooth progress is used directly as a percent.
                    updateDialog.setProgress((int) progress);
                    break;
                case 1: //flash升级
                    // Flash progress fills the space after the download share; for example, 50
                    // gives 5 + 0.5 * 95 = 52.5, shown as 52.
                    updateDialog.setProgress((int) (downProgressMax + (progress / 100) * (100 - downProgressMax)));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onOtaSuccess() {
        super.onOtaSuccess();
        L.i(TAG, "升级成功");
        // The flag is cleared first so the disconnect caused by the reboot is not treated as a
        // failure.
        mUpDateStatus = false;
        hideUpdateDialog();
        RebootDialog dialog = new RebootDialog(this);
        dialog.show();
        dialog.setOnDialogListener(new RebootDialog.OnDialogListener() {
            @Override
            public void onSuccess() {
                // 关闭页面并发送连接广播
                finish();
                sendBroadcast(new Intent("CONNECT_DEVICE"));
            }
        });
        if (isDeviceConnected()) {
            // The reboot command is sent only while a connection remains.
            toothbrushBinder.reboot();
        }
    }

    @Override
    public void onResultChange(int status, int code, String message) {
        super.onResultChange(status, code, message);
        // Status 3 is handled as a failed update: the flag is cleared, progress is frozen, the
        // error code is shown, and the brush is disconnected.
        if (status == 3) {
            mUpDateStatus = false;
            L.e(TAG, "升级失败:" + message);
            isError = true;
            new OtaFailedDialog(this, getString(R.string.update_firmware_failed) + ":" + code,
                    new OtaFailedDialog.OnOtaFailedListener() {
                        @Override
                        public void ok() {
                            // Clearing isError here lets a later update show progress again.
                            isError = false;
                            finish();
                            sendBroadcast(new Intent("CONNECT_DEVICE"));
                        }
                    })
                    .show();
            if (updateDialog != null) {
                updateDialog.dismiss();
            }
            if (toothbrushBinder != null) {
                toothbrushBinder.disconnect();
            }
        }
    }

    @Override
    public void onStateChanged(String mac, int state) {
        super.onStateChanged(mac, state);
        if (state == BluetoothAdapter.STATE_DISCONNECTED) {
            if (mUpDateStatus) {
                // A disconnect during an update becomes a status 3 failure with code -1 and the
                // connect-failed message.
                onResultChange(3, -1, getString(R.string.scan_connect_failed));
            }
        }
    }

    @Override
    public void getBatteryState(BatteryState batteryState) {
        setBattery(batteryState);
    }

    /**
     * 设置电量
     *
     * @param batteryState 电压状态
     */
    private void setBattery(BatteryState batteryState) {
        int state = 1;
        int percent;
        String voltage;
        // Same percent rules as initMyPowerView; for example, 15 percent while not charging shows
        // "15%" in the error color.
        String voltagePercent = Config.getPowerPercent(batteryState.getBattery());
        percent = Integer.valueOf(voltagePercent);
        if (percent == 0) {
            voltagePercent = mContext.getString(R.string.unknown_value);
            state = 1;
        } else {
            if (percent <= 20) {
                state = 2;
            } else {
                state = 1;
            }
        }
        voltage = voltagePercent + "%";
        int chargerState = batteryState.getChargerState();
        // Charger state 2 overrides the percent with the charging text in the charging color, and
        // battery state 2 shows the full text instead.
        if (chargerState == 2) {
            state = 3;
            voltage = mContext.getString(R.string.home_battery_charging);
            if (batteryState.getBatteryState() == 2) {
                voltage = mContext.getString(R.string.home_battery_full);
            }
        }
        if (mContext != null) {
            // Saves the raw reading that the update-row click later checks against the 10 percent
            // minimum.
            SPUtils.put(mContext, Config.SP_BATTERY_VOLTAGE, (float) batteryState.getBattery());
        }
        initItems(rlMyPower, R.string.home_power, voltage, state);
        hideIvRight(rlMyPower);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSetDurationPop != null && mSetDurationPop.isShowing()) { //销毁时如果刚好正在修改数字，需要关闭
            mSetDurationPop.dismiss();
        }
    }

    @Override
    protected void onServiceBinded(ToothbrushService.ToothbrushBinder binder) {
        super.onServiceBinded(binder);
        toothbrushBinder = binder;
        // Queries the battery as soon as the service is bound and connected, so the battery row
        // replaces the unknown value when the reply reaches getBatteryState.
        if (isDeviceConnected() && toothbrushBinder != null) {
            toothbrushBinder.queryBatteryState();
        }
    }
}
