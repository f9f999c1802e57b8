/*
 * Writes every change of the alert switch straight through SettingsPrefs and does nothing else.
 * CompoundButton also calls this when code sets the switch, so filling it from stored values
 * writes the same value back.
 */
package app.weather.tool.core.listener;

import android.widget.CompoundButton;

import app.location.SettingsPrefs;
import cyvoza.tool.weather.module.activity.SettingActivity;

/**
 * SettingActivity's alert switch.
 * Stored through SettingsPrefs.setBedAlertShow, read back as AppSettings.alertEnabled.
 */
public class AlertSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final SettingActivity activity;

    public AlertSwitchListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SettingsPrefs.setBedAlertShow(activity, isChecked);
    }
}
