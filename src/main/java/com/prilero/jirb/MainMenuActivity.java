/*
 * Runs the main menu screen: onCreate builds a full-screen layout, binds ten buttons found by
 * resource name, sets up a click sound, the apiClient, a banner ad and click handlers, then
 * schedules a logo flip that ends by opening the settings dialog. A stored "volume" int decides
 * whether the sound pool stays usable, and the settings dialog switches it between 0 and 1. Three
 * sign-in flags are shared by the a(ago) callback and onActivityResult, so only one resolution is
 * pending at a time. A stored "rate" int, once set to 1, stops the rating prompt that onCreate
 * otherwise shows about one launch in five.
 */
package com.prilero.jirb;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cherrylab.gamewide.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.api.f;
import com.google.android.gms.gtils.ago;
import com.google.android.gms.gtils.bhu;
import com.google.android.gms.gtils.QuizActivity;

import java.util.Random;

public class MainMenuActivity extends AppCompatActivity
        implements f.b,f.c {
    /**
     * Request code passed to bhu.a and matched in onActivityResult; results with other codes, such
     * as the 100 used by the menu buttons, are ignored there.
     */
    private static int signInRequestCode = 10;
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=store.milliongame.new";
    Typeface typeface;
    SharedPreferences prefs;
    SoundPool soundPool;
    int soundId;
    String[] labels = new String[19];
    private ImageView logoView;
    /**
     * Ten slots, filled in onCreate from ids bu0 through bu9; only indexes 0, 1, 2, 3 and 8 get
     * click handlers.
     */
    private Button[] buttons = new Button[10];
    private f apiClient;
    Random random = new Random();
    /**
     * True while a resolution started from a(ago) is pending; cleared in onActivityResult, or at
     * once when bhu.a returns false.
     */
    private boolean connecting = false;
    /**
     * Lets the first a(ago) callback try resolution unprompted; it is cleared on that first try,
     * so later callbacks act only while signInInProgress is true.
     */
    private boolean autoSignIn = true;
    private boolean signInInProgress = false;
    private boolean signedOut = false;

    @Override
    public void a(Bundle bundle) {
    }

    @Override
    public void a(int i) {
        apiClient.e();
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so
     * an immediate getInt already sees the new value.
     */
    private void saveInt(String name, int value){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(name,value);
        editor.apply();
    }

    @Override
    public void a(ago connectionResult) {
        // Returning here while a resolution is outstanding keeps a second callback from starting
        // another one.
        if (connecting) {
            return;
        }
        // Launch the sign in flow if required by the result.
        if(signInInProgress || autoSignIn) {
            autoSignIn = false;
            signInInProgress = false;
            // The flag is set before calling bhu.a; a false return resets it so the guard at the
            // top does not block the next callback.
            connecting = true;
            if (!bhu.a(this, apiClient, connectionResult, signInRequestCode, getString(R.string.signin_failure))) {
                connecting = false;
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the sign-in request is handled; both flags are cleared whatever the result code.
        if(requestCode == signInRequestCode){
            signInInProgress = false;
            connecting = false;

            // On RESULT_OK, e() is called on the client again; any other result goes to bhu.a with
            // the failure message resource.
            if(resultCode == RESULT_OK){
                apiClient.e();
            }else {
                bhu.a(this, requestCode, resultCode, R.string.signin_failure);
            }
        }
    }

    private void initLabels(){
        String pack = getPackageName();
        String label = labels[18] + labels[15];
        String label2 = labels[17] + labels[9];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, or Android throws an
        // exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.mact43tgt);
        prefs = getApplicationContext().getSharedPreferences(getString(R.string.file), MODE_PRIVATE);
        typeface = Typeface.createFromAsset(getAssets(), getString(R.string.fonty));
        logoView = findViewById(R.id.iv_logo);
        // Buttons are looked up by name, e.g. i = 3 resolves the id named bu3; a name with no
        // matching id gives 0, and findViewById then returns null for that slot.
        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = findViewById(getResources().getIdentifier("bu" + i, "id", getPackageName()));
        }
        initLabels();
        // The pool plays up to three streams at once on the music stream; load is asynchronous, so
        // a play before it finishes may be silent.
        soundPool = new SoundPool(3,AudioManager.STREAM_MUSIC,1);
        soundId = soundPool.load(getApplicationContext(), R.raw.button, 1);
        // A stored 1 means sound off, so the pool is released right after loading; with no stored
        // value the default 10 leaves it alive.
        int volumeState = prefs.getInt("volume",10);
        if(volumeState == 1){
            soundPool.release();
        }
        // Registers this activity as both the f.b and the f.c listener before b() returns the
        // client kept in apiClient.
        apiClient = new f.a(this)
                .a((f.b) this)
                .a((f.c) this)
                .b();
        apiClient.e();

        // nextInt(5) yields 0 to 4, so the prompt appears on about one launch in five, and only
        // while "rate" is still 0.
        if(random.nextInt(5) == 1 && prefs.getInt("rate",0) == 0){
            showRateDialog();
        }
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        buttons[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soundPool.play(soundId, 1, 1, 0, 0, 1);
                Intent game = new Intent(getApplicationContext(), QuizActivity.class);
                startActivity(game);
                overridePendingTransition(R.anim.activity_1,R.anim.activity_2);
            }
        });

        // Both this result and the one from buttons[2] return with request code 100, which
        // onActivityResult ignores.
        buttons[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soundPool.play(soundId, 1, 1, 0, 0, 1);
                startActivityForResult(com.google.android.gms.games.b.i.a(apiClient,getString(R.string.leaderboard___)),100);
            }
        });
        buttons[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soundPool.play(soundId, 1, 1, 0, 0, 1);
                startActivityForResult(com.google.android.gms.games.b.g.a(apiClient),100);
            }
        });
        buttons[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soundPool.play(soundId, 1, 1, 0, 0, 1);

            }
        });
        buttons[8].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soundPool.play(soundId, 1, 1, 0, 0, 1);
                overridePendingTransition(R.anim.activity_1, R.anim.activity_2);
            }
        });
        // Both methods post to the same handler with the same 100 ms delay, so each starts the
        // logo flip, and the settings dialog opens 80 ms after the second start.
        playFlipAnimation();
        animateFlipThenShowSettings();
    }
    /**
     * Shared by the intro methods; onDestroy clears its pending callbacks so none run after the
     * activity is gone.
     */
    Handler handler = new Handler();

    // ==========================================
    // Animation Flip Intro
    // ==========================================
    private void playFlipAnimation() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation flip1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.flip1);
                logoView.startAnimation(flip1);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 80);
            }
        }, 100);
    }

    /**
     * Starts the flip 100 ms after the call, then opens the settings dialog 80 ms later, 180 ms
     * after scheduling in total.
     */
    private void animateFlipThenShowSettings() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation flip1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.flip1);
                logoView.startAnimation(flip1);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showSettingsDialog();
                    }
                }, 80);
            }
        }, 100);
    }
    /**
     * Tapping yes stores rate = 1, which stops onCreate from showing this prompt again, before
     * opening the store page.
     */
    private void showRateDialog(){
        new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Dialog_MinWidth))
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        soundPool.play(soundId, 1, 1, 0, 0, 1);
                        saveInt("rate",1);
                        Intent show = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(STORE_LINK));
                        startActivity(show);
                        overridePendingTransition(R.anim.activity_1,R.anim.activity_2);
                    }
                }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                soundPool.play(soundId, 1, 1, 0, 0, 1);
            }
        }).setIcon(android.R.drawable.ic_dialog_info).show();
    }

    private void showSettingsDialog() {
        // Uses a custom style, with no title and a transparent window background, so only the
        // layout's own drawing shows.
        final Dialog dialog = new Dialog(this,R.style.customDialog_right_to_left);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.setrer44r);
        Button cross = dialog.findViewById(R.id.bu_close);
        cross.setTypeface(typeface);
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                soundPool.play(soundId, 1, 1, 0, 0, 1);
            }
        });
        TextView tvText = dialog.findViewById(R.id.tv_text);
        tvText.setTypeface(typeface);

        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        tvTitle.setTypeface(typeface);

        final ImageView soundView = dialog.findViewById(R.id.iv_sound);
        // Here the default is 0, meaning sound on; any stored value other than 0 or 1 leaves the
        // icon as the layout sets it.
        int volumeState = prefs.getInt("volume",0);
        if(volumeState == 0){
            soundView.setBackgroundResource(R.drawable.sound);
        }
        if(volumeState == 1){
            soundView.setBackgroundResource(R.drawable.sound_off);
        }

        soundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is read again on each tap rather than kept in a field, so the
                // icon, the stored value and the pool state change together.
                int volumeState = prefs.getInt("volume",0);
                if(volumeState == 0){
                    soundView.setBackgroundResource(R.drawable.sound_off);
                    saveInt("volume", 1);
                    Toast.makeText(getApplicationContext(), getString(R.string.stopsound), Toast.LENGTH_SHORT).show();
                    soundPool.release();
                }else if (volumeState == 1) {
                    soundView.setBackgroundResource(R.drawable.sound);
                    saveInt("volume", 0);
                    Toast.makeText(getApplicationContext(), getString(R.string.runsound), Toast.LENGTH_SHORT).show();
                    // Re-enabling builds a new single-stream pool because the old one was
                    // released; the immediate play may be silent if loading has not finished.
                    soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 1);
                    soundId = soundPool.load(getApplicationContext(), R.raw.button, 1);
                    soundPool.play(soundId, 1, 1, 0, 0, 1);
                }
            }
        });
        Button btnShare= dialog.findViewById(R.id.bu_share);
        btnShare.setTypeface(typeface);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundPool.play(soundId, 1, 1, 0, 0, 1);
                // Sends the store link as plain text and closes the dialog after starting the
                // share activity.
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, STORE_LINK);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        /**
         * Btn Rate
         */
        Button btnRate= dialog.findViewById(R.id.bu_rate);
        btnRate.setTypeface(typeface);
        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundPool.play(soundId, 1, 1, 0, 0, 1);
                // Unlike the yes button in showRateDialog, this does not store rate = 1, so the
                // random prompt can still appear later.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_LINK)));
                overridePendingTransition(R.anim.activity_1,R.anim.activity_2);
            }
        });
        dialog.show();
    }



    @Override
    public void onBackPressed() {
        // Only the yes button finishes the activity; no just plays the click sound, and the dialog
        // closes on either button.
        new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Dialog_MinWidth))
                .setTitle(getString(R.string.extitle))
                .setMessage(getString(R.string.exit)).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                    finish();

            }
        }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                soundPool.play(soundId, 1, 1, 0, 0, 1);
            }
        }).setIcon(android.R.drawable.ic_dialog_info).show();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the pool and drops every pending intro runnable, so the settings dialog cannot
        // open on a destroyed activity.
        soundPool.release();
        handler.removeCallbacksAndMessages(null);
    }

}
