/*
 * Robolectric tests that build QuizActivity directly, force its private turn and game flags open,
 * click its buttons and advance the main looper's clock so delayed steps run before each check.
 */
package com.prilero.jirb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cherrylab.gamewide.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The older quiz screen, which nothing starts: built directly. */
@RunWith(RobolectricTestRunner.class)
public class QuizActivityTest {
    private final ActivityController<QuizActivity> controller = Robolectric.buildActivity(QuizActivity.class);
    private QuizActivity quiz;

    /** Starts the screen with the answers open, the state a round would leave it in. */
    private void start() {
        quiz = controller.setup().get();
        // The flags are set after setup so they replace whatever the lifecycle left in them.
        ReflectionHelpers.setField(quiz, "turnActive", true);
        ReflectionHelpers.setField(quiz, "gameActive", true);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void click(int id) {
        quiz.findViewById(id).performClick();
        // Idling for zero runs the work the click posted for now, not work posted with a delay.
        idle(0);
    }

    @After
    public void tearDown() {
        // This assumes start() has set the activity up, which every test here does first.
        controller.pause().stop().destroy();
    }

    @Test
    public void startsAndTheInfoButtonShowsItsDialog() {
        start();
        click(R.id.bu_exit);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void theSeventeenthAnswerEndsTheGame() {
        start();
        // With the count at 16, the click below is the seventeenth answer.
        quiz.questionCount = 16;
        click(R.id.tv2);
        // The wait is the sum of these delays, 80530 ms, so every chained step runs before the
        // check.
        idle(35000 + 30010 + 15020 + 500);
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void anAnswerWhenTheGameHasStoppedShowsTheRightOptionThenCloses() {
        start();
        click(R.id.tv2);
        // The flag is cleared before the 35000 ms delay runs, so the delayed step sees a stopped
        // game.
        ReflectionHelpers.setField(quiz, "gameActive", false);
        idle(35000);
        assertEquals(R.drawable.selected, shadowOf(quiz.findViewById(R.id.tv1).getBackground()).getCreatedFromResId());
        idle(302000);
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void afterFiftyFiftyTheAudienceGivesTheRightOptionTheLargestShare() {
        start();
        // Fixed draws make the audience poll repeatable for the shared assertion.
        quiz.random = GameActivityTest.drawsOfZero();
        click(R.id.bu_del2);
        click(R.id.bu_auid);
        GameActivityTest.assertPollLedByOptionOneWithoutTwoAndThree(ShadowDialog.getLatestDialog());
    }
}
