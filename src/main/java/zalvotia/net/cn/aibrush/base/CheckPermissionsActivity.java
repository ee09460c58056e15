/*
 * Binds to ToothbrushService in onCreate and unbinds in onDestroy. Once the binder arrives it
 * registers this activity for the brush's callbacks and calls onServiceBinded. Connection and
 * disconnection events become onStateChanged calls with the stored bound address, and getResultStr
 * becomes onResultChange. Subclasses override these hooks or the empty callbacks. The binder is
 * null until the service connects, so code using it must check isDeviceConnected or null first.
 */
package zalvotia.net.cn.aibrush.base;

import zalvotia.net.cn.aibrush.bean.UserWorkState;
import zalvotia.net.cn.aibrush.utils.Config;
import zalvotia.net.cn.aibrush.utils.SPUtils;
import zalvotia.net.cn.aibrush.utils.T;
import zalvotia.net.cn.toothbrushlibrary.entity.BatteryState;
import zalvotia.net.cn.toothbrushlibrary.entity.GearBean;
import zalvotia.net.cn.toothbrushlibrary.entity.HistoryData;
import zalvotia.net.cn.toothbrushlibrary.entity.WorkData;
import zalvotia.net.cn.toothbrushlibrary.entity.WorkState;
import zalvotia.net.cn.toothbrushlibrary.toothbrush.ToothbrushManagerCallbacks;
import zalvotia.net.cn.toothbrushlibrary.toothbrush.ToothbrushService;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.ActivityCompat;

/**
 * An activity bound to ToothbrushService. It gets the brush's events (empty here unless noted,
 * to override) and opens the mode and usage screens for a result.
 */
public class CheckPermissionsActivity extends BaseActivity implements ToothbrushManagerCallbacks {
    /** Whether the brush reported that it is brushing. */
    protected boolean mWorking;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected.
     */
    protected ToothbrushService.ToothbrushBinder toothbrushBinder;
    protected T t = T.getInstance();

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A binder of another type is ignored, leaving toothbrushBinder null and
            // isDeviceConnected false.
            if (!(service instanceof ToothbrushService.ToothbrushBinder)) {
                return;
            }
            toothbrushBinder = (ToothbrushService.ToothbrushBinder) service;
            // This registration is undone in onDestroy.
            toothbrushBinder.addCallbacks(CheckPermissionsActivity.this);
            onServiceBinded(toothbrushBinder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Callbacks are not removed here. onDestroy only removes them while the binder is
            // still set.
            toothbrushBinder = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding is asynchronous, so toothbrushBinder is still null when onCreate returns.
        // BIND_AUTO_CREATE starts the service if needed.
        bindService(new Intent(this, ToothbrushService.class), mConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // Skipped when the service never connected or has disconnected.
        if (toothbrushBinder != null) {
            toothbrushBinder.removeCallbacks(this);
        }
        unbindService(mConnection);
        super.onDestroy();
    }

    protected void onServiceBinded(ToothbrushService.ToothbrushBinder binder) {
    }

    protected boolean isDeviceConnected() {
        // True only with a live binder that also reports a connected brush.
        return toothbrushBinder != null && toothbrushBinder.isConnected();
    }

    /** Asks for the location permission that BLE scanning needs. */
    protected void getPermissions() {
        String permission = Manifest.permission.ACCESS_FINE_LOCATION;
        if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            // Request code 2. This class does not override the permission result callback.
            ActivityCompat.requestPermissions(this, new String[]{permission}, 2);
        }
    }

    /** The result comes back with request code 1 and extra "USER_WORK_STATE". */
    protected void openActivityForResult(Class<?> cls, UserWorkState state) {
        startActivityForResult(new Intent(this, cls).putExtra("USER_WORK_STATE", state), 1);
    }

    /** The result comes back with request code 4 and extra "USAGE_TIMES". */
    protected void openActivityForResult(Class<?> cls, int usage) {
        startActivityForResult(new Intent(this, cls).putExtra("USAGE_TIMES", usage), 4);
    }

    protected void setResultToActivity(UserWorkState state, int usage) {
        // Both extras go into one result Intent, so the opener reads the state and the usage count
        // from the same reply.
        setResult(RESULT_OK, new Intent().putExtra("USER_WORK_STATE", state).putExtra("USAGE_TIMES", usage));
    }

    /** getResultStr's result: status 3 is a failed firmware update. */
    public void onResultChange(int status, int code, String message) {
    }

    /** mac is the bound address; state BluetoothAdapter.STATE_CONNECTED or STATE_DISCONNECTED. */
    public void onStateChanged(String mac, int state) {
    }

    @Override
    public void onDeviceConnected() {
        // The address comes from preferences, with "" when no brush is stored as bound.
        onStateChanged((String) SPUtils.get(this, Config.SP_BIND_ADDRESS, ""), BluetoothAdapter.STATE_CONNECTED);
    }

    @Override
    public void onDeviceDisconnected() {
        onStateChanged((String) SPUtils.get(this, Config.SP_BIND_ADDRESS, ""), BluetoothAdapter.STATE_DISCONNECTED);
    }

    @Override
    public void getResultStr(int status, int code, String message) {
        // Forwarded, so subclasses override onResultChange rather than this callback.
        onResultChange(status, code, message);
    }

    @Override
    public void getWorkState(WorkState workState) {
        // Only work state 1 counts as brushing; any other value clears mWorking.
        mWorking = workState.getWorkState() == 1;
    }

    @Override
    public void onServicesDiscovered() {
    }

    @Override
    public void onIndicationSuccess() {
    }

    @Override
    public void onError(String message, int errorCode) {
    }

    @Override
    public void getVersion(String version) {
    }

    /**
     * Overridden by BaseSetModeActivity to finish a pending mode change on operation 0.
     */
    @Override
    public void getResultState(int operation, byte result) {
    }

    @Override
    public void getBatteryState(BatteryState batteryState) {
    }

    @Override
    public void getHistoryCount(int count) {
    }

    @Override
    public void getHistoryData(HistoryData historyData) {
    }

    @Override
    public void getWorkData(WorkData workData) {
    }

    @Override
    public void getAuthState(byte authState) {
    }

    @Override
    public void getGears(GearBean gearBean) {
    }

    @Override
    public void onProgressChange(float progress) {
    }

    @Override
    public void onOtaSuccess() {
    }
}
