/*
 * Handles the alarm broadcast. When the action matches AlarmUtils.ACTION, it posts a notification
 * built from a custom layout that opens MainActivity when tapped. It then asks AlarmUtils to
 * schedule the next alarm using the time array read from the intent, so each firing sets up the
 * next one.
 */
package zalvotia.net.cn.aibrush.alarm;

import zalvotia.net.cn.aibrush.R;
import zalvotia.net.cn.aibrush.activity.main.MainActivity;
import zalvotia.net.cn.aibrush.utils.AppUtils;
import zalvotia.net.cn.toothbrushlibrary.utils.L;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

public class AlarmReceiver extends BroadcastReceiver {
    private static final String TAG = "AlarmReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        //短时间的任务
        /**注意：1、如果intent是null，抛出异常；
         * 2、如果超过10秒钟没执行完就会报anr异常
         **/
        L.e(TAG, "闹钟响了！");
        // TextUtils.equals accepts a null action. Broadcasts with any other action are ignored,
        // and for them the alarm is not scheduled again.
        if (TextUtils.equals(intent.getAction(), AlarmUtils.ACTION)) {
            showNotification(context);
            // 重新设置下一次闹钟
            String[] alarmTime = intent.getStringArrayExtra(AlarmUtils.EXTRA_TIME);
            // The received time array is passed back unchanged, which carries the schedule from
            // one firing to the next. If the extra is missing, startAlarm receives null.
            AlarmUtils.getInstance(context.getApplicationContext()).startAlarm(alarmTime);
        }
    }

    // 显示通知
    private void showNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        RemoteViews contentViews = new RemoteViews(context.getPackageName(), R.layout.notification_alarm);
        contentViews.setTextViewText(R.id.tv_alarm_title, context.getString(R.string.alarm_title, context.getString(R.string.app_name)));
        contentViews.setTextViewText(R.id.tv_alarm_sub_title, context.getString(R.string.alarm_sub_title, context.getString(R.string.app_name)));
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(context.getString(R.string.alarm_title, context.getString(R.string.app_name)))
                .setAutoCancel(true)
                .setCustomBigContentView(contentViews)
                .setContent(contentViews)
                .setContentIntent(getPendingIntent(context));
        Notification notification = notificationBuilder.build();
//        默认提示音和默认震动
        notification.defaults = Notification.DEFAULT_ALL;
//        OPPO 设置额外的通知标志
        if (AppUtils.isOPPO()) {
            // This assignment replaces the flags the builder set rather than adding to them, so
            // auto-cancel has to be listed again next to the ongoing flag.
            notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
        }
        if (notificationManager != null) {
            // Because the id is always 0, a later alarm replaces the earlier notification instead
            // of stacking a second one.
            notificationManager.notify(0, notification);
        }
    }

    private PendingIntent getPendingIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // FLAG_ACTIVITY_NEW_TASK：在新任务中启动activity；
        // FLAG_ACTIVITY_SINGLE_TOP：设置此标志后，不会重新启动已经处于栈顶的activity
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across alarms and
        // refreshes its intent each time.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
