/*
 * Runs a timed multiple-choice quiz. onCreate loads three question arrays, wires the views and
 * starts a one-second countdown. loadQuestion then picks a question for the current tier and
 * reveals four shuffled options one by one. A tap goes through selectOption, which scores the
 * answer and then either moves on through advanceQuestion, offers a retry behind an ad through
 * showRetryDialog, or ends in openResult, which hands the question number and score to
 * ResultActivity. Four once-per-game lifelines share the answerEnabled gate with the answer views,
 * and onResume decides after an ad whether play goes on.
 */
package com.google.android.gms.gtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.prilero.jirb.MainMenuActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the listener for both ad objects: it passes itself to interstitialAd.a and rewardAd.a.
 * Its callback overrides do nothing, set the adFailed, adStarted or rewardEarned flags, or request
 * a new ad.
 */
public class QuizActivity extends Activity implements com.facebook.ads.j, afy {
    LinearLayout rootLayout;
    /**
     * Tier boundaries on questionNumber: 0 to 6 read easyQuestions, 7 to 13 mediumQuestions and 14
     * to 18 hardQuestions. All three are set in onCreate before the first loadQuestion.
     */
    int easyLimit;
    int mediumLimit;
    int hardLimit;
    String[] easyQuestions;
    String[] mediumQuestions;
    String[] hardQuestions;
    /**
     * Length of the current tier's array; pickQuestionIndex draws below it.
     */
    int poolSize;
    int easyCount;
    int mediumCount;
    int hardCount;
    int shuffleMode;
    int secondsLeft;
    InterstitialAd interstitial;
    /**
     * Start of the current five-entry block: the question text, then the correct answer at +1 and
     * three other answers at +2 to +4.
     */
    int questionIndex;
    Typeface fontTypeface;
    /**
     * Count of correct answers so far. It drives the tier, the round label, the ad breaks after 6
     * and 11 and the win at 17.
     */
    int questionNumber = 0;
    /**
     * Grows by 10 per correct answer, so a full win carries 170 to ResultActivity.
     */
    int score = 0;
    private ImageView logoView;
    private TextView questionText;
    private TextView timeText;
    private TextView balanceText;
    /**
     * Has five slots so a view can be indexed by its display position 1 to 4; slot 0 stays null.
     */
    private TextView[] optionViews = new TextView[5];
    private Button askButton;
    private Button changeButton;
    private Button audienceButton;
    private Button deleteButton;
    private Button exitButton;
    private Button volumeButton;
    private ProgressBar progressBar;
    SharedPreferences prefs;
    /**
     * After each shuffle, optionOrder[0] is the position (1 to 4) that holds the correct answer,
     * and optionOrder[1..3] hold the array's other answers in order. The answer check, the
     * lifelines and the audience bars all read it.
     */
    int[] optionOrder = {1, 2, 3, 4};
    String[] config;
    String firstConfig;
    String secondConfig;
    Random random = new Random();
    afx rewardAd;
    private com.facebook.ads.h interstitialAd;
    /**
     * Gate shared by answer taps, the lifelines, the exit button and back. It opens 300 ms after
     * the fourth option appears and closes as soon as an answer is picked or time runs out.
     */
    private boolean answerEnabled = false;
    private boolean readyFlag = true;
    private boolean answerLocked = false;
    Timer countdownTimer = new Timer();
    String volumeKey;
    String applyConnectKey;
    String goKey;
    String millionCountKey;
    int elapsedSeconds = 0;
    Handler uiHandler = new Handler();
    boolean askAvailable = true;
    boolean changeAvailable = true;
    boolean audienceAvailable = true;
    boolean deleteAvailable = true;
    boolean timerRunning = false;
    /**
     * Records whether the countdown was running when the activity paused, so onResume restarts
     * only a countdown that was live.
     */
    boolean timerPaused = false;
    /**
     * Block starts already asked this game; pickQuestionIndex rejects them.
     */
    List<Integer> usedIndices = new ArrayList<>();
    boolean adFailed = false;
    /**
     * Set by the ad callbacks and read in onResume, which then clears both flags.
     */
    boolean adStarted = false;
    boolean rewardEarned = false;
    boolean stopped = false;
    /**
     * Seconds per question. The first timer tick runs at once, so the display starts at 90.
     */
    int timeLimit = 91;
    boolean easyTier = false;
    boolean mediumTier = false;
    boolean hardTier = false;

    /**
     * Handles a tap on the option shown at position index. It acts only while answerEnabled is
     * open, and it closes that gate and the countdown at once, so a second tap or a timeout can't
     * interfere during the reveal delay.
     */
    private void selectOption(TextView option, int index) {
        if (answerEnabled) {
            timerRunning = false;
            answerEnabled = false;
            EventLogger.log(1);
            // Mark chosen answer as selected
            option.setBackgroundResource(cherrylab.gamewide.R.drawable.selected);
            // The reveal waits 1 s, or 6.5 s when questionNumber is 16, which is the seventeenth
            // and last question.
            int delay = 1000;
            if (questionNumber == 16) {
                delay = 6500;
                EventLogger.log(11);
            }
            // The verdict runs after the delay, so the selected background stays on screen before
            // right or wrong is shown.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The answer is correct when the tapped position equals optionOrder[0]. For
                    // example, with optionOrder {3,1,4,2} only position 3 wins.
                    if (optionOrder[0] == index) {
                        score += 10;
                        EventLogger.log(3);
                        // Counting before unlockAchievements and showRoundLabel means both see the
                        // new total; the first right answer shows the label for 1.
                        questionNumber++;
                        if (questionNumber == 6 || questionNumber == 11) {
                            EventLogger.log(10);
                        }
                        unlockAchievements();
                        if (questionNumber <= 17) {
                            showRoundLabel();
                        }
                        // correct selection effect
                        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), cherrylab.gamewide.R.anim.blink);
                        option.startAnimation(anim);
                        // Reaching 17 ends the game: a win toast, then the result screen 4 s later
                        // instead of a new question.
                        if (questionNumber == 17) {
                            Toast.makeText(QuizActivity.this, getString(cherrylab.gamewide.R.string.wingame), Toast.LENGTH_SHORT).show();
                            EventLogger.log(10);
                            EventLogger.log(12);
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    openResult(0);
                                }
                            }, 4000);
                        } else {
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (questionNumber < 17) {
                                        advanceQuestion();
                                    }
                                }
                            }, 1800);
                        }
                        return;
                    }
                    // Wrong answer: the tapped view turns wrong, and the view at optionOrder[0]
                    // blinks and is highlighted so the player sees the right one.
                    EventLogger.log(4);
                    option.setBackgroundResource(cherrylab.gamewide.R.drawable.wrong);
                    final TextView correctOption = optionViews[optionOrder[0]];
                    Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), cherrylab.gamewide.R.anim.blink);
                    correctOption.startAnimation(anim);
                    // Highlight correct answer
                    correctOption.setBackgroundResource(cherrylab.gamewide.R.drawable.selected);

                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            timerRunning = false;
                            // Once 14 answers have been right, a miss goes straight to the result
                            // screen 2 s later. Before that it offers showRetryDialog.
                            if (questionNumber >= 14) {
                                openResult(0);
                            } else {
                                showRetryDialog();
                            }
                        }
                    }, 2000);
                }
            }, delay);
        }
    }

    /**
     * Makes one option view visible with a fade-in after delay ms. Only the call for position 4
     * opens answerEnabled, 300 ms after that view appears, and only if answerLocked is not set.
     * With loadQuestion's spacing, answers open about 2.7 s after a question loads.
     */
    private void showOption(final TextView option, int delay, final int position) {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                option.setVisibility(View.VISIBLE);
                Animation fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), cherrylab.gamewide.R.anim.tvin);
                option.startAnimation(fadeIn);
                EventLogger.log(2);
                if (position == 4) {
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!answerLocked) {
                                answerEnabled = true;
                            }
                        }
                    }, 300);
                }
            }
        }, delay);
    }

    /**
     * Writes one int with apply, so later reads through prefs see it at once while the disk write
     * happens in the background. Any exception is only logged.
     */
    private void putPrefInt(String key, int value) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, value);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fisher-Yates shuffle in place: walking from the end, each slot swaps with a random slot at
     * or before it, so every order of the four values is equally likely. For example, i=3 and j=1
     * swap array[3] and array[1]. It also sets answerLocked when shuffleMode is 1.
     */
    private void shuffle(int[] array) {
        if (shuffleMode == 1) {
            answerLocked = true;
        }
        Random rng = new Random();
        for (int i = array.length - 1; i > 0; i--) {
            int j = rng.nextInt(i + 1);
            int temp = array[j];
            array[j] = array[i];
            array[i] = temp;
        }
    }

    /**
     * Starts ResultActivity with questionNumber, score and a reason code under keys read from
     * string resources, then finishes this activity. The reason is 1 when the player withdraws
     * through the exit button or back, and 0 for every other ending.
     */
    private void openResult(int reason) {
        try {
            Intent intent = new Intent(getApplicationContext(), ResultActivity.class);
            intent.putExtra(getString(cherrylab.gamewide.R.string.quest_num), questionNumber);
            intent.putExtra(getString(cherrylab.gamewide.R.string.score), score);
            intent.putExtra(getString(cherrylab.gamewide.R.string.wdraw), reason);
            startActivity(intent);
            // Stopping the countdown here means later ticks no longer decrement secondsLeft while
            // the activity is closing.
            timerRunning = false;
            finish();
            overridePendingTransition(cherrylab.gamewide.R.anim.activity_1, cherrylab.gamewide.R.anim.activity_2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the rewd ad unit string and a fresh AdRequest to rewardAd.a. It runs from onCreate
     * and from the d() callback, and any exception is only logged.
     */
    private void loadRewardAd() {
        try {
            rewardAd.a(getString(cherrylab.gamewide.R.string.rewd), new AdRequest.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new interstitialAd each time, passes this activity to it and calls its a(). It runs
     * from onCreate and from the b(ad) and e(ad) callbacks.
     */
    private void loadInterstitialAd() {
        com.facebook.ads.e.a(getString(cherrylab.gamewide.R.string.tsde));
        interstitialAd = new com.facebook.ads.h(this, getString(cherrylab.gamewide.R.string.fap));
        interstitialAd.a(this);
        interstitialAd.a();
    }

    /**
     * Sets up the current question: it resets the countdown, reshuffles optionOrder, picks the
     * tier from questionNumber, fills the texts, then hides the options and reveals them again.
     * Callers are onCreate, advanceQuestion, the change lifeline and onResume after a rewarded ad.
     */
    private void loadQuestion() {
        secondsLeft = timeLimit;
        timerRunning = true;
        shuffle(optionOrder);
        // Tier example: questionNumber 7 is above easyLimit 6 and not above mediumLimit 13, so it
        // takes the medium pool and sets mediumTier alone.
        if (questionNumber <= easyLimit) {
            poolSize = easyCount;
            easyTier = true;
            mediumTier = false;
            hardTier = false;
        } else if (questionNumber > mediumLimit) {
            if (questionNumber <= hardLimit) {
                poolSize = hardCount;
                easyTier = false;
                mediumTier = false;
                hardTier = true;
            }
        } else {
            poolSize = mediumCount;
            easyTier = false;
            mediumTier = true;
            hardTier = false;
        }
        try {
            questionIndex = pickQuestionIndex();
            if (easyTier) {
                questionText.setText(easyQuestions[questionIndex]);
                // The correct answer at +1 goes to position optionOrder[0] and the rest follow
                // optionOrder, so the correct text lands on a random view.
                optionViews[optionOrder[0]].setText(easyQuestions[questionIndex + 1]);
                optionViews[optionOrder[1]].setText(easyQuestions[questionIndex + 2]);
                optionViews[optionOrder[2]].setText(easyQuestions[questionIndex + 3]);
                optionViews[optionOrder[3]].setText(easyQuestions[questionIndex + 4]);
            }
            if (mediumTier) {
                questionText.setText(mediumQuestions[questionIndex]);
                optionViews[optionOrder[0]].setText(mediumQuestions[questionIndex + 1]);
                optionViews[optionOrder[1]].setText(mediumQuestions[questionIndex + 2]);
                optionViews[optionOrder[2]].setText(mediumQuestions[questionIndex + 3]);
                optionViews[optionOrder[3]].setText(mediumQuestions[questionIndex + 4]);
            }
            if (hardTier) {
                questionText.setText(hardQuestions[questionIndex]);
                optionViews[optionOrder[0]].setText(hardQuestions[questionIndex + 1]);
                optionViews[optionOrder[1]].setText(hardQuestions[questionIndex + 2]);
                optionViews[optionOrder[2]].setText(hardQuestions[questionIndex + 3]);
                optionViews[optionOrder[3]].setText(hardQuestions[questionIndex + 4]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Numbers each option by its position after its text is set, giving "2 ) " plus the text.
        // It also hides each option and resets it to the normal background, so the staggered
        // reveal starts fresh even after a change or a retry.
        for (int i = 1; i <= 4; i++) {
            String text = optionViews[i].getText().toString();
            optionViews[i].setText(i + " ) " + text);
            optionViews[i].setVisibility(View.INVISIBLE);
            optionViews[i].setBackgroundResource(cherrylab.gamewide.R.drawable.normal);
        }
        // The four reveals are 600 ms apart; the last one triggers the answer gate in showOption.
        showOption(optionViews[1], 600, 1);
        showOption(optionViews[2], 1200, 2);
        showOption(optionViews[3], 1800, 3);
        showOption(optionViews[4], 2400, 4);
    }

    /**
     * Draws random indices below poolSize until one is a multiple of 5 and not yet in usedIndices,
     * then records and returns it, so the result is always a block start. With 50 entries the
     * starts are 0, 5, ..., 45: a draw of 17 is rejected, and a draw of 20 is taken if unused.
     * Each retry is a recursive call.
     */
    private int pickQuestionIndex() {
        int candidate = random.nextInt(poolSize);
        if (candidate % 5 != 0) {
            return pickQuestionIndex();
        }
        if (!usedIndices.contains(candidate)) {
            usedIndices.add(candidate);
            return candidate;
        }
        return pickQuestionIndex();
    }

    /**
     * Stores a flag of 1 under the achievement key that matches the new questionNumber, 14 to 17.
     */
    private void unlockAchievements() {
        if (questionNumber == 14) {
            putPrefInt(getString(cherrylab.gamewide.R.string.ach1), 1);
        }
        if (questionNumber == 15) {
            putPrefInt(getString(cherrylab.gamewide.R.string.ach2), 1);
        }
        if (questionNumber == 16) {
            putPrefInt(getString(cherrylab.gamewide.R.string.ach3), 1);
        }
        if (questionNumber == 17) {
            putPrefInt(getString(cherrylab.gamewide.R.string.ach4), 1);
        }
        // putPrefInt uses apply, which updates the in-memory values at once, so this read already
        // sees the ach4 flag set just above. Reaching 17 therefore sets ach5 as well.
        int ach4 = prefs.getInt(getString(cherrylab.gamewide.R.string.ach4), 0);
        if (questionNumber == 17 && ach4 == 1) {
            putPrefInt(getString(cherrylab.gamewide.R.string.ach5), 1);
        }
    }

    /**
     * Puts the round label string sr1 to sr17 for questionNumber into balanceText and slides it
     * in. For any other number the text is left unchanged, but the animation still plays.
     */
    private void showRoundLabel() {
        if (questionNumber == 1) {
            balanceText.setText(getString(cherrylab.gamewide.R.string.sr1));
        }
        if (questionNumber == 2) {
            balanceText.setText(getString(cherrylab.gamewide.R.string.sr2));
        }
        if (questionNumber == 3) {
            balanceText.setText(getString(cherrylab.gamewide.R.string.sr3));
        }
        if (questionNumber == 4) {
            balanceText.setText(getString(cherrylab.gamewide.R.string.sr4));
        }
        if (questionNumber == 5) {
            balanceText.setText(getString(cherrylab.gamewide.R.string.sr5));
        }
        if (questionNumber == 6) {
            balanceText.setText(getString(cherrylab.gamewide.R.string.sr6));
        }
        if (questionNumber == 7) {
            balanceText.setText(getString(cherrylab.gamewide.R.string.sr7));
        }
        if (questionNumber == 8) {
            balanceText.setText(getString(cherrylab.gamewide.R.string.sr8));
        }
        if (questionNumber == 9) {
            balanceText.setText(getString(cherrylab.gamewide.R.string.sr9));
        }
        if (questionNumber == 10) {
            balanceText.setText(getString(cherrylab.gamewide.R.string.sr10));
        }
        if (questionNumber == 11) {
            balanceText.setText(getString(cherrylab.gamewide.R.string.sr11));
        }
        if (questionNumber == 12) {
            balanceText.setText(getString(cherrylab.gamewide.R.string.sr12));
        }
        if (questionNumber == 13) {
            balanceText.setText(getString(cherrylab.gamewide.R.string.sr13));
        }
        if (questionNumber == 14) {
            balanceText.setText(getString(cherrylab.gamewide.R.string.sr14));
        }
        if (questionNumber == 15) {
            balanceText.setText(getString(cherrylab.gamewide.R.string.sr15));
        }
        if (questionNumber == 16) {
            balanceText.setText(getString(cherrylab.gamewide.R.string.sr16));
        }
        if (questionNumber == 17) {
            balanceText.setText(getString(cherrylab.gamewide.R.string.sr17));
        }
        Animation moveIn = AnimationUtils.loadAnimation(getApplicationContext(), cherrylab.gamewide.R.anim.move_in);
        balanceText.startAnimation(moveIn);
    }

    /**
     * Shows the ask lifeline dialog. After 4 s its text gives optionOrder[0], the correct
     * position. On a coin flip it also gives optionOrder[2], one of the wrong ones, so half the
     * time one position is named and half the time two.
     */
    private void showCallDialog() {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventLogger.log(13);
            }
        }, 1000);
        // The dialog uses the shared font and a transparent window background. The close button
        // only dismisses it and logs.
        final Dialog dialog = new Dialog(this, cherrylab.gamewide.R.style.customDialog_right_to_left);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(cherrylab.gamewide.R.layout.call);
        TextView titleView = dialog.findViewById(cherrylab.gamewide.R.id.tv_title);
        titleView.setTypeface(fontTypeface);
        final TextView callText = dialog.findViewById(cherrylab.gamewide.R.id.tv_text);
        callText.setTypeface(fontTypeface);
        try {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventLogger.log(6);
                    if (random.nextInt(2) == 1) {
                        callText.setText(getString(cherrylab.gamewide.R.string.callfriend) + " " + String.valueOf(optionOrder[0]));
                    } else {
                        callText.setText(getString(cherrylab.gamewide.R.string.callfriend) + " " + String.valueOf(optionOrder[0]) + " " + getString(cherrylab.gamewide.R.string.callfriend2) + " " + String.valueOf(optionOrder[2]));
                    }
                }
            }, 4000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Button closeButton = dialog.findViewById(cherrylab.gamewide.R.id.bu_close);
        closeButton.setTypeface(fontTypeface);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                EventLogger.log(1);
            }
        });
        dialog.show();
    }

    /**
     * Shows the audience lifeline: four bars animate, their percentage labels appear after 4.5 s,
     * and the correct position always gets the largest share.
     */
    private void showAudienceDialog() {
        final Dialog dialog = new Dialog(this, cherrylab.gamewide.R.style.customDialog_right_to_left);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(cherrylab.gamewide.R.layout.asky4n44);
        TextView bar1 = dialog.findViewById(cherrylab.gamewide.R.id.tv_col1);
        TextView bar2 = dialog.findViewById(cherrylab.gamewide.R.id.tv_col2);
        TextView bar3 = dialog.findViewById(cherrylab.gamewide.R.id.tv_col3);
        TextView bar4 = dialog.findViewById(cherrylab.gamewide.R.id.tv_col4);
        final TextView label1 = dialog.findViewById(cherrylab.gamewide.R.id.text_col1);
        final TextView label2 = dialog.findViewById(cherrylab.gamewide.R.id.text_col2);
        final TextView label3 = dialog.findViewById(cherrylab.gamewide.R.id.text_col3);
        final TextView label4 = dialog.findViewById(cherrylab.gamewide.R.id.text_col4);
        label1.setVisibility(View.INVISIBLE);
        label2.setVisibility(View.INVISIBLE);
        label3.setVisibility(View.INVISIBLE);
        label4.setVisibility(View.INVISIBLE);
        TextView titleView = dialog.findViewById(cherrylab.gamewide.R.id.tv_title);
        titleView.setTypeface(fontTypeface);
        EventLogger.log(6);
        Animation colAnim = AnimationUtils.loadAnimation(this, cherrylab.gamewide.R.anim.col_anim);
        bar1.startAnimation(colAnim);
        bar2.startAnimation(colAnim);
        bar3.startAnimation(colAnim);
        bar4.startAnimation(colAnim);
        try {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    label1.setVisibility(View.VISIBLE);
                    label2.setVisibility(View.VISIBLE);
                    label3.setVisibility(View.VISIBLE);
                    label4.setVisibility(View.VISIBLE);
                }
            }, 4500);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the delete lifeline has hidden the wrong options at optionOrder[1] and
        // optionOrder[2], their bars and labels are hidden too. Checking one view is enough
        // because that lifeline always hides both together.
        if (optionViews[optionOrder[1]].getVisibility() == View.INVISIBLE) {
            int hiddenFirst = optionOrder[1];
            int hiddenSecond = optionOrder[2];
            switch (hiddenFirst) {
                case 1:
                    bar1.setVisibility(View.INVISIBLE);
                    label1.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    bar2.setVisibility(View.INVISIBLE);
                    label2.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    bar3.setVisibility(View.INVISIBLE);
                    label3.setVisibility(View.INVISIBLE);
                    break;
                case 4:
                    bar4.setVisibility(View.INVISIBLE);
                    label4.setVisibility(View.INVISIBLE);
                    break;
            }
            switch (hiddenSecond) {
                case 1:
                    bar1.setVisibility(View.INVISIBLE);
                    label1.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    bar2.setVisibility(View.INVISIBLE);
                    label2.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    bar3.setVisibility(View.INVISIBLE);
                    label3.setVisibility(View.INVISIBLE);
                    break;
                case 4:
                    bar4.setVisibility(View.INVISIBLE);
                    label4.setVisibility(View.INVISIBLE);
                    break;
            }
        }
        // highVote is 30 to 59, midVote 10 to 29, and lowVote takes what is left of 93. For
        // example, highVote 50 and midVote 20 give lowVote 23 and mergedVote 7.
        int highVote = random.nextInt(30) + 30;
        int midVote = random.nextInt(20) + 10;
        int lowVote = 100 - midVote - highVote - 7;
        // Swap case: highVote 30 and midVote 10 give lowVote 53, so highVote becomes 53 and
        // lowVote becomes 29, and mergedVote comes out at 8. In both cases the four shares add up
        // to 100, and the new highVote is at least 30, so it beats midVote.
        if (lowVote >= highVote) {
            // the right answer keeps the largest share
            int share = lowVote;
            lowVote = highVote - 1;
            highVote = share;
        }
        int mergedVote = 100 - highVote - midVote - lowVote;
        // highVote goes to the correct position; each case hands the three others midVote, lowVote
        // and mergedVote in a fixed order.
        switch (optionOrder[0]) {
            case 1:
                // Each bar's layout height is three pixels per percentage point, so 53% gives 159.
                // It is set before dialog.show, so the first layout uses it.
                bar1.getLayoutParams().height = highVote * 3;
                label1.setText(String.valueOf(highVote) + "%");
                bar2.getLayoutParams().height = midVote * 3;
                label2.setText(String.valueOf(midVote) + "%");
                bar3.getLayoutParams().height = lowVote * 3;
                label3.setText(String.valueOf(lowVote) + "%");
                bar4.getLayoutParams().height = mergedVote * 3;
                label4.setText(String.valueOf(mergedVote) + "%");
                break;
            case 2:
                bar2.getLayoutParams().height = highVote * 3;
                label2.setText(String.valueOf(highVote) + "%");
                bar1.getLayoutParams().height = midVote * 3;
                label1.setText(String.valueOf(midVote) + "%");
                bar3.getLayoutParams().height = lowVote * 3;
                label3.setText(String.valueOf(lowVote) + "%");
                bar4.getLayoutParams().height = mergedVote * 3;
                label4.setText(String.valueOf(mergedVote) + "%");
                break;
            case 3:
                bar3.getLayoutParams().height = highVote * 3;
                label3.setText(String.valueOf(highVote) + "%");
                bar1.getLayoutParams().height = midVote * 3;
                label1.setText(String.valueOf(midVote) + "%");
                bar2.getLayoutParams().height = lowVote * 3;
                label2.setText(String.valueOf(lowVote) + "%");
                bar4.getLayoutParams().height = mergedVote * 3;
                label4.setText(String.valueOf(mergedVote) + "%");
                break;
            case 4:
                bar4.getLayoutParams().height = highVote * 3;
                label4.setText(String.valueOf(highVote) + "%");
                bar1.getLayoutParams().height = midVote * 3;
                label1.setText(String.valueOf(midVote) + "%");
                bar3.getLayoutParams().height = lowVote * 3;
                label3.setText(String.valueOf(lowVote) + "%");
                bar2.getLayoutParams().height = mergedVote * 3;
                label2.setText(String.valueOf(mergedVote) + "%");
                break;
        }
        Button okButton = dialog.findViewById(cherrylab.gamewide.R.id.bu1);
        okButton.setTypeface(fontTypeface);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                EventLogger.log(1);
            }
        });
        dialog.show();
    }

    /**
     * Goes to MainMenuActivity and stores 1 under goKey. onCreate checks that key, so every later
     * start of this activity also goes straight to the menu.
     */
    private void openStartActivity() {
        startActivity(new Intent(getApplicationContext(), MainMenuActivity.class));
        putPrefInt(goKey, 1);
        finish();
    }

    /**
     * Loads the interstitial field with a new request. onCreate calls it once, and the listener
     * set in advanceQuestion calls it again after each break.
     */
    private void loadInterstitial() {
        AdRequest request = new AdRequest.Builder().b("B3EEABB8EE11C2BE770B684D95219ECB").build();
        interstitial.loadAd(request);
    }

    /**
     * After the sixth and eleventh correct answers, an ad break comes before the next question. If
     * interstitial.a() returns true, interstitial.b() is called and loading the next question is
     * left to the listener's c() override. Otherwise interstitialAd is tried, and the question
     * loads right away.
     */
    private void advanceQuestion() {
        if (questionNumber == 6 || questionNumber == 11) {
            if (interstitial.a()) {
                interstitial.b();
            } else {
                if (interstitialAd.b()) {
                    interstitialAd.c();
                }
                loadQuestion();
            }
            // The listener is attached on each break. Its c() loads the pending question and a
            // fresh interstitial together.
            interstitial.setAdListener(new AdListener() {
                @Override
                public void c() {
                    loadQuestion();
                    loadInterstitial();
                }
            });
        } else {
            loadQuestion();
        }
    }

    @Override
    public void a() {
    }

    @Override
    public void a(int errorCode) {
    }

    @Override
    public void a(com.facebook.ads.a ad) {
    }

    @Override
    public void a(com.facebook.ads.a ad, com.facebook.ads.c error) {
        adFailed = true;
    }

    /**
     * Marks the reward as earned; onResume then loads a fresh question instead of ending the game.
     */
    @Override
    public void a(afw event) {
        rewardEarned = true;
    }

    @Override
    public void b() {
    }

    /**
     * Replaces interstitialAd with a newly built one through loadInterstitialAd.
     */
    @Override
    public void b(com.facebook.ads.a ad) {
        loadInterstitialAd();
    }

    /**
     * onResume reads adStarted as the sign that the player went through an ad, then checks
     * rewardEarned to decide what follows.
     */
    @Override
    public void c() {
        adStarted = true;
    }

    @Override
    public void c(com.facebook.ads.a ad) {
    }

    @Override
    public void d() {
        loadRewardAd();
    }

    /**
     * Sets both flags together, so the next onResume loads a new question rather than ending the
     * game.
     */
    @Override
    public void d(com.facebook.ads.a ad) {
        rewardEarned = true;
        adStarted = true;
    }

    @Override
    public void e() {
    }

    @Override
    public void e(com.facebook.ads.a ad) {
        loadInterstitialAd();
    }

    @Override
    public void f() {
    }

    /**
     * Offers one more try after a wrong answer; the dialog can't be cancelled. Yes draws adSource:
     * 0 tries interstitialAd before rewardAd, and 1 the reverse. If neither check passes, or
     * NetworkChecker.isConnected is false, a toast is shown and the game ends with reason 0. No
     * ends it at once. Play continues only through onResume, once an ad callback has set
     * adStarted.
     */
    void showRetryDialog() {
        new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Dialog_Alert))
                .setTitle(getString(cherrylab.gamewide.R.string.reptit))
                .setCancelable(false)
                .setMessage(getString(cherrylab.gamewide.R.string.repmsg))
                .setPositiveButton(cherrylab.gamewide.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventLogger.log(1);
                        int adSource = random.nextInt(2);
                        if (NetworkChecker.isConnected(QuizActivity.this)) {
                            if (adSource != 1) {
                                if (interstitialAd.b()) {
                                    interstitialAd.c();
                                } else if (rewardAd.a()) {
                                    rewardAd.b();
                                } else {
                                    Toast.makeText(QuizActivity.this, getString(cherrylab.gamewide.R.string.vidp), Toast.LENGTH_SHORT).show();
                                    openResult(0);
                                }
                            } else if (rewardAd.a()) {
                                rewardAd.b();
                            } else if (interstitialAd.b()) {
                                interstitialAd.c();
                            } else {
                                Toast.makeText(QuizActivity.this, getString(cherrylab.gamewide.R.string.vidp), Toast.LENGTH_SHORT).show();
                                openResult(0);
                            }
                        } else {
                            Toast.makeText(QuizActivity.this, getString(cherrylab.gamewide.R.string.noconnection), Toast.LENGTH_SHORT).show();
                            openResult(0);
                        }
                    }
                })
                .setNegativeButton(cherrylab.gamewide.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        EventLogger.log(1);
                        openResult(0);
                    }
                })
                .setIcon(cherrylab.gamewide.R.drawable.icon)
                .show();
    }

    /**
     * Back asks about withdrawing only while answerEnabled is open. Otherwise the press is
     * ignored, because super is never called. Yes withdraws with reason 1 while questionNumber is
     * below 17.
     */
    @Override
    public void onBackPressed() {
        if (answerEnabled) {
            new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Dialog_MinWidth))
                    .setTitle(getString(cherrylab.gamewide.R.string.withdraw))
                    .setMessage(getString(cherrylab.gamewide.R.string.withdrow))
                    .setPositiveButton(cherrylab.gamewide.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (questionNumber < 17) {
                                openResult(1);
                            }
                        }
                    })
                    .setNegativeButton(cherrylab.gamewide.R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            EventLogger.log(1);
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(cherrylab.gamewide.R.layout.gavu747);
        rootLayout = findViewById(cherrylab.gamewide.R.id.mainlnr);
        rootLayout.setVisibility(View.VISIBLE);
        // prefs holds the achievement flags, goKey and the volume setting.
        prefs = getApplicationContext().getSharedPreferences(getString(cherrylab.gamewide.R.string.file), MODE_PRIVATE);
        fontTypeface = Typeface.createFromAsset(getAssets(), getString(cherrylab.gamewide.R.string.fonty));
        com.google.android.gms.ads.h.a(this, getString(cherrylab.gamewide.R.string.apid));
        rewardAd = com.google.android.gms.ads.h.a(this);
        rewardAd.a((afy) this);
        loadRewardAd();
        loadInterstitialAd();
        config = getResources().getStringArray(cherrylab.gamewide.R.array.conf);
        firstConfig = config[0];
        secondConfig = config[1];
        applyConnectKey = getString(cherrylab.gamewide.R.string.apply_connect);
        millionCountKey = getString(cherrylab.gamewide.R.string.millioncount);
        goKey = getString(cherrylab.gamewide.R.string.tgo);
        volumeKey = getString(cherrylab.gamewide.R.string.volume);
        logoView = findViewById(cherrylab.gamewide.R.id.iv_logo);
        questionText = findViewById(cherrylab.gamewide.R.id.tv_quest);
        timeText = findViewById(cherrylab.gamewide.R.id.tv_time);
        balanceText = findViewById(cherrylab.gamewide.R.id.tv_bal);
        volumeButton = findViewById(cherrylab.gamewide.R.id.bu_vol);
        askButton = findViewById(cherrylab.gamewide.R.id.bu_ask);
        changeButton = findViewById(cherrylab.gamewide.R.id.bu_change);
        audienceButton = findViewById(cherrylab.gamewide.R.id.bu_auid);
        deleteButton = findViewById(cherrylab.gamewide.R.id.bu_del2);
        exitButton = findViewById(cherrylab.gamewide.R.id.bu_exit);
        // Finds tv1 to tv4 by resource name, which fills optionViews slots 1 to 4 to match display
        // positions.
        for (int i = 1; i <= 4; i++) {
            int resId = getResources().getIdentifier("tv" + i, "id", getPackageName());
            optionViews[i] = findViewById(resId);
            optionViews[i].setTypeface(fontTypeface);
        }
        PackageChecker checker = new PackageChecker();
        String packageName = getPackageName();
        // If the name from PackageChecker differs from this app's package, or goKey is already 1,
        // the player is sent to the menu.
        if (!checker.readPackageName().equals(packageName)) {
            openStartActivity();
        }
        if (prefs.getInt(goKey, 0) == 1) {
            openStartActivity();
        }
        AdView adView = findViewById(cherrylab.gamewide.R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(cherrylab.gamewide.R.string.Interstitia));
        loadInterstitial();
        // These limits and counts must be set before loadQuestion below, which reads them to
        // choose the tier and poolSize.
        easyLimit = 6;
        mediumLimit = 13;
        hardLimit = 18;
        easyQuestions = getResources().getStringArray(cherrylab.gamewide.R.array.qus_G1);
        mediumQuestions = getResources().getStringArray(cherrylab.gamewide.R.array.qus_G2);
        hardQuestions = getResources().getStringArray(cherrylab.gamewide.R.array.qus_G3);
        // Counts are array lengths, so each pool should be a whole number of five-entry blocks;
        // then every start that pickQuestionIndex draws has its four answers.
        easyCount = getResources().getStringArray(cherrylab.gamewide.R.array.qus_G1).length;
        mediumCount = getResources().getStringArray(cherrylab.gamewide.R.array.qus_G2).length;
        hardCount = getResources().getStringArray(cherrylab.gamewide.R.array.qus_G3).length;
        // The first question loads before the countdown starts, so timerRunning is already true on
        // the first tick.
        loadQuestion();
        progressBar = findViewById(cherrylab.gamewide.R.id.pr);
        questionText.setTypeface(fontTypeface);
        balanceText.setTypeface(fontTypeface);
        timeText.setTypeface(fontTypeface);
        volumeButton.setTypeface(fontTypeface);
        // Ticks every second from now on. Timer runs its task on its own thread, so the work is
        // posted with runOnUiThread, because views may only change on the UI thread.
        // elapsedSeconds counts every tick; secondsLeft counts only while timerRunning.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            elapsedSeconds++;
                            if (timerRunning) {
                                secondsLeft--;
                                progressBar.setProgress(secondsLeft);
                                timeText.setText(String.valueOf(secondsLeft));
                                // At zero the countdown stops, answers close, and the result
                                // screen opens half a second later with reason 0.
                                if (secondsLeft == 0) {
                                    timerRunning = false;
                                    EventLogger.log(8);
                                    answerEnabled = false;
                                    uiHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            openResult(0);
                                        }
                                    }, 500);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, 0L, 1000L);
        optionViews[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectOption(optionViews[1], 1);
            }
        });
        optionViews[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectOption(optionViews[2], 2);
            }
        });
        optionViews[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectOption(optionViews[3], 3);
            }
        });
        optionViews[4].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectOption(optionViews[4], 4);
            }
        });
        // Delete lifeline, once per game: hides the views at optionOrder[1] and optionOrder[2],
        // two of the three wrong answers.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (answerEnabled && deleteAvailable) {
                    deleteAvailable = false;
                    EventLogger.log(6);
                    optionViews[optionOrder[1]].setVisibility(View.INVISIBLE);
                    optionViews[optionOrder[2]].setVisibility(View.INVISIBLE);
                    deleteButton.setBackgroundResource(cherrylab.gamewide.R.drawable.f_del2);
                }
            }
        });
        // Change lifeline: loads another question at the same level. answerEnabled is cleared
        // after loadQuestion, so taps wait until the new reveal reopens it about 2.7 s later. The
        // replaced question stays in usedIndices.
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (answerEnabled && changeAvailable) {
                    EventLogger.log(7);
                    changeAvailable = false;
                    loadQuestion();
                    answerEnabled = false;
                    changeButton.setBackgroundResource(cherrylab.gamewide.R.drawable.f_change);
                }
            }
        });
        // Ask lifeline: the countdown stops before the dialog opens and stays stopped for this
        // question; the next loadQuestion sets timerRunning again.
        askButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (answerEnabled && askAvailable) {
                    EventLogger.log(1);
                    timerRunning = false;
                    askAvailable = false;
                    showCallDialog();
                    askButton.setBackgroundResource(cherrylab.gamewide.R.drawable.f_call);
                }
            }
        });
        // Audience lifeline: unlike ask, it leaves the countdown running while the dialog is up.
        audienceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (answerEnabled && audienceAvailable) {
                    audienceAvailable = false;
                    audienceButton.setBackgroundResource(cherrylab.gamewide.R.drawable.f_auid);
                    showAudienceDialog();
                }
            }
        });
        // Toggles the stored volume setting between 0 and 1 and swaps the button image; any other
        // stored value leaves both unchanged.
        volumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int volumeState = prefs.getInt(volumeKey, 0);
                if (volumeState == 0) {
                    volumeButton.setBackgroundResource(cherrylab.gamewide.R.drawable.dsbu);
                    putPrefInt(volumeKey, 1);
                } else if (volumeState == 1) {
                    volumeButton.setBackgroundResource(cherrylab.gamewide.R.drawable.sbu);
                    putPrefInt(volumeKey, 0);
                }
            }
        });
        // Same withdraw dialog as onBackPressed, opened only while answers are enabled.
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (answerEnabled) {
                    EventLogger.log(1);
                    new AlertDialog.Builder(new ContextThemeWrapper(QuizActivity.this, android.R.style.Theme_Holo_Dialog_MinWidth))
                            .setTitle(getString(cherrylab.gamewide.R.string.withdraw))
                            .setMessage(getString(cherrylab.gamewide.R.string.withdrow))
                            .setPositiveButton(cherrylab.gamewide.R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (questionNumber < 17) {
                                        openResult(1);
                                    }
                                }
                            })
                            .setNegativeButton(cherrylab.gamewide.R.string.no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    EventLogger.log(1);
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .show();
                }
            }
        });
    }

    /**
     * Cancels the countdown and drops every pending uiHandler runnable, so delayed reveals,
     * advances or result launches can't run after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        countdownTimer.cancel();
        countdownTimer.purge();
        countdownTimer = null;
        uiHandler.removeCallbacksAndMessages(null);
        rewardAd.c(this);
    }

    /**
     * Saves whether the countdown was running and freezes it while the activity is in the
     * background.
     */
    @Override
    public void onPause() {
        rewardAd.a((Context) this);
        timerPaused = timerRunning;
        timerRunning = false;
        super.onPause();
    }

    /**
     * Restarts the countdown if it was running at pause. After an ad, an earned reward loads a
     * fresh question at the same questionNumber; otherwise a toast shows and the game ends. Both
     * flags are cleared, so this decision runs once per ad.
     */
    @Override
    protected void onResume() {
        rewardAd.b(this);
        super.onResume();
        stopped = false;
        if (timerPaused) {
            timerRunning = true;
        }
        if (adStarted) {
            if (rewardEarned) {
                loadQuestion();
            } else {
                Toast.makeText(this, getString(cherrylab.gamewide.R.string.cancelv), Toast.LENGTH_SHORT).show();
                openResult(0);
            }
            adStarted = false;
            rewardEarned = false;
        }
    }

    @Override
    public void onStop() {
        stopped = true;
        super.onStop();
    }
}
