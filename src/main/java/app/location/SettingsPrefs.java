/*
 * Static wrappers around three private SharedPreferences files: "COMPAIES" for units, toggles and
 * the ad counter, "TABLE_CITY" for the chosen city, and "AD_VIEW_SHOW" for ad ids. Every method
 * reopens its file and stores it in the shared prefs field, so that field holds whichever file was
 * opened last. Writes use commit(), which blocks until the value is on disk. saveUnits seeds the
 * defaults on first use, and getWeatherSettings reads them back into an AppSettings.
 */
package app.location;

import android.content.Context;
import android.content.SharedPreferences;

import app.weather.data.AppSettings;
import common.util.ValueChecks;

public class SettingsPrefs {

    /**
     * Overwritten by each method and not tied to one file.
     */
    public static SharedPreferences prefs;

    public static void setBedAlertShow(Context context, boolean bedAlertShow) {
        prefs = context.getSharedPreferences("COMPAIES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("bed_alert_show", bedAlertShow);
        editor.commit();
    }

    public static void setWeatherConn(Context context, boolean status) {
        prefs = context.getSharedPreferences("COMPAIES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("weather_conn", status);
        editor.commit();
    }

    /**
     * Stored values are the raw strings passed in; no unit names are checked.
     */
    public static void saveUnits(
            Context context, String speed, String temp, String precip, String space, String dateType) {

        prefs = context.getSharedPreferences("COMPAIES", Context.MODE_PRIVATE);
        String speedSrc = prefs.getString("k_m_speed", "");
        String tempSrc = prefs.getString("c_f_temp", "");

        // First use is detected when either the stored speed or the stored temperature unit is
        // empty. The defaults below are then written and the arguments are ignored: a first call
        // with speed "mph" still stores "km/h".
        if (speedSrc.length() < 1 || tempSrc.length() < 1) {
            System.out.println("第一次记录单位格式");
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("k_m_speed", "km/h");
            editor.putString("c_f_temp", "tempc");
            editor.putString("mm_min_preci", "mm");
            editor.putString("k_mi_space", "km");
            editor.putString("date_type_show", "YYYY/MM/DD");

            // The first-use block also seeds the toggles and sets both counters to 0;
            // show_status_bar starts false while the other toggles start true.
            editor.putBoolean("hour_type_show", true);
            editor.putBoolean("bed_alert_show", true);
            editor.putBoolean("weather_conn", true);
            editor.putBoolean("temp_change_no", true);
            editor.putBoolean("show_status_bar",false);
            editor.putInt("children_id",0);
            editor.putInt("rm_ad_id",0);
            // One commit writes all the defaults together.
            editor.commit();

        } else {
            // After the first run, each argument is written with its own commit only when
            // ValueChecks.INSTANCE.isEmpty returns false for it. Other units keep their stored value.
            if (!ValueChecks.INSTANCE.isEmpty(speed)) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("k_m_speed", speed);
                editor.commit();
            }

            if (!ValueChecks.INSTANCE.isEmpty(temp)) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("c_f_temp", temp);
                editor.commit();
            }

            if (!ValueChecks.INSTANCE.isEmpty(precip)) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("mm_min_preci", precip);
                editor.commit();
            }

            if (!ValueChecks.INSTANCE.isEmpty(space)) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("k_mi_space", space);
                editor.commit();
            }

            if (!ValueChecks.INSTANCE.isEmpty(dateType)) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("date_type_show", dateType);
                editor.commit();
            }
        }
    }

    public static void setHourTypeShow(Context context, boolean hourTypeShow) {

        prefs = context.getSharedPreferences("COMPAIES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("hour_type_show", hourTypeShow);
        editor.commit();
    }

    public static void setShowStatusBar(Context context, boolean status) {

        prefs = context.getSharedPreferences("COMPAIES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("show_status_bar", status);
        editor.commit();
    }

    public static void setTempChangeNo(Context context, boolean tempChangeNo) {

        prefs = context.getSharedPreferences("COMPAIES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("temp_change_no", tempChangeNo);
        editor.commit();
    }

    public static String getCity(Context context) {

        // Returns an empty string until setCity has stored a name.
        prefs = context.getSharedPreferences("TABLE_CITY", Context.MODE_PRIVATE);
        String cityKey = "GET_CITY";

        return prefs.getString(cityKey, "");
    }

    /**
     * LocationHelper's weather callback calls this with the found city's name.
     */
    public static void setCity(Context context, String city) {

        prefs = context.getSharedPreferences("TABLE_CITY", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("GET_CITY", city);
        editor.commit();
    }

    public static AppSettings getWeatherSettings(Context context) {

        prefs = context.getSharedPreferences("COMPAIES", Context.MODE_PRIVATE);
        AppSettings appSettings = new AppSettings();

        // Before saveUnits has seeded the defaults, each unit string comes back empty.
        appSettings.speedUnit = prefs.getString("k_m_speed", "");
        appSettings.tempUnit = prefs.getString("c_f_temp", "");
        appSettings.precipUnit = prefs.getString("mm_min_preci", "");
        appSettings.distanceUnit = prefs.getString("k_mi_space", "");
        appSettings.dateFormat = prefs.getString("date_type_show", "");

        // Keys map to fields as written here; booleans default to true when missing, including
        // show_status_bar, which the first-use seeding stores as false.
        appSettings.vibrateEnabled = prefs.getBoolean("hour_type_show", true);
        appSettings.alertEnabled = prefs.getBoolean("bed_alert_show", true);
        appSettings.notifyEnabled = prefs.getBoolean("weather_conn", true);
        appSettings.soundEnabled = prefs.getBoolean("temp_change_no", true);
        appSettings.notificationEnabled = prefs.getBoolean("show_status_bar",true);

        return appSettings;

    }

    public static Integer getRmAdId(Context context) {

        // Reads rm_ad_id from the "AD_VIEW_SHOW" file; a missing key gives 0 and a stored 12000
        // comes back as 9999.
        prefs = context.getSharedPreferences("AD_VIEW_SHOW", Context.MODE_PRIVATE);
        Integer adId = prefs.getInt("rm_ad_id", 0);
        return adId > 9999 ? 9999 : adId;
    }

    /**
     * Counts calls in children_id and returns true on every fourth consecutive call with adControl
     * below 11: starting from 0, the calls return false (count 1), false (2), false (3), then true
     * with the count reset to 0. Any adControl of 11 or more resets the count to 0 and returns
     * false. Each call commits its change.
     */
    public static boolean canShowAd(Context context, int adControl) {

        prefs = context.getSharedPreferences("COMPAIES", Context.MODE_PRIVATE);
        int cId = prefs.getInt("children_id", 0);
        String childKey = "children_id";
        SharedPreferences.Editor editor = prefs.edit();
        if (adControl < 11) {
            if (cId > 2) {
                editor.putInt(childKey, 0);
                editor.commit();
                return true;
            } else {
                cId++;
                editor.putInt(childKey, cId);
                editor.commit();
            }
        } else {
            cId = 0;
            editor.putInt(childKey, cId);
            editor.commit();
        }
        return false;

    }

    /**
     * Writes ad_show_id in "AD_VIEW_SHOW"; getRmAdId reads a different key, rm_ad_id, in that
     * file.
     */
    public static void setAdShowId(Context context, int adId) {

        prefs = context.getSharedPreferences("AD_VIEW_SHOW", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("ad_show_id", adId);
        editor.commit();
    }
}
