/*
 * Hosts two tab fragments in one container, showing one and hiding the other, and binds
 * ToothbrushService for the brush link. Calls from the tabs reach mBinder through the
 * OnFragmentListener methods and do nothing until the service is bound. Brush callbacks come back
 * through ToothbrushManagerCallbacks, and toHome forwards them to the home tab only while its view
 * exists. A broadcast receiver handles logout disconnects, new bindings from ScanActivity and
 * Bluetooth being switched on or off. Results of screens opened from the tabs are stored locally,
 * posted to the server and passed to the home tab.
 */
package zalvotia.net.cn.aibrush.activity.main;

import zalvotia.net.cn.aibrush.R;
import zalvotia.net.cn.aibrush.activity.device.http.DeviceUtils;
import zalvotia.net.cn.aibrush.activity.device.ScanActivity;
import zalvotia.net.cn.aibrush.activity.main.fragment.HomeFragment;
import zalvotia.net.cn.aibrush.activity.main.fragment.MeFragment;
import zalvotia.net.cn.aibrush.activity.main.fragment.base.BaseFragment;
import zalvotia.net.cn.aibrush.bean.UserWorkState;
import zalvotia.net.cn.aibrush.dao.DBHelper;
import zalvotia.net.cn.aibrush.utils.Config;
import zalvotia.net.cn.aibrush.utils.ExitActivityManageUtil;
import zalvotia.net.cn.aibrush.utils.SPUtils;
import zalvotia.net.cn.toothbrushlibrary.entity.BatteryState;
import zalvotia.net.cn.toothbrushlibrary.entity.BrushDevice;
import zalvotia.net.cn.toothbrushlibrary.entity.GearBean;
import zalvotia.net.cn.toothbrushlibrary.entity.HistoryData;
import zalvotia.net.cn.toothbrushlibrary.entity.WorkData;
import zalvotia.net.cn.toothbrushlibrary.entity.WorkState;
import zalvotia.net.cn.toothbrushlibrary.toothbrush.ToothbrushManagerCallbacks;
import zalvotia.net.cn.toothbrushlibrary.toothbrush.ToothbrushService;
import zalvotia.net.cn.toothbrushlibrary.utils.L;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import java.lang.ref.WeakReference;

/**
 * The main screen: the home and me tabs. It holds the link to the brush (ToothbrushService) and
 * hands the brush's events to HomeFragment.
 */
public class MainActivity extends AppCompatActivity implements BaseFragment.OnFragmentListener,
        ToothbrushManagerCallbacks, View.OnClickListener {
    private static final String TAG = "MainActivity";

    /** The home tab's side of the brush link. onConnectStateChanged: 4 connecting, 3 ready, 0 lost. */
    public interface OnMainHomeListener {
        void onResultChange(int resultType, String address);
        void syncData();
        void getDevice(BrushDevice brushDevice);
        void getAuthState(byte authState);
        void getWorkData(WorkData workData);
        void getHistoryData(HistoryData historyData);
        void getHistoryCount(int size);
        void getBatteryState(BatteryState state);
        void getWorkState(WorkState workState);
        void getResultState(int operation, byte result);
        void getGears(GearBean gearBean);
        void onConnectStateChanged(int state);
        void onBleStateChanged(int state);
        void onUsageTimesChanged(int times);
    }

    public interface OnMainMeListener {
        void isLatest(boolean isLatest);
    }

    /**
     * A deferred call on the home tab; toHome runs it only when the tab has a view.
     */
    private interface HomeEvent {
        void send(OnMainHomeListener home);
    }

    private HomeFragment mHomeFragment;
    private MeFragment mMeFragment;
    private TextView mTvHome, mTvMe;
    /**
     * Null until the service connects, and again after it disconnects or the activity is
     * destroyed; every brush call checks it.
     */
    private ToothbrushService.ToothbrushBinder mBinder;
    private DBHelper dbHelper;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A binder of another type is ignored, leaving mBinder null.
            if (!(service instanceof ToothbrushService.ToothbrushBinder)) return;
            mBinder = (ToothbrushService.ToothbrushBinder) service;
            // Callbacks are registered before connecting, so the first connection events reach
            // this activity.
            mBinder.addCallbacks(MainActivity.this);
            connectBound();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Calls made while unbound do nothing until onServiceConnected runs again.
            mBinder = null;
        }
    };

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            L.i(TAG, "onReceive " + action);
            if ("USER_EXIT_DISCONNECT".equals(action)) {
                // Only the link is dropped; the bound address stays stored.
                if (mBinder != null) mBinder.disconnect();
            } else if ("CONNECT_DEVICE".equals(action)) {
                // The home tab resyncs before connecting, since ScanActivity has just stored a new
                // brush state.
                toHome(OnMainHomeListener::syncData);
                connectBound();
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // Falls back to -1 when the extra is missing; the value is passed on to the home
                // tab as it is.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                toHome(h -> h.onBleStateChanged(state));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        dbHelper = DBHelper.getInstance(this);
        ExitActivityManageUtil.getInstance().addActivity(new WeakReference<>(this));
        mTvHome = findViewById(R.id.tv_main_home);
        mTvMe = findViewById(R.id.tv_main_me);
        mTvHome.setOnClickListener(this);
        mTvMe.setOnClickListener(this);

        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager already holds the tabs, found by tag; new ones are
        // added only when either is missing.
        mHomeFragment = (HomeFragment) fm.findFragmentByTag("home");
        mMeFragment = (MeFragment) fm.findFragmentByTag("me");
        if (mHomeFragment == null || mMeFragment == null) {
            mHomeFragment = new HomeFragment();
            mMeFragment = new MeFragment();
            // The me tab starts hidden, so a fresh start shows home.
            fm.beginTransaction().add(R.id.fl_main_content, mHomeFragment, "home")
                    .add(R.id.fl_main_content, mMeFragment, "me").hide(mMeFragment).commit();
        }
        // Me counts as selected only when it is shown and home is hidden; a fresh start therefore
        // selects home.
        setTabSelected(!mMeFragment.isHidden() && mHomeFragment.isHidden());

        IntentFilter filter = new IntentFilter("USER_EXIT_DISCONNECT");
        filter.addAction("CONNECT_DEVICE");
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registered before the service is bound, so a CONNECT_DEVICE sent while binding is
        // pending still resyncs the home tab; the connect then waits for onServiceConnected.
        registerReceiver(mReceiver, filter);
        // BIND_AUTO_CREATE creates the service if it is not running; onServiceConnected follows
        // asynchronously.
        bindService(new Intent(this, ToothbrushService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        // Callbacks are removed before unbinding, so the service stops calling into this destroyed
        // activity.
        if (mBinder != null) mBinder.removeCallbacks(this);
        unbindService(mConnection);
        mBinder = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Any click other than the me tab shows home.
        boolean me = v.getId() == R.id.tv_main_me;
        getSupportFragmentManager().beginTransaction()
                .show(me ? mMeFragment : mHomeFragment).hide(me ? mHomeFragment : mMeFragment).commit();
        setTabSelected(me);
    }

    private void setTabSelected(boolean me) {
        // The selected tab gets the primary colour and the other the text colour.
        int on = getResources().getColor(R.color.colorPrimary), off = getResources().getColor(R.color.textColor);
        mTvHome.setSelected(!me);
        mTvMe.setSelected(me);
        mTvHome.setTextColor(me ? off : on);
        mTvMe.setTextColor(me ? on : off);
    }

    /** Results of the screens opened by the tabs (BaseFragment.openActivityForResult). */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without data nothing changes. The request and result codes are not checked, so any
        // returned data is applied.
        if (data == null) return;
        UserWorkState state = (UserWorkState) data.getSerializableExtra("USER_WORK_STATE");
        if (state != null) {
            // The screens return the state they were opened with; a usage reset on the way is newer.
            UserWorkState stored = dbHelper.findState();
            if (stored != null && stored.getAddress().equals(state.getAddress())) state.setCreateTime(stored.getCreateTime());
            dbHelper.addState(state);
            // The server keeps the state too, so it outlasts the next start's device list fetch.
            new DeviceUtils().postState(this, state);
            // The home tab reloads the state once it has been saved.
            toHome(OnMainHomeListener::syncData);
        }
        // -1 marks no count; UsageActivity always returns 0 or more.
        int usage = data.getIntExtra("USAGE_TIMES", -1);
        if (usage != -1) toHome(h -> h.onUsageTimesChanged(usage));
    }

    /** Connects the bound brush when the service is bound, Bluetooth is on and no link is up. */
    private void connectBound() {
        String address = (String) SPUtils.get(this, Config.SP_BIND_ADDRESS, "");
        // Needs a stored address, Bluetooth on and no current link. Right after ScanActivity
        // binds, the address is set and the link is down, so it connects.
        if (!TextUtils.isEmpty(address) && isBleEnable() && !isConnected()) connect(address);
    }

    private void toHome(HomeEvent event) {
        // Events arriving before the home view is created or after it is destroyed are dropped,
        // not queued.
        if (mHomeFragment != null && mHomeFragment.getView() != null) event.send(mHomeFragment);
    }

    // ---- BaseFragment.OnFragmentListener ----

    @Override
    public boolean isConnected() {
        return mBinder != null && mBinder.isConnected();
    }

    @Override
    public boolean isBleEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    @Override
    public void connect(String address) {
        // Without the service or an address nothing happens, and the home tab is not told it is
        // connecting.
        if (mBinder == null || TextUtils.isEmpty(address)) return;
        // The home tab sees connecting first, then 3 or 0 through the callbacks below.
        toHome(h -> h.onConnectStateChanged(Config.STATE_CONNECTING));
        mBinder.connect(address);
    }

    /** Pairs with the time stored at the first pairing. */
    @Override
    public void pair() {
        if (mBinder == null) return;
        long time = (long) SPUtils.get(this, Config.SP_PAIR_TIMEMILLS, 0L);
        // 0 means no stored pairing time: the first pairing saves now, so every later pairing
        // sends that same value.
        if (time == 0) {
            time = System.currentTimeMillis();
            SPUtils.put(this, Config.SP_PAIR_TIMEMILLS, time);
        }
        mBinder.pair(time);
    }

    @Override
    public void queryWorkState() {
        // This and the following brush commands are dropped silently while the service is not
        // bound.
        if (mBinder != null) mBinder.queryWorkState();
    }

    @Override
    public void setWorkState(WorkState state) {
        if (mBinder != null) mBinder.setWorkParam(state);
    }

    @Override
    public void operateHistory(byte operation) {
        if (mBinder != null) mBinder.operateHistory(operation);
    }

    @Override
    public void queryBattery() {
        if (mBinder != null) mBinder.queryBatteryState();
    }

    @Override
    public void syncTime() {
        if (mBinder != null) mBinder.syncTime();
    }

    @Override
    public void queryGear() {
        if (mBinder != null) mBinder.queryGear();
    }

    @Override
    public void openAct() {
        // Binding a brush there returns here through the CONNECT_DEVICE broadcast.
        startActivity(new Intent(this, ScanActivity.class));
    }

    // ---- ToothbrushManagerCallbacks ----

    @Override
    public void onDeviceConnected() {
    }

    @Override
    public void onDeviceDisconnected() {
        // A disconnect shows on the home tab as state 0.
        toHome(h -> h.onConnectStateChanged(0));
    }

    @Override
    public void onServicesDiscovered() {
    }

    /** Notifications are on: the link is ready. */
    @Override
    public void onIndicationSuccess() {
        toHome(h -> h.onConnectStateChanged(3));
    }

    @Override
    public void onError(String message, int errorCode) {
        L.e(TAG, "onError " + message + " " + errorCode);
        // Every error shows on the home tab as a lost link, state 0.
        toHome(h -> h.onConnectStateChanged(0));
    }

    @Override
    public void getVersion(String version) {
        // The reported version is saved, and the me tab is told it is latest with no comparison
        // made here.
        SPUtils.put(this, Config.SP_FIRMWARE_VERSION, version);
        if (mMeFragment != null) mMeFragment.isLatest(true);
    }

    @Override
    public void getResultStr(int status, int code, String message) {
        // Only logged; the home tab gets operation results through getResultState.
        L.i(TAG, "getResultStr " + status + " " + code + " " + message);
    }

    @Override
    public void getResultState(int operation, byte result) {
        toHome(h -> h.getResultState(operation, result));
    }

    @Override
    public void getWorkState(WorkState workState) {
        toHome(h -> h.getWorkState(workState));
    }

    @Override
    public void getBatteryState(BatteryState batteryState) {
        toHome(h -> h.getBatteryState(batteryState));
    }

    @Override
    public void getHistoryCount(int count) {
        toHome(h -> h.getHistoryCount(count));
    }

    @Override
    public void getHistoryData(HistoryData historyData) {
        toHome(h -> h.getHistoryData(historyData));
    }

    @Override
    public void getWorkData(WorkData workData) {
        toHome(h -> h.getWorkData(workData));
    }

    @Override
    public void getAuthState(byte authState) {
        toHome(h -> h.getAuthState(authState));
    }

    @Override
    public void getGears(GearBean gearBean) {
        toHome(h -> h.getGears(gearBean));
    }

    /**
     * Firmware update progress and success are not shown on this screen.
     */
    @Override
    public void onProgressChange(float progress) {
    }

    @Override
    public void onOtaSuccess() {
    }
}
