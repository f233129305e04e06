/*
 * Unit tests of two rules: how GameTime counts periods and elapsed time against the system clock,
 * and the sign of the score change that recording or deleting an event carries. The clock is moved
 * with ShadowSystemClock rather than by running the main looper.
 */
package com.aldevia.farpost2.view.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * The rules live play rests on: the game clock's periods and elapsed time, and the sign of points.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

    @Test
    public void periodsCountUpAndElapsedTimeLeavesOutPauses() {
        GameTime time = new GameTime();
        // With no live-game preferences stored, the period is 0 and no period has started.
        time.updateFrom(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
        assertEquals(0, time.getPeriod());
        assertFalse(time.isStarted());

        time.startPeriod("00:00");
        assertEquals(1, time.getPeriod());
        assertNull(time.getLastPeriodEndTime());
        advance(5000);
        time.pausePeriod();
        advance(3000);
        // 5 s of play then 3 s paused: only the 5 s count.
        assertEquals(5000L, (long) time.getCurrentPeriodElapsedTime());
        time.resumePeriod();
        advance(2000);
        assertFalse(time.isPaused());
        // The 5 s before the pause plus 2 s after the resume.
        assertEquals(7000L, (long) time.getCurrentPeriodElapsedTime());

        time.stopPeriod("00:07");
        assertTrue(time.isStarted());
        assertFalse(time.isInProgress());
        // The end time is taken from the clock text given to stopPeriod, 00:07 = 7000 ms.
        assertEquals(7000L, (long) time.getLastPeriodEndTime());
        time.startPeriod("01:30");
        assertEquals(2, time.getPeriod());
        // A period can start at a given clock text: 01:30 means 90000 ms have already elapsed.
        assertEquals(90000L, (long) time.getCurrentPeriodElapsedTime());
    }

    @Test
    public void pointsCountForUsOrTheOpponentAndDeletingGivesThemBack() {
        Action threePointer = new Action(1, "3pt", "Three", "Scoring", 3);
        Action ownGoal = new Action(2, "Own goal", "Own goal", "Scoring", -1);
        // A scoring action counts plus its points for us and minus them for the opponent, a
        // negative-point action flips the same way, and no action counts 0.
        assertEquals(3, new EventRecordedEvent(7, "4 - Ann", false, threePointer, null).getPointDifferentialChange());
        assertEquals(-3, new EventRecordedEvent(8, "Opponent", true, threePointer, null).getPointDifferentialChange());
        assertEquals(-1, new EventRecordedEvent(7, "4 - Ann", false, ownGoal, null).getPointDifferentialChange());
        assertEquals(1, new EventRecordedEvent(8, "Opponent", true, ownGoal, null).getPointDifferentialChange());
        assertEquals(0, new EventRecordedEvent(7, "4 - Ann", false, null, null).getPointDifferentialChange());
        // Deleting an event with 3 points reverses it: -3 for one of ours and +3 for the
        // opponent's.
        assertEquals(-3, new EventDeletedEvent(5, false, 3).getPointDifferentialChange());
        assertEquals(3, new EventDeletedEvent(5, true, 3).getPointDifferentialChange());
    }

    private static void advance(long millis) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
    }
}
