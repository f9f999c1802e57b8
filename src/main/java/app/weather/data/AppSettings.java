/*
 * A plain holder with no logic: strings start as null and switches as false until filled. The
 * WeatherUtil format methods compare the unit strings and fall back to metric units for any other
 * value.
 */
package app.weather.data;

/**
 * The user's settings as SettingsPrefs.getWeatherSettings reads them from "COMPAIES": the unit
 * strings and the switches of the settings screen and the notification switch.
 */
public class AppSettings {
    public String speedUnit;
    public String tempUnit;
    public String precipUnit;
    public String distanceUnit;
    public String dateFormat;

    public boolean vibrateEnabled;
    public boolean alertEnabled;
    public boolean notifyEnabled;
    public boolean soundEnabled;
    public boolean notificationEnabled;
}
