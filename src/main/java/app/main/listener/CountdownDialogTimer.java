/*
 * Runs on CountDownTimer's schedule: each tick writes the whole seconds left into secondsText, and
 * the end calls exit_true. Cancelling the timer before it ends means onFinish never runs, so the
 * app stays open.
 */
package app.main.listener;

import android.os.CountDownTimer;
import android.widget.TextView;

import cyvoza.tool.weather.module.activity.DefaultActivity;

/**
 * Countdown of the leaving dialog: the seconds left are shown in secondsText, then the app exits.
 */
public class CountdownDialogTimer extends CountDownTimer {

    public final DefaultActivity activity;
    public final TextView secondsText;

    /**
     * Both times go straight to CountDownTimer in milliseconds, and nothing runs until the caller
     * calls start().
     */
    public CountdownDialogTimer(DefaultActivity activity, long millisInFuture, long countDownInterval, TextView secondsText) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.secondsText = secondsText;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Rounded up, so 5000 ms shows "5" and the last tick shows "1".
        secondsText.setText((millisUntilFinished + 999) / 1000 + "");
    }

    @Override
    public void onFinish() {
        activity.exit_true(null);
    }
}
