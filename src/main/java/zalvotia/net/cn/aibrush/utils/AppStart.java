package zalvotia.net.cn.aibrush.utils;

import zalvotia.net.cn.aibrush.InitApplication;
import zalvotia.net.cn.aibrush.R;
import zalvotia.net.cn.aibrush.activity.user.LoginActivity;
import zalvotia.net.cn.aibrush.dao.DBHelper;
import zalvotia.net.cn.toothbrushlibrary.utils.L;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

/** Opens web pages, and logs the user out when the server no longer accepts the login. */
public class AppStart {
    private static final String TAG = "AppStart";

    /** Opens url in the browser; title is not shown. */
    public static void startWeb(Context context, String title, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            L.e(TAG, "no browser for " + url);
        }
    }

    /** The account was logged in on another phone. */
    public static void showExitActivity() {
        Context context = InitApplication.getInstance();
        showExitActivity(context.getString(R.string.public_hint), context.getString(R.string.base_login_elsewhere));
    }

    /** Tells the user (over the top activity, when one is open), then logs out to the login screen. */
    public static void showExitActivity(String title, String message) {
        Activity top = ExitActivityManageUtil.getInstance().getTopActivity();
        if (top == null) {
            exitUser();
            return;
        }
        new AlertDialog.Builder(top)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> exitUser())
                .show();
    }

    private static void exitUser() {
        Context context = InitApplication.getInstance();
        // Drops the brush connection and scanning.
        context.sendBroadcast(new Intent("USER_EXIT_DISCONNECT"));
        SPUtils.clearUser(context);
        SPUtils.clearDevice(context);
        DBHelper.getInstance(context).deleteState();
        context.startActivity(new Intent(context, LoginActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        ExitActivityManageUtil.getInstance().exitActivity();
    }
}
