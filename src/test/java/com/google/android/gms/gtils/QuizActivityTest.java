/*
 * Drives the quiz screen under Robolectric the way a player reaches it: the quiz starts from the
 * menu's Play button, and each test then checks questions, lifelines, the countdown, the retry
 * prompt or the result screen. The main looper is advanced by fixed amounts, so the quiz's delayed
 * steps (options appearing, the answer reveal, moving on) run at known points. The countdown
 * instead moves only when real time passes, so a few tests sleep. Every activity a test builds
 * goes into one list of controllers for tearDown. The app's named preferences file carries the tgo
 * flag, the achievement flags and the sound state between the menu, the quiz and the test.
 */
package com.google.android.gms.gtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cherrylab.gamewide.R;

import com.prilero.jirb.MainMenuActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuizActivityTest {
    /**
     * Indexed by screen position 1 to 4, so slot 0 is filler. quiz.optionOrder holds positions,
     * and they are used directly as indices. optionOrder[0] is the right option and [1] and [2]
     * are the ones fifty-fifty hides. BARS and SHARES use the same layout for the audience dialog.
     */
    private static final int[] OPTIONS = {0, R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4};
    private static final int[] BARS = {0, R.id.tv_col1, R.id.tv_col2, R.id.tv_col3, R.id.tv_col4};
    private static final int[] SHARES = {0, R.id.text_col1, R.id.text_col2, R.id.text_col3, R.id.text_col4};
    private final Context app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    /**
     * Every question text seen in one test, so playRight fails if a question comes back.
     */
    private final Set<String> asked = new HashSet<>();
    private ActivityController<QuizActivity> controller;
    private QuizActivity quiz;

    /** Starts the quiz as the app does: the launcher's Play button. */
    private void startQuiz() {
        // The launch intent resolves to the menu, so the quiz gets the very intent the menu builds
        // when Play is pressed.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainMenuActivity> menu = Robolectric.buildActivity(MainMenuActivity.class, launch).setup();
        // 200 ms lets the menu's delayed start-up steps run; the menu test shows its settings
        // dialog opening after this wait.
        idle(200);
        menu.get().findViewById(R.id.bu0).performClick();
        Intent play = shadowOf(menu.get()).getNextStartedActivity();
        // The menu is destroyed here and never added to controllers, so tearDown does not touch it
        // again.
        menu.pause().stop().destroy();
        // Clears the menu's settings dialog and any rate prompt from the shadow registries. After
        // this, getLatestDialog and getLatestAlertDialog return only the quiz's own dialogs, and
        // the null check after a late wrong answer depends on that.
        ShadowDialog.reset();
        ShadowAlertDialog.reset();
        controller = Robolectric.buildActivity(QuizActivity.class, play);
        controllers.add(controller);
        quiz = controller.setup().get();
    }

    /**
     * Runs every main-looper task due within the given span of simulated time; wall-clock time
     * does not move.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences(app.getString(R.string.file), 0);
    }

    private <T extends View> T view(int id) {
        return quiz.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private TextView option(int position) {
        return view(OPTIONS[position]);
    }

    /**
     * Returns the drawable resource the background came from. The tests tell normal, selected,
     * wrong and used-lifeline states apart by it.
     */
    private static int backgroundOf(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** Waits until the answers open, then picks the option. */
    private void answer(TextView option) {
        // 3000 ms covers the staggered reveal of the options. The start test shows that a click
        // made before this is not taken.
        idle(3000);
        option.performClick();
    }

    /** Answers the next n questions right, checking each question's pool, its right option and the balance. */
    private void playRight(int n) {
        for (int i = 0; i < n; i++) {
            // questionNumber counts questions already passed, so the one on screen is one higher.
            // Levels 1 to 7 draw from qus_G1, 8 to 14 from qus_G2 and 15 to 17 from qus_G3.
            int level = quiz.questionNumber + 1;
            List<String> pool = Arrays.asList(app.getResources().getStringArray(
                    level <= 7 ? R.array.qus_G1 : level <= 14 ? R.array.qus_G2 : R.array.qus_G3));
            // Each question takes five array slots, its text followed by its options with the
            // right one first. So a question's index is a multiple of 5 and index + 1 holds the
            // right answer.
            int index = pool.indexOf(text(R.id.tv_quest));
            assertEquals(0, index % 5);
            assertTrue("repeated: " + pool.get(index), asked.add(pool.get(index)));
            int right = quiz.optionOrder[0];
            // Option text is the position, " ) " and the answer. If the right answer sits at
            // position 3, the text is "3 ) " followed by the answer.
            assertEquals(right + " ) " + pool.get(index + 1), option(right).getText().toString());
            answer(option(right));
            // The pick is marked as selected at once, before the answer is revealed.
            assertEquals(R.drawable.selected, backgroundOf(option(right)));
            // The reveal and balance update come 1000 ms later on most questions but 6500 ms later
            // on question 17.
            idle(level == 17 ? 6500 : 1000);
            // The balance becomes the sr string for the level just answered; for example, the
            // fifth right answer shows sr5.
            assertEquals(app.getString(app.getResources().getIdentifier("sr" + level, "string", app.getPackageName())),
                    text(R.id.tv_bal));
            if (level < 17) {
                // Another 1800 ms lets the next question load before the loop reads it. After
                // question 17 no question follows.
                idle(1800);
            }
        }
    }

    /** The screen the quiz started last, checked to be the result screen, shown. */
    private ResultActivity result() {
        // The quiz must have started the result screen and be finishing. Its intent then builds a
        // real ResultActivity, so the displayed texts can be checked.
        Intent intent = shadowOf(quiz).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(quiz.isFinishing());
        ActivityController<ResultActivity> result = Robolectric.buildActivity(ResultActivity.class, intent);
        controllers.add(result);
        return result.setup().get();
    }

    private static void assertResult(ResultActivity result, int title, String balance, String score) {
        assertEquals(result.getString(title), ((TextView) result.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(balance, ((TextView) result.findViewById(R.id.tv_bal)).getText().toString());
        assertEquals(score, ((TextView) result.findViewById(R.id.tv_score)).getText().toString());
    }

    /**
     * Answers the first question wrong, since optionOrder[1] is not the right option. It then
     * waits 3100 ms, past the reveal, and returns the latest alert, which is null if no prompt
     * appeared.
     */
    private AlertDialog wrongAnswerThenRetryDialog() {
        startQuiz();
        answer(option(quiz.optionOrder[1]));
        idle(3100);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Sleeps a little over one real second so the countdown can move, then idle(0) runs whatever
     * that queued on the main looper.
     */
    private static void tick() throws InterruptedException {
        Thread.sleep(1100);
        idle(0);
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs the work the button posts to the main looper, so its effects are in place before
        // the next assertion.
        idle(0);
    }

    @After
    public void tearDown() {
        // Destroys every quiz and result screen the test built, including those from repeated
        // startQuiz calls.
        for (ActivityController<? extends Activity> started : controllers) {
            started.pause().stop().destroy();
        }
    }

    /**
     * At 700 ms only the first option is visible. A click at that point leaves the right option's
     * background normal, and by 2700 ms all four options are shown.
     */
    @Test
    public void startShowsAnEasyQuestionOptionByOptionAndCountsDown() {
        startQuiz();
        assertTrue(Arrays.asList(app.getResources().getStringArray(R.array.qus_G1)).contains(text(R.id.tv_quest)));
        idle(700);
        assertEquals(View.VISIBLE, option(1).getVisibility());
        assertEquals(View.INVISIBLE, option(2).getVisibility());
        option(quiz.optionOrder[0]).performClick();
        idle(2000);
        assertEquals(View.VISIBLE, option(4).getVisibility());
        assertEquals(R.drawable.normal, backgroundOf(option(quiz.optionOrder[0])));
        // The countdown starts near 90 seconds, and the check allows slack for the time already
        // spent. The progress bar holds the same number, and tgo stays 0 on a normal start.
        int seconds = Integer.parseInt(text(R.id.tv_time));
        assertTrue(seconds >= 85 && seconds <= 90);
        assertEquals(seconds, ((android.widget.ProgressBar) view(R.id.pr)).getProgress());
        assertEquals(0, prefs().getInt(app.getString(R.string.tgo), 0));
        assertFalse(quiz.isFinishing());
    }

    /**
     * With tgo already 1, the quiz at once starts the menu and finishes, leaving the flag at 1.
     */
    @Test
    public void aMarkedCopySendsThePlayerToTheMenu() {
        prefs().edit().putInt(app.getString(R.string.tgo), 1).apply();
        startQuiz();
        assertEquals(MainMenuActivity.class.getName(),
                shadowOf(quiz).getNextStartedActivity().getComponent().getClassName());
        assertTrue(quiz.isFinishing());
        assertEquals(1, prefs().getInt(app.getString(R.string.tgo), 0));
    }

    /**
     * Seventeen right answers give a win toast and set all five achievement flags to 1. After 4000
     * ms more, the result screen shows the win title, the sr17 balance and score 170, which is 10
     * per question.
     */
    @Test
    public void seventeenRightAnswersWinTheMillion() {
        startQuiz();
        playRight(17);
        assertEquals(app.getString(R.string.wingame), ShadowToast.getTextOfLatestToast());
        for (int ach : new int[] {R.string.ach1, R.string.ach2, R.string.ach3, R.string.ach4, R.string.ach5}) {
            assertEquals(1, prefs().getInt(app.getString(ach), 0));
        }
        idle(4000);
        assertResult(result(), R.string.wingame, app.getString(R.string.sr17), "170");
    }

    /**
     * After 13 right answers, a wrong pick shows the wrong background after 1000 ms while the
     * right option turns selected. Two seconds later the retry prompt appears with the reptit
     * title and repmsg message, and the quiz keeps running.
     */
    @Test
    public void aWrongAnswerBeforeTheFourteenthRightOneOffersARetry() {
        startQuiz();
        playRight(13);
        TextView wrong = option(quiz.optionOrder[1]);
        answer(wrong);
        idle(1000);
        assertEquals(R.drawable.wrong, backgroundOf(wrong));
        assertEquals(R.drawable.selected, backgroundOf(option(quiz.optionOrder[0])));
        idle(2000);
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.reptit), shadowOf(retry).getTitle().toString());
        assertEquals(app.getString(R.string.repmsg), shadowOf(retry).getMessage().toString());
        assertFalse(quiz.isFinishing());
    }

    /**
     * From the fifteenth question on, a wrong answer brings no retry prompt. The game ends with
     * game over, the sr14 balance for the last level passed, and score 140.
     */
    @Test
    public void aWrongAnswerFromTheFourteenthRightOneEndsTheGame() {
        startQuiz();
        playRight(14);
        answer(option(quiz.optionOrder[1]));
        idle(3100);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertResult(result(), R.string.gameover, app.getString(R.string.sr14), "140");
    }

    @Test
    public void aWatchedVideoGivesANewQuestionAtTheSameLevel() {
        AlertDialog retry = wrongAnswerThenRetryDialog();
        String missed = text(R.id.tv_quest);
        // Yes, then a pause and a resume, as when leaving for the video and coming back.
        // Afterwards a different question is on screen, still at level 1, and it can be answered
        // right.
        click(retry, AlertDialog.BUTTON_POSITIVE);
        controller.pause().resume();
        assertNotEquals(missed, text(R.id.tv_quest));
        assertFalse(quiz.isFinishing());
        playRight(1);
    }

    @Test
    public void leavingAndComingBackKeepsTheCountdownAsItWas() throws InterruptedException {
        AlertDialog retry = wrongAnswerThenRetryDialog();
        String stoppedAt = text(R.id.tv_time);
        controller.pause().resume();
        tick();
        assertEquals(stoppedAt, text(R.id.tv_time));
        assertTrue(retry.isShowing());

        // On a fresh quiz, pausing stops the count and resuming lets it fall again.
        startQuiz();
        tick();
        controller.pause();
        String pausedAt = text(R.id.tv_time);
        tick();
        assertEquals(pausedAt, text(R.id.tv_time));
        controller.resume();
        tick();
        assertTrue(Integer.parseInt(text(R.id.tv_time)) < Integer.parseInt(pausedAt));
    }

    @Test
    public void aRetryWithNoVideoNoNetworkOrNoEndsTheGame() {
        AlertDialog retry = wrongAnswerThenRetryDialog();
        // With rewardAd replaced, Yes shows the vidp toast and ends with game over, balance 0 and
        // score 0.
        quiz.rewardAd = com.google.android.gms.ads.h.a(quiz);
        click(retry, AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.vidp), ShadowToast.getTextOfLatestToast());
        assertResult(result(), R.string.gameover, "0", "0");

        // No goes straight to the result screen.
        click(wrongAnswerThenRetryDialog(), AlertDialog.BUTTON_NEGATIVE);
        result();

        retry = wrongAnswerThenRetryDialog();
        // With no active network, Yes shows the noconnection toast and ends the game.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(retry, AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.noconnection), ShadowToast.getTextOfLatestToast());
        result();
    }

    /**
     * Fifty-fifty hides the options at optionOrder[1] and [2], keeps the right one and
     * optionOrder[3], and switches the button to its used drawable. On the next question a second
     * press hides nothing.
     */
    @Test
    public void fiftyFiftyHidesTwoWrongOptionsOnce() {
        startQuiz();
        idle(3000);
        view(R.id.bu_del2).performClick();
        for (int i = 0; i < 4; i++) {
            assertEquals(i == 1 || i == 2 ? View.INVISIBLE : View.VISIBLE, option(quiz.optionOrder[i]).getVisibility());
        }
        assertEquals(R.drawable.f_del2, backgroundOf(view(R.id.bu_del2)));
        playRight(1);
        idle(3000);
        view(R.id.bu_del2).performClick();
        for (int i = 1; i <= 4; i++) {
            assertEquals(View.VISIBLE, option(i).getVisibility());
        }
    }

    /**
     * Change swaps in a different question from the easy pool and marks the button used. A second
     * press leaves the question as it is.
     */
    @Test
    public void changeGivesANewEasyQuestionOnce() {
        startQuiz();
        String first = text(R.id.tv_quest);
        idle(3000);
        view(R.id.bu_change).performClick();
        String second = text(R.id.tv_quest);
        assertNotEquals(first, second);
        assertTrue(Arrays.asList(app.getResources().getStringArray(R.array.qus_G1)).contains(second));
        assertEquals(R.drawable.f_change, backgroundOf(view(R.id.bu_change)));
        idle(3000);
        view(R.id.bu_change).performClick();
        assertEquals(second, text(R.id.tv_quest));
    }

    @Test
    public void aFriendNamesTheRightOptionOnceWhileTheTimerStops() throws InterruptedException {
        startQuiz();
        idle(3000);
        view(R.id.bu_ask).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals(R.drawable.f_call, backgroundOf(view(R.id.bu_ask)));
        String time = text(R.id.tv_time);
        Thread.sleep(1100);
        idle(4000);
        assertEquals(time, text(R.id.tv_time));
        String said = ((TextView) call.findViewById(R.id.tv_text)).getText().toString();
        // The friend's line begins with the callfriend text, a space and the right option's
        // position number.
        assertTrue(said, said.startsWith(app.getString(R.string.callfriend) + " " + quiz.optionOrder[0]));
        call.findViewById(R.id.bu_close).performClick();
        view(R.id.bu_ask).performClick();
        // After the dialog is closed, a second press opens no new dialog.
        assertSame(call, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theAudienceGivesTheRightOptionTheLargestShareOnce() {
        startQuiz();
        idle(3000);
        // The draws that gave a wrong option the largest share: 30 % right, 10 % for the next.
        quiz.random = new Random() {
            @Override
            public int nextInt(int bound) {
                return 0;
            }
        };
        view(R.id.bu_auid).performClick();
        Dialog audience = ShadowDialog.getLatestDialog();
        assertEquals(R.drawable.f_auid, backgroundOf(view(R.id.bu_auid)));
        TextView right = audience.findViewById(SHARES[quiz.optionOrder[0]]);
        // The share labels start hidden and appear within 4500 ms.
        assertEquals(View.INVISIBLE, right.getVisibility());
        idle(4500);
        assertEquals(View.VISIBLE, right.getVisibility());
        int rightShare = Integer.parseInt(right.getText().toString().replace("%", ""));
        // The right option gets 30 to 59 percent, every other option strictly less, and the four
        // shares add up to 100.
        assertTrue(rightShare >= 30 && rightShare <= 59);
        int total = 0;
        for (int i = 1; i <= 4; i++) {
            int share = Integer.parseInt(((TextView) audience.findViewById(SHARES[i])).getText().toString().replace("%", ""));
            total += share;
            assertTrue(i == quiz.optionOrder[0] || share < rightShare);
        }
        assertEquals(100, total);
        // After closing with bu1, a second press brings no new dialog.
        audience.findViewById(R.id.bu1).performClick();
        view(R.id.bu_auid).performClick();
        assertSame(audience, ShadowDialog.getLatestDialog());
    }

    /**
     * After fifty-fifty, the audience dialog hides the bars at the screen positions of the two
     * removed options.
     */
    @Test
    public void afterFiftyFiftyTheAudienceHasNoBarsForTheHiddenOptions() {
        startQuiz();
        idle(3000);
        view(R.id.bu_del2).performClick();
        view(R.id.bu_auid).performClick();
        Dialog audience = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 4; i++) {
            assertEquals(i == 1 || i == 2 ? View.INVISIBLE : View.VISIBLE,
                    audience.findViewById(BARS[quiz.optionOrder[i]]).getVisibility());
        }
    }

    /**
     * Starting from volume 1, a press writes 0 and shows sbu. A second press writes 1 again and
     * shows dsbu.
     */
    @Test
    public void volumeTogglesTheSoundStateTheMenuSet() {
        prefs().edit().putInt(app.getString(R.string.volume), 1).apply();
        startQuiz();
        view(R.id.bu_vol).performClick();
        assertEquals(R.drawable.sbu, backgroundOf(view(R.id.bu_vol)));
        assertEquals(0, prefs().getInt(app.getString(R.string.volume), 1));
        view(R.id.bu_vol).performClick();
        assertEquals(R.drawable.dsbu, backgroundOf(view(R.id.bu_vol)));
        assertEquals(1, prefs().getInt(app.getString(R.string.volume), 0));
    }

    /**
     * Exit asks with the withdraw title and the withdrow message, and No keeps the game going.
     * Back opens a separate prompt, and its Yes leads to the withdraw result with balance 0 and
     * score 0. Back on the result screen then starts the menu and finishes.
     */
    @Test
    public void withdrawAsksThenShowsTheResultAndBackGoesToTheMenu() {
        startQuiz();
        idle(3000);
        view(R.id.bu_exit).performClick();
        AlertDialog withdraw = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.withdraw), shadowOf(withdraw).getTitle().toString());
        assertEquals(app.getString(R.string.withdrow), shadowOf(withdraw).getMessage().toString());
        click(withdraw, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(quiz.isFinishing());

        quiz.onBackPressed();
        AlertDialog back = ShadowAlertDialog.getLatestAlertDialog();
        assertNotEquals(withdraw, back);
        click(back, AlertDialog.BUTTON_POSITIVE);
        ResultActivity result = result();
        assertResult(result, R.string.withdraw, "0", "0");
        result.onBackPressed();
        assertEquals(MainMenuActivity.class.getName(),
                shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        assertTrue(result.isFinishing());
    }

    @Test
    public void runningOutOfTimeEndsTheGame() throws InterruptedException {
        startQuiz();
        // With one second left, a real second and 600 ms of idling bring the display to 0. The
        // game then ends with balance 0 and score 0.
        quiz.secondsLeft = 1;
        Thread.sleep(1100);
        idle(600);
        assertEquals("0", text(R.id.tv_time));
        assertResult(result(), R.string.gameover, "0", "0");
    }
}
