package zalvotia.net.cn.aibrush.utils;

import zalvotia.net.cn.aibrush.R;
import zalvotia.net.cn.aibrush.activity.main.fragment.base.BaseFragment;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.view.View;

import com.androidadvance.topsnackbar.TSnackbar;

/** The home page's top snackbars: messages, and the not bound, Bluetooth off and disconnected bars. */
public class TSnackbarUtils {

    public static TSnackbar initSnackbar(Context context, View view, int res, int duration) {
        return TSnackbar.make(view, res, duration);
    }

    public static void noActionSnackbar(Context context, View view, int res, int duration) {
        if (view != null) {
            initSnackbar(context, view, res, duration).show();
        }
    }

    /** No brush bound: the action opens the bind screen. */
    public static void notBind(Context context, View view, BaseFragment.OnFragmentListener listener) {
        show(context, view, R.string.base_not_bind, R.string.base_bind, v -> {
            if (listener != null) {
                listener.openAct();
            }
        });
    }

    /** Bluetooth off: the action turns it on. */
    public static void bleDisable(Context context, View view, BaseFragment.OnFragmentListener listener) {
        show(context, view, R.string.base_ble_off, R.string.base_ble_on, v -> {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                adapter.enable();
            }
        });
    }

    /** The bound brush is not connected: the action connects it. */
    public static void disconnect(Context context, View view, BaseFragment.OnFragmentListener listener, String address) {
        show(context, view, R.string.base_disconnected, R.string.base_connect, v -> {
            if (listener != null) {
                listener.connect(address);
            }
        });
    }

    private static void show(Context context, View view, int res, int action, View.OnClickListener onClick) {
        if (view == null || context == null) {
            return;
        }
        TSnackbar snackbar = initSnackbar(context, view, res, TSnackbar.LENGTH_INDEFINITE);
        snackbar.setIconLeft(R.drawable.ic_warnning, 24);
        snackbar.setIconPadding(10);
        snackbar.setAction(action, onClick);
        snackbar.setActionTextColor(context.getResources().getColor(R.color.colorPrimary));
        snackbar.show();
    }
}
