package zalvotia.net.cn.aibrush.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import launcher.AppDriver;
import zalvotia.net.cn.aibrush.R;
import zalvotia.net.cn.aibrush.TestServer;
import zalvotia.net.cn.aibrush.activity.user.LoginActivity;
import zalvotia.net.cn.aibrush.dao.DBHelper;

/**
 * The start, as the start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = TestServer.launch();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void firstLaunchAsksForPrivacyThenOpensLogin() {
        assertEquals(SplashActivity.class, app.front().getClass());
        // The dump doubles as the failure message.
        assertTrue(app.dump(), app.dump().contains("btn_dialog_ok"));
        app.click("btn_dialog_ok");
        app.settle(5000);
        assertEquals(LoginActivity.class, app.front().getClass());
        DBHelper db = DBHelper.getInstance(app.front());
        assertEquals(4, db.getAlarmInfo(false).size());
        assertEquals(0, db.getAlarmInfo(true).size());
    }

    @Test
    public void aPhoneWithoutBluetoothLeIsToldSoAndLeftAtOnce() {
        app.click("btn_dialog_ok");
        app.settle(5000);
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // The feature is removed only after the first start, so only the relaunch sees a phone
        // without Bluetooth LE.
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        app.relaunch();
        app.settle(5000);
        // No foreground activity means the app finished right away.
        assertNull(app.front());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ble_not_supported), ShadowToast.getTextOfLatestToast());
    }
}
