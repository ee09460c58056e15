package zalvotia.net.cn.toothbrushlibrary.bleprofile;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

/**
 * A BLE profile manager: connects to one device and reports its events to the callbacks T.
 */
public interface BleManager<T> {
    void connect(Context context, BluetoothDevice device);

    void disconnect();

    void closeBluetoothGatt();

    void setGattCallbacks(T callbacks);
}
