package zalvotia.net.cn.aibrush.utils;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zalvotia.net.cn.aibrush.bean.UserWorkData;
import zalvotia.net.cn.toothbrushlibrary.entity.WorkData;

/**
 * Config's score rules on brushing records with known times (duration level 7: a 120 s target).
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigScoreTest {

    private static UserWorkData score(String device, int workTime, int left, int right) {
        WorkData data = new WorkData();
        data.setDuration((byte) 7);
        data.setWorkTime(workTime);
        data.setLeftBrushTime(left);
        data.setRightBrushTime(right);
        return Config.convertData(device, "C0:FF:EE:00:00:01", 3, data);
    }

    @Test
    public void fullEvenBrushingScoresNinetyFive() {
        UserWorkData data = score("AiBrush", 108, 50, 50);
        // time 40 (108 s is 90% of 120), evenness 30, scope (int) (100 / 120 * 30) = 25
        assertEquals(95, data.getScore());
        assertEquals(30, (int) data.getEvenness());
        assertEquals(25, (int) data.getRange());
        assertEquals(95, Config.getTotalScore(data));
    }

    @Test
    public void shortUnevenBrushingAndTheRisunRules() {
        // time (int) (60 / 120 * 40) = 20; |40 - 10| / 25 = 1.2 gives evenness 0; scope 50 / 120 gives 12
        assertEquals(32, score("AiBrush", 60, 40, 10).getScore());
        // Risun: evenness (1.8f - 1.2) / 1.8f * 30 is 9.99 in float, cut to 9; scope 12
        assertEquals(41, score("RISUN T1", 60, 40, 10).getScore());
        // Only one side brushed: Risun halves the scope, (int) (100 / 120 * 30 / 2) = 12
        assertEquals(12, (int) score("risun", 108, 100, 0).getRange());
        // 24 s is 20% of the target: no time and no scope points, only evenness
        assertEquals(30, score("AiBrush", 24, 12, 12).getScore());
    }

    @Test
    public void firmwareBonusRaisesLowEvenness() {
        // |45 - 25| / 35 = 0.571: evenness (int) (30 * 0.429) = 12, level 1
        assertEquals(12, (int) score("AiBrush", 108, 45, 25).getEvenness());
        SPUtils.put(RuntimeEnvironment.getApplication(), Config.SP_FIRMWARE_VERSION, "BY06H2S1.0_20190716");
        assertEquals(20, (int) score("AiBrush", 108, 45, 25).getEvenness());
    }
}
