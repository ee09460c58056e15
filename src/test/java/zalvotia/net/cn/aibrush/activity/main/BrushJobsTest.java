/*
 * Drives the bound-toothbrush features end to end through an AppDriver that runs the app under
 * Robolectric with a simulated brush and a test server. Each test starts from a newly signed-up
 * user on the home tab, and most call bind() first, which walks from the Me tab through the scan
 * list back to MainActivity. Assertions read the same fact from up to four places: preferences
 * through SPUtils, the local DBHelper state, the server's answer fetched by server() with the
 * logged-in user's id and token, and the simulated brush's own values. reconnect(), useBegunNow()
 * and waitFor() move the brush, the records and the app forward so that each reaction can be
 * checked after a settle().
 */
package zalvotia.net.cn.aibrush.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.github.lzyzsd.circleprogress.DonutProgress;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.atomic.AtomicReference;

import launcher.AppDriver;
import stubs.toothbrush.SimulatedToothbrush;
import zalvotia.net.cn.aibrush.AppSteps;
import zalvotia.net.cn.aibrush.TestServer;
import zalvotia.net.cn.aibrush.activity.ResultScoreActivity;
import zalvotia.net.cn.aibrush.activity.device.CustomModeActivity;
import zalvotia.net.cn.aibrush.activity.device.MyDeviceActivity;
import zalvotia.net.cn.aibrush.activity.device.ScanActivity;
import zalvotia.net.cn.aibrush.activity.device.SetModeActivity;
import zalvotia.net.cn.aibrush.bean.GetBindDeviceListBean;
import zalvotia.net.cn.aibrush.bean.GetDeviceHistoryBean;
import zalvotia.net.cn.aibrush.config.UserConfig;
import zalvotia.net.cn.aibrush.dao.DBHelper;
import zalvotia.net.cn.aibrush.dialog.SyncDialog;
import zalvotia.net.cn.aibrush.utils.Config;
import zalvotia.net.cn.aibrush.utils.HttpUtils;
import zalvotia.net.cn.aibrush.utils.SPUtils;

/**
 * The brush jobs as the start runs them: a user registers, binds the simulated brush from the Me
 * tab and uses it from the home tab and My device.
 */
@RunWith(RobolectricTestRunner.class)
public class BrushJobsTest {
    /**
     * The scan list shows this address under the name "AiBrush", so clickText matches the two-line
     * entry "AiBrush\n" + BRUSH.
     */
    private static final String BRUSH = SimulatedToothbrush.DEFAULT_ADDRESS;
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        // signedUp returns a driver with a registered, logged-in user, and the home tab is the
        // start point every test assumes.
        app = AppSteps.signedUp();
        app.click("tv_main_home");
    }

    @After
    public void tearDown() {
        // Stops the driver after each test so the next test's signedUp begins a new run.
        app.stop();
    }

    /** Runs the app until the screen is of the class, as a user waits for the server. */
    private void waitFor(Class<?> screen) {
        // Polls at most 100 times with 100 ms settles, so up to about 10 s of app time, and stops
        // as soon as the front activity has the class; the assertion then names the class left in
        // front if the time ran out.
        for (int i = 0; i < 100 && app.front().getClass() != screen; i++) app.settle(100);
        assertEquals(screen, app.front().getClass());
    }

    /**
     * Binds through the scan screen, which the My device row opens while no brush is bound; it
     * must therefore run before anything else binds.
     */
    private void bind() {
        app.click("tv_main_me");
        app.click("rl_me_my_device");
        app.clickText("AiBrush\n" + BRUSH);
        waitFor(MainActivity.class);
        // Returns to the home tab so the callers' tv_state assertions see the brush grid.
        app.click("tv_main_home");
    }

    /** The brush switched off and connected again from the home tab's snackbar. */
    private void reconnect() {
        // The 1000 ms settle lets the app notice the lost link and offer "Connect"; the second
        // settle lets the new connection read the brush's changed values.
        app.brush.switchOff();
        app.settle(1000);
        app.clickText("Connect");
        app.settle(1000);
    }

    /** The front screen shows the texts (a toast shown since the last look counts). */
    private void assertShows(String... texts) {
        String screen = app.dump();
        // The whole dump is the failure message, so a missing text shows what the screen held
        // instead.
        for (String text : texts) assertTrue(screen, screen.contains(text));
    }

    /** A session begun now, so after the bind or a reset, stored on the brush and brought over at the next start. */
    private void useBegunNow() {
        // The start time is the current moment, later than any bind or usage reset done earlier in
        // the test, so this record counts as one use once relaunch brings it over.
        app.brush.addRecord(new SimulatedToothbrush.Record(1, 1, 1, 1, 7, 100, 50, 50, 0, 0, Calendar.getInstance()));
        app.relaunch();
    }

    private DBHelper db() {
        // Uses the front activity as context, so it is only called while an activity is in front.
        return DBHelper.getInstance(app.front());
    }

    /** The server's reply to a call of the logged-in user. */
    private <T> T server(String path, Class<T> type, Object... params) {
        // Holds the bean on success or the string "failed" on failure; null means no answer yet,
        // which is what idleUntil waits on.
        AtomicReference<Object> reply = new AtomicReference<>();
        // Prepends the user's id and token to the caller's name/value pairs; for history/list the
        // six params give ten entries: appUserId, id, token, token value, maxHid, 0, page, 1,
        // size, 50.
        Object[] all = new Object[params.length + 4];
        all[0] = "appUserId";
        all[1] = SPUtils.get(app.front(), UserConfig.USER_ID, 0);
        all[2] = "token";
        all[3] = SPUtils.get(app.front(), UserConfig.TOKEN_DATA, "");
        System.arraycopy(params, 0, all, 4, params.length);
        HttpUtils.post(path, HttpUtils.params(all), type, new HttpUtils.Callback<T>() {
            public void onSuccess(T bean) {
                reply.set(bean);
            }

            public void onFailed() {
                reply.set("failed");
            }
        });
        TestServer.idleUntil(() -> reply.get() != null);
        // On failure Class.cast of the string "failed" throws ClassCastException, so a failed call
        // fails the test here instead of returning null.
        return type.cast(reply.get());
    }

    private GetBindDeviceListBean.DataBean serverDevice() {
        GetBindDeviceListBean devices = server("device/list", GetBindDeviceListBean.class);
        // Null when the user has no bound device, which the unbind test checks.
        return devices.getData().isEmpty() ? null : devices.getData().get(0);
    }

    private int serverRecords() {
        // One page of up to 50 records from maxHid 0 is enough for the counts of one or two
        // checked here.
        return server("history/list", GetDeviceHistoryBean.class, "maxHid", 0, "page", 1, "size", 50).getData().size();
    }

    @Test
    public void scanBindsTheBrushAndTheMainScreenConnectsAndPairs() {
        app.click("tv_main_me");
        app.click("rl_me_my_device");
        assertEquals(ScanActivity.class, app.front().getClass());
        app.clickText("AiBrush\n" + BRUSH);
        waitFor(MainActivity.class);
        assertEquals(BRUSH, SPUtils.get(app.front(), Config.SP_BIND_ADDRESS, ""));
        assertEquals(BRUSH, db().findState().getAddress());
        assertEquals(BRUSH, serverDevice().getMacAddress());
        assertTrue(app.brush.isConnected());
        // The default is 0L so that the stored value compares as a long with the brush's pair
        // time.
        assertEquals(SPUtils.get(app.front(), Config.SP_PAIR_TIMEMILLS, 0L), app.brush.getPairTime());
        app.click("tv_main_home");
        assertShows("Toothbrush connected");
        assertFalse(app.dump().contains("No toothbrush is bound yet"));
    }

    @Test
    public void syncBringsRecordsOverScoresUploadsAndShowsThem() {
        bind();
        app.brush.addRecord(100, 50, 45);
        app.brush.addRecord(new SimulatedToothbrush.Record(1, 1, 1, 1, 7, 20, 10, 10, 0, 0,
                new GregorianCalendar(2021, 0, 1)));
        // The relaunch runs the start sync that takes the records off the brush, scores and
        // uploads them.
        app.relaunch();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SyncDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, app.brush.getRecordCount());
        // The brush is empty yet the server holds one record, so the record dated before the bind
        // is taken off the brush without being uploaded.
        assertEquals(1, serverRecords());
        // An empty local history table means nothing is left pending upload.
        assertTrue(db().getDeviceHistoryData().isEmpty());
        assertNotNull(app.brush.getClock());
        assertShows("70%");
        // The 3 s settle lets the donut's animation reach its final value, compared with a delta
        // of 0.
        app.settle(3000);
        assertEquals(82, ((DonutProgress) app.view("donut_progress")).getProgress(), 0);
        app.clickText("Brushing result");
        assertEquals(ResultScoreActivity.class, app.front().getClass());
        assertShows("tv_result_score: 82");
        app.back();
        // Two sessions ended while connected; the server count rising only from 1 to 2 shows just
        // one of them is kept.
        app.brush.finishSession(150, 70, 70);
        app.brush.finishSession(25, 10, 10);
        app.settle(1000);
        assertEquals(2, serverRecords());
        app.clickText("Brushing result");
        assertShows("tv_result_score: 100");
    }

    @Test
    public void theGridShowsTheBrushAndTheDurationPickerSetsIt() {
        // The grid's four tiles show duration, mode, usage count and battery; picking "1:30" sends
        // duration code 4 to the brush, the database and the server alike.
        bind();
        assertShows("tv_state: 2:00", "tv_state: Clean", "tv_state: 0 times", "tv_state: 70%");
        app.clickText("2:00");
        app.clickText("1:30");
        assertEquals(4, app.brush.getDuration());
        assertEquals(4, (int) db().findState().getDuration());
        assertEquals(4, serverDevice().getDuration());
        assertShows("tv_state: 1:30");
        // reconnect() follows each setBattery so the app reads the new battery values before the
        // tile is checked.
        app.brush.setBattery(4000, (byte) 0x02, (byte) 0x01);
        reconnect();
        assertShows("tv_state: Charging");
        app.brush.setBattery(4200, (byte) 0x02, (byte) 0x02);
        reconnect();
        assertShows("tv_state: Fully charged");
        app.brush.setBattery(3500, (byte) 0x01, (byte) 0x01);
        reconnect();
        // At this low level the tile shows a percentage plus a "uses left" text instead of a
        // charging state.
        assertShows("tv_state: 7%", "uses left");
    }

    @Test
    public void modesAreSentToTheBrushAndTheCustomModeIsNamedTriedAndConfirmed() {
        bind();
        app.clickText("Clean");
        assertEquals(SetModeActivity.class, app.front().getClass());
        app.clickText("Whitening");
        assertEquals(2, app.brush.getMode());
        assertEquals(MainActivity.class, app.front().getClass());
        assertShows("tv_state: Whitening");
        app.clickText("Whitening");
        app.clickText("Custom");
        assertEquals(CustomModeActivity.class, app.front().getClass());
        app.click("rl_custom_mode_name");
        app.type("et_dialog_input", "Mine");
        app.click("btn_dialog_ok");
        // The name is saved as soon as the dialog is confirmed, before any level is sent.
        assertEquals("Mine", SPUtils.get(app.front(), Config.SP_CUSTOM_MODE, ""));
        app.set("seek_bar_freq", "4");
        app.set("seek_bar_strength", "2");
        app.click("btn_pre");
        // btn_pre sends mode 6 with the two seek bar levels to the brush without leaving
        // CustomModeActivity or storing the mode.
        assertEquals(6, app.brush.getMode());
        assertEquals(4, app.brush.getFreqLevel());
        assertEquals(2, app.brush.getDutyLevel());
        assertEquals(CustomModeActivity.class, app.front().getClass());
        app.click("btn_next");
        app.clickText("OK");
        assertEquals(MainActivity.class, app.front().getClass());
        assertEquals(6, (int) db().findState().getMode());
        assertShows("tv_state: Mine");
        // After the relaunch the grid still shows the custom name and the brush still reports mode
        // 6.
        app.relaunch();
        assertShows("tv_state: Mine");
        assertEquals(6, app.brush.getMode());
    }

    @Test
    public void myDeviceShowsAndSetsTheBrushAndUnbindsIt() throws InterruptedException {
        bind();
        // ended now, so begun 100 s ago, before the bind: not a use since it
        app.brush.finishSession(100, 50, 50);
        app.settle(1000);
        // The earlier finished session does not count, so the usage count shown next is 1, from
        // this record alone.
        useBegunNow();
        app.click("tv_main_me");
        app.click("rl_me_my_device");
        assertEquals(MyDeviceActivity.class, app.front().getClass());
        assertShows("Device address: " + BRUSH, "tv_me_state: Clean", "tv_me_state: 2:00", "tv_me_state: 1 times",
                "tv_me_state: 70%");
        app.clickText("2:00");
        app.clickText("1:40");
        assertEquals(5, app.brush.getDuration());
        assertEquals(5, serverDevice().getDuration());
        app.click("my_device_times");
        // Usage shows as count over 180; the reset below sets it to 0.
        assertShows("1 / 180");
        Thread.sleep(1000); // the reset takes the phone's clock to the second: one later than the use
        app.click("btn_usage_reset");
        assertShows("0 / 180");
        app.back();
        assertShows("tv_me_state: 0 times");
        app.click("my_device_mode");
        app.clickText("Gentle");
        // On this brush "Gentle" is mode 5, while the old brush in anOldBrushGetsItsModesRemapped
        // uses 5 for "Polish".
        assertEquals(5, app.brush.getMode());
        assertShows("tv_me_state: Gentle");
        app.back();
        app.click("tv_main_home");
        // The home grid shows what was changed in My device: duration, mode and the reset count.
        assertShows("tv_state: 1:40", "tv_state: Gentle", "tv_state: 0 times");
        useBegunNow();
        // A use begun after the reset counts again, giving 1.
        assertShows("tv_state: 1 times");
        app.click("tv_main_me");
        app.click("rl_me_my_device");
        app.click("btn_delete");
        app.click("btn_dialog_ok");
        assertEquals(ScanActivity.class, app.front().getClass());
        assertNull(serverDevice());
        assertEquals("", SPUtils.get(app.front(), Config.SP_BIND_ADDRESS, ""));
        assertNull(db().findState());
        assertFalse(app.brush.isConnected());
    }

    @Test
    public void bluetoothAndTheLinkShowTheirSnackbars() {
        bind();
        app.bluetooth(false);
        assertShows("Bluetooth is off");
        app.bluetooth(true);
        assertShows("Toothbrush connected");
        app.brush.switchOff();
        app.settle(1000);
        assertShows("The toothbrush is not connected");
    }

    @Test
    public void tapsNeedABoundAndConnectedBrushAndTheDurationIsSavedOffline() {
        app.clickText("Duration");
        assertShows("toast: Please bind a toothbrush first");
        bind();
        app.brush.switchOff();
        app.settle(1000);
        app.clickText("Clean");
        assertShows("toast: Please connect your toothbrush first");
        app.clickText("2:00");
        app.clickText("1:30");
        // The brush keeps its previous duration 7 because nothing could be sent to it, while the
        // stored values become 4.
        assertEquals(7, app.brush.getDuration());
        assertEquals(4, (int) db().findState().getDuration());
        assertEquals(4, serverDevice().getDuration());
        app.click("tv_main_me");
        app.click("rl_me_my_device");
        app.click("my_device_mode");
        assertShows("toast: Please connect your toothbrush first");
        app.clickText("1:30");
        app.clickText("1:10");
        // 1:10 stores code 2, so the My device duration picker also works without a connection.
        assertEquals(2, serverDevice().getDuration());
    }

    @Test
    public void anOldBrushGetsItsModesRemapped() {
        // The version string is set before the bind so the app reads it on connecting and uses the
        // remapped modes.
        app.brush.setVersion("BY01H1S1.0_20170629");
        bind();
        app.clickText("Clean");
        app.clickText("Polish");
        // Picking Polish sends mode 5 together with preset id 1.
        assertEquals(5, app.brush.getMode());
        assertEquals(1, app.brush.getPresetId());
        assertShows("tv_state: Polish");
        app.clickText("Polish");
        app.clickText("Sensitive");
        assertEquals(3, app.brush.getMode());
        // Sensitive sends mode 3 and the grid names it "Refresh".
        assertShows("tv_state: Refresh");
    }
}
