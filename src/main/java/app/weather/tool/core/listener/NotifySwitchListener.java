/*
 * Writes every change of the background update switch straight through SettingsPrefs and does
 * nothing else. CompoundButton also calls this when code sets the switch, so filling it from
 * stored values writes the same value back.
 */
package app.weather.tool.core.listener;

import android.widget.CompoundButton;

import app.location.SettingsPrefs;
import cyvoza.tool.weather.module.activity.SettingActivity;

/**
 * SettingActivity's background update switch.
 * Stored through SettingsPrefs.setWeatherConn, read back as AppSettings.notifyEnabled.
 */
public class NotifySwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final SettingActivity activity;

    public NotifySwitchListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SettingsPrefs.setWeatherConn(activity, isChecked);
    }
}
