/*
 * Dialog button handler that leaves the current screen for DefaultActivity with the
 * left_enter/right_out slide, then finishes the held activity so it drops off the back stack; the
 * dialog and button index are ignored.
 */
package app.location;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import cyvoza.tool.weather.R;
import cyvoza.tool.weather.module.activity.DefaultActivity;

public class HomeRedirectListener implements DialogInterface.OnClickListener {

    public final Activity activity;

    public HomeRedirectListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(activity, DefaultActivity.class));
        activity.overridePendingTransition(R.anim.left_enter, R.anim.right_out);
        activity.finish();
    }
}
