/*
 * Keeps the drawer's notification switch, its stored setting and the shown notification in
 * agreement. Every change is saved, mirrored into the activity's settings, and then the
 * notification is shown or cancelled.
 */
package app.main.listener;

import android.widget.CompoundButton;

import app.location.SettingsPrefs;
import app.notify.NotificationContext;
import cyvoza.tool.weather.module.activity.DefaultActivity;

/**
 * The drawer's notification switch: stores its state, then posts or removes the ongoing weather
 * notification (id 1).
 */
public class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final DefaultActivity activity;

    public SwitchCheckListener(DefaultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // CompoundButton also calls this when code sets the switch. Setting it from stored values
        // therefore saves them again and shows or cancels the notification again.
        SettingsPrefs.setShowStatusBar(activity, isChecked);
        // Kept in step, so a later rebuild of the pages keeps the notification as chosen.
        activity.settings.notificationEnabled = isChecked;
        if (isChecked) {
            activity.showWeatherNotification();
        } else {
            // Cancelling an id that is not showing does nothing, so turning the switch off twice
            // has no further effect.
            new NotificationContext(activity).getNotificationManager().cancel(1);
        }
    }
}
