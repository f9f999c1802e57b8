/*
 * Forwards a click on any view it is attached to into the activity's back handling, just as a back
 * press would.
 */
package app.main.listener;

import android.view.View;

import cyvoza.tool.weather.module.activity.MainActivity;

public class BackClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public BackClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
