/*
 * Flips option1Checked on each tap, then updateOptionBackgrounds repaints every option from the
 * flags. A second tap therefore unchecks it, and the other options keep their state.
 */
package app.main.listener;

import android.view.View;

import cyvoza.tool.weather.module.activity.DefaultActivity;

/**
 * Option 1 of the leaving dialog: toggles its flag and redraws the options.
 */
public class OptionOneListener implements View.OnClickListener {

    public final DefaultActivity activity;

    public OptionOneListener(DefaultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.option1Checked = !activity.option1Checked;
        DefaultActivity.updateOptionBackgrounds(activity);
    }
}
