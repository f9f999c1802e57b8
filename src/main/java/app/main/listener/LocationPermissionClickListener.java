/*
 * Handles a tap that starts locating the device. It checks the fine location permission and the
 * GPS provider and stores the result in the static LocationPermissions.permissionCode. It then
 * acts on that value: with permission granted and GPS on, it shows the loading dialog and runs an
 * EventPoster in the background with the activity's locateCallback. Without permission it asks for
 * it, and for other stored values it opens this app's system settings page.
 */
package app.main.listener;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import cyvoza.tool.weather.module.utils.WeatherUtil;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.eventbus.EventPoster;
import app.eventbus.PostCallback;
import app.location.LocationPermissions;
import cyvoza.tool.weather.R;
import cyvoza.tool.weather.module.activity.MainActivity;

public class LocationPermissionClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public LocationPermissionClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                        /*
                        检查是否有位置权限
                        * */
        int permissionToLocationStatus = ContextCompat.checkSelfPermission(activity, permissions[0]);
        // The answer to request code 100 is delivered to the activity, and the steps below then
        // read whatever permissionCode already held, since this branch does not set it.
        if (permissionToLocationStatus != PackageManager.PERMISSION_GRANTED) {
            /*
            请求位置权限
            * */
            ActivityCompat.requestPermissions(activity, permissions, 100);
        } else {
            /*
            已经打开了位置权限,检查是否打开了GPS
            * */
            LocationPermissions.permissionCode = "12150";
            // With GPS off, permissionCode keeps the first value, so only the toast appears and
            // neither action below runs.
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                Toast.makeText(activity, activity.getString(R.string.open_gps), Toast.LENGTH_LONG).show();
            } else {
                LocationPermissions.permissionCode = "12159";
                WeatherUtil.log("已经打开了位置", "robin");
            }
        }
                        /*
                        * 判断跳转到哪
                        * */
        if (LocationPermissions.permissionCode.equals("12159")) {
            activity.showLoadingDialog();
            try {
                EventPoster poster = new EventPoster();
                PostCallback callback = activity.locateCallback;
                // The one callback from the activity fills both callback slots.
                poster.setCallbacks(callback, callback);
                poster.runInBackground();
            } catch (Exception e) {
                activity.loadingDialog.dismiss();
                e.printStackTrace();
            }
        } else if (!LocationPermissions.permissionCode.equals("12150")) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.parse("package:" + activity.getPackageName());
            intent.setData(uri);
            activity.startActivity(intent);
        }
    }
}
