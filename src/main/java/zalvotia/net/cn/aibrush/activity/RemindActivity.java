package zalvotia.net.cn.aibrush.activity;

import zalvotia.net.cn.aibrush.R;
import zalvotia.net.cn.aibrush.alarm.AlarmUtils;
import zalvotia.net.cn.aibrush.base.BaseActivity;
import zalvotia.net.cn.aibrush.bean.AlarmInfo;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

/**
 * The brushing reminders: each row shows the alarm time (tap to change it) and an on/off switch.
 * Every change is saved and the alarm with the row's index is armed or cancelled.
 */
public class RemindActivity extends BaseActivity {
    private static final int[] SWITCH_IDS = {R.id.sw_remind_1, R.id.sw_remind_2, R.id.sw_remind_3, R.id.sw_remind_4};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewBase(R.layout.activity_remind);
        setActivityTitle(R.string.me_remind, true);
        LinearLayout list = findViewById(R.id.ll_remind);
        List<AlarmInfo> alarms = dbHelper.getAlarmInfo(false);
        float dp = getResources().getDisplayMetrics().density;
        for (int i = 0; i < alarms.size(); i++) {
            final int index = i;
            final AlarmInfo info = alarms.get(i);
            LinearLayout row = new LinearLayout(this);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(0, (int) (12 * dp), 0, (int) (12 * dp));
            final TextView time = new TextView(this);
            time.setText(info.getTime());
            time.setTextSize(24);
            row.addView(time, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            Switch sw = new Switch(this);
            sw.setId(SWITCH_IDS[i]);
            sw.setChecked(info.getEnabled() == 1);
            row.addView(sw);
            list.addView(row);
            sw.setOnCheckedChangeListener((b, checked) -> {
                info.setEnabled(checked ? 1 : 0);
                save(index, info);
            });
            time.setOnClickListener(v -> {
                String[] hm = info.getTime().split(":");
                new TimePickerDialog(this, (picker, h, m) -> {
                    info.setTime(String.format(Locale.US, "%02d:%02d", h, m));
                    time.setText(info.getTime());
                    save(index, info);
                }, Integer.parseInt(hm[0]), Integer.parseInt(hm[1]), true).show();
            });
        }
    }

    private void save(int index, AlarmInfo info) {
        dbHelper.saveAlarmInfo(info);
        AlarmUtils.getInstance(getApplicationContext()).startAlarm(index, info.getEnabled() == 1 ? info.getTime().split(":") : null);
    }
}
