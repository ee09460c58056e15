/*
 * Drives one Bluetooth LE connection to a toothbrush and turns its notifications into calls on a
 * single ToothbrushManagerCallbacks listener. After connect, the GATT callback chain runs in a
 * fixed order: service discovery, then picking the two characteristics, then a version read, then
 * enabling notifications. handleDatas decodes each notification. Commands and pairing go out
 * through writeValue on the write characteristic. The version read sets cmdType, which changes how
 * work modes are rewritten on the way out in sendCMD and on the way in in handleDatas. For
 * firmware updates, CMD_PREPARE_UPDATE is sent first, and an OtaManager then moves forward step by
 * step as writes and OTA status notifications come back.
 */
package zalvotia.net.cn.toothbrushlibrary.toothbrush;

import zalvotia.net.cn.toothbrushlibrary.bleprofile.BleManager;
import zalvotia.net.cn.toothbrushlibrary.entity.BatteryState;
import zalvotia.net.cn.toothbrushlibrary.entity.GearBean;
import zalvotia.net.cn.toothbrushlibrary.entity.HistoryData;
import zalvotia.net.cn.toothbrushlibrary.entity.WorkData;
import zalvotia.net.cn.toothbrushlibrary.entity.WorkState;
import zalvotia.net.cn.toothbrushlibrary.utils.L;
import zalvotia.net.cn.toothbrushlibrary.utils.ParseData;
import zalvotia.net.cn.toothbrushlibrary.utils.ToothbrushBleConfig;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class ToothbrushManager implements BleManager<ToothbrushManagerCallbacks> {
    private static final String TAG = "ToothbrushManager";

    /**
     * Both strings reach the listener through getResultStr with code 2, from readVersion,
     * enableZalvotiaIndication and writeValue.
     */
    public static final String GET_VERSION_ERROR = "Get version error.";
    public static final String WRITE_VALUE_ERROR = "Write value error.";

    public static final String OTA_SERVICE_STR = "0000fef5-0000-1000-8000-00805f9b34fb";
    public static final String SERVICE_UUID_STR = "0000f9b0-0000-1000-8000-00805f9b34fb";

    // Error messages
    private static final String ERROR_CONNECTION_STATE_CHANGE = "Error on connection state change";
    private static final String ERROR_DISCOVERY_SERVICE = "Error on discovering services";
    private static final String ERROR_WRITE_DESCRIPTOR = "Error on writing descriptor";
    private static final String ERROR_READ_CHARACTER = "Error on reading character";

    /**
     * Only a discovered service with this UUID supplies the two characteristics below, and only
     * that service triggers onServicesDiscovered on the listener.
     */
    private static final UUID ZALVOTIA_SERVICE_UUID = UUID.fromString(SERVICE_UUID_STR);

    /**
     * Notifications on this characteristic are decoded by handleDatas. The write characteristic
     * carries outgoing commands and is also read once to get the version.
     */
    private static final UUID ZALVOTIA_NOTIFY_CHARACTERISTIC_UUID = UUID.fromString("0000f9b2-0000-1000-8000-00805f9b34fb");
    private static final UUID ZALVOTIA_WRITE_CHARACTERISTIC_UUID = UUID.fromString("0000f9b1-0000-1000-8000-00805f9b34fb");
    /**
     * The descriptor on the notify characteristic that enableZalvotiaIndication writes with
     * ENABLE_NOTIFICATION_VALUE.
     */
    private static final UUID CCC_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private List<BluetoothGattService> services;
    private BluetoothGatt mBluetoothGatt;
    private BluetoothGattCharacteristic zalvotiaNotifyChara;
    private BluetoothGattCharacteristic zalvotiaWriteChara;
    private ToothbrushManagerCallbacks mCallbacks;
    /**
     * One shared instance, so every field below, including cmdType and the characteristics,
     * carries over from one connection to the next.
     */
    private static ToothbrushManager managerInstance = null;

    /**
     * Set by update() and cleared by handleDatas at the first work-state notification after it.
     * writeValue also checks it to pick error code 3 for a failed prepare command.
     */
    private boolean readyUpdate;
    /**
     * Stays null until update() is first called, and each update() call replaces it.
     */
    private OtaManager otaManager;

    /**
     * Only getCmdType sets this, to true, and only for two exact version strings.
     */
    private boolean isY1 = false;
    /**
     * Besides 0 to 2, getCmdType can also set 3 for the BY03 version strings. Any value above 0
     * turns on the mode rewriting in sendCMD and handleDatas.
     */
    private int cmdType = 0; // 0 小新    1 y20170629    2 y20180918

    public boolean isY1() {
        return isY1;
    }

    public int getCmdType() {
        return cmdType;
    }

    private ToothbrushManager() {
    }

    /**
     * Synchronized so that two threads asking at the same time cannot each build an instance.
     */
    public static synchronized ToothbrushManager getToothbrushManager() {
        if (managerInstance == null) {
            managerInstance = new ToothbrushManager();
        }
        return managerInstance;
    }

    /**
     * The one callback object passed to every connectGatt call, so all GATT events end up in the
     * methods below.
     */
    private final MyBluetoothGattCallback mGattCallback = new MyBluetoothGattCallback();

    public class MyBluetoothGattCallback extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {
            // A non-success status is reported as an error whatever newState is, so a disconnect
            // with a failure status never reaches onDeviceDisconnected.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    L.d(TAG, "Device connected");
                    // Discovery is started before the listener hears of the connection. The rest
                    // of the setup continues in onServicesDiscovered.
                    if (mBluetoothGatt != null)
                        mBluetoothGatt.discoverServices();

                    mCallbacks.onDeviceConnected();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    L.d(TAG, "Device disconnected");
                    mCallbacks.onDeviceDisconnected();
                }
            } else {
                L.e(TAG, ERROR_CONNECTION_STATE_CHANGE + " (" + status + ")");
                mCallbacks.onError(ERROR_CONNECTION_STATE_CHANGE, status);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                L.i(TAG, "onServicesDiscovered Success");
                L.i(TAG, "onServicesDiscovered status = " + status);
                services = gatt.getServices();

                L.i(TAG, "onServicesDiscovered services = " + services.size());

                // An empty list asks for discovery again. The loop below then does nothing, so
                // readVersion runs only if an earlier pass already set the write characteristic.
                if (services.size() == 0 || services == null) {
                    if (mBluetoothGatt != null)
                        mBluetoothGatt.discoverServices();
                }

                for (BluetoothGattService service : services) {
                    L.i(TAG, "service = " + service.getUuid());

                    for (BluetoothGattCharacteristic characteristic : service
                            .getCharacteristics()) {
                        L.i(TAG, "chara uuid = " + characteristic.getUuid());

                        List<BluetoothGattDescriptor> descrs = characteristic
                                .getDescriptors();
                        for (BluetoothGattDescriptor descr : descrs) {
                            L.i(TAG, "descr uuid = " + descr.getUuid());
                            L.e(TAG, "descr permissions = " + descr.getPermissions());
                        }
                    }

                    // A characteristic missing from the matching service leaves that field null.
                    // hasZalvotiaUUID and enableZalvotiaIndication check for this before use.
                    if (service.getUuid().equals(ZALVOTIA_SERVICE_UUID)) {
                        zalvotiaWriteChara = service
                                .getCharacteristic(ZALVOTIA_WRITE_CHARACTERISTIC_UUID);
                        zalvotiaNotifyChara = service
                                .getCharacteristic(ZALVOTIA_NOTIFY_CHARACTERISTIC_UUID);
                        mCallbacks.onServicesDiscovered();
                    }
                }

                // The version read comes first. Its result handler, or a failed read, goes on to
                // enable notifications, so the two GATT operations are never outstanding at once.
                if (hasZalvotiaUUID()) {
                    readVersion();
                }
            } else {
                L.e(TAG, ERROR_DISCOVERY_SERVICE + " (" + status + ")");
                mCallbacks.onError(ERROR_DISCOVERY_SERVICE, status);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            // Failed writes are dropped here without a callback. Write failures reach the listener
            // only when writeValue cannot queue the write.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (characteristic.getUuid().equals(ZALVOTIA_WRITE_CHARACTERISTIC_UUID)) {
                    L.e(TAG, "onCharacteristicWrite: " + ParseData.arr2Str(characteristic.getValue()));
                } else if (characteristic.getUuid().equals(OtaManager.OTA_MEM_DEV_UUID)) {
                    L.e("2017-01-14", "value = " + characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 0));
                    setStep(3);
                } else if (characteristic.getUuid().equals(OtaManager.OTA_GPIO_MAP_UUID)) {
                    setStep(4);
                } else if (characteristic.getUuid().equals(OtaManager.OTA_PATCH_LEN_UUID)) {
                    setStep(5);
                } else if (characteristic.getUuid().equals(OtaManager.OTA_PATCH_DATA_UUID)) {
                    if (otaManager != null) {
                        // The next block goes out only while chunkCounter is not -1 and no error
                        // has been flagged, so each confirmation triggers at most one further
                        // block.
                        if (otaManager.getChunkCounter() != -1 && !otaManager.isHasError()) {
                            otaManager.sendBlock();
                        }
                    }
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            if (characteristic.equals(zalvotiaNotifyChara)) {
                byte[] datas = characteristic.getValue();
                L.e(TAG, "onCharacteristicChanged: " + ParseData.arr2Str(datas));
                handleDatas(datas);
            } else if (characteristic.getUuid().equals(OtaManager.OTA_SERV_STATUS_UUID)) {
                // The OTA status byte is mapped into three separate extras. For example, 0x02
                // gives step 5 and 0x10 gives step 3. 0x01 and 0x03 pass through as the
                // memory-device value, and any other byte, 0x00 included, becomes the error code,
                // leaving the other extras at -1.
                int value = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);

                L.d(TAG, String.format("OTA_SERV_STATUS notification: %#04x", value));

                int step = -1;
                int error = -1;
                int memDevValue = -1;

                switch (value) {
                    case 0x01:
                    case 0x03:
                        memDevValue = value;
                        break;
                    case 0x02:
                        step = 5;
                        break;
                    case 0x10:
                        step = 3;
                        break;
                    default:
                        // any other status is reported as an error code
                        error = value;
                        break;
                }

                // Status notifications that come in before update() has created an OtaManager are
                // only logged.
                if (otaManager != null) {
                    if (step >= 0 || error >= 0 || memDevValue >= 0) {
                        Intent intent = new Intent();
                        intent.putExtra("OTA_STEP", step);
                        intent.putExtra("OTA_ERROR", error);
                        intent.putExtra("OTA_MEMDEV_VALUE", memDevValue);
                        otaManager.processStep(intent);
                    }
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            Log.e(TAG, "onCharacteristicRead: --------------------------------");
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Compared by reference, so only a read of the characteristic object saved during
                // discovery is treated as the version reply.
                if (characteristic == zalvotiaWriteChara) {
                    byte[] datas = characteristic.getValue();
                    L.e(TAG, ParseData.arr2Str(datas));
                    String versionStr = "";
                    // A 3-byte reply is formatted by ToothbrushBleConfig.getVersion. Longer
                    // replies are decoded by hand below.
                    if (datas.length == 3) {
                        versionStr = ToothbrushBleConfig.getVersion(datas, 0, 3);
                        getCmdType(versionStr);
                    } else if (datas.length >= 3) {
                        // The high nibble of byte 0 counts years from 2015, and the low nibble is
                        // the month, padded to two digits.
                        int year = ((datas[0] & 0xFF) >> 4) + 2015;
                        String month = String.format(Locale.ENGLISH, "%02d", datas[0] & 0x0F);
                        String day = String.format(Locale.ENGLISH, "%02d", datas[1]);
                        // Byte 2 holds the hardware version times ten, so 18 becomes 1.8.
                        float hwVersion = datas[2] / 10f;

                        byte[] mchar = new byte[datas.length - 3];
                        System.arraycopy(datas, 3, mchar, 0, mchar.length);
                        StringBuilder sb = new StringBuilder();
                        for (int n = 0; n < mchar.length; n++) {
                            sb.append((char) mchar[n]);
                        }
                        // For example, trailing bytes spelling BY02H4 with hardware byte 18 give a
                        // string starting "BY02H4S1.8_", which getCmdType then maps to cmdType 0.
                        versionStr = sb + "S" + hwVersion + "_" + year + month + day;
                        getCmdType(versionStr);
                    }
                    // Notifications are enabled whatever the version string turned out to be,
                    // including an empty one from a reply shorter than 3 bytes.
                    mCallbacks.getVersion(versionStr);
                    enableZalvotiaIndication();
                }
            } else {
                L.e(TAG, ERROR_READ_CHARACTER + " (" + status + ")");
                mCallbacks.onError(ERROR_READ_CHARACTER, status);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                L.i(TAG, "onDescriptorWrite");
                // Notification setup finishes here: onIndicationSuccess tells the listener the
                // device is ready to exchange data.
                if (descriptor.getCharacteristic().equals(zalvotiaNotifyChara)) {
                    L.i(TAG, "onIndicationSuccess");
                    mCallbacks.onIndicationSuccess();
                } else if (descriptor.getCharacteristic().getUuid().equals(OtaManager.OTA_SERV_STATUS_UUID)) {
                    // Confirms the OTA status notifications that startUpdate asked for, and moves
                    // the update to step 2.
                    setStep(2);
                }
            } else {
                L.e(TAG, ERROR_WRITE_DESCRIPTOR + " (" + status + ")");
                mCallbacks.onError(ERROR_WRITE_DESCRIPTOR, status);
            }
        }
    }

    /**
     * Sets cmdType, and sometimes isY1, from the version string. Prefixes are tested before the
     * exact matches in the switch, and everything is compared in upper case.
     */
    private void getCmdType(String value) {
        if (value == null)
            return;
        if (value.toUpperCase(Locale.ENGLISH).startsWith("BY01"))
            cmdType = 1;
        else if (value.toUpperCase(Locale.ENGLISH).startsWith("BY02")) {
            cmdType = 2;
            try {
                // Characters 7 to 9 hold the software version. For example, "BY02H4S1.8_…" gives
                // "1.8", which is at least 1.8, so cmdType drops back to 0. A value that is too
                // short or not a number leaves cmdType at 2.
                if (value.contains("BY02H4S") && Float.valueOf(value.substring(7, 10)) >= 1.8F) {
                    cmdType = 0;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (StringIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        } else {
            // Exact version strings: the Y1 builds set isY1 as well, and an unknown string gives
            // cmdType 0.
            switch (value.toUpperCase(Locale.ENGLISH)) {
                case "20170629_V1.3":
                case "20170808_V1.3":
                    isY1 = true;
                    cmdType = 1;
                    break;
                case "BY02H4S1.6_20180918":
                    cmdType = 2;
                    break;
                case "BY03H1S1.0_20181203":
                case "BY03H2S1.0_20181203":
                    cmdType = 3;
                    break;
                default:
                    cmdType = 0;
            }
        }
    }

    /**
     * Reads the write characteristic to get the version. If the read cannot be queued, the error
     * is reported and notifications are enabled anyway, so setup still finishes.
     */
    private void readVersion() {
        L.e(TAG, "readVersion");
        if (mBluetoothGatt != null) {
            boolean readSuccess = mBluetoothGatt.readCharacteristic(zalvotiaWriteChara);
            Log.i(TAG, "readVersion: readSuccess " + readSuccess);
            if (!readSuccess) {
                mCallbacks.getResultStr(2, 0, GET_VERSION_ERROR);
                enableZalvotiaIndication();
            }
        }
    }

    private void setStep(int value) {
        if (otaManager != null) {
            Intent intent = new Intent();
            intent.putExtra("OTA_STEP", value);
            otaManager.processStep(intent);
        }
    }

    /*
     * Disconnect from gatt server
     */
    @Override
    public void closeBluetoothGatt() {
        L.e(TAG, "closeBluetoothGatt");
        if (mBluetoothGatt == null)
            return;

        // The service cache is cleared before close, so the next connection discovers services
        // afresh.
        refresh(mBluetoothGatt);
        mBluetoothGatt.close();
        // Nulling the handle turns hasZalvotiaUUID false, so writeValue and readVersion do nothing
        // until connect runs again.
        mBluetoothGatt = null;
        // Exceptions here are swallowed, including the one thrown when no update has ever created
        // an otaManager.
        try {
            if (otaManager.getFileUtils() != null)
                otaManager.getFileUtils().close();
        } catch (Exception e) {
        }

    }

    @Override
    public void setGattCallbacks(ToothbrushManagerCallbacks callbacks) {
        // Must be set before connect. The GATT callbacks use mCallbacks without checking for null.
        mCallbacks = callbacks;
    }

    @Override
    public void connect(Context context, BluetoothDevice mDevice) {
        L.i(TAG, "ToothbrushManager.connect");
        // Any earlier connection is closed first, so only one BluetoothGatt is ever held.
        closeBluetoothGatt();
        // With autoConnect set to false, Android tries a direct connection straight away and does
        // not wait for the device to come into range.
        mBluetoothGatt = mDevice.connectGatt(context, false, mGattCallback);
    }

    @Override
    public void disconnect() {
        L.d(TAG, "disconnect方法被调用");
        // This only asks the stack to disconnect. The listener hears of it later through
        // onConnectionStateChange.
        if (mBluetoothGatt != null)
            mBluetoothGatt.disconnect();
    }

    private void enableZalvotiaIndication() {
        L.i(TAG, "enableZalvotiaIndication");
        if (mBluetoothGatt != null) {
            if (zalvotiaNotifyChara != null) {
                // Notifications must be enabled both in the local stack and in the device's
                // descriptor. The outcome of the descriptor write comes back in onDescriptorWrite.
                mBluetoothGatt.setCharacteristicNotification(zalvotiaNotifyChara, true);
                BluetoothGattDescriptor descr = zalvotiaNotifyChara
                        .getDescriptor(CCC_UUID);
                descr.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);

                boolean status = mBluetoothGatt.writeDescriptor(descr);

                // False here only means the write could not be queued. A write the device refuses
                // comes back as an error status in onDescriptorWrite.
                if (!status) {
                    if (mCallbacks != null)
                        mCallbacks.getResultStr(2, 0, WRITE_VALUE_ERROR);
                }
                L.i(TAG, "enableZalvotiaIndication sync.......................");
            }
        }
    }

    /**
     * True once a connection exists and discovery has found the write characteristic. Both command
     * sending and the version read depend on this.
     */
    private boolean hasZalvotiaUUID() {
        return mBluetoothGatt != null
                && zalvotiaWriteChara != null;
    }

    private void writeValue(byte cmd, byte[] value) {
        L.d(TAG, "writeValue");
        if (hasZalvotiaUUID()) {
            zalvotiaWriteChara.setValue(value);
            // Written without a response. onCharacteristicWrite only logs these writes, so
            // delivery is not confirmed.
            zalvotiaWriteChara.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);

            boolean status = mBluetoothGatt.writeCharacteristic(zalvotiaWriteChara);
            if (!status) {
                // A failed CMD_PREPARE_UPDATE while an update is pending is reported as code 3,
                // and any other failed write as code 2.
                if (cmd == ToothbrushBleConfig.CMD_PREPARE_UPDATE && readyUpdate)
                    mCallbacks.getResultStr(3, 0, "Send img error.");
                else
                    mCallbacks.getResultStr(2, 0, WRITE_VALUE_ERROR);
            }
        }
    }

    /**
     * Modes above the range the firmware accepts are replaced by 5: above 6 when cmdType is 1, and
     * above 7 for the later types. For example, mode 7 is kept at cmdType 2 but becomes 5 at
     * cmdType 1. cmdType 0 and a null workState are sent unchanged.
     */
    public void sendCMD(byte type, WorkState workState) {
        L.d(TAG, "sendCMD");
        if (cmdType > 0 && workState != null) {
            if (workState.getMode() > 6) {
                if (cmdType == 1) {
                    workState.setMode((byte) 5);
                } else {
                    if (workState.getMode() > 7) {
                        workState.setMode((byte) 5);
                    }
                }
            }
        }

        // Any exception thrown while building or sending the command is printed and swallowed, so
        // the caller gets no sign of it.
        try {
            byte[] valueCmdByte = ToothbrushBleConfig.initCmd(type, workState);
            writeValue(type, valueCmdByte);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendCMD(long timeMills) {
        L.d(TAG, "sendCMD timeMills = " + timeMills);
        // Builds the pair command from the given time value and sends it through the same write
        // path as other commands.
        byte[] valueCmdByte = ToothbrushBleConfig.initPairCmd(timeMills);
        writeValue(ToothbrushBleConfig.CMD_PAIR, valueCmdByte);
    }

    /**
     * CMD_PREPARE_UPDATE is sent first. The OTA transfer only starts when the next
     * work-state notification arrives (see handleDatas).
     */
    public void update(String filename) {
        L.d(TAG, "update filename = " + filename);
        readyUpdate = true;
        // OtaManager gets the current GATT handle and listener. The transfer itself waits for
        // handleDatas to call startUpdate.
        otaManager = new OtaManager(mBluetoothGatt, mCallbacks, filename);
        otaManager.setHasError(false);
        sendCMD(ToothbrushBleConfig.CMD_PREPARE_UPDATE, null);
    }

    public void update(InputStream inputStream) {
        readyUpdate = true;
        otaManager = new OtaManager(mBluetoothGatt, mCallbacks, inputStream);
        otaManager.setHasError(false);
        sendCMD(ToothbrushBleConfig.CMD_PREPARE_UPDATE, null);
    }

    /**
     * Asks OtaManager to enable OTA status notifications. Its descriptor confirmation then drives
     * setStep(2) in onDescriptorWrite.
     */
    private void startUpdate() {
        L.d(TAG, "startUpdate");
        if (otaManager != null)
            otaManager.enableOTANotification();
    }

    public void reboot() {
        L.d(TAG, "reboot");
        if (otaManager != null) {
            otaManager.sendRebootSignal();
        }
    }

    /**
     * Created with the looper of the thread that first builds the singleton, so the delayed
     * disconnect runs on that thread.
     */
    private Handler mHandler = new Handler();
    private Runnable disconnectRunnable = new Runnable() {
        @Override
        public void run() {
            disconnect();
        }
    };

    /**
     * Decodes one notification into a sparse array and handles only the lowest key present. For
     * example, if keys 3 and 4 are both present, only the work state reaches the listener.
     */
    private void handleDatas(byte[] datas) {
        SparseArray<Object> siparr = ToothbrushBleConfig.handleBleData(datas);
        if (siparr == null || siparr.size() == 0)
            return;
        if (siparr.indexOfKey(0) >= 0) {
            // Keys 0, 1 and 2 are passed on as result-state codes 0, 4 and 3. Keys 9 and 10
            // further down become codes 1 and 2.
            mCallbacks.getResultState(0, (byte) siparr.get(0));
        } else if (siparr.indexOfKey(1) >= 0) {
            mCallbacks.getResultState(4, (byte) siparr.get(1));
        } else if (siparr.indexOfKey(2) >= 0) {
            mCallbacks.getResultState(3, (byte) siparr.get(2));
        } else if (siparr.indexOfKey(3) >= 0) {
            WorkState workState = (WorkState) siparr.get(3);
            // For cmdType 1, the device's mode 5 with presets 1 to 5 is shown to the listener as
            // modes 7 to 11, undoing the clamp applied in sendCMD.
            if (cmdType == 1) {
                if (workState.getMode() == 5) {
                    switch (workState.getPresetId()) {
                        case 1:
                            workState.setMode((byte) 7);
                            break;
                        case 2:
                            workState.setMode((byte) 8);
                            break;
                        case 3:
                            workState.setMode((byte) 9);
                            break;
                        case 4:
                            workState.setMode((byte) 10);
                            break;
                        case 5:
                            workState.setMode((byte) 11);
                            break;
                        default:
                            break;
                    }
                }
            } else if (cmdType > 0) {
                if (workState.getMode() == 3) {
                    workState.setMode((byte) 7);
                } else if (workState.getMode() == 4) {
                    workState.setMode((byte) 3);
                } else if (workState.getMode() == 5) {
                    switch (workState.getPresetId()) {
                        case 1:
                        case 2:
                            workState.setMode((byte) 8);
                            break;
                        case 3:
                            workState.setMode((byte) 9);
                            break;
                        case 4:
                            workState.setMode((byte) 10);
                            break;
                        case 5:
                            workState.setMode((byte) 11);
                            break;
                        default:
                            break;
                    }
                }
            }
            // The first work state after update() decides the update: states 0, 2 and 4 start it,
            // while 1 and 3 report error codes through otaManager. The flag is then cleared
            // whatever the state was.
            if (readyUpdate) {
                switch (workState.getWorkState()) {
                    case 0x00:
                        startUpdate();
                        break;
                    case 0x01:
                        otaManager.onError(65532);
                        break;
                    case 0x02:
                        startUpdate();
                        break;
                    case 0x03:
                        otaManager.onError(65531);
                        break;
                    case 0x04:
                        startUpdate();
                        break;
                    default:
                        break;
                }
                readyUpdate = false;
            }
            // The listener always gets the work state, after the mode rewriting and after any
            // update decision.
            mCallbacks.getWorkState(workState);
        } else if (siparr.indexOfKey(4) >= 0) {
            BatteryState batteryState = (BatteryState) siparr.get(4);
            mCallbacks.getBatteryState(batteryState);
        } else if (siparr.indexOfKey(5) >= 0) {
            int ret = (int) siparr.get(5);
            if (ret == 5) {//关机成功
                // CMD_SHUTDOWN_ACK is sent and the link is dropped 500 ms later, giving the write
                // time to go out before disconnecting.
                sendCMD(ToothbrushBleConfig.CMD_SHUTDOWN_ACK, null);
                // Runs disconnect() through mHandler.
                mHandler.postDelayed(disconnectRunnable, 500);
            }
        } else if (siparr.indexOfKey(6) >= 0) {
            // Keys 6, 7 and 13 are passed on as string results with codes 0, 1 and 2.
            mCallbacks.getResultStr(0, 0,
                    (String) siparr.get(6));
        } else if (siparr.indexOfKey(7) >= 0) {
            mCallbacks.getResultStr(1, 0,
                    (String) siparr.get(7));
        } else if (siparr.indexOfKey(8) >= 0) {
            mCallbacks.getHistoryCount((int) siparr.get(8));
        } else if (siparr.indexOfKey(9) >= 0) {
            mCallbacks.getResultState(1,
                    (byte) siparr.get(9));
        } else if (siparr.indexOfKey(10) >= 0) {
            mCallbacks.getResultState(2,
                    (byte) siparr.get(10));
        } else if (siparr.indexOfKey(11) >= 0) {
            HistoryData historyData = (HistoryData) siparr.get(11);
            mCallbacks.getHistoryData(historyData);
        } else if (siparr.indexOfKey(12) >= 0) {
            WorkData workData = (WorkData) siparr.get(12);
            mCallbacks.getWorkData(workData);
        } else if (siparr.indexOfKey(13) >= 0) {
            mCallbacks.getResultStr(2,
                    0, (String) siparr.get(13));
        } else if (siparr.indexOfKey(14) >= 0) {
            mCallbacks.getAuthState((byte) siparr.get(14));
        } else if (siparr.indexOfKey(15) >= 0) {
            GearBean gears = (GearBean) siparr.get(15);
            mCallbacks.getGears(gears);
        }
    }

    /**
     * Calls BluetoothGatt's hidden refresh method by reflection. It returns false when the method
     * fails or cannot be found or called.
     */
    public static boolean refresh(BluetoothGatt mGatt) {
        try {
            L.d(TAG, "refresh device cache");
            // getMethod throws when the method is missing, and the catch below turns that into a
            // false result.
            Method refresh = mGatt.getClass().getMethod("refresh");
            if (refresh != null) {
                boolean success = (Boolean) refresh.invoke(mGatt);
                if (!success) {
                    L.d(TAG, "refresh failed");
                }
                return success;
            }
        } catch (Exception e) {
            L.e(TAG, "An exception occurred while refreshing device cache");
        }
        return false;
    }
}
