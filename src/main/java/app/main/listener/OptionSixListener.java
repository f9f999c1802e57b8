/*
 * Resets the leaving dialog's choices: every tap sets all five other flags to false, however they
 * stood, then has updateOptionBackgrounds repaint them.
 */
package app.main.listener;

import android.view.View;

import cyvoza.tool.weather.module.activity.DefaultActivity;

/**
 * Option 6 of the leaving dialog. It has no checked state of its own: it clears the five others
 * and redraws them.
 */
public class OptionSixListener implements View.OnClickListener {

    public final DefaultActivity activity;

    public OptionSixListener(DefaultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.option1Checked = false;
        activity.option2Checked = false;
        activity.option3Checked = false;
        activity.option4Checked = false;
        activity.option5Checked = false;
        // The repaint comes after all five writes, so the options are drawn once with their final
        // state, and tapping option 6 again changes nothing.
        DefaultActivity.updateOptionBackgrounds(activity);
    }
}
