/*
 * Asks for fine location when the switch is turned on without that permission. Turning it off, or
 * on while the permission is held, does nothing here.
 */
package app.weather.tool.core.listener;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.CompoundButton;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cyvoza.tool.weather.module.activity.SettingActivity;

/**
 * SettingActivity's location switch. Nothing is stored: the switch follows the location
 * permission, which onResume reads again. Turned on without the permission, it asks for it.
 */
public class LocationSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final SettingActivity activity;

    public LocationSwitchListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        // The permission is checked on every change, so turning the switch on after granting makes
        // no request.
        if (isChecked && ContextCompat.checkSelfPermission(activity, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives in SettingActivity's onRequestPermissionsResult with request code
            // 100. A denial does not reset the switch here.
            ActivityCompat.requestPermissions(activity, permissions, 100);
        }
    }
}
