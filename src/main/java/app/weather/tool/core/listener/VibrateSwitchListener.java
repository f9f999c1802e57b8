/*
 * Writes every change of the vibrate switch straight through SettingsPrefs and does nothing else.
 * CompoundButton also calls this when code sets the switch, so filling it from stored values
 * writes the same value back.
 */
package app.weather.tool.core.listener;

import android.widget.CompoundButton;

import app.location.SettingsPrefs;
import cyvoza.tool.weather.module.activity.SettingActivity;

/**
 * SettingActivity's vibrate switch.
 * Stored through SettingsPrefs.setHourTypeShow, read back as AppSettings.vibrateEnabled.
 */
public class VibrateSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final SettingActivity activity;

    public VibrateSwitchListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SettingsPrefs.setHourTypeShow(activity, isChecked);
    }
}
