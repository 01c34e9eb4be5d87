/*
 * Runs one quiz screen with four answer views, a per-second countdown and four helps: fifty-fifty,
 * audience poll, change question and call. Each help is guarded by turnActive, gameActive and its
 * own availability flag. onCreate wires the views, sounds, ads and the connection client, then
 * starts a Timer whose ticks hop to the UI thread to count secondsLeft down and close the screen
 * at zero. A tap on an answer goes through highlightAnswer, which chains Handler delays to advance
 * questionCount, routes every third question through showInterstitial, and closes the screen after
 * the seventeenth. answerIndexes is shared state: slot 0 marks the correct answer, and slots 1 and
 * 2 mark the two answers the fifty-fifty hides, which showAudiencePoll reads again to hide the
 * matching bars.
 */
package com.prilero.jirb;

import android.app.Activity;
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

public class QuizActivity extends AppCompatActivity implements f.b, f.c {

    /**
     * Loaded once in onCreate from the asset named by R.string.fonty and applied to the question,
     * status and dialog texts.
     */
    Typeface typeface;
    private TextView questionView, countdownView,
            statusView;
    private Button callButton, changeButton, audienceButton,
            fiftyButton, infoButton;
    private ProgressBar progressBar;
    /**
     * Only slots 1 to 4 are filled in onCreate, so answer positions are 1-based; slot 0 and slots
     * 5 to 14 stay null and must not be dereferenced.
     */
    private TextView[] answerViews = new TextView[15];
    /**
     * Slot 0 is the position of the correct answer, and slots 1 and 2 are the positions hidden by
     * the fifty-fifty help. With these values the correct answer is view 1 and views 2 and 3 are
     * the ones hidden; each of these three values must stay within 1 to 4 to index a filled view.
     */
    int[] answerIndexes = {1, 2, 3, 4, 5, 2, 3, 4, 12, 3, 6, 9, 8, 7};
    String[] questions;
    Random random = new Random();
    /**
     * setting comes from the "set" preference, and stage keeps its default of 0, which makes
     * onCreate leave gameActive false.
     */
    int setting, questionCount = 0, stage;
    SharedPreferences prefs;
    /**
     * turnActive and gameActive must both be true for any answer tap or help button to act;
     * bonusRound switches pointMultiplier to 5 when an answer is picked.
     */
    private boolean turnActive = false, gameActive = false, bonusRound = false;
    Timer timer = new Timer();
    /**
     * tickCount is a running total bumped both in onCreate and on every timer tick; secondsLeft is
     * the countdown shown in countdownView and progressBar. The sound fields hold the SoundPool
     * ids passed to play().
     */
    int tickCount = 0, elapsed = 0, secondsLeft, soundSelected, soundDialog, soundChange, soundClick;
    /**
     * Created on the main thread, so every postDelayed runnable in this class runs on the UI
     * thread and may touch views directly.
     */
    Handler handler = new Handler();
    /**
     * Each help flag is cleared when its button is used, and the button then gets its used
     * drawable. countdownRunning gates the per-second decrement in the timer task.
     */
    boolean callAvailable = true, changeAvailable = true, audienceAvailable = true, fiftyAvailable = true, countdownRunning = false;
    List<Integer> pickedIndexes = new ArrayList<>();
    int pointMultiplier = 1, score = 0;
    SoundPool soundPool;
    InterstitialAd interstitialAd;


    // CLOSE
    private void closeActivity(int i) {
        // Clearing countdownRunning stops the timer task from decrementing secondsLeft while the
        // activity is finishing. The Timer itself keeps running until onDestroy cancels it.
        countdownRunning = false;

        finish();
        // Must follow finish() so the enter and exit animations apply to this transition.
        overridePendingTransition(R.anim.activity_1, R.anim.activity_2);
    }

    private void resetRound() {

    }

    /**
     * Builds a borderless dialog with four bars, one per answer column, sized and labelled with
     * invented vote shares. The correct answer always gets the largest share, and the four shares
     * always add up to 100.
     */
    private void showAudiencePoll() {
        final Dialog dialog = new Dialog(this, R.style.customDialog_right_to_left);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.asky4n44);

        final TextView col1 = dialog.findViewById(R.id.tv_col1);
        final TextView col2 = dialog.findViewById(R.id.tv_col2);
        final TextView col3 = dialog.findViewById(R.id.tv_col3);
        final TextView col4 = dialog.findViewById(R.id.tv_col4);

        final TextView mText1 = dialog.findViewById(R.id.text_col1);
        final TextView mText2 = dialog.findViewById(R.id.text_col2);
        final TextView mText3 = dialog.findViewById(R.id.text_col3);
        final TextView mText4 = dialog.findViewById(R.id.text_col4);

        final TextView stat = dialog.findViewById(R.id.tv_title);
        stat.setTypeface(typeface);

        // Sound is played before the poll values are computed, so it starts as the dialog is being
        // built rather than when it appears.
        soundPool.play(soundDialog, 1, 1, 0, 0, 1);

        // Checks whether the fifty-fifty has been used by testing the visibility of the first
        // answer it hides; if so, the bars and labels for both hidden positions are hidden too.
        // The numbers below are still computed and shown for all four columns, so hidden bars
        // still receive a height.
        if (answerViews[answerIndexes[1]].getVisibility() == View.INVISIBLE) {
            final int hiddenFirst = answerIndexes[1];
            final int hiddenSecond = answerIndexes[2];

            switch (hiddenFirst) {
                case 1:
                    col1.setVisibility(View.INVISIBLE);
                    mText1.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    col2.setVisibility(View.INVISIBLE);
                    mText2.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    col3.setVisibility(View.INVISIBLE);
                    mText3.setVisibility(View.INVISIBLE);
                    break;
                case 4:
                    col4.setVisibility(View.INVISIBLE);
                    mText4.setVisibility(View.INVISIBLE);
                    break;
            }
            switch (hiddenSecond) {
                case 1:
                    col1.setVisibility(View.INVISIBLE);
                    mText1.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    col2.setVisibility(View.INVISIBLE);
                    mText2.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    col3.setVisibility(View.INVISIBLE);
                    mText3.setVisibility(View.INVISIBLE);
                    break;
                case 4:
                    col4.setVisibility(View.INVISIBLE);
                    mText4.setVisibility(View.INVISIBLE);
                    break;
            }
        }

        // Correct share is 30 to 59 and the first dummy share is 10 to 29. The second dummy takes
        // what is left minus 7, so with correct 40 and first 20 it is 100-20-40-7 = 33, which is
        // below 40, so no swap happens and the third share becomes 100-40-20-33 = 7.
        final int correct = answerIndexes[0];                       // correct index
        int correctPollValue = random.nextInt(30) + 30;   // correct answer poll %
        final int firstDummyValue = random.nextInt(20) + 10;  // dummy answer poll %
        int secondDummyValue = 100 - firstDummyValue - correctPollValue - 7;      // dummy answer poll %
        // Swap case, with correct 30 and first 10: the second share is 100-10-30-7 = 53, which is
        // at least 30. The correct share becomes 53, the second becomes 29, and the third becomes
        // 100-53-10-29 = 8. The third dummy is therefore always 7 or 8, and the second ranges from
        // 5 to 53.
        if (secondDummyValue >= correctPollValue) {
            // the right answer keeps the largest share
            int share = secondDummyValue;
            secondDummyValue = correctPollValue - 1;
            correctPollValue = share;
        }
        final int thirdDummyValue = 100 - correctPollValue - firstDummyValue - secondDummyValue;     // dummy answer poll %

        // Places the correct share on the column matching answerIndexes[0] and spreads the dummies
        // over the others. Bar height is the percentage times 3 in layout units, so 53% gives 159.
        // When correct is 4, the second dummy goes to column 3 and the third to column 2. The
        // height is set on the existing layout params before show(), so no extra layout request is
        // needed.
        switch (correct) {
            case 1:
                col1.getLayoutParams().height = correctPollValue * 3;
                mText1.setText(String.valueOf(correctPollValue) + "%");
                col2.getLayoutParams().height = firstDummyValue * 3;
                mText2.setText(String.valueOf(firstDummyValue) + "%");
                col3.getLayoutParams().height = secondDummyValue * 3;
                mText3.setText(String.valueOf(secondDummyValue) + "%");
                col4.getLayoutParams().height = thirdDummyValue * 3;
                mText4.setText(String.valueOf(thirdDummyValue) + "%");
                break;
            case 2:
                col2.getLayoutParams().height = correctPollValue * 3;
                mText2.setText(String.valueOf(correctPollValue) + "%");
                col1.getLayoutParams().height = firstDummyValue * 3;
                mText1.setText(String.valueOf(firstDummyValue) + "%");
                col3.getLayoutParams().height = secondDummyValue * 3;
                mText3.setText(String.valueOf(secondDummyValue) + "%");
                col4.getLayoutParams().height = thirdDummyValue * 3;
                mText4.setText(String.valueOf(thirdDummyValue) + "%");
                break;
            case 3:
                col3.getLayoutParams().height = correctPollValue * 3;
                mText3.setText(String.valueOf(correctPollValue) + "%");
                col1.getLayoutParams().height = firstDummyValue * 3;
                mText1.setText(String.valueOf(firstDummyValue) + "%");
                col2.getLayoutParams().height = secondDummyValue * 3;
                mText2.setText(String.valueOf(secondDummyValue) + "%");
                col4.getLayoutParams().height = thirdDummyValue * 3;
                mText4.setText(String.valueOf(thirdDummyValue) + "%");
                break;
            case 4:
                col4.getLayoutParams().height = correctPollValue * 3;
                mText4.setText(String.valueOf(correctPollValue) + "%");
                col1.getLayoutParams().height = firstDummyValue * 3;
                mText1.setText(String.valueOf(firstDummyValue) + "%");
                col3.getLayoutParams().height = secondDummyValue * 3;
                mText3.setText(String.valueOf(secondDummyValue) + "%");
                col2.getLayoutParams().height = thirdDummyValue * 3;
                mText2.setText(String.valueOf(thirdDummyValue) + "%");
                break;
        }

        // close
        Button close = dialog.findViewById(R.id.bu1);
        close.setTypeface(typeface);
        // Dismissing and playing the click are the only effects; the help stays spent because
        // audienceAvailable was already cleared by the caller.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                soundPool.play(soundClick, 1, 1, 0, 0, 1);
            }
        });

        dialog.show();
    }

    private void resetCallHelp() {

    }

    /**
     * Builds an ACTION_SEND intent typed image/jpg and a file Uri for image.jpg at the root of
     * external storage. Both live only in local variables within this method.
     */
    private void shareImage() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpg");

        String string = Environment.getExternalStorageDirectory()
                + "/image.jpg";
        File file = new File(string);
        Uri uri = Uri.fromFile(file);

    }

    //AD
    private void requestAd() {
        // The builder's b() call receives the fixed string before build(); the resulting request
        // loads into interstitialAd, which must already have its ad unit id set in onCreate.
        AdRequest adRequest = new AdRequest.Builder()
                .b("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        interstitialAd.loadAd(adRequest);

    }

    /**
     * Called right after questionCount is incremented, so counts 3, 6, 9 and so on take the ad
     * branch, while 1, 2, 4 and 5 go straight to resetRound.
     */
    private void showInterstitial() {
        if (questionCount % 3 == 0) {
            // When a() returns true, b() is called and resetRound is left to the listener below;
            // otherwise the round resets at once.
            if (interstitialAd.a()) {
                interstitialAd.b();
            } else {
                resetRound();
            }

            // The listener is attached on every ad-branch pass and replaces the previous one. Its
            // c() callback resets the round and requests the next interstitial, so a fresh ad is
            // loading before the next multiple of 3.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void c() {
                    resetRound();
                    requestAd();
                }
            });
        } else {
            resetRound();
        }
    }

    //
    // ANSWER RESULT CHECKING
    //
    private void highlightAnswer(final TextView answerView, final int thisAnswer) {
        // Taps are ignored once the countdown has ended (turnActive false) or the game is not
        // running, so a late tap cannot start the delayed chain below.
        if (turnActive && gameActive) {
            // make sure the game hasn't timed out!
            // highlight button

            if (bonusRound) {
                pointMultiplier = 5;
            }
            soundPool.play(soundSelected, 1, 1, 0, 0, 1);
            // Only the tapped view is highlighted; the correct answer is highlighted later, and
            // only on the path where the game is no longer active.
            answerView.setBackgroundResource(R.drawable.selected);

            // First delay is 35000 ms. After it, gameActive decides the branch: if still active, a
            // further 30010 ms passes before questionCount moves on; if not, the correct answer is
            // marked and the screen closes after 302000 ms.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (gameActive) {

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                questionCount++;
                                // questionCount starts at 0 and is bumped once per answered
                                // question, so the seventeenth answer reaches 17 and closes the
                                // screen after 15020 ms instead of showing another round.
                                if (questionCount < 17) {
                                    showInterstitial();
                                } else {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            closeActivity(0);
                                        }
                                    }, 15020);
                                }
                            }
                        }, 30010);
                    } else {
                        // Marks the correct answer's view using the same selected background as
                        // the tapped one, so both read as highlighted.
                        answerViews[answerIndexes[0]].setBackgroundResource(R.drawable.selected);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                closeActivity(0);
                            }
                        }, 302000);
                    }
                }
            }, 35000);
        }
    }


    f apiClient;
    /**
     * Request code used when bhu.a starts resolution; onActivityResult matches on this same value,
     * 9001, to clear the sign-in flags.
     */
    private static int signInRequestCode = 9001;

    /**
     * resolvingError blocks a second resolution while one is under way; shouldResolve and
     * signInPending decide whether a failure is acted on at all.
     */
    private boolean resolvingError = false, shouldResolve = true, signInPending = false;

    @Override
    public void a(Bundle bundle) {

    }

    @Override
    public void a(int i) {
        // Calls e() on the client again whenever this callback fires with any int.
        apiClient.e();
    }

    @Override
    public void a(ago connectionResult) {
// onConnectionFailed
        if (resolvingError) {
            // already resolving error
            return;
        }

        // Failures are handled only once per cycle. After the first pass, shouldResolve is false,
        // so a later failure returns here unless signInPending has been set true again.
        if (!signInPending && !shouldResolve) {
            return;
        }

        shouldResolve = false;
        signInPending = false;
        // Set before calling bhu.a so a re-entrant failure callback returns at the first check. It
        // is cleared again when bhu.a returns false, or later in onActivityResult.
        resolvingError = true;

        if (!bhu.a(this, apiClient, connectionResult, signInRequestCode, getString(R.string.signin_failure))) {
            resolvingError = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes pass through untouched. For 9001, both flags are cleared
        // first so a new failure can start a fresh resolution.
        if (requestCode == signInRequestCode) {
            signInPending = false;
            resolvingError = false;

            if (resultCode == Activity.RESULT_OK) {
                // On RESULT_OK the client's e() is called again; any other result code goes to
                // bhu.a along with the sign-in failure string id.
                apiClient.e();
            } else {
                // Bring up an error dialog to alert the user that sign-in
                // failed.
                bhu.a(this, requestCode, resultCode, R.string.signin_failure);
            }
        }


    }


    // BACK BUTTON PRESSED
    @Override
    public void onBackPressed() {
        // Confirm dialog: the positive button leaves for the main menu and the negative one stays
        // on the quiz.
        new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Dialog_MinWidth))

                .setPositiveButton("2", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent(getApplicationContext(), MainMenuActivity.class);
                        startActivity(intent);

                        finish();
                        overridePendingTransition(R.anim.activity_1,
                                R.anim.activity_2);
                        // The pool is released because this activity is finishing. Nothing later
                        // in this listener plays sound, and the dismiss that follows needs no
                        // pool.
                        soundPool.release();


                        dialog.dismiss();
                    }
                })

                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The click sound plays after dismissing, so it is heard as the dialog
                        // closes.
                        soundPool.play(soundClick, 1, 1, 0, 0, 1);

                    }
                }).setIcon(android.R.drawable.ic_dialog_info).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.gavu747);
        prefs = getApplicationContext().getSharedPreferences(getString(R.string.file), MODE_PRIVATE);
        // At most 3 streams play at once on the music stream; sound ids are kept in the soundX
        // fields.
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 1);
        typeface = Typeface.createFromAsset(getAssets(), getString(R.string.fonty));


        //setting
        setting = prefs.getInt("set", 0);


        // Registers this activity for both callback interfaces before build. onCreate builds
        // apiClient three times, and each build replaces the field's previous instance.
        apiClient = new f.a(this)
                .a((f.b) this)
                .a((f.c) this)
                .b();

        //AD
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        // The ad unit id must be set before requestAd runs, which is why requestAd is called only
        // after this line.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.Interstitia));
        requestAd();

        //tv
        questionView = findViewById(R.id.tv_quest);
        countdownView = findViewById(R.id.tv_time);
        statusView = findViewById(R.id.tv_bal);
        // Looks up views tv1 to tv4 by resource name and stores them at indices 1 to 4, matching
        // the 1-based values in answerIndexes.
        for (int i = 1; i <= 4; i++) {
            answerViews[i] = findViewById(getResources().getIdentifier("tv" + i, "id", getPackageName()));
        }
        fiftyButton = findViewById(R.id.bu_del2);
        changeButton = findViewById(R.id.bu_change);
        callButton = findViewById(R.id.bu_ask);
        audienceButton = findViewById(R.id.bu_auid);
        infoButton = findViewById(R.id.bu_exit);
        questionView.setTypeface(typeface);

        // questions
        questions = getResources().getStringArray(R.array.questions);



        // reset initial settings
        resetRound();

        progressBar = findViewById(R.id.pr);
        questionView.setTypeface(typeface);
        // These four additions total 58, and the block below repeats them, so tickCount is 116
        // before the timer starts.
        tickCount += 21;
        tickCount += 13;
        tickCount += 13;
        tickCount += 11;

        progressBar = findViewById(R.id.pr);
        questionView.setTypeface(typeface);
        tickCount += 21;
        tickCount += 13;
        tickCount += 13;
        tickCount += 11;

        questions = getResources().getStringArray(R.array.questions);

        apiClient = new f.a(this)
                .a((f.b) this)
                .a((f.c) this)
                .b();

        statusView.setTypeface(typeface);

        // stage is never assigned in this class and keeps its default 0, so gameActive stays false
        // after onCreate.
        if (this.stage == 0) {
            gameActive = false;
        }

        // Starts with no delay and repeats every 1000 ms on the Timer's own thread. The body hops
        // to the UI thread because it updates views and reads fields also written by click
        // handlers.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each tick adds 1+21+13+13+11 = 59, so from 116 the first tick gives 175
                        // and the second gives 234.
                        tickCount += 1;
                        tickCount += 21;
                        tickCount += 13;
                        tickCount += 13;
                        tickCount += 11;

                        // The countdown only moves while countdownRunning and gameActive are both
                        // true; each tick takes one second off and mirrors it in both the bar and
                        // the text.
                        if (countdownRunning == true && gameActive == true) {
                            secondsLeft--;
                            progressBar.setProgress(secondsLeft);
                            countdownView.setText(String.valueOf(secondsLeft));

                            // Reaching exactly 0 ends the turn, so answer taps and helps are
                            // refused, and the screen closes half a second later.
                            if (secondsLeft == 0) {

                                turnActive = false;
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        closeActivity(0);

                                    }
                                }, 500);
                            }
                        }
                        // The reset and the animation load run only when the running total lands
                        // exactly on 6. The posted runnable loads flip2 after 800 ms but does not
                        // start it on any view.
                        if (tickCount == 6) {
                            tickCount = 0;

                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.flip2);

                                }
                            }, 800);
                        }
                    }

                });


            }
        }, 0, 1000);

        // Each answer view passes its own 1-based position to highlightAnswer, in the same
        // numbering answerIndexes uses.
        answerViews[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightAnswer(answerViews[1], 1);
            }
        });

        answerViews[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightAnswer((answerViews[2]), 2);
            }
        });

        answerViews[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightAnswer(answerViews[3], 3);
            }
        });

        answerViews[4].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightAnswer(answerViews[4], 4);
            }
        });

        // help
        fiftyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One-time help: the flag is cleared before the views change, so a second tap does
                // nothing.
                if (turnActive && gameActive && fiftyAvailable) {
                    fiftyAvailable = false;

                    soundPool.play(soundDialog, 1, 1, 0, 0, 1);

                    // Hides the two positions stored in answerIndexes slots 1 and 2.
                    // showAudiencePoll tests the first of these for INVISIBLE to learn that this
                    // help was used.
                    answerViews[answerIndexes[1]].setVisibility(View.INVISIBLE);
                    answerViews[answerIndexes[2]].setVisibility(View.INVISIBLE);

                    fiftyButton.setBackgroundResource(R.drawable.f_del2);
                }
            }
        });

        // change question help
        changeAvailable = false;

        resetRound();
        turnActive = false;

        changeAvailable = false;
        resetRound();
        turnActive = false;

        changeAvailable = false;
        resetRound();
        turnActive = false;
        // Each setOnClickListener call on changeButton replaces the one before, so only the
        // listener attached last in this method receives clicks.
        changeButton.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                if (turnActive && gameActive && changeAvailable) {
                    soundPool.play(soundChange, 1, 1, 0, 0, 1);

                    turnActive = false;
                    changeButton.setBackgroundResource(R.drawable.f_change);

                }
            }
        });

        apiClient = new f.a(this)
                .a((f.b) this)
                .a((f.c) this)
                .b();
        changeButton.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                if (turnActive && gameActive && changeAvailable) {
                    soundPool.play(soundChange, 1, 1, 0, 0, 1);

                    changeAvailable = false;

                    resetRound();

                    // Builds a client with no callbacks registered and stores it in apiClient,
                    // replacing the one built in onCreate.
                    apiClient = new f.a(QuizActivity.this)

                            .b();

                    soundPool.play(soundChange, 1, 1, 0, 0, 1);

                    changeAvailable = false;

                    resetRound();

                    soundPool.play(soundChange, 1, 1, 0, 0, 1);

                    changeAvailable = false;

                    resetRound();

                    turnActive = false;
                    changeButton.setBackgroundResource(R.drawable.f_change);

                }
            }
        });

        changeButton.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                if (turnActive && gameActive && changeAvailable) {
                    soundPool.play(soundChange, 1, 1, 0, 0, 1);

                    changeButton.setBackgroundResource(R.drawable.f_change);

                }
            }
        });

        changeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (turnActive && gameActive && changeAvailable) {
                    soundPool.play(soundChange, 1, 1, 0, 0, 1);

                    changeAvailable = false;

                    resetRound();
                    turnActive = false;
                    changeButton.setBackgroundResource(R.drawable.f_change);

                }
            }
        });

        changeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (turnActive && gameActive) {

                    if (changeAvailable) {

                    }
                }
            }
        });

        changeButton.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                if (turnActive && gameActive && changeAvailable) {
                    soundPool.play(soundChange, 1, 1, 0, 0, 1);

                    changeButton.setBackgroundResource(R.drawable.f_change);

                }
            }
        });

        changeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (turnActive && gameActive && changeAvailable) {
                    soundPool.play(soundChange, 1, 1, 0, 0, 1);

                    changeButton.setBackgroundResource(R.drawable.f_change);

                }
            }
        });

        changeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (turnActive && gameActive && changeAvailable) {
                    changeButton.setBackgroundResource(R.drawable.f_change);

                }
            }
        });

        changeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (turnActive && gameActive && changeAvailable) {
                    soundPool.play(soundChange, 1, 1, 0, 0, 1);

                    changeButton.setBackgroundResource(R.drawable.f_change);

                }
            }
        });

        // This is the changeButton listener that stays attached: it plays the change sound, spends
        // the help, resets the round, ends the turn and shows the used drawable.
        changeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (turnActive && gameActive && changeAvailable) {
                    soundPool.play(soundChange, 1, 1, 0, 0, 1);

                    changeAvailable = false;

                    resetRound();
                    turnActive = false;
                    changeButton.setBackgroundResource(R.drawable.f_change);

                }
            }
        });

        // call friend
        countdownRunning = false;
        callAvailable = false;

        resetCallHelp();
        shareImage();

        callButton.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                // Requires callAvailable, which onCreate has just cleared. When the guard passes,
                // the countdown is stopped before the help is marked used.
                if (turnActive && callAvailable && gameActive) {
                    soundPool.play(soundClick, 1, 1, 0, 0, 1);

                    countdownRunning = false;
                    callAvailable = false;

                    resetCallHelp();
                    shareImage();
                    callButton.setBackgroundResource(R.drawable.f_call);

                }
            }
        });

        // audience poll
        audienceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag and drawable are updated before the dialog is built, so a quick second
                // tap cannot open a second poll.
                if (turnActive && audienceAvailable && gameActive) {
                    audienceAvailable = false;

                    audienceButton.setBackgroundResource(R.drawable.f_auid);

                    showAudiencePoll();
                }
            }
        });

        infoButton.setOnClickListener(new View.OnClickListener()

        {

            @Override
            public void onClick(View v) {
                soundPool.play(soundClick, 1, 1, 0, 0, 1);

                // Shows a themed dialog with only an info icon, and no title, message or buttons.
                new AlertDialog.Builder(new ContextThemeWrapper(QuizActivity.this, android.R.style.Theme_Holo_Dialog_MinWidth))
                        .setIcon(android.R.drawable.ic_dialog_info).show();
            }
        });

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Cancelling stops the per-second task from posting UI work after the activity is gone.
        // The field is then nulled, so the Timer cannot be scheduled again.
        timer.cancel();
        timer = null;

    }
}
