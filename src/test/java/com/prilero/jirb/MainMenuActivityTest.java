/*
 * Tests the launcher menu under Robolectric. It covers the start-up logo animation and settings
 * dialog, the rate prompt, Play, the leaderboard and achievements buttons, the sound toggle,
 * share, rate, close, back and the sign-in callbacks. Each launch goes through the package's
 * launch intent and fixes the menu's random draw before setup. The sound state lives in the app's
 * named preferences, where volume 1 means off, and released() reads the sound pool's internal
 * state to tell whether the menu freed it.
 */
package com.prilero.jirb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import cherrylab.gamewide.R;

import com.google.android.gms.common.api.f;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {
    /**
     * The store link that the rate prompt, the share action and the rate button must all carry.
     */
    private static final Uri STORE_LINK = Uri.parse("https://play.google.com/store/apps/details?id=store.milliongame.new");
    private final List<ActivityController<MainMenuActivity>> controllers = new ArrayList<>();

    /** Starts the launcher as Android does; rateRoll is what the menu's random draw gives (1 shows the rate prompt). */
    private MainMenuActivity launch(final int rateRoll) {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Confirms that the launch intent points at the menu before building it.
        assertEquals(MainMenuActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MainMenuActivity> controller = Robolectric.buildActivity(MainMenuActivity.class, intent);
        controllers.add(controller);
        // Set on the unstarted activity, so it is in place when setup runs onCreate. Each nextInt
        // then returns rateRoll whatever the bound.
        controller.get().random = new Random() {
            @Override
            public int nextInt(int bound) {
                return rateRoll;
            }
        };
        return controller.setup().get();
    }

    private static SharedPreferences prefs() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getString(R.string.file), 0);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Dialog openSettings() {
        // The menu opens its settings dialog 200 ms after start, as the start test checks.
        idle(200);
        return ShadowDialog.getLatestDialog();
    }

    private static boolean released(SoundPool pool) {
        // PlayerBase's state after release() is AudioPlaybackConfiguration.PLAYER_STATE_RELEASED (0).
        return (int) ReflectionHelpers.getField(pool, "mState") == 0;
    }

    private static int backgroundOf(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle(0);
    }

    @After
    public void tearDown() {
        for (ActivityController<MainMenuActivity> controller : controllers) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void startFlipsTheLogoThenOpensTheSettings() {
        // No dialog shows at once. After 200 ms the logo has an animation, the settings dialog is
        // open and the sound pool is still live.
        MainMenuActivity menu = launch(0);
        assertNull(ShadowDialog.getLatestDialog());
        idle(200);
        ImageView logo = menu.findViewById(R.id.iv_logo);
        assertFalse(shadowOf(logo).getAnimations().isEmpty());
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(settings.isShowing());
        assertNotNull(settings.findViewById(R.id.iv_sound));
        assertFalse(released(menu.soundPool));
    }

    @Test
    public void ratePromptShowsOnOneStartInFiveUntilItIsAnsweredYes() {
        // A roll of 1 shows the prompt. No leaves rate at 0 and starts nothing, while Yes stores 1
        // and opens the store link.
        MainMenuActivity menu = launch(1);
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(0, prefs().getInt("rate", 0));
        assertNull(shadowOf(menu).getNextStartedActivity());

        menu = launch(1);
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, prefs().getInt("rate", 0));
        Intent rate = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE_LINK, rate.getData());

        // Reset so the null check sees only what the third launch shows: once rate is 1, a roll of
        // 1 brings no prompt.
        ShadowAlertDialog.reset();
        launch(1);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void playStartsTheQuizWithTheClickSound() {
        // Play sounds the click and starts QuizActivity.
        MainMenuActivity menu = launch(0);
        menu.findViewById(R.id.bu0).performClick();
        assertTrue(shadowOf(menu.soundPool).wasResourcePlayed(R.raw.button));
        assertEquals(com.google.android.gms.gtils.QuizActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leaderboardAndAchievementsStartThePlayGamesScreensForResult() {
        MainMenuActivity menu = launch(0);
        menu.findViewById(R.id.bu3).performClick();
        ShadowActivity.IntentForResult leaderboard = shadowOf(menu).getNextStartedActivityForResult();
        // Both buttons start their screens for result with request code 100. The leaderboard
        // intent carries the leaderboard id string under the "leaderboard" extra, and the
        // achievements intent has the action of the intent that the library call in the assertion
        // builds.
        assertEquals(100, leaderboard.requestCode);
        assertEquals(menu.getString(R.string.leaderboard___), leaderboard.intent.getStringExtra("leaderboard"));

        menu.findViewById(R.id.bu2).performClick();
        ShadowActivity.IntentForResult achievements = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(100, achievements.requestCode);
        assertEquals(com.google.android.gms.games.b.g.a(null).getAction(), achievements.intent.getAction());
    }

    @Test
    public void soundButtonTurnsTheClickSoundOffAndOnAndTheStateLasts() {
        MainMenuActivity menu = launch(0);
        ImageView sound = openSettings().findViewById(R.id.iv_sound);
        // Sound starts on. A press shows sound_off and the stopsound toast, writes volume 1 and
        // releases the pool. A second press reverses all of this and gives a live pool, so bu1
        // plays the click again.
        assertEquals(R.drawable.sound, backgroundOf(sound));

        sound.performClick();
        assertEquals(R.drawable.sound_off, backgroundOf(sound));
        assertEquals(menu.getString(R.string.stopsound), ShadowToast.getTextOfLatestToast());
        assertEquals(1, prefs().getInt(menu.getString(R.string.volume), 0));
        assertTrue(released(menu.soundPool));

        sound.performClick();
        assertEquals(R.drawable.sound, backgroundOf(sound));
        assertEquals(menu.getString(R.string.runsound), ShadowToast.getTextOfLatestToast());
        assertEquals(0, prefs().getInt(menu.getString(R.string.volume), 1));
        assertFalse(released(menu.soundPool));
        menu.findViewById(R.id.bu1).performClick();
        assertTrue(shadowOf(menu.soundPool).wasResourcePlayed(R.raw.button));

        // Turned off again, the state lasts: the next launch starts with a released pool and the
        // icon shows off.
        sound.performClick();
        MainMenuActivity next = launch(0);
        assertTrue(released(next.soundPool));
        assertEquals(R.drawable.sound_off, backgroundOf(openSettings().findViewById(R.id.iv_sound)));
    }

    @Test
    public void shareSendsTheStoreLinkAndClosesTheSettings() {
        MainMenuActivity menu = launch(0);
        // Share sends plain text holding the store link and closes the settings dialog.
        Dialog settings = openSettings();
        settings.findViewById(R.id.bu_share).performClick();
        Intent share = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(STORE_LINK.toString(), share.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(settings.isShowing());
    }

    @Test
    public void rateOpensTheStoreLink() {
        MainMenuActivity menu = launch(0);
        // The rate button opens the store link with ACTION_VIEW.
        openSettings().findViewById(R.id.bu_rate).performClick();
        Intent rate = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE_LINK, rate.getData());
    }

    @Test
    public void closeClosesTheSettings() {
        launch(0);
        Dialog settings = openSettings();
        settings.findViewById(R.id.bu_close).performClick();
        assertFalse(settings.isShowing());
    }

    @Test
    public void backAsksBeforeLeaving() {
        // Back asks first with the extitle title and exit message. No keeps the menu, and Yes
        // finishes it.
        MainMenuActivity menu = launch(0);
        menu.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(menu.getString(R.string.extitle), shadowOf(exit).getTitle().toString());
        assertEquals(menu.getString(R.string.exit), shadowOf(exit).getMessage().toString());
        click(exit, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(menu.isFinishing());

        menu.onBackPressed();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void otherButtonsOnlyClick() {
        MainMenuActivity menu = launch(0);
        // The click sounds are cleared in between so each button's check stands alone. Neither
        // button starts anything or closes the menu.
        menu.findViewById(R.id.bu1).performClick();
        assertTrue(shadowOf(menu.soundPool).wasResourcePlayed(R.raw.button));
        shadowOf(menu.soundPool).clearPlayed();
        menu.findViewById(R.id.bu8).performClick();
        assertTrue(shadowOf(menu.soundPool).wasResourcePlayed(R.raw.button));
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertFalse(menu.isFinishing());
    }

    @Test
    public void signInCallbacksReconnectOrShowTheFailure() {
        MainMenuActivity menu = launch(0);
        final boolean[] connected = {false};
        // connected records whether the Bundle callback ran. The client is placed in the menu's
        // apiClient field so the menu's call reaches it.
        f client = new f.a(menu).a(new f.b() {
            @Override
            public void a(Bundle connectionHint) {
                connected[0] = true;
            }

            @Override
            public void a(int cause) {
            }
        }).b();
        ReflectionHelpers.setField(menu, "apiClient", client);
        menu.a(1);
        assertTrue(connected[0]);

        // A cancelled result for request code 10 shows an alert with the signin_failure message.
        menu.onActivityResult(10, Activity.RESULT_CANCELED, null);
        assertEquals(menu.getString(R.string.signin_failure),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
