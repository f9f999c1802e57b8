/*
 * Flips option5Checked on each tap, then updateOptionBackgrounds repaints every option from the
 * flags. A second tap therefore unchecks it, and the other options keep their state.
 */
package app.main.listener;

import android.view.View;

import cyvoza.tool.weather.module.activity.DefaultActivity;

/**
 * Option 5 of the leaving dialog: toggles its flag and redraws the options.
 */
public class OptionFiveListener implements View.OnClickListener {

    public final DefaultActivity activity;

    public OptionFiveListener(DefaultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.option5Checked = !activity.option5Checked;
        DefaultActivity.updateOptionBackgrounds(activity);
    }
}
