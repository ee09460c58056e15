package zalvotia.net.cn.aibrush.utils;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import launcher.AppDriver;
import launcher.AppRunner;
import zalvotia.net.cn.aibrush.AppSteps;
import zalvotia.net.cn.aibrush.bean.UserWorkData;
import zalvotia.net.cn.aibrush.dao.DBHelper;
import zalvotia.net.cn.toothbrushlibrary.utils.IndexData;

/**
 * Scoring in the started app: a session on the brush is scored by Config's rules, and IndexData's
 * native library, loaded in the same JVM as the plain IndexDataTest, gives the same parts.
 */
@RunWith(AppRunner.class)
public class ScoringTest {
    private AppDriver app;

    @After
    public void tearDown() {
        if (app != null) app.stop();
    }

    @Test
    public void aSessionIsScoredAndTheNativeRulesAgree() throws Exception {
        app = AppSteps.signedUp();
        AppSteps.bindBrush(app);
        app.brush.finishSession(60, 40, 10);
        app.settle(2000);
        UserWorkData data = DBHelper.getInstance(app.front()).getLatestData();
        // 60 s of the 120 s target: time 20; |40 - 10| is 120% of the mean: evenness 0; scope 12
        assertEquals(32, data.getScore());
        assertEquals(0, (int) data.getEvenness());
        assertEquals(IndexData.getTimeScore(60, 120), data.getScore() - data.getRange() - data.getEvenness());
        assertEquals(IndexData.getEvennessScore(30, 25), (int) data.getEvenness());
    }
}
