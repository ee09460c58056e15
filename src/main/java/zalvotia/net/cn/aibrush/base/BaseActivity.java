package zalvotia.net.cn.aibrush.base;

import zalvotia.net.cn.aibrush.R;
import zalvotia.net.cn.aibrush.dao.DBHelper;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * An activity with the app's title bar (activity_base: back button, title, content frame), its
 * context and the database.
 */
public class BaseActivity extends AppCompatActivity {
    protected Context mContext;
    protected DBHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        dbHelper = DBHelper.getInstance(getApplicationContext());
        super.onCreate(savedInstanceState);
    }

    /** Shows activity_base with the layout inflated into its content frame. */
    protected void setContentViewBase(int layout) {
        setContentView(R.layout.activity_base);
        findViewById(R.id.iv_base_back).setOnClickListener(v -> onNavigationClick());
        getLayoutInflater().inflate(layout, (ViewGroup) findViewById(R.id.fl_base_content));
    }

    protected void setActivityTitle(int res, boolean showBack) {
        ((TextView) findViewById(R.id.tv_base_title)).setText(res);
        findViewById(R.id.iv_base_back).setVisibility(showBack ? View.VISIBLE : View.GONE);
    }

    /** The title bar's back button. */
    protected void onNavigationClick() {
        finish();
    }

    protected void openActivity(Class<?> cls) {
        openActivity(cls, false);
    }

    protected void openActivity(Class<?> cls, boolean finishThis) {
        startActivity(new Intent(this, cls));
        if (finishThis) {
            finish();
        }
    }

    /** Whether the phone has Bluetooth Low Energy. */
    protected boolean ensureBLESupported() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
                && BluetoothAdapter.getDefaultAdapter() != null;
    }
}
