/*
 * Bridges the shared ToothbrushManager to any number of bound clients. onCreate registers this
 * service with the manager as its callbacks, and the binder's methods pass commands straight to
 * the manager. Each event the manager reports is posted to the main looper and replayed to every
 * registered callbacks object in the order they were added. The connected flag is the only state
 * taken from events. Clients must add their callbacks through the binder after binding; until
 * then, events reach no one.
 */
package zalvotia.net.cn.toothbrushlibrary.toothbrush;

import zalvotia.net.cn.toothbrushlibrary.entity.BatteryState;
import zalvotia.net.cn.toothbrushlibrary.entity.GearBean;
import zalvotia.net.cn.toothbrushlibrary.entity.HistoryData;
import zalvotia.net.cn.toothbrushlibrary.entity.WorkData;
import zalvotia.net.cn.toothbrushlibrary.entity.WorkState;
import zalvotia.net.cn.toothbrushlibrary.utils.L;
import zalvotia.net.cn.toothbrushlibrary.utils.ToothbrushBleConfig;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The bound service through which the app reaches the one ToothbrushManager. A bound activity
 * receives the manager's events on the main thread by adding its callbacks to the binder.
 */
public class ToothbrushService extends Service implements ToothbrushManagerCallbacks {
    private static final String TAG = "ToothbrushService";

    private final ToothbrushBinder mBinder = new ToothbrushBinder();
    /**
     * A copy-on-write list lets a callbacks object add or remove itself from inside an event
     * delivered by dispatch's loop without a ConcurrentModificationException, because the loop
     * walks a snapshot.
     */
    private final List<ToothbrushManagerCallbacks> mCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Events can be reported off the main thread; posting through this handler gives every client
     * its events on the main thread, in the order they were reported.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ToothbrushManager mManager;
    /**
     * Mirrors the last connect or disconnect event, not a connection attempt still in progress;
     * onDestroy resets it to false.
     */
    private boolean mConnected;

    /**
     * One delivery applied to each registered callbacks object; the lambdas in the overrides below
     * capture the event's arguments.
     */
    private interface Event {
        void send(ToothbrushManagerCallbacks callbacks);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mManager = ToothbrushManager.getToothbrushManager();
        mManager.setGattCallbacks(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        mManager.closeBluetoothGatt();
        mConnected = false;
        super.onDestroy();
    }

    /**
     * The list is read when the Runnable runs, not when it is posted, so callbacks added or
     * removed in between do or don't get the event accordingly.
     */
    private void dispatch(final Event event) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ToothbrushManagerCallbacks callbacks : mCallbacks) {
                    event.send(callbacks);
                }
            }
        });
    }

    public class ToothbrushBinder extends Binder {
        public void addCallbacks(ToothbrushManagerCallbacks callbacks) {
            // The contains check keeps one registration per object, so a client that adds itself
            // twice is still called once per event.
            if (!mCallbacks.contains(callbacks)) mCallbacks.add(callbacks);
        }

        public void removeCallbacks(ToothbrushManagerCallbacks callbacks) {
            mCallbacks.remove(callbacks);
        }

        public void connect(String address) {
            L.i(TAG, "connect " + address);
            // getRemoteDevice throws IllegalArgumentException for a malformed address; isConnected
            // stays false until onDeviceConnected is reported.
            mManager.connect(ToothbrushService.this, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address));
        }

        public boolean isConnected() {
            return mConnected;
        }

        /** Asks for the brush's work state; it comes back through getWorkState. */
        public void queryWorkState() {
            mManager.sendCMD(ToothbrushBleConfig.CMD_QUERY_WORK_STATE, null);
        }

        /** History transfer: 1 start, 2 stop, 3 clear the records sent. */
        public void operateHistory(byte operation) {
            // The operation byte is sent as the command code itself, so callers must pass the
            // manager's codes for start, stop or clear.
            mManager.sendCMD(operation, null);
        }

        /** Sets the brush's clock to now. */
        public void syncTime() {
            mManager.sendCMD(ToothbrushBleConfig.CMD_SYNC_TIME, null);
        }

        public void queryGear() {
            mManager.sendCMD(ToothbrushBleConfig.CMD_QUERY_GEAR, null);
        }

        /** Pairs with the pairing time; the answer comes through getAuthState. */
        public void pair(long timeMills) {
            // Uses the sendCMD overload that takes the time instead of a command and payload.
            mManager.sendCMD(timeMills);
        }

        public void queryBatteryState() {
            mManager.sendCMD(ToothbrushBleConfig.CMD_QUERY_BATTERY, null);
        }

        public void setWorkParam(WorkState workState) {
            // Its outcome comes back through getResultState with operation 0.
            mManager.sendCMD(ToothbrushBleConfig.CMD_SET_WORK_PARAM, workState);
        }

        public void disconnect() {
            mManager.disconnect();
        }

        public void startUpdate(InputStream inputStream) {
            // Progress arrives through onProgressChange, and the end through onOtaSuccess or, on
            // failure, getResultStr with status 3.
            mManager.update(inputStream);
        }

        public void reboot() {
            mManager.reboot();
        }
    }

    @Override
    public void onDeviceConnected() {
        // The flag is set before the event is posted, so isConnected already returns true when
        // clients receive onDeviceConnected.
        mConnected = true;
        dispatch(c -> c.onDeviceConnected());
    }

    @Override
    public void onDeviceDisconnected() {
        mConnected = false;
        dispatch(c -> c.onDeviceDisconnected());
    }

    @Override
    public void onServicesDiscovered() {
        dispatch(c -> c.onServicesDiscovered());
    }

    @Override
    public void onIndicationSuccess() {
        dispatch(c -> c.onIndicationSuccess());
    }

    @Override
    public void onError(String message, int errorCode) {
        dispatch(c -> c.onError(message, errorCode));
    }

    @Override
    public void getVersion(String version) {
        dispatch(c -> c.getVersion(version));
    }

    @Override
    public void getResultStr(int status, int code, String message) {
        dispatch(c -> c.getResultStr(status, code, message));
    }

    @Override
    public void getResultState(int operation, byte result) {
        dispatch(c -> c.getResultState(operation, result));
    }

    @Override
    public void getWorkState(WorkState workState) {
        dispatch(c -> c.getWorkState(workState));
    }

    @Override
    public void getBatteryState(BatteryState batteryState) {
        dispatch(c -> c.getBatteryState(batteryState));
    }

    @Override
    public void getHistoryCount(int count) {
        dispatch(c -> c.getHistoryCount(count));
    }

    @Override
    public void getHistoryData(HistoryData historyData) {
        dispatch(c -> c.getHistoryData(historyData));
    }

    @Override
    public void getWorkData(WorkData workData) {
        dispatch(c -> c.getWorkData(workData));
    }

    @Override
    public void getAuthState(byte authState) {
        dispatch(c -> c.getAuthState(authState));
    }

    @Override
    public void getGears(GearBean gearBean) {
        dispatch(c -> c.getGears(gearBean));
    }

    @Override
    public void onProgressChange(float progress) {
        dispatch(c -> c.onProgressChange(progress));
    }

    @Override
    public void onOtaSuccess() {
        dispatch(c -> c.onOtaSuccess());
    }
}
