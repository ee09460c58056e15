package zalvotia.net.cn.aibrush.alarm;

import zalvotia.net.cn.aibrush.bean.AlarmInfo;
import zalvotia.net.cn.aibrush.dao.DBHelper;
import zalvotia.net.cn.aibrush.utils.Config;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;
import java.util.List;

/**
 * Arms the brushing reminders: alarm id (the reminder's index in DBHelper.getAlarmInfo(false))
 * sends AlarmReceiver the action "zalvotia.net.cn.aibrush.alarm.clock" once, at its next hh:mm.
 */
public class AlarmUtils {
    public static final String ACTION = "zalvotia.net.cn.aibrush.alarm.clock";
    public static final String EXTRA_TIME = ACTION + ".EXTRA_TIME";
    private static AlarmUtils sInstance;
    private final Context mContext;

    private AlarmUtils(Context context) {
        mContext = context;
    }

    public static synchronized AlarmUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AlarmUtils(context.getApplicationContext());
        }
        return sInstance;
    }

    /** Arms alarm id at the next hhmm ({hh, mm}), or cancels it when hhmm is null. */
    public void startAlarm(int id, String[] hhmm) {
        AlarmManager manager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(mContext, AlarmReceiver.class).setAction(ACTION).putExtra(EXTRA_TIME, hhmm);
        PendingIntent pending = PendingIntent.getBroadcast(mContext, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (hhmm == null) {
            manager.cancel(pending);
            return;
        }
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hhmm[0].trim()));
        time.set(Calendar.MINUTE, Integer.parseInt(hhmm[1].trim()));
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        if (time.getTimeInMillis() <= System.currentTimeMillis()) {
            time.add(Calendar.DAY_OF_YEAR, 1);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), pending);
        } else {
            manager.setExact(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), pending);
        }
    }

    /** Re-arms, for the next day, the enabled reminder set to hhmm (the alarm that just fired). */
    public void startAlarm(String[] hhmm) {
        if (hhmm == null || hhmm.length < 2) {
            return;
        }
        List<AlarmInfo> alarms = DBHelper.getInstance(mContext).getAlarmInfo(false);
        int id = Config.indexOf(Config.getAlarmTimes(alarms), hhmm[0] + ":" + hhmm[1]);
        if (id >= 0 && alarms.get(id).getEnabled() == 1) {
            startAlarm(id, hhmm);
        }
    }
}
