/*
 * Dialog button handler that opens the system location source settings screen; the holding
 * activity is not finished, so it stays underneath.
 */
package app.location;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

public class LocationSettingsListener implements DialogInterface.OnClickListener {

    public final Activity activity;

    public LocationSettingsListener(Activity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // The result comes back to the activity's onActivityResult with request code 1315.
        activity.startActivityForResult(intent,1315);
    }
}
