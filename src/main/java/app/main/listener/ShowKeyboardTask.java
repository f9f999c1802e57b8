/*
 * A timer task that gives focus to the activity's city input and opens the soft keyboard for it.
 */
package app.main.listener;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

import cyvoza.tool.weather.module.activity.MainActivity;

public class ShowKeyboardTask extends TimerTask {

    public final MainActivity activity;

    public ShowKeyboardTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A TimerTask runs on the timer's own thread, so the view work is posted to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The input is made focusable before focus is requested, so that requestFocus can
                // take effect.
                activity.cityInput.setFocusable(true);
                activity.cityInput.setFocusableInTouchMode(true);
                activity.cityInput.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) activity.cityInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(activity.cityInput, 0);
            }
        });
    }
}
