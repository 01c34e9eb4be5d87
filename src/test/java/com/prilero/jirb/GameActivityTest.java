/*
 * Checks an older game screen under Robolectric. The screen is built directly without an intent,
 * and private fields are then set through reflection to put it into mid-round states. The tests
 * cover the exit prompt, the end after the seventeenth answer, an answer given once the game has
 * stopped, the audience poll after two options are removed, and the timer on destroy. The
 * fixed-draw Random and the poll checks are static and package-visible.
 */
package com.prilero.jirb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cherrylab.gamewide.R;

import java.time.Duration;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The older game screen, which nothing starts: built directly. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * A single controller per test. tearDown checks isDestroyed first because destroyStopsTheTimer
     * destroys the screen itself.
     */
    private final ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class);
    private GameActivity game;

    /** Starts the screen; answersOpen is the state a round would leave it in. */
    private void start(boolean answersOpen) {
        game = controller.setup().get();
        // Set after setup, so whatever value the screen gave it while starting is overwritten.
        ReflectionHelpers.setField(game, "inputEnabled", answersOpen);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void click(int id) {
        game.findViewById(id).performClick();
        idle(0);
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle(0);
    }

    @After
    public void tearDown() {
        if (!controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void startsAndExitAsksThenCloses() {
        start(false);
        click(R.id.bu_exit);
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(game.isFinishing());
        click(R.id.bu_exit);
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(game.isFinishing());
    }

    @Test
    public void theSeventeenthAnswerEndsTheGame() {
        start(true);
        // With questionIndex at 16, the tv2 pick is the seventeenth answer. 40000 ms covers the
        // delays before the screen finishes.
        game.questionIndex = 16;
        click(R.id.tv2);
        idle(40000);
        assertTrue(game.isFinishing());
    }

    @Test
    public void anAnswerWhenTheGameHasStoppedShowsTheRightOptionThenCloses() {
        start(true);
        click(R.id.tv2);
        // gameActive is cleared after the click, so the game counts as stopped when the answer is
        // handled. 35000 ms later tv1 shows selected, and 30000 ms more the screen finishes.
        ReflectionHelpers.setField(game, "gameActive", false);
        idle(35000);
        assertEquals(R.drawable.selected, shadowOf(game.findViewById(R.id.tv1).getBackground()).getCreatedFromResId());
        idle(30000);
        assertTrue(game.isFinishing());
    }

    @Test
    public void afterRemovingTwoTheAudienceGivesTheRightOptionTheLargestShare() {
        start(true);
        // Replaced before the lifelines run, so their draws all return 0.
        game.random = drawsOfZero();
        click(R.id.bu_del2);
        click(R.id.bu_auid);
        assertPollLedByOptionOneWithoutTwoAndThree(ShadowDialog.getLatestDialog());
    }

    /** The draws that gave a wrong option the largest share: 30 % right, 10 % for the next. */
    static Random drawsOfZero() {
        return new Random() {
            @Override
            public int nextInt(int bound) {
                return 0;
            }
        };
    }

    /** Options 2 and 3 (order[1] and order[2]) were removed; option 1 (order[0]) is right. */
    static void assertPollLedByOptionOneWithoutTwoAndThree(Dialog poll) {
        // Bars and share labels in screen order, positions one to four.
        int[] bars = {R.id.tv_col1, R.id.tv_col2, R.id.tv_col3, R.id.tv_col4};
        int[] shares = {R.id.text_col1, R.id.text_col2, R.id.text_col3, R.id.text_col4};
        int[] share = new int[4];
        for (int i = 0; i < 4; i++) {
            assertEquals(i == 1 || i == 2 ? View.INVISIBLE : View.VISIBLE, poll.findViewById(bars[i]).getVisibility());
            share[i] = Integer.parseInt(((TextView) poll.findViewById(shares[i])).getText().toString().replace("%", ""));
            // Every share, even for a hidden option, is above 0 and at most option one's, and
            // option one's share is below 60.
            assertTrue(share[i] > 0 && share[i] <= share[0] && share[0] < 60);
        }
        assertEquals(100, share[0] + share[1] + share[2] + share[3]);
    }

    @Test
    public void destroyStopsTheTimer() {
        start(false);
        // The timer is captured before destroy. A java.util.Timer that has been cancelled throws
        // IllegalStateException on schedule, so the throw shows that destroy cancelled it.
        final Timer timer = game.timer;
        controller.pause().stop().destroy();
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 1000));
    }
}
