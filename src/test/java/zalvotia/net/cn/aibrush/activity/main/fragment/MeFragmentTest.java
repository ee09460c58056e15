/*
 * Checks where each row of the Me tab leads, first for a user without a brush and then with a
 * bound one, where two rows change from a toast to a screen and the buy row opens a stored
 * address. Each test builds its own driver with AppSteps, so tearDown stops it only if one was
 * made. opens() taps a row, checks the screen that came up and goes back, leaving MainActivity in
 * front for the next row.
 */
package zalvotia.net.cn.aibrush.activity.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import launcher.AppDriver;
import launcher.AppRunner;
import zalvotia.net.cn.aibrush.AboutUsActivity;
import zalvotia.net.cn.aibrush.AppSteps;
import zalvotia.net.cn.aibrush.activity.GuideActivity;
import zalvotia.net.cn.aibrush.activity.RemindActivity;
import zalvotia.net.cn.aibrush.activity.device.MyDeviceActivity;
import zalvotia.net.cn.aibrush.activity.device.ScanActivity;
import zalvotia.net.cn.aibrush.activity.device.SetOralActivity;
import zalvotia.net.cn.aibrush.activity.main.MainActivity;
import zalvotia.net.cn.aibrush.activity.user.MeDataActivity;

/** The Me tab's rows, as a new user taps them. */
@RunWith(AppRunner.class)
public class MeFragmentTest {
    private AppDriver app;

    @After
    public void tearDown() {
        // app is set inside each test, so it stays null when signedUp throws first.
        if (app != null) app.stop();
    }

    private void opens(String row, Class<?> screen) {
        // Asserts both the opened screen and, after back, MainActivity, so each row is checked
        // from the same starting point.
        app.click(row);
        assertEquals(screen, app.front().getClass());
        app.back();
        assertEquals(MainActivity.class, app.front().getClass());
    }

    @Test
    public void rowsOpenTheirScreensWithoutABrush() throws Exception {
        app = AppSteps.signedUp();
        opens("ll_me_data", MeDataActivity.class);
        opens("rl_me_guide", GuideActivity.class);
        opens("rl_me_my_device", ScanActivity.class);
        opens("rl_me_remind", RemindActivity.class);
        opens("rl_me_about_us", AboutUsActivity.class);
        // Without a bound brush this row only shows a toast and opens no screen.
        app.click("rl_me_tooth_state");
        assertEquals("Please bind a toothbrush first", ShadowToast.getTextOfLatestToast());
        app.click("rl_me_buy");
        assertEquals("No shop is available for this toothbrush yet", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class, app.front().getClass());
    }

    @Test
    public void boundBrushRowsAndTheStoredBuyAddress() throws Exception {
        app = AppSteps.signedUp();
        AppSteps.bindBrush(app);
        opens("rl_me_my_device", MyDeviceActivity.class);
        // With a bound, connected brush the same row opens SetOralActivity; switched off, it shows
        // the connect toast instead.
        opens("rl_me_tooth_state", SetOralActivity.class);
        app.brush.switchOff();
        app.settle(1000);
        app.click("rl_me_tooth_state");
        assertEquals("Please connect your toothbrush first", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class, app.front().getClass());

        AppSteps.appInfo(app, null, null, null, null, "shop.example/heads");
        app.view("rl_me_buy").performClick();
        // The intent is read from the shadow instead of a new screen, so it is captured without
        // launching anything.
        Intent buy = shadowOf(app.front()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, buy.getAction());
        assertEquals("http://shop.example/heads", buy.getDataString());
        app.settle(100); // lets ButterKnife take clicks again
    }
}
