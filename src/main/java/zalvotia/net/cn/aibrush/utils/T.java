package zalvotia.net.cn.aibrush.utils;

import zalvotia.net.cn.aibrush.InitApplication;

import android.widget.Toast;

/** Toasts on the application context. */
public class T {
    private static final T INSTANCE = new T();

    public static T getInstance() {
        return INSTANCE;
    }

    public void showShort(int res) {
        showShort(InitApplication.getInstance().getString(res));
    }

    public void showShort(String message) {
        Toast.makeText(InitApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
    }

    public void showLong(int res) {
        Toast.makeText(InitApplication.getInstance(), res, Toast.LENGTH_LONG).show();
    }
}
