/*
 * Runs one timed quiz game on a screen with four answer options and four one-shot help buttons,
 * plus banner and interstitial ads and a sign-in client. onCreate binds the views, builds the
 * sound pool, ads and client, then starts a one-second Timer whose ticks are posted to the UI
 * thread to count down secondsLeft. A tap on an option goes through highlightOption, which uses
 * handler delays before it advances questionIndex and either calls showInterstitial or closes the
 * game once seventeen questions are reached. The flags inputEnabled, gameActive and timerActive
 * are shared by the tick task, the click listeners and the dialogs, and every action checks them
 * first. The callbacks named a and onActivityResult take turns on inSignInFlow, autoResolve and
 * resolving so that only one sign-in attempt is in progress at a time.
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
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cherrylab.gamewide.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.api.f;
import com.google.android.gms.gtils.ago;
import com.google.android.gms.gtils.bhu;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Takes the client's two callback interfaces so that it can pass itself to the builder in onCreate
 * as both listeners.
 */
public class GameActivity extends AppCompatActivity implements f.b, f.c {
    Typeface typeface;
    SharedPreferences prefs;
    String[] questions;
    /**
     * Only slots 1 to 4 are filled, from the ids tv1 to tv4 in onCreate, so slot 0 and slots 5 to
     * 14 stay null and every index used on this array has to be between 1 and 4.
     */
    private TextView[] optionViews = new TextView[15];
    private ProgressBar progressBar;
    private TextView timerText, scoreText, questionText;
    private Button exitButton, callButton, changeButton, audienceButton, removeWrongButton;
    /**
     * secondsLeft is decremented once per tick while the countdown runs, and its value is shown
     * both in timerText and on progressBar.
     */
    int levelSetting, savedLevel, secondsLeft;
    int soundClick, soundChange, soundRemove, soundButton;
    SoundPool soundPool;
    // order[1] and order[2] are the options hidden by the remove button
    int[] order = { 1, 2, 3, 4, 5, 6, 9, 8, 7 };
    Random random = new Random();
    /**
     * questionIndex counts answered questions; at 17 the game closes, and every third value shows
     * an interstitial.
     */
    int questionIndex = 0;
    /**
     * Every click handler checks inputEnabled and gameActive before it does anything, so clearing
     * either one locks the whole board.
     */
    private boolean inputEnabled = false, gameActive = false;
    private boolean bonusActive = false;
    /**
     * The tick task runs on the Timer's own thread, which is why each tick posts its work back to
     * the UI thread.
     */
    Timer timer = new Timer();
    /**
     * The four additions in each tick add 58 together, plus the increment before them, so
     * tickCounter grows by 59 per tick.
     */
    int tickCounter = 0, extraCount = 0;
    /**
     * The Handler is created while the activity is being constructed on the main thread, so every
     * Runnable posted to it runs on the UI thread and may touch views.
     */
    Handler handler = new Handler();
    InterstitialAd interstitialAd;
    /**
     * One flag for each help button; a button's handler clears its flag when used, which makes
     * each help a single use per game.
     */
    boolean callEnabled = true, changeEnabled = true, audienceEnabled = true, removeEnabled = true;
    boolean timerActive = false;
    List<Integer> usedIndices = new ArrayList<Integer>();
    int stage = 1, bonusCount = 0;
    private f apiClient;
    /**
     * The same request code is given to bhu.a in a(ago) and checked in onActivityResult, so that
     * only the result of this sign-in attempt is handled there.
     */
    private static int REQUEST_CODE_SIGN_IN = 9001;
    /**
     * inSignInFlow blocks a second attempt while one is in progress; autoResolve starts true and
     * is cleared by the first attempt.
     */
    private boolean inSignInFlow = false;
    private boolean autoResolve = true;
    private boolean resolving = false;

    /**
     * The index argument is not read; the tapped view is passed in directly. The selected
     * background appears at once, and everything after it is scheduled on handler, starting 35
     * seconds later.
     */
    private void highlightOption(TextView option, int index) {
        if (!inputEnabled || !gameActive) return;
        if (bonusActive) stage = 5;
        soundPool.play(soundClick, 1f, 1f, 0, 0, 1f);
        option.setBackgroundResource(cherrylab.gamewide.R.drawable.selected);

        // When the delay ends, gameActive is checked again, because the timer or the exit dialog
        // may have ended the game in the meantime.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (gameActive) {
                    Animation anim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
                    option.startAnimation(anim1);
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            // questionIndex is raised only after the blink animation has run for 3
                            // seconds, so the count changes 38 seconds after the tap.
                            questionIndex++;
                            // With 16 questions answered, this increment gives 16, which goes on
                            // to showInterstitial; the next one gives 17, which closes the game
                            // after another 1.5 seconds.
                            if (questionIndex < 17) {
                                showInterstitial();
                            } else {
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        closeGame(0);
                                    }
                                }, 1500);
                            }
                        }
                    }, 3000);
                } else {
                    // If the game is no longer active, the correct option named by order[0] is
                    // marked, and the screen stays for 30 seconds before it closes.
                    optionViews[order[0]].setBackgroundResource(cherrylab.gamewide.R.drawable.selected);
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            closeGame(0);
                        }
                    }, 30000);
                }
            }
        }, 35000);
    }

    /**
     * Clearing timerActive stops the countdown branch of the tick task before finish(); the custom
     * transition must follow finish() to replace the default exit animation.
     */
    private void closeGame(int result) {
        timerActive = false;
        finish();
        overridePendingTransition(R.anim.activity_1, R.anim.activity_2);
    }

    private void refreshRound() {
    }

    /**
     * Shows a dialog with four bar columns whose heights and labels are random percentages that
     * always add up to 100, with the largest share on the option at order[0].
     */
    private void showAudienceDialog() {
        final Dialog dialog = new Dialog(this, R.style.customDialog_right_to_left);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.asky4n44);
        TextView tvCol1 = dialog.findViewById(R.id.tv_col1);
        TextView tvCol2 = dialog.findViewById(R.id.tv_col2);
        TextView tvCol3 = dialog.findViewById(R.id.tv_col3);
        TextView tvCol4 = dialog.findViewById(R.id.tv_col4);
        TextView tvText1 = dialog.findViewById(R.id.text_col1);
        TextView tvText2 = dialog.findViewById(R.id.text_col2);
        TextView tvText3 = dialog.findViewById(R.id.text_col3);
        TextView tvText4 = dialog.findViewById(R.id.text_col4);
        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        tvTitle.setTypeface(typeface);
        soundPool.play(soundRemove, 1f, 1f, 0, 0, 1f);

        // Hide the bars of the two removed options
        if (optionViews[order[1]].getVisibility() == View.INVISIBLE) {
            switch (order[1]) {
                case 1: tvCol1.setVisibility(View.INVISIBLE); tvText1.setVisibility(View.INVISIBLE); break;
                case 2: tvCol2.setVisibility(View.INVISIBLE); tvText2.setVisibility(View.INVISIBLE); break;
                case 3: tvCol3.setVisibility(View.INVISIBLE); tvText3.setVisibility(View.INVISIBLE); break;
                case 4: tvCol4.setVisibility(View.INVISIBLE); tvText4.setVisibility(View.INVISIBLE); break;
            }
            switch (order[2]) {
                case 1: tvCol1.setVisibility(View.INVISIBLE); tvText1.setVisibility(View.INVISIBLE); break;
                case 2: tvCol2.setVisibility(View.INVISIBLE); tvText2.setVisibility(View.INVISIBLE); break;
                case 3: tvCol3.setVisibility(View.INVISIBLE); tvText3.setVisibility(View.INVISIBLE); break;
                case 4: tvCol4.setVisibility(View.INVISIBLE); tvText4.setVisibility(View.INVISIBLE); break;
            }
        }

        int correctPosition = order[0];
        // pctA falls in 30 to 59 and pctB in 10 to 29, so pctC = 93 - pctA - pctB falls in 5 to
        // 53.
        int pctA = 30 + random.nextInt(30);
        int pctB = 10 + random.nextInt(20);
        int pctC = 100 - pctB - pctA - 7;
        // Example: pctA 35 and pctB 12 give pctC 46; since 46 >= 35 they swap, so pctA becomes 46
        // and pctC becomes 34, and pctD then works out to 8.
        if (pctC >= pctA) {
            // the right answer keeps the largest share
            int share = pctC;
            pctC = pctA - 1;
            pctA = share;
        }
        // pctD is 7 when there was no swap and 8 when there was one, because the swap lowers pctC
        // by 1 against the old pctA.
        int pctD = 100 - pctA - pctB - pctC;

        // The correct column gets pctA and the others get pctB, pctC and pctD in column order,
        // except in case 4, where column 2 takes pctD.
        switch (correctPosition) {
            case 1:
                // A layout height counts in pixels, so each percent is three pixels and a 46% bar
                // is 138 pixels tall.
                tvCol1.getLayoutParams().height = pctA * 3;
                tvText1.setText(String.valueOf(pctA) + "%");
                tvCol2.getLayoutParams().height = pctB * 3;
                tvText2.setText(String.valueOf(pctB) + "%");
                tvCol3.getLayoutParams().height = pctC * 3;
                tvText3.setText(String.valueOf(pctC) + "%");
                tvCol4.getLayoutParams().height = pctD * 3;
                tvText4.setText(String.valueOf(pctD) + "%");
                break;
            case 2:
                tvCol2.getLayoutParams().height = pctA * 3;
                tvText2.setText(String.valueOf(pctA) + "%");
                tvCol1.getLayoutParams().height = pctB * 3;
                tvText1.setText(String.valueOf(pctB) + "%");
                tvCol3.getLayoutParams().height = pctC * 3;
                tvText3.setText(String.valueOf(pctC) + "%");
                tvCol4.getLayoutParams().height = pctD * 3;
                tvText4.setText(String.valueOf(pctD) + "%");
                break;
            case 3:
                tvCol3.getLayoutParams().height = pctA * 3;
                tvText3.setText(String.valueOf(pctA) + "%");
                tvCol1.getLayoutParams().height = pctB * 3;
                tvText1.setText(String.valueOf(pctB) + "%");
                tvCol2.getLayoutParams().height = pctC * 3;
                tvText2.setText(String.valueOf(pctC) + "%");
                tvCol4.getLayoutParams().height = pctD * 3;
                tvText4.setText(String.valueOf(pctD) + "%");
                break;
            case 4:
                tvCol4.getLayoutParams().height = pctA * 3;
                tvText4.setText(String.valueOf(pctA) + "%");
                tvCol1.getLayoutParams().height = pctB * 3;
                tvText1.setText(String.valueOf(pctB) + "%");
                tvCol3.getLayoutParams().height = pctC * 3;
                tvText3.setText(String.valueOf(pctC) + "%");
                tvCol2.getLayoutParams().height = pctD * 3;
                tvText2.setText(String.valueOf(pctD) + "%");
                break;
        }

        // The close button only dismisses the dialog; audienceEnabled was cleared before the
        // dialog opened, so the help cannot be used again.
        Button closeButton = dialog.findViewById(R.id.bu1);
        closeButton.setTypeface(typeface);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                soundPool.play(soundButton, 1f, 1f, 0, 0, 1f);
            }
        });
        dialog.show();
    }

    private void clearShareState() {
    }

    /**
     * Builds a send intent with the type image/jpg and a file Uri for image.jpg at the root of
     * external storage.
     */
    private void prepareShareImage() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpg");
        String path = Environment.getExternalStorageDirectory() + "/image.jpg";
        File file = new File(path);
        Uri uri = Uri.fromFile(file);
    }

    private void loadAdRequest() {
        // interstitialAd must already exist with its ad unit id set, which onCreate arranges
        // before the first call.
        AdRequest adRequest = new AdRequest.Builder().b("B3EEABB8EE11C2BE770B684D95219ECB").build();
        interstitialAd.loadAd(adRequest);
    }

    private void showInterstitial() {
        // Ads appear only when questionIndex is a multiple of 3, which means 3, 6, 9, 12 and 15
        // before the game ends at 17.
        if (questionIndex % 3 == 0) {
            if (interstitialAd.a()) {
                interstitialAd.b();
            } else {
                refreshRound();
            }
            // The listener is set again on each third question; its c() callback moves on with
            // refreshRound and then asks for the next ad with loadAdRequest.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void c() {
                    refreshRound();
                    loadAdRequest();
                }
            });
        } else {
            refreshRound();
        }
    }

    @Override
    public void a(int errorCode) {
        apiClient.e();
    }

    @Override
    public void a(Bundle bundle) {
    }

    @Override
    public void a(ago result) {
        if (inSignInFlow) return;
        if (resolving || autoResolve) {
            autoResolve = false;
            resolving = false;
            inSignInFlow = true;
            // If bhu.a returns false, inSignInFlow is reset so that a later result can start a new
            // attempt.
            if (!bhu.a(this, apiClient, result, REQUEST_CODE_SIGN_IN, getString(R.string.signin_failure))) {
                inSignInFlow = false;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        // Results with other request codes are ignored here. Both flags are reset before the
        // branch, so a failure does not leave the sign-in locked.
        if (requestCode == REQUEST_CODE_SIGN_IN) {
            resolving = false;
            inSignInFlow = false;
            if (responseCode == RESULT_OK) {
                apiClient.e();
            } else {
                bhu.a(this, requestCode, responseCode, R.string.signin_failure);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The dialog is wrapped in a Holo theme so its look does not depend on the activity's
        // AppCompat theme.
        ContextThemeWrapper contextWrapper = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Dialog_MinWidth);

        // The back key never closes the screen directly; only the positive button leaves, and it
        // opens MainMenuActivity.
        new AlertDialog.Builder(contextWrapper)
            .setPositiveButton("2", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent mainIntent = new Intent(getApplicationContext(), MainMenuActivity.class);
                    startActivity(mainIntent);
                    finish();
                    overridePendingTransition(R.anim.activity_1, R.anim.activity_2);
                    // The sound pool is released only on this path, after finish(), because the
                    // screen is being left.
                    soundPool.release();
                    dialog.dismiss();
                }
            })
            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    soundPool.play(soundButton, 1f, 1f, 0, 0, 1f);
                }
            })
            .setIcon(android.R.drawable.ic_dialog_info)
            .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the platform throws; the
        // fullscreen flag is set in the same place.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.gavu747);
        prefs = getApplicationContext().getSharedPreferences(getString(R.string.file), MODE_PRIVATE);
        // The pool plays at most three sounds at a time on the music stream; the sound ids played
        // elsewhere are expected to belong to it.
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 1);
        typeface = Typeface.createFromAsset(getAssets(), getString(R.string.fonty));
        // levelSetting is read from the private preferences file under the key "set" and is 0 when
        // the key is missing.
        levelSetting = prefs.getInt("set", 0);

        // Build the sign-in API client
        apiClient = new f.a(this)
            .a((f.b) this)
            .a((f.c) this)
            .b();

        AdView adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());

        // The ad unit id is set before loadAdRequest, which runs right after.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.Interstitia));
        loadAdRequest();

        questions = getResources().getStringArray(R.array.questions);
        progressBar = findViewById(R.id.pr);
        questionText = findViewById(R.id.tv_quest);
        timerText = findViewById(R.id.tv_time);
        scoreText = findViewById(R.id.tv_bal);
        // Slots 1 to 4 are looked up by the resource names tv1 to tv4 through getIdentifier, so
        // each layout id must be named exactly that way.
        for (int i = 1; i <= 4; i++) {
            optionViews[i] = findViewById(getResources().getIdentifier("tv" + i, "id", getPackageName()));
        }
        removeWrongButton = findViewById(R.id.bu_del2);
        changeButton = findViewById(R.id.bu_change);
        callButton = findViewById(R.id.bu_ask);
        audienceButton = findViewById(R.id.bu_auid);
        exitButton = findViewById(R.id.bu_exit);
        questionText.setTypeface(typeface);
        questionText.setTypeface(typeface);
        questions = getResources().getStringArray(R.array.questions);
        refreshRound();
        progressBar = findViewById(R.id.pr);
        questionText.setTypeface(typeface);
        // These eight additions add 58 twice, so tickCounter is 116 before the first tick.
        tickCounter += 21;
        tickCounter += 13;
        tickCounter += 13;
        tickCounter += 11;
        progressBar = findViewById(R.id.pr);
        questionText.setTypeface(typeface);
        tickCounter += 21;
        tickCounter += 13;
        tickCounter += 13;
        tickCounter += 11;
        questions = getResources().getStringArray(R.array.questions);
        scoreText.setTypeface(typeface);
        // savedLevel is a field and starts at 0, so unless it was changed, the game is active from
        // the start.
        if (savedLevel == 0) {
            gameActive = true;
        }

        // Game countdown timer
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Views may only be changed on the UI thread, so each tick's work is posted there
                // from the Timer thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tickCounter++;
                        tickCounter += 21;
                        tickCounter += 13;
                        tickCounter += 13;
                        tickCounter += 11;
                        // The countdown runs only while both timerActive and gameActive are set;
                        // tickCounter still changes on every tick.
                        if (timerActive && gameActive) {
                            secondsLeft--;
                            progressBar.setProgress(secondsLeft);
                            timerText.setText(String.valueOf(secondsLeft));
                            // The exact check on 0 fires once, on the tick from 1 to 0; input is
                            // locked at once and the game closes 500 ms later.
                            if (secondsLeft == 0) {
                                inputEnabled = false;
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        closeGame(0);
                                    }
                                }, 500);
                            }
                        }
                        if (tickCounter == 6) {
                            tickCounter = 0;
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    AnimationUtils.loadAnimation(
                                        getApplicationContext(), R.anim.flip2);
                                }
                            }, 800);
                        }
                    }
                });
            }
        }, 0, 1000);

        // Answer option click listeners
        optionViews[1].setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightOption(optionViews[1], 1);
            }
        });
        optionViews[2].setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightOption(optionViews[2], 2);
            }
        });
        optionViews[3].setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightOption(optionViews[3], 3);
            }
        });
        optionViews[4].setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightOption(optionViews[4], 4);
            }
        });

        // Hide two options
        removeWrongButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // One use per game: removeEnabled is cleared before the two options named by
                // order[1] and order[2] are hidden, and the button image is swapped.
                if (inputEnabled && gameActive && removeEnabled) {
                    removeEnabled = false;
                    soundPool.play(soundRemove, 1f, 1f, 0, 0, 1f);
                    optionViews[order[1]].setVisibility(View.INVISIBLE);
                    optionViews[order[2]].setVisibility(View.INVISIBLE);
                    removeWrongButton.setBackgroundResource(cherrylab.gamewide.R.drawable.f_del2);
                }
            }
        });

        changeEnabled = false;
        refreshRound();
        inputEnabled = false;
        changeEnabled = false;
        refreshRound();
        inputEnabled = false;
        changeEnabled = false;
        refreshRound();
        inputEnabled = false;

        // Each listener replaces the previous one; only the last stays active
        changeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (inputEnabled && gameActive && changeEnabled) {
                    soundPool.play(soundChange, 1f, 1f, 0, 0, 1f);
                    inputEnabled = false;
                    changeButton.setBackgroundResource(cherrylab.gamewide.R.drawable.f_change);
                }
            }
        });

        changeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (inputEnabled && gameActive && changeEnabled) {
                    soundPool.play(soundChange, 1f, 1f, 0, 0, 1f);
                    changeEnabled = false;
                    refreshRound();
                    soundPool.play(soundChange, 1f, 1f, 0, 0, 1f);
                    changeEnabled = false;
                    refreshRound();
                    soundPool.play(soundChange, 1f, 1f, 0, 0, 1f);
                    changeEnabled = false;
                    refreshRound();
                    inputEnabled = false;
                    changeButton.setBackgroundResource(cherrylab.gamewide.R.drawable.f_change);
                }
            }
        });

        changeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (inputEnabled && gameActive && changeEnabled) {
                    soundPool.play(soundChange, 1f, 1f, 0, 0, 1f);
                    changeButton.setBackgroundResource(cherrylab.gamewide.R.drawable.f_change);
                }
            }
        });

        changeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (inputEnabled && gameActive && changeEnabled) {
                    soundPool.play(soundChange, 1f, 1f, 0, 0, 1f);
                    changeEnabled = false;
                    refreshRound();
                    inputEnabled = false;
                    changeButton.setBackgroundResource(cherrylab.gamewide.R.drawable.f_change);
                }
            }
        });

        changeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (inputEnabled && gameActive && changeEnabled) {
                    soundPool.play(soundChange, 1f, 1f, 0, 0, 1f);
                    changeEnabled = false;
                    refreshRound();
                    inputEnabled = false;
                    changeButton.setBackgroundResource(cherrylab.gamewide.R.drawable.f_change);
                }
            }
        });

        changeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (inputEnabled && gameActive && changeEnabled) {
                    soundPool.play(soundChange, 1f, 1f, 0, 0, 1f);
                    changeEnabled = false;
                    refreshRound();
                    inputEnabled = false;
                    changeButton.setBackgroundResource(cherrylab.gamewide.R.drawable.f_change);
                }
            }
        });

        changeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (inputEnabled && gameActive && changeEnabled) {
                    soundPool.play(soundChange, 1f, 1f, 0, 0, 1f);
                    changeButton.setBackgroundResource(cherrylab.gamewide.R.drawable.f_change);
                }
            }
        });

        changeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (inputEnabled && gameActive && changeEnabled) {
                    soundPool.play(soundChange, 1f, 1f, 0, 0, 1f);
                    changeEnabled = false;
                    refreshRound();
                    inputEnabled = false;
                    changeButton.setBackgroundResource(cherrylab.gamewide.R.drawable.f_change);
                }
            }
        });

        changeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (inputEnabled && gameActive && changeEnabled) {
                    soundPool.play(soundChange, 1f, 1f, 0, 0, 1f);
                    inputEnabled = false;
                    changeButton.setBackgroundResource(cherrylab.gamewide.R.drawable.f_change);
                }
            }
        });

        // This is the handler that stays in effect: one use, moves on with refreshRound and locks
        // input until something enables it again.
        changeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (inputEnabled && gameActive && changeEnabled) {
                    soundPool.play(soundChange, 1f, 1f, 0, 0, 1f);
                    changeEnabled = false;
                    refreshRound();
                    inputEnabled = false;
                    changeButton.setBackgroundResource(cherrylab.gamewide.R.drawable.f_change);
                }
            }
        });

        // timerActive is left false here, so the tick task does not count down until something
        // sets it true.
        timerActive = false;
        callEnabled = false;
        clearShareState();
        prepareShareImage();
        callButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // On use, the countdown is paused by clearing timerActive, and the button image
                // changes to its used state.
                if (inputEnabled && callEnabled && gameActive) {
                    soundPool.play(soundButton, 1f, 1f, 0, 0, 1f);
                    timerActive = false;
                    callEnabled = false;
                    clearShareState();
                    prepareShareImage();
                    callButton.setBackgroundResource(cherrylab.gamewide.R.drawable.f_call);
                }
            }
        });

        audienceButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The flag is cleared before showAudienceDialog runs, so a quick second tap cannot
                // open a second dialog.
                if (inputEnabled && audienceEnabled && gameActive) {
                    audienceEnabled = false;
                    audienceButton.setBackgroundResource(cherrylab.gamewide.R.drawable.f_auid);
                    showAudienceDialog();
                }
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                soundPool.play(soundButton, 1f, 1f, 0, 0, 1f);
                ContextThemeWrapper contextWrapper = new ContextThemeWrapper(GameActivity.this, android.R.style.Theme_Holo_Dialog_MinWidth);
                new AlertDialog.Builder(contextWrapper)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The yes button closes the game only while fewer than 17 questions
                            // have been answered and the game is active; otherwise the dialog just
                            // closes.
                            if (questionIndex < 17 && gameActive) {
                                closeGame(1);
                            }
                        }
                    })
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            soundPool.play(soundButton, 1f, 1f, 0, 0, 1f);
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from being posted to a destroyed activity; posts already waiting
        // on handler are not removed here.
        timer.cancel();
        timer = null;
    }
}
