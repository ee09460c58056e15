/*
 * Checks brushing reminders: the four default times appear, and the first is moved to 07:45 and
 * switched on, which schedules an alarm at 07:45. Firing it posts a notification with the reminder
 * texts that opens MainActivity and leaves an alarm at the same minute. Switching it off leaves
 * none.
 */
package zalvotia.net.cn.aibrush.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import launcher.AppDriver;
import launcher.AppRunner;
import zalvotia.net.cn.aibrush.AppSteps;
import zalvotia.net.cn.aibrush.R;
import zalvotia.net.cn.aibrush.activity.main.MainActivity;

/** Brushing reminders, from the Me tab. */
@RunWith(AppRunner.class)
public class RemindActivityTest {
    private AppDriver app;

    @After
    public void tearDown() {
        if (app != null) app.stop();
    }

    @Test
    public void aReminderTurnedOnFiresTheNotificationAndRearms() throws Exception {
        app = AppSteps.signedUp();
        app.click("rl_me_remind");
        String shown = app.dump();
        // The dump is the failure message, so a missing time shows the whole screen.
        for (String time : new String[]{"08:00", "12:30", "18:30", "22:30"}) assertTrue(shown, shown.contains(time));
        app.clickText("08:00");
        app.set("android:id/timePicker", "07:45");
        // button1 is the dialog's positive button.
        app.click("android:id/button1");
        app.click("sw_remind_1");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.front().getSystemService(Context.ALARM_SERVICE));
        Calendar at = Calendar.getInstance();
        // Only the time of day is compared, since the day depends on when the test runs.
        at.setTimeInMillis(alarms.peekNextScheduledAlarm().getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, at.get(Calendar.MINUTE));

        assertTrue(app.fireAlarm());
        Notification n = shadowOf((NotificationManager) app.front().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // The notification uses a custom layout, inflated here to read its two TextViews.
        View content = n.contentView.apply(app.front(), null);
        assertEquals("AiBrush: time to brush your teeth", ((TextView) content.findViewById(R.id.tv_alarm_title)).getText().toString());
        assertEquals("Open AiBrush and brush for a healthy smile", ((TextView) content.findViewById(R.id.tv_alarm_sub_title)).getText().toString());
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // The next alarm still falls at minute 45, so firing sets the reminder again rather than
        // using it up.
        at.setTimeInMillis(alarms.peekNextScheduledAlarm().getTriggerAtMs());
        assertEquals(45, at.get(Calendar.MINUTE));

        app.click("sw_remind_1");
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
