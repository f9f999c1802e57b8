/*
 * Closes DefaultActivity's dialog, then opens a VIEW intent on the store page. The page is built
 * from the running package name, so the link follows whatever package the app is installed under.
 */
package app.main.listener;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cyvoza.tool.weather.module.activity.DefaultActivity;

/**
 * Feedback entry of the share/feedback dialog: closes the dialog and opens the app's store page,
 * where the user can rate and review it.
 */
public class FeedbackClickListener implements View.OnClickListener {

    public final DefaultActivity activity;

    public FeedbackClickListener(DefaultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Dismissing first keeps the dialog from still being open when the user comes back from
        // the store page.
        activity.dialog.dismiss();
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
