/*
 * Runs a Bluetooth LE scan while the screen is visible and lists each matching brush once. On a
 * tap it registers the brush with the server before saving it locally. mScanner doubles as the
 * scanning flag: startScan sets it only when a scan really starts and stopScan clears it, so the
 * button toggles by it. When Bluetooth is off or location permission is missing, startScan asks
 * for them and returns; the enable and permission results call startScan again. mBinding stops a
 * second tap from sending another bind request while one is pending.
 */
package zalvotia.net.cn.aibrush.activity.device;

import zalvotia.net.cn.aibrush.R;
import zalvotia.net.cn.aibrush.activity.device.http.DeviceUtils;
import zalvotia.net.cn.aibrush.activity.main.MainActivity;
import zalvotia.net.cn.aibrush.bean.BindDeviceBean;
import zalvotia.net.cn.aibrush.bean.UserWorkState;
import zalvotia.net.cn.aibrush.config.UserConfig;
import zalvotia.net.cn.aibrush.dao.DBHelper;
import zalvotia.net.cn.aibrush.listener.HttpCodeIm;
import zalvotia.net.cn.aibrush.utils.Config;
import zalvotia.net.cn.aibrush.utils.SPUtils;
import zalvotia.net.cn.aibrush.utils.T;
import zalvotia.net.cn.toothbrushlibrary.utils.L;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Finds brushes (LE devices named "AiBrush...") and binds the tapped one to the user, then opens
 * the main screen, which connects it.
 */
public class ScanActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = "ScanActivity";
    /**
     * Matched case-sensitively as a prefix, so "AiBrush-01" is listed and "aibrush" is not.
     */
    private static final String NAME_PREFIX = "AiBrush";
    /**
     * Request codes checked in onActivityResult and onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION = 1, REQUEST_ENABLE = 2;

    /**
     * Kept parallel to mAdapter: both are appended together in onScanResult, so a list position is
     * also an index here.
     */
    private final List<BluetoothDevice> mDevices = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private Button mBtnScan;
    private BluetoothLeScanner mScanner;
    /**
     * True from a tap until the bind reply or failure arrives.
     */
    private boolean mBinding;

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            // Prefers the name in the advertisement and falls back to the device's own name when
            // the record has none.
            String name = result.getScanRecord() != null ? result.getScanRecord().getDeviceName() : null;
            if (name == null) name = device.getName();
            // Repeated advertisements of a device already listed are dropped, so each brush shows
            // once.
            if (name == null || !name.startsWith(NAME_PREFIX) || mDevices.contains(device)) return;
            mDevices.add(device);
            mAdapter.add(name + "\n" + device.getAddress());
        }

        @Override
        public void onScanFailed(int errorCode) {
            L.e(TAG, "onScanFailed " + errorCode);
            // Clears mScanner, so the button shows start again and a tap can retry.
            stopScan();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView listView = findViewById(R.id.lv_scan);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        mBtnScan = findViewById(R.id.btn_scan);
        mBtnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mScanner != null) stopScan();
                else startScan();
            }
        });
        // Scanning starts at once; it may first prompt for Bluetooth or location.
        startScan();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The scan stops whenever the screen leaves the foreground and is not restarted on resume;
        // only the button or a prompt result restarts it.
        stopScan();
    }

    private void startScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A device without Bluetooth gets the same toast and enable request.
        if (adapter == null || !adapter.isEnabled()) {
            T.getInstance().showShort(R.string.scan_ble_off);
            // The answer comes back to onActivityResult under REQUEST_ENABLE.
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE);
            return;
        }
        // Without fine location permission no scan is started; the grant comes back through
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_LOCATION);
            return;
        }
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        // A missing scanner or a scan already running changes nothing, so repeated calls never
        // start a second scan.
        if (scanner == null || mScanner != null) return;
        mScanner = scanner;
        mBtnScan.setText(R.string.scan_stop);
        scanner.startScan(mScanCallback);
    }

    private void stopScan() {
        // Does nothing when no scan runs, so onPause, a failed scan and the button can all call
        // it.
        if (mScanner == null) return;
        try {
            mScanner.stopScan(mScanCallback);
        } catch (Exception e) { // Bluetooth switched off meanwhile
            L.e(TAG, "stopScan " + e);
        }
        // Cleared even when stopping threw, so the screen does not stay in the scanning state.
        mScanner = null;
        mBtnScan.setText(R.string.scan_start);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_LOCATION) return;
        // Only the first result is read, since one permission is requested; a denial leaves the
        // scan off and shows a hint.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) startScan();
        else T.getInstance().showShort(R.string.scan_need_location);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refused enable request leaves the scan off; the button can ask again.
        if (requestCode == REQUEST_ENABLE && resultCode == RESULT_OK) startScan();
    }

    /** Binds the tapped brush on the server with the default settings (mode 1, duration 7). */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps while a bind request is pending are ignored.
        if (mBinding) return;
        stopScan();
        mBinding = true;
        // Read right away, since the position indexes mDevices.
        final String address = mDevices.get(position).getAddress();
        // The same timestamp goes to the server and, on success, into the local state through
        // bound.
        final String createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
        // A missing user id reads as 0 and a missing token as an empty string; the server's reply
        // decides the outcome.
        int userId = (int) SPUtils.get(this, UserConfig.USER_ID, 0);
        String token = (String) SPUtils.get(this, UserConfig.TOKEN_DATA, "");
        new DeviceUtils().postBindDevice(userId, address, 7, 1, "", createTime, token,
                new DeviceUtils.OnBindDeviceListener() {
                    @Override
                    public void onSuccess(BindDeviceBean bean) {
                        mBinding = false;
                        // A reply without a body counts as code 400, the same as a failed request.
                        int code = bean == null ? 400 : bean.getCode();
                        // Only code 200 saves the brush locally; every other code goes to
                        // HttpCodeIm.
                        if (code == 200) bound(address, createTime);
                        else HttpCodeIm.getInstance().onCode(code);
                    }

                    @Override
                    public void onFailed() {
                        mBinding = false;
                        HttpCodeIm.getInstance().onCode(400);
                    }
                });
    }

    private void bound(String address, String createTime) {
        // The local state uses the mode 1 and duration 7 sent to the server, with preset,
        // frequency and duty levels of 1.
        UserWorkState state = new UserWorkState();
        state.setAddress(address);
        state.setMode(1);
        state.setPresetId(1);
        state.setFreqLevel(1);
        state.setDutyLevel(1);
        state.setDuration(7);
        state.setCreateTime(createTime);
        DBHelper dbHelper = DBHelper.getInstance(this);
        dbHelper.deleteState(); // one bound brush
        dbHelper.addState(state);
        // MainActivity's connectBound reads this address.
        SPUtils.put(this, Config.SP_BIND_ADDRESS, address);
        Intent intent = new Intent(this, MainActivity.class);
        // Brings an existing MainActivity back to the front instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // MainActivity's receiver answers this by resyncing the home tab and connecting the stored
        // address.
        sendBroadcast(new Intent("CONNECT_DEVICE"));
        finish();
    }
}
