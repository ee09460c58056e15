package zalvotia.net.cn.aibrush.activity;

import zalvotia.net.cn.aibrush.R;
import zalvotia.net.cn.aibrush.activity.device.http.DeviceUtils;
import zalvotia.net.cn.aibrush.base.BaseActivity;
import zalvotia.net.cn.aibrush.bean.UserWorkState;
import zalvotia.net.cn.aibrush.utils.Config;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The brush head's usage count ("USAGE_TIMES") out of Config.MAX_USAGE_TIMES. Reset starts the
 * count again by taking now as the bound brush's bind time. The count goes back as "USAGE_TIMES".
 */
public class UsageActivity extends BaseActivity {
    private TextView mTvTimes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewBase(R.layout.activity_usage);
        setActivityTitle(R.string.home_usage, true);
        mTvTimes = findViewById(R.id.tv_usage_times);
        ((TextView) findViewById(R.id.tv_usage_hint)).setText(getString(R.string.usage_hint, Config.MAX_USAGE_TIMES));
        findViewById(R.id.btn_usage_reset).setOnClickListener(v -> reset());
        showUsage(Math.max(0, getIntent().getIntExtra("USAGE_TIMES", 0)));
    }

    private void showUsage(int usage) {
        mTvTimes.setText(getString(R.string.usage_times, usage, Config.MAX_USAGE_TIMES));
        setResult(RESULT_OK, new Intent().putExtra("USAGE_TIMES", usage));
    }

    private void reset() {
        UserWorkState state = dbHelper.findState();
        if (state != null) {
            state.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            dbHelper.addState(state);
            // The server keeps the bind time too, so the reset outlasts the next device list fetch.
            new DeviceUtils().postState(this, state);
        }
        showUsage(0);
    }
}
