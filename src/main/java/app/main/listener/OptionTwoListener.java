/*
 * Flips option2Checked on each tap, then updateOptionBackgrounds repaints every option from the
 * flags. A second tap therefore unchecks it, and the other options keep their state.
 */
package app.main.listener;

import android.view.View;

import cyvoza.tool.weather.module.activity.DefaultActivity;

/**
 * Option 2 of the leaving dialog: toggles its flag and redraws the options.
 */
public class OptionTwoListener implements View.OnClickListener {

    public final DefaultActivity activity;

    public OptionTwoListener(DefaultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.option2Checked = !activity.option2Checked;
        DefaultActivity.updateOptionBackgrounds(activity);
    }
}
