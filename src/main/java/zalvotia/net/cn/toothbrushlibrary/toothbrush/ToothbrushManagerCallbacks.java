package zalvotia.net.cn.toothbrushlibrary.toothbrush;

import zalvotia.net.cn.toothbrushlibrary.entity.BatteryState;
import zalvotia.net.cn.toothbrushlibrary.entity.GearBean;
import zalvotia.net.cn.toothbrushlibrary.entity.HistoryData;
import zalvotia.net.cn.toothbrushlibrary.entity.WorkData;
import zalvotia.net.cn.toothbrushlibrary.entity.WorkState;

/**
 * The events of ToothbrushManager and its OtaManager.
 */
public interface ToothbrushManagerCallbacks {
    void onDeviceConnected();

    void onDeviceDisconnected();

    void onServicesDiscovered();

    void onIndicationSuccess();

    void onError(String message, int errorCode);

    void getVersion(String version);

    /**
     * A text result. status 0 and 1: device and firmware messages, 2: an error, 3: the firmware
     * update failed with code.
     */
    void getResultStr(int status, int code, String message);

    /**
     * The result of a command: operation 0 set work parameters, 1 history stop, 2 history clear,
     * 3 shutdown, 4 time sync; result 0x01 success.
     */
    void getResultState(int operation, byte result);

    void getWorkState(WorkState workState);

    void getBatteryState(BatteryState batteryState);

    void getHistoryCount(int count);

    void getHistoryData(HistoryData historyData);

    void getWorkData(WorkData workData);

    void getAuthState(byte authState);

    void getGears(GearBean gearBean);

    /** Firmware update progress, 0 to 100. */
    void onProgressChange(float progress);

    void onOtaSuccess();
}
