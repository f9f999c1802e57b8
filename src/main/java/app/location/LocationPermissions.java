/*
 * Checks two runtime conditions. isNotificationEnabled answers whether the app may post
 * notifications, using NotificationManagerCompat on API 24 and up and an AppOps lookup by
 * reflection on API 19 to 23. checkLocationPermission looks at fine-location permission and then
 * the GPS provider, and either asks for the permission, sends the user to DefaultActivity, or
 * shows a dialog whose buttons use LocationSettingsListener and HomeRedirectListener. It returns a
 * status code kept in a static field.
 */
package app.location;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import androidx.core.app.NotificationManagerCompat;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import cyvoza.tool.weather.R;
import cyvoza.tool.weather.module.activity.DefaultActivity;

public class LocationPermissions {

    /**
     * checkLocationPermission only ever sets this to "12159", and it is not reset between calls.
     */
    public static String permissionCode = "1001";

    /**
     * 判断应用显示通知是否被开启
     */
    public static boolean isNotificationEnabled(Context context) {

        NotificationManagerCompat notificationCompat = NotificationManagerCompat.from(context);
        boolean areNotificationsEnabled = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            areNotificationsEnabled = notificationCompat.areNotificationsEnabled();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                AppOpsManager appOps = (AppOpsManager) context
                        .getSystemService(Context.APP_OPS_SERVICE);
                ApplicationInfo appInfo = context.getApplicationInfo();
                String pkg = context.getApplicationContext().getPackageName();
                int uid = appInfo.uid;
                try {
                    // checkOpNoThrow and OP_POST_NOTIFICATION are looked up by reflection;
                    // OP_POST_NOTIFICATION is static, so the argument passed to get is ignored.
                    Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
                    Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow",
                            int.class, int.class, String.class);
                    Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

                    int value = (Integer) opPostNotificationValue
                            .get(Integer.class);
                    // Any mode other than MODE_ALLOWED returns false.
                    if ((Integer) checkOpNoThrowMethod.invoke(appOps, value,
                            uid, pkg) != AppOpsManager.MODE_ALLOWED) {
                        return areNotificationsEnabled;
                    }
                } catch (NoSuchMethodException e) {
                } catch (NoSuchFieldException e) {
                } catch (InvocationTargetException e) {
                } catch (IllegalAccessException e) {
                } catch (RuntimeException e) {
                } catch (ClassNotFoundException e) {
                }
            }
            // Reached when the op is allowed, when any reflection step throws, or below API 19, so
            // each of those cases reports true.
            areNotificationsEnabled = true;
        }

        return areNotificationsEnabled;
    }

    public static String checkLocationPermission(final Activity activity, final int requestNo) {

        LocationManager locManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Without fine location, request number 3 gives up: DefaultActivity opens with extra
            // noData set to "8805" and this activity finishes. Other numbers ask for the
            // permission with request code 100; the answer arrives later in the activity's
            // onRequestPermissionsResult, and this call returns at once.
            if (requestNo == 3) {
                Intent intent = new Intent(activity, DefaultActivity.class);
                intent.putExtra("noData", "8805");
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.left_enter, R.anim.right_out);
                activity.finish();
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        100);
            }
        } else {
            // Only GPS_PROVIDER is checked here, not the network provider.
            if (locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                permissionCode = "12159";
            } else {
                AlertDialog.Builder build = new AlertDialog.Builder(activity);
                build.setMessage(activity.getResources().getString(R.string.ls_14));
                build.setPositiveButton(
                        activity.getResources().getString(R.string.action_settings),
                        new LocationSettingsListener(activity));
                build.setNegativeButton(
                        activity.getResources().getString(R.string.home),
                        new HomeRedirectListener(activity));
                // show() returns immediately, so the method returns permissionCode before either
                // button is pressed.
                build.show();
            }
        }

        return permissionCode;
    }
}
