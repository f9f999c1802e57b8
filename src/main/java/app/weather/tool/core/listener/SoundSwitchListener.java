/*
 * Writes every change of the sound switch straight through SettingsPrefs and does nothing else.
 * CompoundButton also calls this when code sets the switch, so filling it from stored values
 * writes the same value back.
 */
package app.weather.tool.core.listener;

import android.widget.CompoundButton;

import app.location.SettingsPrefs;
import cyvoza.tool.weather.module.activity.SettingActivity;

/**
 * SettingActivity's sound switch.
 * Stored through SettingsPrefs.setTempChangeNo, read back as AppSettings.soundEnabled.
 */
public class SoundSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final SettingActivity activity;

    public SoundSwitchListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SettingsPrefs.setTempChangeNo(activity, isChecked);
    }
}
