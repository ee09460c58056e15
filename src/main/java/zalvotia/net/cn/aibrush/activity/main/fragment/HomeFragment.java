/*
 * Home screen that shows the latest brushing score as three animated rings plus a total donut, and
 * a settings grid for duration, mode, usage count and battery. It also drives history sync with
 * the connected brush. Device replies arrive through the MainActivity.OnMainHomeListener
 * callbacks, and each success sends the next request through listener. Records are stored in
 * DBHelper and then uploaded record by record to the server. The isSyncHistory flag, the
 * HISTORY_TIMEOUT message on mHandler and the historyCount/count pair track one sync run. The grid
 * reads the SparseArray that setItemsInfo fills and that GvSettingAdapter shares.
 */
package zalvotia.net.cn.aibrush.activity.main.fragment;

import zalvotia.net.cn.aibrush.R;
import zalvotia.net.cn.aibrush.activity.ResultScoreActivity;
import zalvotia.net.cn.aibrush.activity.UsageActivity;
import zalvotia.net.cn.aibrush.activity.device.SetModeActivity;
import zalvotia.net.cn.aibrush.activity.device.http.DeviceHistoryUtil;
import zalvotia.net.cn.aibrush.activity.device.http.DeviceUtils;
import zalvotia.net.cn.aibrush.activity.device.http.SaveDeviceDataUtil;
import zalvotia.net.cn.aibrush.activity.main.MainActivity;
import zalvotia.net.cn.aibrush.activity.main.fragment.base.BaseFragment;
import zalvotia.net.cn.aibrush.adapter.GvSettingAdapter;
import zalvotia.net.cn.aibrush.bean.BindDeviceBean;
import zalvotia.net.cn.aibrush.bean.UpDeviceHistoryBean;
import zalvotia.net.cn.aibrush.bean.UserWorkData;
import zalvotia.net.cn.aibrush.bean.UserWorkState;
import zalvotia.net.cn.aibrush.config.UserConfig;
import zalvotia.net.cn.aibrush.dao.DBHelper;
import zalvotia.net.cn.aibrush.dialog.SyncDialog;
import zalvotia.net.cn.aibrush.entity.WorkDataAddedMsgEvent;
import zalvotia.net.cn.aibrush.listener.HttpCodeIm;
import zalvotia.net.cn.aibrush.utils.Config;
import zalvotia.net.cn.aibrush.utils.KeyBoardUtils;
import zalvotia.net.cn.aibrush.utils.SPUtils;
import zalvotia.net.cn.aibrush.utils.T;
import zalvotia.net.cn.aibrush.utils.TSnackbarUtils;
import zalvotia.net.cn.aibrush.views.MyGridView;
import zalvotia.net.cn.aibrush.views.SetDurationPop;
import zalvotia.net.cn.ringprogress.RingProgressBar;
import zalvotia.net.cn.toothbrushlibrary.entity.BatteryState;
import zalvotia.net.cn.toothbrushlibrary.entity.BrushDevice;
import zalvotia.net.cn.toothbrushlibrary.entity.GearBean;
import zalvotia.net.cn.toothbrushlibrary.entity.HistoryData;
import zalvotia.net.cn.toothbrushlibrary.entity.WorkData;
import zalvotia.net.cn.toothbrushlibrary.entity.WorkState;
import zalvotia.net.cn.toothbrushlibrary.utils.L;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import com.androidadvance.topsnackbar.TSnackbar;
import com.github.lzyzsd.circleprogress.DonutProgress;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *
 * 首页界面
 */

public class HomeFragment extends BaseFragment implements SetDurationPop.OnValueChangeListener
        , MainActivity.OnMainHomeListener {

    /**
     * Besides its name, onBleStateChanged also matches this value as a state, and that case shows
     * the disconnect snackbar.
     */
    private static final int REQUEST_PERMISSION_CODE = 0x36;
    private Unbinder unbinder;
    private GvSettingAdapter adapter;
    @BindArray(R.array.arr_result_tips)
    String[] resultTips;
    @BindView(R.id.ring_progress_time)
    RingProgressBar ringProgressTime;
    @BindView(R.id.ring_progress_evenness)
    RingProgressBar ringProgressEvenness;
    @BindView(R.id.ring_progress_range)
    RingProgressBar ringProgressRange;
    @BindView(R.id.donut_progress)
    DonutProgress donutProgress;
    private View view;
    private static final String TAG = "HomeFragment";
    /**
     * True while a history sync runs. It decides whether getWorkState acts, whether a battery
     * reply sends syncTime, and whether syncHistoryResult closes the dialog or only commits the
     * duration.
     */
    private boolean isSyncHistory = false;
    /**
     * Static, so the values outlive this instance until onDestroyView resets them. setItemsInfo
     * uses them to rebuild the battery cell.
     */
    private static boolean isCharging = false;
    private static boolean isFull = false;
    private int appUserId;
    private String token;
    private SaveDeviceDataUtil saveDeviceUtil;

    private UserWorkData userWorkData;
    private SyncDialog syncDialog;
    private Context mContext;

    /**
     * Counts actual show() calls. hideSyncDialog decrements it and dismisses only once it falls to
     * zero or below.
     */
    private int syncDialogShowCount;
    @BindView(R.id.gv_setting)
    MyGridView gvSetting;

    private int usageTimes = 0;
    /**
     * Shared by reference with GvSettingAdapter and keyed by its INDEX_ constants. A null value
     * leaves that grid cell without data.
     */
    private SparseArray array;
    private DeviceHistoryUtil mDeviceHistoryUtil;
    private final int HISTORY_TIMEOUT = 1;
    /**
     * Brush duration, counted from 1, while SetDurationPop counts from 0. Picker index 2 is stored
     * as 3.
     */
    private int durationValue;

    /**
     * Acts only when KeyBoardUtils.isFastClick() returns true. It opens the score detail for the
     * record in userWorkData, or shows a toast when there is none yet.
     */
    @OnClick(R.id.btn_score)
    void onClick() {
        if (KeyBoardUtils.isFastClick()) {
            if (userWorkData != null) {
                openActivity(ResultScoreActivity.class, userWorkData);
            } else {
                T.getInstance().showShort(R.string.home_no_record);
            }
        }
    }

    private DeviceUtils mDeviceUtils;

    /**
     * Maps the 0-based picker value back to a duration. The picker is opened at getDuration() - 1
     * in onItemClick, so val 4 gives duration 5.
     */
    @Override
    public void onValueChange(int val) {
        if (userWorkState == null) {
            return;
        }
        durationValue = 1 + val;
        userWorkState.setDuration(durationValue);
        // When connected, the new duration goes to the device, and the local copy is committed
        // later by syncHistoryResult(true) through updateDuration. Offline, it is committed
        // immediately.
        if (listener.isConnected()) {
            WorkState workState = Config.userWorkState2WorkState(userWorkState);
            listener.setWorkState(workState);
        } else {
            updateDuration();
        }
    }

    /**
     * ButterKnife must bind before initViews, because initViews hands gvSetting to the adapter.
     * The user id and token are read before upDeviceHistoryAll, which returns early when the id is
     * 0 or the token is empty.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        unbinder = ButterKnife.bind(this, view);
        mContext = view.getContext();
        dbHelper = DBHelper.getInstance(getContext().getApplicationContext());

        EventBus.getDefault().register(this);
        initViews();

        appUserId = (int) SPUtils.get(mContext, UserConfig.USER_ID, 0);
        token = (String) SPUtils.get(mContext, UserConfig.TOKEN_DATA, "");

        if (mDeviceHistoryUtil == null) {
            mDeviceHistoryUtil = new DeviceHistoryUtil();
        }

        if (saveDeviceUtil == null) {
            saveDeviceUtil = new SaveDeviceDataUtil(dbHelper);
        }

        upDeviceHistoryAll();
        showTips();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        L.i(TAG, "onResume");
        if (array == null) {
            array = new SparseArray();
        }
        initData();
        setData();
    }

    @Override
    public void onResultChange(int resultType, String address) {

    }

    @Override
    public void syncData() {
        L.i(TAG, "syncData");
        initData();
        setData();
        if (listener != null && listener.isConnected()) {
            syncHistory();
        }
    }

    @Override
    public void getDevice(BrushDevice brushDevice) {
        if (adapter != null) {
            adapter.setDID(brushDevice.getDid());
        }
    }

    @Override
    public void getAuthState(byte authState) {
        if (authState == 0x01 || authState == 0x03) {
            L.i(TAG, "getAuthState");
            syncHistory();
        }
    }

    @Override
    public void getWorkData(WorkData workData) {
        if (workData.getWorkTime() < Config.MIN_BRUSH_TIME) {
            return;
        }

        userWorkData = Config.convertData(getContext()
                .getResources().getString(R.string.app_name), address, appUserId, workData);
        if (dbHelper == null) {
            dbHelper = DBHelper.getInstance(mContext);
        }

        dbHelper.addData(userWorkData);
        setScore();

        //延迟100ms再上传
        SystemClock.sleep(100);
        upDeviceHistoryAll();
    }

    /**
     * Record total from getHistoryCount. The record whose id + 1 equals this value is the last one
     * and ends the transfer.
     */
    private int historyCount = 0;

    @Override
    public void getHistoryData(HistoryData historyData) {
        L.i(TAG, "获取历史记录成功");
        setProgress((historyData.getId() + 1) * 100 / count);
        if (historyData.getWorkData().getWorkTime() < Config.MIN_BRUSH_TIME) {
            L.i(TAG, "获取历史记录成功,记录时长少于30秒");
            mHandler.removeMessages(HISTORY_TIMEOUT);
            isSyncHistory = true;
            // Each arriving record pushes the HISTORY_TIMEOUT deadline syncHistoryTimeout ms ahead.
            // If no record arrives within that time, mHandler ends the sync as if it had
            // succeeded.
            mHandler.sendEmptyMessageDelayed(HISTORY_TIMEOUT, syncHistoryTimeout);
        } else {
            UserWorkData workData = Config.convertData(getContext()
                    .getResources().getString(R.string.app_name), address, appUserId, historyData.getWorkData());
            dbHelper.addData(workData);
        }

        // On the last record the timeout is cancelled and operateHistory(3) is sent. Otherwise the
        // timeout is re-armed for the next record.
        if (historyData.getId() + 1 == historyCount) {
            L.i(TAG, "获取历史记录成功: " + historyCount);
            mHandler.removeMessages(HISTORY_TIMEOUT);
            isSyncHistory = true;
            if (listener != null) {
                listener.operateHistory((byte) 3);
            }
        } else {
            L.i(TAG, "获取历史记录成功: " + "数据id" + (historyData.getId() + 1) + "数据条数：" + historyCount);
            mHandler.removeMessages(HISTORY_TIMEOUT);
            mHandler.sendEmptyMessageDelayed(HISTORY_TIMEOUT, syncHistoryTimeout);
        }
    }

    /**
     * Holds the pending record count from the last upDeviceHistoryAll call.
     */
    private int upDataSize = 0;
    /**
     * Divisor for sync progress. It starts at 3 and is reset to size + 4 by getHistoryCount, so
     * for a non-negative size it is at least 4.
     */
    private int count = 3;
    @Override
    public void getHistoryCount(int size) {
        L.i(TAG, "历史记录条数:" + size);
        historyCount = size;
        count = size + 4;
        if (size == 0) {
            setProgress((size + 1) * 100 / count);
            //发送查询电量
            if (listener != null) {
                isSyncHistory = true;
                L.i(TAG, "查询电量2");
                listener.queryBattery();
            } else {
                L.i(TAG, "查询电量失败:" + listener);
            }
        } else {
            isSyncHistory = false;
        }
    }

    /**
     * Uploads every record that DBHelper reports from getDeviceHistoryData, one request per
     * record. It needs a logged-in user id and a non-empty token. The log masks a non-empty token
     * as ***.
     */
    private void upDeviceHistoryAll() {
        if (appUserId == 0 || token == null || token.equals("") ) {
            L.e(TAG, "getDeviceHistoryData==>appUserId=" + appUserId + "||" + "token="
                    + (TextUtils.isEmpty(token) ? token : "***"));
            return;
        }

        // Pending records come from the database, not from memory, so records stored by
        // getWorkData or a sync are included.
        List<UserWorkData> list = dbHelper.getDeviceHistoryData();
        upDataSize = list.size();
        L.i(TAG, "upDeviceHistoryAll:" + upDataSize);
        if (upDataSize <= 0) {
            return;
        }

        for (UserWorkData userWorkData:list) {
            upDeviceHistoryToServer(userWorkData);
        }
    }

    /**
     * Sends one record. The brush duration goes in the serialNum argument and the device address
     * in toothDeviceNum.
     */
    private void upDeviceHistoryToServer(UserWorkData upWorkData) {
        L.i(TAG, "upDeviceHistoryToServer");
        int score = upWorkData.getScore();
        int workTime = upWorkData.getWorkTime();
        int range = upWorkData.getRange();
        int evennessScore = upWorkData.getEvenness();
        int serialNum = upWorkData.getDuration();
        String toothDeviceNum = upWorkData.getAddress();
        String createTime = upWorkData.getStartTime();

        mDeviceHistoryUtil.postUpDeviceHistory(
                appUserId,
                score,
                workTime,
                range,
                evennessScore,
                serialNum,
                toothDeviceNum,
                createTime,
                token,
                new DeviceHistoryUtil.OnUpDeviceHistoryListener() {
                    @Override
                    public void onSuccess(UpDeviceHistoryBean bean) {
                        // A null bean is ignored entirely. Only code 200 stores the returned data,
                        // but every code, and 400 on a network failure, goes to httpDataProcess.
                        if (bean  != null) {
                            int code = bean.getCode();
                            if (code == 200) {
                                saveDeviceUtil.saveHistory(bean.getData());
                                L.e(TAG, "下载历史数据成功");
                            }
                            httpDataProcess(code);
                        }
                    }

                    @Override
                    public void onFailed() {
                        httpDataProcess(400);
                        L.e(TAG, "upDeviceHistoryToServer:网络异常");
                    }
                }
        );
    }

    @Override
    public void getBatteryState(BatteryState state) {
        L.i(TAG, "获取电量成功:" + state.getBattery());
        if (userWorkState == null) {
            return;
        }

        // Charger state 0x02 sets the charging flag, and battery state 0x02 also sets the full
        // flag. Charger state 0x01 clears both only if charging was set.
        if (state.getChargerState() == 0x02) {
            isCharging = true;
            if (state.getBatteryState() == 0x02) {
                isFull = true;
            }
        }

        if (isCharging && state.getChargerState() == 0x01) {
            isCharging = false;
            isFull = false;
        }

        // During a sync, a battery reply is the step before syncTime. Progress becomes
        // (historyCount + 2) * 100 / count, for example 80% with 6 records.
        if (isSyncHistory && listener != null) {
            listener.syncTime();
            setProgress((historyCount + 2) * 100 / count);
        }

        userWorkState.setMaxElectricity(state.getMaxElectricity());
        userWorkState.setCapacity(state.getCapacity());
        // The limits are kept in SPUtils as well as in memory. The battery value is stored under
        // SP_BATTERY_VOLTAGE.
        SPUtils.put(mContext, Config.SP_MAX_ELECTRICITY, state.getMaxElectricity());
        SPUtils.put(mContext, Config.SP_BATTERY_CAPACITY, (float) state.getCapacity());
        SPUtils.put(mContext, Config.SP_BATTERY_VOLTAGE, (float) state.getBattery());
        setBattery(state);
    }

    private void setBattery(BatteryState state) {
        // Clamps to 0..100, so 104 becomes 100 and -3 becomes 0.
        double battery = state.getBattery();
        if (battery <= 0) {
            battery = 0;
        } else if (battery >= 100) {
            battery = 100;
        }

        // An unchanged level returns before the grid, adapter or database are touched.
        if (userWorkState.getBattery() == battery) {
            return;
        }
        userWorkState.setBattery(battery);
        if (array != null) {
            array.put(GvSettingAdapter.INDEX_BATTERY, state);
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        dbHelper.addState(userWorkState);
    }

    @Override
    public void getWorkState(WorkState workState) {
        //同步工作状态
        if (isSyncHistory) {
            userWorkState = Config.convertState(address, workState);
            setItemsInfo();

            if (listener != null) {
                listener.operateHistory((byte) 1);
            }
        }
    }

    /**
     * Milliseconds without a new record before mHandler ends the sync.
     */
    private int syncHistoryTimeout = 5000;
    @Override
    public void getResultState(int operation, byte result) {
        L.i(TAG, "getResultState:type=" + operation + "||state=" + result);
        switch (operation) {
            case 0:
                // Success on operation 0 goes through syncHistoryResult. Failure closes the dialog
                // only while syncing; otherwise it only shows a toast.
                if (result == 0x01) {
                    L.i(TAG, "同步设备数据成功");
                    syncHistoryResult(true);
                } else if (result == 0x03 || result == 0x02) {//同步失败
                    L.i(TAG, "同步设备数据失败");
                    if (isSyncHistory) {
                        syncHistoryResult(false);
                    } else {
                        T.getInstance().showShort(R.string.home_set_failed);
                    }
                }
                break;
            case 2:
                if (result == 0x01) {
                    if (listener != null) {
                        L.i(TAG, "查询电量1");
                        listener.queryBattery();
                    } else {
                        L.i(TAG, "查询电量失败:" + listener);
                    }
                } else if (result == 0x03 || result == 0x02) {//同步失败
                    syncFailed();
                }

                break;
            case 4:
                if (result == 0x01) {
                    if (listener != null) {
                        L.i(TAG, "设置工作参数");
                        listener.setWorkState(Config.userWorkState2WorkState(userWorkState));
                    }
                } else if (result == 0x03 || result == 0x02) {//同步失败
                    syncFailed();
                }
                break;
            case 1:
                listener.operateHistory((byte) 3);
                break;
        }
    }

    private void syncHistoryResult(boolean result) {
        //查询档位
        if (listener != null) {
            listener.queryGear();
        }

        // During a sync this closes the dialog, shows the result, clears the flag and uploads
        // pending records. Outside a sync, a success only commits the duration picked here, while
        // this screen is in front (another screen stores its own change). queryGear is sent in
        // both cases.
        if (isSyncHistory) {
            Log.e(TAG, "同步历史记录成功，关闭同步窗");
            hideSyncDialog();
            if (result) {
                TSnackbarUtils
                        .noActionSnackbar(mContext, view, R.string.home_sync_success, 0);
            } else {
                showSyncFailedSnackbar();
            }
            // Redraws from the latest stored record, so records saved during the sync show at
            // once.
            refreshScore();
            isSyncHistory = false;
            // Uploads the records that the sync has just added to the database.
            upDeviceHistoryAll();
        } else {
            if (result && isResumed()) {
                updateDuration();
            }
        }
    }

    @Override
    public void getGears(GearBean gearBean) {
        if (gearBean != null) {
            L.i(TAG, "获取档位信息:" + Arrays.toString(gearBean.getGears()[0])
                    + "||" + Arrays.toString(gearBean.getGears()[1]));
        }
    }


    protected void setData() {
        // The usage count comes from the database for the current address from the state's
        // createTime on. It stays unchanged when there is no state.
        if (userWorkState != null) {
            String createTime = userWorkState.getCreateTime();
            usageTimes = dbHelper.getUsage(userWorkState.getAddress(), createTime);
        }
        setItemsInfo();
        // mContext is set only in onCreateView, so the score is not redrawn before the view
        // exists.
        if (mContext != null) {
            refreshScore();
        }
    }

    /**
     * Does nothing until both listener and mContext exist. With Bluetooth on, it prompts to bind
     * when there is no address, reports connected, or starts a connect to the stored address.
     */
    private void showTips() {
        if (listener == null || mContext == null) {
            return;
        }

        if (listener.isBleEnable()) {
            if (address == null || address.equals("")) {
                TSnackbarUtils.notBind(mContext, view, listener);
            } else {
                if (listener.isConnected()) {
                    TSnackbarUtils.noActionSnackbar(mContext, view, R.string.home_connected,
                            0);
                } else {
                    listener.connect(address);
                }
            }
        } else {
            TSnackbarUtils.bleDisable(mContext, view, listener);
        }
    }

    /**
     * Must run after ButterKnife binding. The adapter keeps this same array instance, so later
     * puts show after notifyDataSetChanged.
     */
    private void initViews() {
        if (array == null) {
            array = new SparseArray();
        }
        adapter = new GvSettingAdapter(mContext, array, gvSetting);
        gvSetting.setAdapter(adapter);
    }

    @OnItemClick(R.id.gv_setting)
    void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (TextUtils.isEmpty(address)) {
            L.e(TAG, "isConnect: " + listener.isConnected());
            T.getInstance().showShort(R.string.home_bind_first);
        } else {
            switch (position) {
                case GvSettingAdapter.INDEX_DURATION:
                    if (userWorkState != null) {
                        SetDurationPop pop = new SetDurationPop(mContext, getActivity(),
                                userWorkState.getDuration() - 1, HomeFragment.this);
                        pop.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
                    }
                    break;
                case GvSettingAdapter.INDEX_MODE:
                    boolean isConnect = false;
                    if (listener != null) {
                        isConnect = listener.isConnected();
                    }

                    if (!isConnect) {
                        T.getInstance().showShort(R.string.set_mode_connect_first);
                    } else {
                        if (userWorkState != null) {
                            openActivityForResult(SetModeActivity.class,
                                    userWorkState, -1);
                        }
                    }
                    break;
                case GvSettingAdapter.INDEX_TIMES:
                    openActivityForResult(UsageActivity.class,
                            null, usageTimes);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onConnectStateChanged(int state) {
        if (mContext == null) {
            return;
        }

        switch (state) {
            case Config.STATE_CONNECTING:
                L.i(TAG, "连接中");
                TSnackbarUtils.noActionSnackbar(mContext, view, R.string.home_connecting,
                        TSnackbar.LENGTH_INDEFINITE);
                break;
            case 3:
                L.i(TAG, "连接成功:" + listener);
                if (listener != null) {
                    listener.pair();
                }
                TSnackbarUtils.noActionSnackbar(mContext, view, R.string.home_connected,
                        0);
                break;
            case 0:
                L.i(TAG, "连接失败");
                hideSyncDialog();
                TSnackbarUtils.disconnect(mContext, view, listener, address);
                break;
            default:
                break;
        }
    }

    private void showSyncDialog() {
        // Shown only while isVisible is set. The counter resets to 0 only when the dialog is first
        // created, and exceptions from show() are printed and swallowed.
        if (!isVisible) {
            return;
        }

        if (syncDialog == null && mContext != null) {
            syncDialogShowCount = 0;
            syncDialog = new SyncDialog(mContext, R.string.home_sync_data);
        }

        if (syncDialog != null && !syncDialog.isShowing()) {
            syncDialogShowCount++;
            try {
                syncDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void hideSyncDialog() {
        // Decrements on every call, even with no dialog. After one show the count goes 1 to 0 and
        // the dialog is dismissed with progress reset to 0.
        --syncDialogShowCount;
        if (syncDialog != null && syncDialogShowCount <= 0) {
            syncDialog.dismiss();
            syncDialog.setProgress(0);
        }
    }

    private void syncHistory() {
        // The flag is set before any request, so the replies are handled as sync steps. With a
        // known state the record transfer starts at once. Otherwise queryWorkState runs first and
        // getWorkState sends operateHistory(1).
        isSyncHistory = true;
        if (userWorkState != null) {
            //同步历史数据
            if (listener != null) {
                showSyncDialog();
                listener.operateHistory((byte) 1);
            }
        } else {
            if (listener != null) {
                showSyncDialog();
                listener.queryWorkState();
            }
        }
    }

    private void updateDuration() {
        // Commits durationValue, raised to at least 1, to the state, the grid cell, the database
        // and the server, in that order.
        if (userWorkState == null) {
            return;
        }

        if (durationValue <= 0) {
            durationValue = 1;
        }

        userWorkState.setDuration(durationValue);
        if (array != null) {
            array.put(GvSettingAdapter.INDEX_DURATION, userWorkState.getDuration());
        }

        dbHelper.addState(userWorkState);
        upDeviceData(userWorkState);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void upDeviceData(UserWorkState upState) {
        // Creates DeviceUtils on first use. The mode and an empty string follow the duration in
        // the request, and the result codes go to httpDataProcess like uploads do.
        if (mDeviceUtils == null) {
            mDeviceUtils = new DeviceUtils();
        }
        mDeviceUtils.postBindDevice(
                appUserId,
                upState.getAddress(),
                upState.getDuration(),
                upState.getMode(),
                "",
                upState.getCreateTime(),
                token,
                new DeviceUtils.OnBindDeviceListener() {
                    @Override
                    public void onSuccess(BindDeviceBean bean) {
                        if (bean != null) {
                            int code = bean.getCode();
                            httpDataProcess(code);
                        }
                    }

                    @Override
                    public void onFailed() {
                        httpDataProcess(400);
                        L.e(TAG, "upDeviceData:网络异常");
                    }
                }
        );
    }

    private void refreshScore() {
        // The newest stored record replaces userWorkData. If the database has none and nothing is
        // in memory, the widgets go back to the "--" placeholder with empty rings. An in-memory
        // record stays on screen.
        if (mContext == null) {
            return;
        }

        if (dbHelper == null) {
            dbHelper = DBHelper.getInstance(mContext);
        }

        UserWorkData newData = dbHelper.getLatestData();
        if (newData != null) {
            userWorkData = newData;
            setScore();
        } else {
            if (userWorkData == null) {
                donutProgress.setProgress(-1.0f);
                donutProgress.setText("--");
                donutProgress.setInnerBottomText("");
                ringProgressTime.setProgress(0);
                ringProgressEvenness.setProgress(0);
                ringProgressRange.setProgress(0);
            }
        }
    }

    private void syncFailed() {
        // Clears the flag before hiding, so later replies are no longer handled as sync steps. The
        // snackbar offers a retry.
        isSyncHistory = false;
        hideSyncDialog();
        showSyncFailedSnackbar();
    }

    private void setProgress(int progress) {
        // Does nothing when no dialog has been created.
        if (syncDialog != null) {
            syncDialog.setProgress(progress);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkDataAddedChange(WorkDataAddedMsgEvent event) {
        if (event.isAdded()) {
            if (userWorkState != null) {
                String createTime = userWorkState.getCreateTime();
                usageTimes = dbHelper.getUsage(userWorkState.getAddress(), createTime);
            }
            if (array != null) {
                array.put(GvSettingAdapter.INDEX_TIMES, usageTimes);
            }
            setItemsInfo();
            refreshScore();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void setScore() {
        // Total is the time score from Config plus evenness plus range, for example 30 + 25 + 20 =
        // 75.
        if (userWorkData == null) {
            return;
        }

        int timeScore = Config.getTimeScore(userWorkData);
        int evennessScore = userWorkData.getEvenness();
        int rangeScore = userWorkData.getRange();
        int totalScore = timeScore + evennessScore + rangeScore;
        startAnimation(timeScore, evennessScore, rangeScore, totalScore);
    }

    private void startAnimation(final int timeScore, final int evennessScore, final int rangeScore,
                                final int totalScore) {
        if (donutProgress == null) {
            return;
        }

        donutProgress.setProgress(-1.0f);
        donutProgress.setText("--");
        donutProgress.setInnerBottomText("");

        final ValueAnimator totalAnim = ValueAnimator.ofInt(0, totalScore);
        totalAnim.setDuration(1000);
        totalAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // ButterKnife unbinding in onDestroyView sets bound views to null, and an
                // animation can outlive the view, hence the null checks.
                if (donutProgress == null) {
                    return;
                }
                donutProgress.setProgress(value);
            }
        });
        totalAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (donutProgress == null) {
                    return;
                }
                donutProgress.setInnerBottomText(resultTips[Config.getResultTipsLevel(totalScore)]);
            }
        });

        ValueAnimator timeAnim = startAnimation(timeScore, ringProgressTime);
        timeAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                totalAnim.start();
            }
        });
        ValueAnimator evennessAnim = startAnimation(evennessScore, ringProgressEvenness);
        ValueAnimator rangeAnim = startAnimation(rangeScore, ringProgressRange);

        timeAnim.start();
        evennessAnim.start();
        rangeAnim.start();
    }

    /**
     * Builds but does not start the ring animator, so the caller can attach listeners first.
     */
    private ValueAnimator startAnimation(int ringScore, final RingProgressBar ringProgress) {
        ValueAnimator anim = ValueAnimator.ofInt(0, ringScore);
        anim.setDuration(1000);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                if (ringProgress == null) {
                    return;
                }
                ringProgress.setProgress(value);
            }
        });
        return anim;
    }

    private void setItemsInfo() {
        // If either the state or the array is missing, all four cells are set to null after the
        // array is created.
        if (userWorkState == null || array == null) {
            if (array == null) {
                array = new SparseArray();
            }
            array.put(GvSettingAdapter.INDEX_DURATION, null);
            array.put(GvSettingAdapter.INDEX_MODE, null);
            array.put(GvSettingAdapter.INDEX_TIMES, null);
            array.put(GvSettingAdapter.INDEX_BATTERY, null);
        } else {
            // Clamped like setBattery. A level of 0 or below leaves the battery cell empty,
            // otherwise the cell gets a BatteryState rebuilt from the static charging and full
            // flags.
            double battery = userWorkState.getBattery();
            if (battery <= 0) {
                battery = 0;
            } else if (battery >= 100) {
                battery = 100;
            }
            if (battery <= 0) {
                array.put(GvSettingAdapter.INDEX_BATTERY, null);
            } else {
                BatteryState batteryState = new BatteryState();
                batteryState.setChargerState(isCharging ? (byte) 0x02 : (byte) 0x01);
                batteryState.setBatteryState(isFull ? (byte) 0x02 : (byte) 0x01);
                batteryState.setBattery(battery);
                array.put(GvSettingAdapter.INDEX_BATTERY, batteryState);
            }

            // Keeps durationValue in step with the state, so a later updateDuration commits the
            // device's value and not a stale pick.
            durationValue = userWorkState.getDuration();
            array.put(GvSettingAdapter.INDEX_DURATION, userWorkState.getDuration());
            array.put(GvSettingAdapter.INDEX_MODE, userWorkState.getMode());
            // Without a bound address, the usage cell is left empty even if a count is known.
            if (TextUtils.isEmpty(address)) {
                array.put(GvSettingAdapter.INDEX_TIMES, null);
            } else {
                array.put(GvSettingAdapter.INDEX_TIMES, usageTimes);
            }
            L.i("address = " + address + "\n" + userWorkState.toString());
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBleStateChanged(int state) {
        L.i(TAG, "onBleStateChanged:" + state);
        switch (state) {
            case BluetoothAdapter.STATE_ON:
                initData();
                setData();
                showTips();
                break;
            case BluetoothAdapter.STATE_TURNING_ON:
                TSnackbarUtils.noActionSnackbar(mContext, view, R.string.home_ble_enabling,
                        0);
                break;
            case BluetoothAdapter.STATE_OFF:
                TSnackbarUtils.bleDisable(mContext, view, listener);
                break;
            case REQUEST_PERMISSION_CODE:
                TSnackbarUtils.disconnect(mContext, view, listener, address);
                break;
            default:
                break;
        }
    }

    /**
     * Indefinite snackbar whose retry action calls syncHistory again.
     */
    private void showSyncFailedSnackbar() {
        TSnackbar snackbar = TSnackbarUtils
                .initSnackbar(mContext, view, R.string.home_sync_failed, TSnackbar.LENGTH_INDEFINITE);
        snackbar.setIconLeft(R.drawable.ic_warnning, 24);
        snackbar.setIconPadding(10);
        snackbar.setAction(R.string.home_retry_sync, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                L.i(TAG, "showSyncFailedSnackbar");
                syncHistory();
            }
        });
        snackbar.setActionTextColor(getResources().getColor(R.color.colorPrimary));
        snackbar.show();
    }

    @Override
    public void onUsageTimesChanged(int times) {
        if (usageTimes != times) {
            usageTimes = times;
            if (array == null) {
                array = new SparseArray();
            }
            array.put(GvSettingAdapter.INDEX_TIMES, usageTimes);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void lazyLoad() {
        if (listener != null) {
            if (!TextUtils.isEmpty(address) &&
                    !address.equals("")) {
                if (listener.isConnected()) {
                    TSnackbarUtils.noActionSnackbar(mContext, view, R.string.home_connected, 0);
                } else {
                    TSnackbarUtils.disconnect(mContext, view, listener, address);
                }
            } else {
                TSnackbarUtils.notBind(mContext, view, listener);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * All server result codes go to the HttpCodeIm singleton.
     */
    private void httpDataProcess(int code) {

        HttpCodeIm.getInstance().onCode(code);
    }

    /**
     * Created with the looper of the thread that builds the fragment. A timeout counts as a
     * successful sync, and then sends operateHistory(2) and queries the battery.
     */
    private Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HISTORY_TIMEOUT:
                    syncHistoryResult(true);
                    if (listener != null) {
                        listener.operateHistory((byte) 2);
                        L.i(TAG, "查询电量2");
                        listener.queryBattery();
                    }
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
        mHandler.removeMessages(HISTORY_TIMEOUT);
        isCharging = false;
        isFull = false;
    }
}
