/*
 * Shows the end-of-game screen, full screen and without a title bar. The intent's question number,
 * score and withdraw flag set the heading, the balance and the score text, and a missing extra
 * reads as 0. Back opens the main menu, closes this screen and plays a custom transition.
 */
package com.google.android.gms.gtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.prilero.jirb.MainMenuActivity;

public class ResultActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(cherrylab.gamewide.R.layout.result);
        Intent intent = getIntent();
        int questionNumber = intent.getIntExtra(getString(cherrylab.gamewide.R.string.quest_num), 0);
        int score = intent.getIntExtra(getString(cherrylab.gamewide.R.string.score), 0);
        int withdraw = intent.getIntExtra(getString(cherrylab.gamewide.R.string.wdraw), 0);
        int title = cherrylab.gamewide.R.string.gameover;
        // Withdrawing wins over everything else. Otherwise question number 17 gets the win
        // heading, and any other number keeps game over.
        if (withdraw == 1) {
            title = cherrylab.gamewide.R.string.withdraw;
        } else if (questionNumber == 17) {
            title = cherrylab.gamewide.R.string.wingame;
        }
        ((TextView) findViewById(cherrylab.gamewide.R.id.tv_title)).setText(title);
        String balance = "0";
        if (questionNumber > 0) {
            // The balance is the string resource named sr plus the number; for example, 14 looks
            // up sr14. With 0 the balance stays "0".
            balance = getString(getResources().getIdentifier("sr" + questionNumber, "string", getPackageName()));
        }
        ((TextView) findViewById(cherrylab.gamewide.R.id.tv_bal)).setText(balance);
        ((TextView) findViewById(cherrylab.gamewide.R.id.tv_score)).setText(String.valueOf(score));
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), MainMenuActivity.class));
        finish();
        overridePendingTransition(cherrylab.gamewide.R.anim.activity_1, cherrylab.gamewide.R.anim.activity_2);
    }
}
