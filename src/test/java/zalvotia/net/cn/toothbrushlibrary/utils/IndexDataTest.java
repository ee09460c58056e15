/*
 * Checks IndexData's scoring functions against tables of inputs and the results that Config's
 * rules give for them. The time score reaches 40 and the scope and evenness scores reach 30. The
 * total-time level runs from 0 to 3, and the scope and evenness levels from 0 to 2.
 */
package zalvotia.net.cn.toothbrushlibrary.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Native results must equal Config's rules; expected numbers were computed with those rules. */
public class IndexDataTest {

    @Test
    public void timeScoreAndTotalTimeLevelFollowConfigBands() {
        // Target 120 s: bands at 24 (20%), 60 (50%), 84 (70%) and 108 (90%) seconds.
        int[] worked = {0, 24, 25, 60, 61, 83, 84, 107, 108, 200};
        // Between bands the score is the time fraction times 40, truncated: 25 of 120 s gives 8
        // and 83 s gives 27; 20% or less gives 0, and 90% or more gives the full 40.
        int[] score = {0, 0, 8, 20, 20, 27, 28, 35, 40, 40};
        int[] level = {0, 0, 0, 0, 1, 1, 2, 2, 3, 3};
        for (int k = 0; k < worked.length; k++) {
            assertEquals("score " + worked[k], score[k], IndexData.getTimeScore(worked[k], 120));
            assertEquals("level " + worked[k], level[k], IndexData.getTotalTimeLevel(worked[k], 120));
        }
        // Bands scale with the target: 42 of 60 s is 70%, giving score 28 and level 2, and 54 s is
        // 90%, giving level 3.
        assertEquals(28, IndexData.getTimeScore(42, 60));
        assertEquals(2, IndexData.getTotalTimeLevel(42, 60));
        assertEquals(3, IndexData.getTotalTimeLevel(54, 60));
    }

    @Test
    public void scopeAndEvennessLevelsUseBandsAtTenAndTwenty() {
        int[] value = {-5, 0, 10, 11, 20, 21, 30};
        int[] level = {0, 0, 0, 1, 1, 2, 2};
        for (int k = 0; k < value.length; k++) {
            assertEquals(level[k], IndexData.getScopeLevel(value[k]));
            assertEquals(level[k], IndexData.getEvennessLevel(value[k]));
        }
    }

    @Test
    public void scopeScoreIgnoresLevelAndEvennessScoreFollowsDifferenceOverMean() {
        int[] time = {0, 24, 25, 60, 83, 107, 108, 200};
        // The level argument does not change the result; the scope score is the time fraction
        // times 30, truncated: 25 of 120 s gives 6 and 83 s gives 20.
        int[] scope = {0, 0, 6, 15, 20, 26, 30, 30};
        for (int k = 0; k < time.length; k++) {
            assertEquals("scope " + time[k], scope[k], IndexData.getScopeScore(0, time[k], 120));
            assertEquals("scope " + time[k], scope[k], IndexData.getScopeScore(2, time[k], 120));
        }
        // |left - right| over (left + right) / 2: 10% or less is full, 95% or more is zero.
        int[][] diffMean = {{0, 60}, {10, 100}, {11, 100}, {20, 60}, {50, 100}, {94, 100}, {95, 100}, {200, 100}};
        // Between the bands the score is 30 times (1 - diff / mean), truncated: 11 over 100 gives
        // 26 and 50 over 100 gives 15; a zero mean gives 0.
        int[] evenness = {30, 30, 26, 20, 15, 1, 0, 0};
        for (int k = 0; k < diffMean.length; k++) {
            assertEquals(evenness[k], IndexData.getEvennessScore(diffMean[k][0], diffMean[k][1]));
        }
        assertEquals(0, IndexData.getEvennessScore(0, 0));
    }
}
