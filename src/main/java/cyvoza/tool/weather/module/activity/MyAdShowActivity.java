/*
 * Runs a seven-second CountDownTimer that stops when the activity pauses and restarts from the
 * remaining whole seconds on resume, until onFinish marks it done. onTick keeps remainingSeconds
 * current for onResume to read, while wasPaused and adFinished decide whether a restart happens.
 */
package cyvoza.tool.weather.module.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import cyvoza.tool.weather.BaseActivity;
import cyvoza.tool.weather.R;

public class MyAdShowActivity extends BaseActivity {

    public int finishCount;
    public boolean adFinished,wasPaused;
    public TextView countdownText;
    public long remainingSeconds;
    public CountDownTimer countDownTimer;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ad_show);
        countdownText = findViewById(R.id.ad_countdownText);
        countdownText.setVisibility(View.INVISIBLE);
        countdownText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                countdownText.setVisibility(View.INVISIBLE);
            }
        });
        finishCount = 0;
        countdownText.setVisibility(View.INVISIBLE);
        startCountDown(7);
        wasPaused = false;
        adFinished = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // countDownTimer is created in onCreate, so it exists by the first pause; cancelling stops
        // ticks while the screen is away.
        countDownTimer.cancel();
        wasPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first onResume after onCreate finds wasPaused false, so the timer is not started
        // twice; once onFinish has run, nothing restarts it.
        if (!adFinished && wasPaused) {
            startCountDown(remainingSeconds);
            wasPaused = false;
        }
    }
    public final void startCountDown(long seconds) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Set before the first tick, so a pause before it resumes with the full time.
        remainingSeconds = seconds;
        countDownTimer = new CountDownTimer(seconds * 1000, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up: 3450 ms left gives 3 + 1 = 4 seconds, so resuming never shortens the
                // wait.
                remainingSeconds = (millisUntilFinished / 1000) + 1;
            }

            @Override
            public void onFinish() {
                finishCount++;
                adFinished = true;
            }
        }.start();
    }
}
