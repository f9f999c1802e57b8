/*
 * Static helpers with no state of their own, built around the city weather the app stores. The
 * fetch methods read the forecast or air feed through HttpFetcher and OperateJson, turn the JSON
 * into entities with the parse methods and write them with the save methods. The get methods read
 * rows back through readBase, readDay and readAir, which mirror the save methods column for
 * column. Every database call makes its own DataBaseHelper, publishes it in the matching
 * *SqlBaseDB.database field and closes it before returning. The format, condition, icon and AQI
 * methods only turn stored values into display text.
 */
package cyvoza.tool.weather.module.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.http.HttpFetcher;
import app.weather.data.ApiUrls;
import app.weather.data.AppSettings;
import common.ui.image.helper.IconBinder;
import cyvoza.tool.weather.R;
import cyvoza.tool.weather.module.db.AppinfoSqlBaseDB;
import cyvoza.tool.weather.module.db.WeatherBAirSqlDB;
import cyvoza.tool.weather.module.db.WeatherDetailsSqlBaseDB;
import cyvoza.tool.weather.module.db.WeatherSqlBaseDB;
import cyvoza.tool.weather.module.db.base.DataBaseHelper;
import cyvoza.tool.weather.module.db.base.StringBase;
import cyvoza.tool.weather.module.entity.db_entity.AirEntity;
import cyvoza.tool.weather.module.entity.db_entity.AppInfo;
import cyvoza.tool.weather.module.entity.db_entity.HourWeather;
import cyvoza.tool.weather.module.entity.db_entity.LocationEntity;
import cyvoza.tool.weather.module.entity.db_entity.O3;
import cyvoza.tool.weather.module.entity.db_entity.Pm10;
import cyvoza.tool.weather.module.entity.db_entity.Pm25;
import cyvoza.tool.weather.module.entity.db_entity.StateWeather;
import cyvoza.tool.weather.module.entity.db_entity.Uvi;
import cyvoza.tool.weather.module.entity.db_entity.WeatherBaseEntity;
import cyvoza.tool.weather.module.entity.db_entity.WeatherDetailsEntity;
import cyvoza.tool.weather.module.entity.db_entity.WthBAirEntity;

/**
 * 天气工具类: the app's own helpers. Saved weather and air are read from and written to the tables
 * of "weather_database": 2 current weather of the saved cities (display order), 3 forecast days,
 * 1 the weather feed's air, 4 the air feed, 5 products. Also the feeds' fetch, units, condition
 * texts and icons, AQI levels, week days and the log line.
 */
public class WeatherUtil {

    /**
     * This is the file name CityDatabase and StringToObject open as well, so every helper works on
     * the same database.
     */
    static final String DB_NAME = "weather_database";
    /**
     * Column 0 holds the city name in tables 1, 2 and 4. Table 3 keeps the date there and the city
     * in column 1, so queries on table 3 write their own selection.
     */
    static final String BY_CITY = "weatherItemTo0 = ?";

    // 天气状况代码 (the feed's condition codes) and their day / night texts
    static final int[] CODES = {1000, 1003, 1006, 1009, 1030, 1063, 1066, 1069, 1072, 1087, 1114, 1117,
            1135, 1147, 1150, 1153, 1168, 1171, 1180, 1183, 1186, 1189, 1192, 1195, 1198, 1201, 1204, 1207,
            1210, 1213, 1216, 1219, 1222, 1225, 1237, 1240, 1243, 1246, 1249, 1252, 1255, 1258, 1261, 1264,
            1273, 1276, 1279, 1282};
    /**
     * Parallel to CODES and matched by index: both hold 48 entries, and code 1003 at index 1 reads
     * "Partly cloudy". A new code needs its text at the same position. Otherwise getStateWeather
     * pairs codes with the wrong text, or indexes past the end of TEXTS.
     */
    static final String[] TEXTS = {"Sunny", "Partly cloudy", "Cloudy", "Overcast", "Mist",
            "Patchy rain possible", "Patchy snow possible", "Patchy sleet possible",
            "Patchy freezing drizzle possible", "Thundery outbreaks possible", "Blowing snow", "Blizzard",
            "Fog", "Freezing fog", "Patchy light drizzle", "Light drizzle", "Freezing drizzle",
            "Heavy freezing drizzle", "Patchy light rain", "Light rain", "Moderate rain at times",
            "Moderate rain", "Heavy rain at times", "Heavy rain", "Light freezing rain",
            "Moderate or heavy freezing rain", "Light sleet", "Moderate or heavy sleet", "Patchy light snow",
            "Light snow", "Patchy moderate snow", "Moderate snow", "Patchy heavy snow", "Heavy snow",
            "Ice pellets", "Light rain shower", "Moderate or heavy rain shower", "Torrential rain shower",
            "Light sleet showers", "Moderate or heavy sleet showers", "Light snow showers",
            "Moderate or heavy snow showers", "Light showers of ice pellets",
            "Moderate or heavy showers of ice pellets", "Patchy light rain with thunder",
            "Moderate or heavy rain with thunder", "Patchy light snow with thunder",
            "Moderate or heavy snow with thunder"};

    // ---------- 读取本地数据 ----------

    /** 已保存的城市天气, in the stored (display) order */
    public static List<WeatherBaseEntity> getSavedCities(Context ctx) {
        List<WeatherBaseEntity> list = new ArrayList<>();
        DataBaseHelper helper = new DataBaseHelper(ctx, DB_NAME, null, 1);
        WeatherSqlBaseDB.database = helper;
        // Ordering by rowid gives insertion order. saveBase updates an existing city in place, so
        // a refreshed city keeps its page and only a new city goes to the end. An empty table
        // gives an empty list.
        Cursor c = helper.getReadableDatabase().query(StringBase.table2Name, null, null, null, null, null, "rowid");
        while (c.moveToNext()) {
            list.add(readBase(c));
        }
        c.close();
        helper.close();
        return list;
    }

    /** 某个城市的天气, or null */
    public static WeatherBaseEntity getSavedCity(Context ctx, String city) {
        DataBaseHelper helper = new DataBaseHelper(ctx, DB_NAME, null, 1);
        WeatherSqlBaseDB.database = helper;
        // The city is passed as a bound argument, so any characters in the name match literally.
        // If several rows share the name, only the first is read.
        Cursor c = helper.getReadableDatabase().query(StringBase.table2Name, null, BY_CITY, new String[]{city}, null, null, null);
        WeatherBaseEntity entity = c.moveToFirst() ? readBase(c) : null;
        c.close();
        helper.close();
        return entity;
    }

    /** 城市的多天预报, in date order, each with its hours */
    public static List<WeatherDetailsEntity> getForecastDays(Context ctx, String city) {
        List<WeatherDetailsEntity> list = new ArrayList<>();
        DataBaseHelper helper = new DataBaseHelper(ctx, DB_NAME, null, 1);
        WeatherDetailsSqlBaseDB.database = helper;
        // Sorted on column 0, the day's date text. Year-month-day dates with zero padding sort as
        // text in date order. A city with no stored days gives an empty list.
        Cursor c = helper.getReadableDatabase().query(StringBase.table3Name, null, "weatherItemTo1 = ?", new String[]{city}, null, null, "weatherItemTo0");
        while (c.moveToNext()) {
            list.add(readDay(c));
        }
        c.close();
        helper.close();
        return list;
    }

    /** 今天的预报: the day whose date_time is today, else the first; null for no days */
    public static WeatherDetailsEntity getCurrentDetails(List<WeatherDetailsEntity> days) {
        // Null and empty input both return null before any date work.
        if (days == null || days.isEmpty()) {
            return null;
        }
        // Today comes from the device clock in its default zone. If no stored day has that date,
        // for example because the stored forecast is older, the first and earliest day is
        // returned.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        for (WeatherDetailsEntity day : days) {
            if (today.equals(day.date_time)) {
                return day;
            }
        }
        return days.get(0);
    }

    /** 空气接口保存的数据, or null */
    public static AirEntity getAir(Context ctx, String city) {
        DataBaseHelper helper = new DataBaseHelper(ctx, DB_NAME, null, 1);
        WeatherBAirSqlDB.database = helper;
        // Reads table 4, where saveAir keeps one row per city; with no row the result is null.
        Cursor c = helper.getReadableDatabase().query(StringBase.table4Name, null, BY_CITY, new String[]{city}, null, null, null);
        AirEntity air = c.moveToFirst() ? readAir(c) : null;
        c.close();
        helper.close();
        return air;
    }

    /** 天气接口里的空气质量, or null */
    public static WthBAirEntity getWthAir(Context ctx, String city) {
        DataBaseHelper helper = new DataBaseHelper(ctx, DB_NAME, null, 1);
        WeatherBAirSqlDB.database = helper;
        Cursor c = helper.getReadableDatabase().query(StringBase.table1Name, null, BY_CITY, new String[]{city}, null, null, null);
        WthBAirEntity air = null;
        if (c.moveToFirst()) {
            air = new WthBAirEntity();
            air.cityName = str(c, 0);
            // Column 1 holds the value aqiOfPm25 worked out when the row was saved, not a figure
            // from the feed. Columns 2 to 7 hold the rounded concentrations.
            air.apiNumber = c.getInt(col(c, 1));
            air.pM25Number = c.getInt(col(c, 2));
            air.pM10Number = c.getInt(col(c, 3));
            air.sO2Number = c.getInt(col(c, 4));
            air.nO2Number = c.getInt(col(c, 5));
            air.o3Number = c.getInt(col(c, 6));
            air.coNumber = c.getInt(col(c, 7));
        }
        c.close();
        helper.close();
        return air;
    }

    /** 本地保存的app列表 */
    public static List<AppInfo> getAppList(Context ctx) {
        List<AppInfo> list = new ArrayList<>();
        DataBaseHelper helper = new DataBaseHelper(ctx, DB_NAME, null, 1);
        AppinfoSqlBaseDB.database = helper;
        // Rows come back in insertion order, which is the order of the array toAppInfoList stored.
        // Each row's day_str holds the day it was saved on.
        Cursor c = helper.getReadableDatabase().query(StringBase.table5Name, null, null, null, null, null, "rowid");
        while (c.moveToNext()) {
            AppInfo app = new AppInfo();
            app.day_str = str(c, 0);
            app.app_img = str(c, 1);
            app.app_packet = str(c, 2);
            app.app_title = str(c, 3);
            app.app_isNew = c.getInt(col(c, 4));
            list.add(app);
        }
        c.close();
        helper.close();
        return list;
    }

    // ---------- 网络请求并保存 ----------

    /**
     * 请求天气 (q: a city name or "lat,lon"), store the current weather, the days with their hours
     * and the air quality for the city the feed names. Null when the feed finds no location or
     * the request fails; then nothing is stored. mode "new" and "update" both store or replace.
     */
    public static LocationEntity fetchWeather(String q, Context ctx, String mode) {
        // The body is parsed once, then location and forecast.forecastday are picked out.
        // parseBase and saveWthAir later read the current block from the same root.
        JSONObject root = OperateJson.parseJsonObject(HttpFetcher.fetchBody(ApiUrls.forecastUrl(q)));
        JSONObject loc = OperateJson.getSubObject(root, "location");
        JSONArray days = OperateJson.getJsonArrayField(OperateJson.getSubObject(root, "forecast"), "forecastday");
        // All three checks come before any write, so a reply without a location name or a day
        // array leaves every table as it was.
        if (loc == null || days == null || OperateJson.getStringField(loc, "name") == null) {
            return null;
        }
        // Built from the location block. parseBase and parseDay copy the city and country from it,
        // so all three tables are keyed by the name the feed returned, which can differ from q. A
        // "lat,lon" query, for example, is stored under the city that was found.
        LocationEntity location = new LocationEntity();
        location.city_name = OperateJson.getStringField(loc, "name");
        location.country_name = OperateJson.getStringField(loc, "country");
        location.lat = OperateJson.getStringField(loc, "lat");
        location.lon = OperateJson.getStringField(loc, "lon");
        location.tz_id = OperateJson.getStringField(loc, "tz_id");
        // Saved in this order: table 2, then the city's days in table 3, then its air in table 1.
        // Each save opens its own helper.
        saveBase(ctx, parseBase(location, root));
        saveDays(ctx, location, days);
        // A reply with no current.air_quality still reaches saveWthAir, which then removes the
        // city's old air row and adds no new one.
        saveWthAir(ctx, location.city_name, OperateJson.getSubObject(OperateJson.getSubObject(root, "current"), "air_quality"));
        return location;
    }

    /** 请求空气质量, store it for the city and return it; null on failure (nothing stored) */
    public static AirEntity fetchAir(String city, Context ctx, String mode) {
        // Keyed by the city text passed in: parseAir stores it as locationName, so getAir must
        // later be called with the same spelling.
        JSONObject root = OperateJson.parseJsonObject(HttpFetcher.fetchBody(ApiUrls.airQualityUrl(city)));
        JSONObject data = OperateJson.getSubObject(root, "data");
        // status must be "ok" and data must be an object. Otherwise nothing is parsed or written.
        if (!"ok".equals(OperateJson.getStringField(root, "status")) || data == null) {
            return null;
        }
        AirEntity air = parseAir(city, data);
        saveAir(ctx, air);
        return air;
    }

    /** 按经纬度 ("lat,lon") 添加城市: its weather and air, like a searched city */
    public static LocationEntity addCityAt(String latLon, Context ctx) {
        // The air feed is asked with the name the weather feed returned, so both feeds' rows share
        // one key. The air result is not checked, so a failed air request still returns the
        // location.
        LocationEntity location = fetchWeather(latLon, ctx, "new");
        if (location != null) {
            fetchAir(location.city_name, ctx, "new");
        }
        return location;
    }

    /** 删除城市的空气数据 (both air tables) */
    public static boolean deleteAir(Context ctx, String city) {
        // Deletes by city name from table 4 and table 1; finding no matching row is not an error.
        DataBaseHelper helper = new DataBaseHelper(ctx, DB_NAME, null, 1);
        WeatherBAirSqlDB.database = helper;
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(StringBase.table4Name, BY_CITY, new String[]{city});
        db.delete(StringBase.table1Name, BY_CITY, new String[]{city});
        helper.close();
        // Always true, whether or not any row was removed.
        return true;
    }

    // ---------- 单位 ----------

    /** 温度 (value in °C) in the user's unit: "tempf" gives °F, anything else °C */
    public static String formatTemperature(AppSettings settings, float celsius) {
        // Converted before rounding: 21.6 °C gives 21.6 × 9 / 5 + 32 = 70.88, shown as 71. With
        // any other unit the same value shows as 22. The unit text is taken from
        // ApiUrls.TEMPERATURE_UNITS by index.
        if ("tempf".equals(settings.tempUnit)) {
            return Math.round(celsius * 9 / 5 + 32) + ApiUrls.TEMPERATURE_UNITS[1];
        }
        return Math.round(celsius) + ApiUrls.TEMPERATURE_UNITS[0];
    }

    /** 风速 (value in km/h): "miles/h", "m/h", else km/h */
    public static String formatSpeed(AppSettings settings, float kph) {
        // 15 km/h gives 15 × 0.621371 = 9.32, shown through num as "9.3miles/h". "m/h" multiplies
        // by 1000, so 15 becomes "15000m/h". A null or unknown unit keeps km/h.
        if ("miles/h".equals(settings.speedUnit)) {
            return num(kph * 0.621371f) + "miles/h";
        }
        if ("m/h".equals(settings.speedUnit)) {
            return num(kph * 1000) + "m/h";
        }
        return num(kph) + "km/h";
    }

    /** 距离 (value in km): "miles", "m", else km */
    public static String formatDistance(AppSettings settings, float km) {
        // Uses the same factors as formatSpeed: 10 km gives "6.2miles" or "10000m". A null or
        // unknown unit keeps km.
        if ("miles".equals(settings.distanceUnit)) {
            return num(km * 0.621371f) + "miles";
        }
        if ("m".equals(settings.distanceUnit)) {
            return num(km * 1000) + "m";
        }
        return num(km) + "km";
    }

    /** 降水量 (value in mm): "min" shows inches, else mm */
    public static String formatPrecip(AppSettings settings, float mm) {
        // Divides by 25.4 mm per inch, so 2.54 mm gives 0.1, shown as "0.1in". The setting value
        // that selects inches is "min", not "in".
        if ("min".equals(settings.precipUnit)) {
            return num(mm / 25.4f) + "in";
        }
        return num(mm) + "mm";
    }

    /** 小时列表显示前的处理: the hour's time becomes "HH:mm" */
    public static void prepareHours(AppSettings settings, List<HourWeather> hours) {
        for (HourWeather hour : hours) {
            // Changes the list in place and keeps the last five characters of longer texts, so a
            // time text ending in "13:00" becomes "13:00". Calling it again changes nothing, and
            // null or short texts are left alone.
            if (hour.hour_time != null && hour.hour_time.length() > 5) {
                hour.hour_time = hour.hour_time.substring(hour.hour_time.length() - 5);
            }
        }
    }

    // ---------- 天气状况与图标 ----------

    /** 天气状况文字 of a condition code ("Unknown" for a code the feed does not list) */
    public static StateWeather getStateWeather(int code) {
        StateWeather state = new StateWeather();
        state.stateCode = code;
        // stateIcon comes from getIconRes, so the text and the icon always follow the same code.
        state.stateIcon = getIconRes(code);
        state.stateDay = "Unknown";
        // The whole array is scanned. The codes are distinct, so at most one match sets the text.
        for (int i = 0; i < CODES.length; i++) {
            if (CODES[i] == code) {
                state.stateDay = TEXTS[i];
            }
        }
        // Only code 1000 has its own night text; every other code uses the day text at night as
        // well.
        state.stateNight = code == 1000 ? "Clear" : state.stateDay;
        return state;
    }

    /** 天气图标 of a condition code, as HourlyAdapter maps them */
    public static int getIconRes(int code) {
        // Codes not listed here, 1003 among them, fall to the default icon, as does any unknown
        // code. Each code appears in only one case, so moving a code to another icon means taking
        // it out of its current case.
        switch (code) {
            case 1000:
                return R.drawable.icon_sunny;
            case 1006: case 1009:
                return R.drawable.icon_cloudy;
            case 1030: case 1135: case 1147:
                return R.drawable.icon_mist;
            case 1066: case 1114: case 1207: case 1210: case 1213: case 1216: case 1219: case 1222:
            case 1252: case 1255: case 1258:
                return R.drawable.icon_snow;
            case 1117: case 1204: case 1225: case 1237: case 1249:
                return R.drawable.icon_windy;
            case 1087: case 1273: case 1276: case 1279: case 1282:
                return R.drawable.icon_thunder_no_rain;
            case 1063: case 1069: case 1072: case 1150: case 1153: case 1168: case 1171: case 1180:
            case 1183: case 1186: case 1189: case 1192: case 1195: case 1198: case 1201: case 1240:
            case 1243: case 1246: case 1261: case 1264:
                return R.drawable.icon_heavy_rain;
            default:
                return R.drawable.icon_partcloudy;
        }
    }

    /** 显示天气图标 */
    public static void showIcon(int code, ImageView imageView) {
        // Resolves the icon first, then sets it on the given view through IconBinder. Call it on
        // the main thread.
        IconBinder.setIcon(imageView, getIconRes(code));
    }

    // ---------- 空气质量等级 (US AQI) ----------

    public static String getAqiLevel(int aqi) {
        // Upper bounds are inclusive: 50 is Good, 51 and 100 are Moderate, and 101 is the
        // sensitive-groups band. Zero or negative values are Good, and anything above 300 is
        // Hazardous.
        if (aqi <= 50) {
            return "Good";
        } else if (aqi <= 100) {
            return "Moderate";
        } else if (aqi <= 150) {
            return "Unhealthy for Sensitive Groups";
        } else if (aqi <= 200) {
            return "Unhealthy";
        } else if (aqi <= 300) {
            return "Very Unhealthy";
        }
        return "Hazardous";
    }

    public static String getAqiColor(int aqi) {
        // Uses the same bounds as getAqiLevel, so a value's color and its label always come from
        // the same band.
        if (aqi <= 50) {
            return "#00E400";
        } else if (aqi <= 100) {
            return "#FFFF00";
        } else if (aqi <= 150) {
            return "#FF7E00";
        } else if (aqi <= 200) {
            return "#FF0000";
        } else if (aqi <= 300) {
            return "#8F3F97";
        }
        return "#7E0023";
    }

    // ---------- 其他 ----------

    /** 星期 of a "yyyy-MM-dd" date, e.g. "Monday"; the text itself if it is no date */
    public static String getWeekday(Context ctx, String date) {
        try {
            // The date is parsed with Locale.US, so parsing does not depend on the device
            // language. The day name is written in the device locale, so a French device gives a
            // French name.
            Date day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
            return new SimpleDateFormat("EEEE", Locale.getDefault()).format(day);
        } catch (Exception e) {
            // Any failure, null input included, returns the input unchanged, so a label that is
            // not a date is shown as it is.
            return date;
        }
    }

    /** 输入的城市名: trimmed, inner spaces single, without the characters that break the URL */
    public static String cleanCityName(String text) {
        if (text == null) {
            return "";
        }
        // Characters are removed before trimming, so "Paris /" loses both the slash and the space
        // in front of it. Removal gives "Paris " and trim gives "Paris". Inner runs of spaces,
        // tabs or newlines become a single space.
        return text.replaceAll("[/\\\\?#&%]", "").trim().replaceAll("\\s+", " ");
    }

    /** 日志 */
    public static void log(Object first, Object second) {
        // The two values are joined with one space and logged at info level under the tag
        // "weather"; null arguments print as "null".
        Log.i("weather", first + " " + second);
    }

    // ---------- 内部: 解析 ----------

    static WeatherBaseEntity parseBase(LocationEntity location, JSONObject root) {
        JSONObject cur = OperateJson.getSubObject(root, "current");
        // Reads root.current and current.condition and keeps numbers as the feed's text. The
        // exception is condition_code, which falls back to 1000 when absent, so such a reading
        // gets the sunny icon and the "Sunny" text.
        JSONObject cond = OperateJson.getSubObject(cur, "condition");
        WeatherBaseEntity w = new WeatherBaseEntity();
        w.city_name = location.city_name;
        w.country_name = location.country_name;
        w.last_updated = OperateJson.getStringField(cur, "last_updated");
        w.temp_c = OperateJson.getStringField(cur, "temp_c");
        w.condition_text = OperateJson.getStringField(cond, "text");
        w.condition_icon = OperateJson.getStringField(cond, "icon");
        w.condition_code = OperateJson.getIntegerOrDefault(cond, "code", 1000);
        w.wind_dir = OperateJson.getStringField(cur, "wind_dir");
        w.wind_kph = OperateJson.getStringField(cur, "wind_kph");
        w.cloud = OperateJson.getStringField(cur, "cloud");
        w.humidity = OperateJson.getStringField(cur, "humidity");
        w.uv = OperateJson.getStringField(cur, "uv");
        w.pressure_mb = OperateJson.getStringField(cur, "pressure_mb");
        w.pressure_in = OperateJson.getStringField(cur, "pressure_in");
        w.precip_mm = OperateJson.getStringField(cur, "precip_mm");
        w.precip_in = OperateJson.getStringField(cur, "precip_in");
        w.feelslike_c = OperateJson.getStringField(cur, "feelslike_c");
        w.vis_km = OperateJson.getStringField(cur, "vis_km");
        w.gust_kph = OperateJson.getStringField(cur, "gust_kph");
        // Set from the device clock when the reply is parsed, not from the feed's last_updated, so
        // it records when this phone last fetched the city.
        w.phone_req_time = System.currentTimeMillis();
        JSONArray alerts = OperateJson.getJsonArrayField(OperateJson.getSubObject(root, "alerts"), "alert");
        // Only the first alert's headline is kept; with no alert the field gets an empty headline.
        w.alert = OperateJson.getStringOrDefault(OperateJson.getArrayObject(alerts, 0), "headline", "");
        return w;
    }

    static WeatherDetailsEntity parseDay(LocationEntity location, JSONObject forecastDay) {
        // Reads one entry of forecast.forecastday: day holds the totals, astro the sun and moon
        // times, and hour the array passed to parseHours. Every day row carries the city key from
        // location, which saveDays deletes by.
        JSONObject day = OperateJson.getSubObject(forecastDay, "day");
        JSONObject astro = OperateJson.getSubObject(forecastDay, "astro");
        JSONObject cond = OperateJson.getSubObject(day, "condition");
        WeatherDetailsEntity d = new WeatherDetailsEntity();
        d.date_time = OperateJson.getStringField(forecastDay, "date");
        d.city_name = location.city_name;
        d.country_name = location.country_name;
        d.avghumidity = OperateJson.getStringField(day, "avghumidity");
        d.avgtemp_c = OperateJson.getStringField(day, "avgtemp_c");
        d.avgvis_km = OperateJson.getStringField(day, "avgvis_km");
        d.condition_code = OperateJson.getIntegerOrDefault(cond, "code", 1000);
        d.condition_text = OperateJson.getStringField(cond, "text");
        d.condition_icon = OperateJson.getStringField(cond, "icon");
        d.mintemp_c = OperateJson.getStringField(day, "mintemp_c");
        d.maxtemp_c = OperateJson.getStringField(day, "maxtemp_c");
        d.maxwind_kph = OperateJson.getStringField(day, "maxwind_kph");
        d.totalprecip_mm = OperateJson.getStringField(day, "totalprecip_mm");
        d.daily_chance_of_rain = OperateJson.getStringField(day, "daily_chance_of_rain");
        d.daily_chance_of_snow = OperateJson.getStringField(day, "daily_chance_of_snow");
        d.daily_will_it_rain = OperateJson.getStringField(day, "daily_will_it_rain");
        d.daily_will_it_snow = OperateJson.getStringField(day, "daily_will_it_snow");
        d.uv = OperateJson.getStringField(day, "uv");
        d.sunrise = OperateJson.getStringField(astro, "sunrise");
        d.sunset = OperateJson.getStringField(astro, "sunset");
        d.moonrise = OperateJson.getStringField(astro, "moonrise");
        d.moonset = OperateJson.getStringField(astro, "moonset");
        d.moon_illumination = OperateJson.getStringField(astro, "moon_illumination");
        d.hour_weather_list = parseHours(OperateJson.getJsonArrayField(forecastDay, "hour"));
        return d;
    }

    static List<HourWeather> parseHours(JSONArray array) {
        List<HourWeather> hours = new ArrayList<>();
        // The null test in the loop condition makes a day without an hour array produce an empty
        // list.
        for (int i = 0; array != null && i < array.size(); i++) {
            JSONObject h = OperateJson.getArrayObject(array, i);
            JSONObject cond = OperateJson.getSubObject(h, "condition");
            HourWeather hour = new HourWeather();
            hour.hour_time = OperateJson.getStringField(h, "time");
            // Missing numbers default to 0 and a missing condition code to 1000, so every hour can
            // be formatted and given an icon.
            hour.temp_c = OperateJson.getFloatOrDefault(h, "temp_c", 0);
            hour.condition_code = OperateJson.getIntegerOrDefault(cond, "code", 1000);
            hour.condition_icon = OperateJson.getStringField(cond, "icon");
            hour.condition_text = OperateJson.getStringField(cond, "text");
            hour.chance_of_rain = OperateJson.getIntegerOrDefault(h, "chance_of_rain", 0);
            hour.cloud = OperateJson.getStringField(h, "cloud");
            hour.wind_dir = OperateJson.getStringField(h, "wind_dir");
            hour.wind_kph = OperateJson.getFloatOrDefault(h, "wind_kph", 0);
            hour.feelslike_c = OperateJson.getFloatOrDefault(h, "feelslike_c", 0);
            hours.add(hour);
        }
        return hours;
    }

    static AirEntity parseAir(String city, JSONObject data) {
        // Reads the air feed's data object: iaqi holds each pollutant's current value under "v",
        // and forecast.daily holds the day lists.
        JSONObject iaqi = OperateJson.getSubObject(data, "iaqi");
        JSONObject daily = OperateJson.getSubObject(OperateJson.getSubObject(data, "forecast"), "daily");
        AirEntity air = new AirEntity();
        air.requestTime = System.currentTimeMillis();
        air.locationId = OperateJson.getStringField(data, "idx");
        // This is the requested city text, not a name from the air feed, so the row is found again
        // by the key the weather tables use.
        air.locationName = city;
        air.dayTime = OperateJson.getStringField(OperateJson.getSubObject(data, "time"), "s");
        air.airNumber = OperateJson.getStringField(data, "aqi");
        air.airExplain = OperateJson.getStringField(data, "dominentpol");
        air.o3Number = OperateJson.getStringField(OperateJson.getSubObject(iaqi, "o3"), "v");
        air.pM10Number = OperateJson.getStringField(OperateJson.getSubObject(iaqi, "pm10"), "v");
        air.pM25Number = OperateJson.getStringField(OperateJson.getSubObject(iaqi, "pm25"), "v");
        air.nO2Number = OperateJson.getStringField(OperateJson.getSubObject(iaqi, "no2"), "v");
        air.sO2Number = OperateJson.getStringField(OperateJson.getSubObject(iaqi, "so2"), "v");
        air.cONumber = OperateJson.getStringField(OperateJson.getSubObject(iaqi, "co"), "v");
        JSONArray o3 = OperateJson.getJsonArrayField(daily, "o3");
        for (int i = 0; o3 != null && i < o3.size(); i++) {
            // Each item is read directly; every daily list becomes a list of O3, Pm10, Pm25 or Uvi
            // entries with a day, an average, a minimum and a maximum.
            JSONObject item = o3.getJSONObject(i);
            O3 day = new O3();
            day.dayTime = item.getString("day");
            day.avgNum = OperateJson.getIntegerOrDefault(item, "avg", 0);
            day.minO3 = item.getString("min");
            day.maxO3 = item.getString("max");
            air.o3List.add(day);
        }
        JSONArray pm10 = OperateJson.getJsonArrayField(daily, "pm10");
        for (int i = 0; pm10 != null && i < pm10.size(); i++) {
            JSONObject item = pm10.getJSONObject(i);
            Pm10 day = new Pm10();
            day.dayTime = item.getString("day");
            day.avgNum = OperateJson.getIntegerOrDefault(item, "avg", 0);
            day.minPm10 = item.getString("min");
            day.maxPm10 = item.getString("max");
            air.pm10List.add(day);
        }
        JSONArray pm25 = OperateJson.getJsonArrayField(daily, "pm25");
        for (int i = 0; pm25 != null && i < pm25.size(); i++) {
            JSONObject item = pm25.getJSONObject(i);
            Pm25 day = new Pm25();
            day.dayTime = item.getString("day");
            day.avgNum = OperateJson.getIntegerOrDefault(item, "avg", 0);
            // Unlike the other three lists, PM2.5 minimum and maximum are read as integers, with 0
            // as the default.
            day.minPm25 = OperateJson.getIntegerOrDefault(item, "min", 0);
            day.maxPm25 = OperateJson.getIntegerOrDefault(item, "max", 0);
            air.pm25List.add(day);
        }
        JSONArray uvi = OperateJson.getJsonArrayField(daily, "uvi");
        for (int i = 0; uvi != null && i < uvi.size(); i++) {
            JSONObject item = uvi.getJSONObject(i);
            Uvi day = new Uvi();
            day.dayTime = item.getString("day");
            day.avgNum = OperateJson.getIntegerOrDefault(item, "avg", 0);
            day.minUvi = item.getString("min");
            day.maxUvi = item.getString("max");
            air.uviList.add(day);
        }
        return air;
    }

    // ---------- 内部: 保存 ----------

    /** 表2: update the city's row in place (keeps its position) or add it at the end */
    static void saveBase(Context ctx, WeatherBaseEntity w) {
        // Column numbers match readBase, so a change on one side must be made on the other too.
        ContentValues values = new ContentValues();
        values.put("weatherItemTo0", w.city_name);
        values.put("weatherItemTo1", w.country_name);
        values.put("weatherItemTo2", w.last_updated);
        values.put("weatherItemTo3", w.temp_c);
        values.put("weatherItemTo4", w.condition_text);
        values.put("weatherItemTo5", w.condition_icon);
        values.put("weatherItemTo6", w.wind_dir);
        values.put("weatherItemTo7", w.wind_kph);
        values.put("weatherItemTo8", w.cloud);
        values.put("weatherItemTo9", w.humidity);
        values.put("weatherItemTo10", w.alert);
        values.put("weatherItemTo11", w.uv);
        values.put("weatherItemTo12", w.pressure_mb);
        values.put("weatherItemTo13", w.pressure_in);
        values.put("weatherItemTo14", w.precip_mm);
        values.put("weatherItemTo15", w.precip_in);
        values.put("weatherItemTo16", w.feelslike_c);
        values.put("weatherItemTo17", w.vis_km);
        values.put("weatherItemTo18", w.gust_kph);
        values.put("weatherItemTo19", w.phone_req_time);
        values.put("weatherItemTo20", w.condition_code);
        DataBaseHelper helper = new DataBaseHelper(ctx, DB_NAME, null, 1);
        WeatherSqlBaseDB.database = helper;
        SQLiteDatabase db = helper.getWritableDatabase();
        // update returns how many rows changed. Zero means the city has no row yet, so insert
        // appends one. If several rows share the name, all of them are updated.
        if (db.update(StringBase.table2Name, values, BY_CITY, new String[]{w.city_name}) == 0) {
            db.insert(StringBase.table2Name, null, values);
        }
        helper.close();
    }

    /** 表3: the city's days are replaced; the hours go in as JSON text */
    static void saveDays(Context ctx, LocationEntity location, JSONArray days) {
        DataBaseHelper helper = new DataBaseHelper(ctx, DB_NAME, null, 1);
        WeatherDetailsSqlBaseDB.database = helper;
        SQLiteDatabase db = helper.getWritableDatabase();
        // The delete and the inserts run in one transaction. An exception before
        // setTransactionSuccessful rolls everything back and keeps the city's previous days.
        db.beginTransaction();
        try {
            // Clearing the city's rows first means days missing from the new forecast do not
            // linger.
            db.delete(StringBase.table3Name, "weatherItemTo1 = ?", new String[]{location.city_name});
            for (int i = 0; i < days.size(); i++) {
                WeatherDetailsEntity d = parseDay(location, OperateJson.getArrayObject(days, i));
                ContentValues values = new ContentValues();
                values.put("weatherItemTo0", d.date_time);
                values.put("weatherItemTo1", d.city_name);
                values.put("weatherItemTo2", d.country_name);
                values.put("weatherItemTo3", d.avghumidity);
                values.put("weatherItemTo4", d.avgtemp_c);
                values.put("weatherItemTo5", d.avgvis_km);
                values.put("weatherItemTo6", d.condition_code);
                values.put("weatherItemTo7", d.condition_text);
                values.put("weatherItemTo8", d.condition_icon);
                values.put("weatherItemTo9", d.mintemp_c);
                values.put("weatherItemTo10", d.maxtemp_c);
                values.put("weatherItemTo11", d.maxwind_kph);
                values.put("weatherItemTo12", d.totalprecip_mm);
                values.put("weatherItemTo13", d.daily_chance_of_rain);
                values.put("weatherItemTo14", d.daily_chance_of_snow);
                values.put("weatherItemTo15", d.daily_will_it_rain);
                values.put("weatherItemTo16", d.daily_will_it_snow);
                values.put("weatherItemTo17", d.sunrise);
                values.put("weatherItemTo18", d.sunset);
                values.put("weatherItemTo19", d.moonrise);
                values.put("weatherItemTo20", d.moonset);
                values.put("weatherItemTo21", d.moon_illumination);
                values.put("weatherItemTo22", d.uv);
                // Stored as JSON text; readDay reads it back through listOf with
                // HourWeather.class.
                values.put("weatherItemTo23", OperateJson.toJsonString(d.hour_weather_list));
                db.insert(StringBase.table3Name, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            helper.close();
        }
    }

    /** 表1: the weather feed's air quality, replaced; the AQI is the US AQI of its PM2.5 */
    static void saveWthAir(Context ctx, String city, JSONObject airQuality) {
        DataBaseHelper helper = new DataBaseHelper(ctx, DB_NAME, null, 1);
        WeatherBAirSqlDB.database = helper;
        SQLiteDatabase db = helper.getWritableDatabase();
        // The old row is deleted before the null check, so a reply without air data leaves the
        // city with no row rather than an old one.
        db.delete(StringBase.table1Name, BY_CITY, new String[]{city});
        if (airQuality == null) {
            helper.close();
            return;
        }
        // A missing pm2_5 counts as 0, which aqiOfPm25 turns into an AQI of 0.
        float pm25 = OperateJson.getFloatOrDefault(airQuality, "pm2_5", 0);
        ContentValues values = new ContentValues();
        values.put("weatherItemTo0", city);
        values.put("weatherItemTo1", aqiOfPm25(pm25));
        // Concentrations are stored rounded to whole numbers, which matches the int reads in
        // getWthAir.
        values.put("weatherItemTo2", Math.round(pm25));
        values.put("weatherItemTo3", Math.round(OperateJson.getFloatOrDefault(airQuality, "pm10", 0)));
        values.put("weatherItemTo4", Math.round(OperateJson.getFloatOrDefault(airQuality, "so2", 0)));
        values.put("weatherItemTo5", Math.round(OperateJson.getFloatOrDefault(airQuality, "no2", 0)));
        values.put("weatherItemTo6", Math.round(OperateJson.getFloatOrDefault(airQuality, "o3", 0)));
        values.put("weatherItemTo7", Math.round(OperateJson.getFloatOrDefault(airQuality, "co", 0)));
        db.insert(StringBase.table1Name, null, values);
        helper.close();
    }

    /** 表4: the air feed's entity, replaced; its four day lists go in as JSON text */
    static void saveAir(Context ctx, AirEntity air) {
        ContentValues values = new ContentValues();
        // Column numbers match readAir; columns 12 to 15 hold the day lists as JSON text.
        values.put("weatherItemTo0", air.locationName);
        values.put("weatherItemTo1", air.requestTime);
        values.put("weatherItemTo2", air.locationId);
        values.put("weatherItemTo3", air.dayTime);
        values.put("weatherItemTo4", air.airNumber);
        values.put("weatherItemTo5", air.airExplain);
        values.put("weatherItemTo6", air.o3Number);
        values.put("weatherItemTo7", air.pM10Number);
        values.put("weatherItemTo8", air.pM25Number);
        values.put("weatherItemTo9", air.nO2Number);
        values.put("weatherItemTo10", air.sO2Number);
        values.put("weatherItemTo11", air.cONumber);
        values.put("weatherItemTo12", OperateJson.toJsonString(air.o3List));
        values.put("weatherItemTo13", OperateJson.toJsonString(air.pm10List));
        values.put("weatherItemTo14", OperateJson.toJsonString(air.pm25List));
        values.put("weatherItemTo15", OperateJson.toJsonString(air.uviList));
        DataBaseHelper helper = new DataBaseHelper(ctx, DB_NAME, null, 1);
        WeatherBAirSqlDB.database = helper;
        SQLiteDatabase db = helper.getWritableDatabase();
        // Delete then insert, so the row gets a new rowid. getAir reads by name with no ordering,
        // so the row's position does not matter.
        db.delete(StringBase.table4Name, BY_CITY, new String[]{air.locationName});
        db.insert(StringBase.table4Name, null, values);
        helper.close();
    }

    // ---------- 内部: 读取行 ----------

    static WeatherBaseEntity readBase(Cursor c) {
        WeatherBaseEntity w = new WeatherBaseEntity();
        // Column order matches saveBase; columns 19 and 20 are read as numbers and the rest as
        // text.
        w.city_name = str(c, 0);
        w.country_name = str(c, 1);
        w.last_updated = str(c, 2);
        w.temp_c = str(c, 3);
        w.condition_text = str(c, 4);
        w.condition_icon = str(c, 5);
        w.wind_dir = str(c, 6);
        w.wind_kph = str(c, 7);
        w.cloud = str(c, 8);
        w.humidity = str(c, 9);
        w.alert = str(c, 10);
        w.uv = str(c, 11);
        w.pressure_mb = str(c, 12);
        w.pressure_in = str(c, 13);
        w.precip_mm = str(c, 14);
        w.precip_in = str(c, 15);
        w.feelslike_c = str(c, 16);
        w.vis_km = str(c, 17);
        w.gust_kph = str(c, 18);
        w.phone_req_time = c.getLong(col(c, 19));
        w.condition_code = c.getInt(col(c, 20));
        return w;
    }

    static WeatherDetailsEntity readDay(Cursor c) {
        WeatherDetailsEntity d = new WeatherDetailsEntity();
        d.date_time = str(c, 0);
        d.city_name = str(c, 1);
        d.country_name = str(c, 2);
        d.avghumidity = str(c, 3);
        // humidity also gets the day's average, so code that reads humidity from a day sees a
        // value.
        d.humidity = d.avghumidity;
        d.avgtemp_c = str(c, 4);
        d.avgvis_km = str(c, 5);
        // The code is also written through a WeatherBaseEntity view of the same object, so code
        // that handles the day as a WeatherBaseEntity reads the same code.
        d.condition_code = c.getInt(col(c, 6));
        ((WeatherBaseEntity) d).condition_code = d.condition_code;
        d.condition_text = str(c, 7);
        d.condition_icon = str(c, 8);
        d.mintemp_c = str(c, 9);
        d.maxtemp_c = str(c, 10);
        d.maxwind_kph = str(c, 11);
        d.totalprecip_mm = str(c, 12);
        d.daily_chance_of_rain = str(c, 13);
        d.daily_chance_of_snow = str(c, 14);
        d.daily_will_it_rain = str(c, 15);
        d.daily_will_it_snow = str(c, 16);
        d.sunrise = str(c, 17);
        d.sunset = str(c, 18);
        d.moonrise = str(c, 19);
        d.moonset = str(c, 20);
        d.moon_illumination = str(c, 21);
        d.uv = str(c, 22);
        // The hours come back from the JSON text saveDays wrote; a null column gives an empty
        // list.
        d.hour_weather_list = listOf(str(c, 23), HourWeather.class);
        return d;
    }

    static AirEntity readAir(Cursor c) {
        AirEntity air = new AirEntity();
        // Column order matches saveAir.
        air.locationName = str(c, 0);
        air.requestTime = c.getLong(col(c, 1));
        air.locationId = str(c, 2);
        air.dayTime = str(c, 3);
        air.airNumber = str(c, 4);
        air.airExplain = str(c, 5);
        air.o3Number = str(c, 6);
        air.pM10Number = str(c, 7);
        air.pM25Number = str(c, 8);
        air.nO2Number = str(c, 9);
        air.sO2Number = str(c, 10);
        air.cONumber = str(c, 11);
        air.o3List = listOf(str(c, 12), O3.class);
        air.pm10List = listOf(str(c, 13), Pm10.class);
        air.pm25List = listOf(str(c, 14), Pm25.class);
        air.uviList = listOf(str(c, 15), Uvi.class);
        return air;
    }

    static <T> List<T> listOf(String json, Class<T> type) {
        // A null column and a null parse result both give a new empty list, so callers can loop
        // without a null check.
        List<T> list = json == null ? null : JSON.parseArray(json, type);
        return list == null ? new ArrayList<T>() : list;
    }

    static int col(Cursor c, int i) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the column is missing, so a
        // mismatched table fails here instead of reading the wrong column.
        return c.getColumnIndexOrThrow("weatherItemTo" + i);
    }

    static String str(Cursor c, int i) {
        // A NULL column value comes back as null.
        return c.getString(col(c, i));
    }

    /** one decimal at most: 12.0 gives "12", 12.34 gives "12.3" */
    static String num(float value) {
        // Rounds to tenths, then drops a zero decimal. For example, 9.96 × 10 = 99.6 rounds to
        // 100, which gives 10.0 and so "10"; 6.21371 rounds to 62 tenths and gives "6.2".
        float rounded = Math.round(value * 10) / 10f;
        return rounded == (int) rounded ? String.valueOf((int) rounded) : String.valueOf(rounded);
    }

    /** US AQI of a PM2.5 concentration (µg/m³), by the EPA breakpoints */
    static int aqiOfPm25(float pm25) {
        float[] conc = {0, 12f, 35.4f, 55.4f, 150.4f, 250.4f, 350.4f, 500.4f};
        int[] aqi = {0, 50, 100, 150, 200, 300, 400, 500};
        // Interpolates linearly within the first band whose top is at least the value. For 20, the
        // band is 12 to 35.4, so 50 + 50 × (20 − 12) / (35.4 − 12) = 67.09, rounded to 67.
        for (int i = 1; i < conc.length; i++) {
            if (pm25 <= conc[i]) {
                return Math.round(aqi[i - 1] + (aqi[i] - aqi[i - 1]) * (pm25 - conc[i - 1]) / (conc[i] - conc[i - 1]));
            }
        }
        // Values above the last breakpoint are capped at 500.
        return 500;
    }
}
