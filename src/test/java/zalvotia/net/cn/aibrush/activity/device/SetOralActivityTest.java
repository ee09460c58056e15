/*
 * Answers the oral state questionnaire with the brush connected and checks that going back keeps
 * an earlier answer. It then accepts the suggested mode and checks the brush's mode, preset,
 * duration and duty level, and the Home tab's mode name and brushing time.
 */
package zalvotia.net.cn.aibrush.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import launcher.AppDriver;
import launcher.AppRunner;
import zalvotia.net.cn.aibrush.AppSteps;

/** The oral state questionnaire, from the Me tab with the brush connected. */
@RunWith(AppRunner.class)
public class SetOralActivityTest {
    private AppDriver app;

    @After
    public void tearDown() {
        if (app != null) app.stop();
    }

    @Test
    public void answersSendTheRecommendedModeToTheBrush() throws Exception {
        app = AppSteps.signedUp();
        AppSteps.bindBrush(app);
        app.click("rl_me_tooth_state");
        app.click("rb_tooth_color5");
        app.click("btn_next");
        app.click("rb_often");
        app.click("btn_next");
        assertEquals("Do you have bad breath?", ((TextView) app.view("tv_tooth_state_tips")).getText().toString());
        // Back to the bleeding question, whose earlier answer must still be checked.
        app.click("btn_pre");
        assertEquals("Do your gums bleed when you brush?", ((TextView) app.view("tv_tooth_state_tips")).getText().toString());
        assertTrue(((RadioButton) app.view("rb_often")).isChecked());
        app.click("btn_next");
        app.click("rb_times");
        app.click("btn_next");
        // Config.getAnswer, tooth colour 4, bleeding 2, bad breath 1: Massage (10), preset 4, 210 s (16), duty 3
        assertTrue(app.dump().contains("Use the Massage mode?"));
        app.click("android:id/button1");
        // These are read back from the simulated brush after the suggestion is confirmed.
        assertEquals(10, app.brush.getMode());
        assertEquals(4, app.brush.getPresetId());
        assertEquals(16, app.brush.getDuration());
        assertEquals(3, app.brush.getDutyLevel());
        // Home should show the mode name and 3:30, the 210 seconds in minutes and seconds.
        app.click("tv_main_home");
        String home = app.dump();
        assertTrue(home, home.contains("Massage") && home.contains("3:30"));
    }
}
