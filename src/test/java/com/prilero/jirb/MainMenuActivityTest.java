package com.prilero.jirb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import cherrylab.gamewide.R;

import java.time.Duration;
import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {
    private ActivityController<MainMenuActivity> controller;

    /** Starts the launcher as Android does; rateRoll is what the menu's random draw gives. */
    private MainMenuActivity launch(final int rateRoll) {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainMenuActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(MainMenuActivity.class, intent);
        controller.get().random = new Random() {
            @Override
            public int nextInt(int bound) {
                return rateRoll;
            }
        };
        return controller.setup().get();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void startFlipsTheLogoThenOpensTheSettings() {
        MainMenuActivity menu = launch(0);
        assertNull(ShadowDialog.getLatestDialog());
        idle(200);
        ImageView logo = menu.findViewById(R.id.iv_logo);
        assertFalse(shadowOf(logo).getAnimations().isEmpty());
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(settings.isShowing());
        assertNotNull(settings.findViewById(R.id.iv_sound));
    }
}
