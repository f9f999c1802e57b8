/*
 * Turns bundled JSON into database rows. parse replaces the whole city table with the array's
 * entries; toAppInfoList replaces the product table, stamps every entry with today's date and
 * returns the same objects. Each call opens its own helper, publishes it in the matching
 * *SqlBaseDB.database field and closes it. Column numbers follow the order in which
 * CityDatabase.getCities and WeatherUtil.getAppList read them.
 */
package cyvoza.tool.weather.module.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cyvoza.tool.weather.module.db.AppinfoSqlBaseDB;
import cyvoza.tool.weather.module.db.LocationSqlBaseDB;
import cyvoza.tool.weather.module.db.base.DataBaseHelper;
import cyvoza.tool.weather.module.db.base.StringBase;
import cyvoza.tool.weather.module.entity.db_entity.AppInfo;
import cyvoza.tool.weather.module.entity.db_entity.LocationEntity;

/**
 * json字符串转对象并保存: the bundled city list (assets TopCityList-en.json, a JSON array of
 * LocationEntity fields) into the city table (weatherDBTable0), and the product list into table 5.
 */
public class StringToObject {

    /** 保存城市列表; the old list is replaced. Empty text stores nothing. */
    public static void parse(Context ctx, String json) {
        // fastjson parses the whole array before anything is written, so malformed JSON fails here
        // and the old city list stays in place.
        List<LocationEntity> cities = JSON.parseArray(json, LocationEntity.class);
        if (cities == null) {
            return;
        }
        DataBaseHelper helper = new DataBaseHelper(ctx, "weather_database", null, 1);
        LocationSqlBaseDB.database = helper;
        SQLiteDatabase db = helper.getWritableDatabase();
        // The delete and the inserts commit together. An exception before setTransactionSuccessful
        // rolls everything back and keeps the previous list.
        db.beginTransaction();
        try {
            db.delete(StringBase.table0Name, null, null);
            for (LocationEntity city : cities) {
                ContentValues values = new ContentValues();
                values.put("weatherItemTo0", city.city_name);
                values.put("weatherItemTo1", city.country_name);
                values.put("weatherItemTo2", city.lat);
                values.put("weatherItemTo3", city.lon);
                values.put("weatherItemTo4", city.tz_id);
                // insert reports a failed row as -1 instead of throwing, so that row is skipped
                // and the others still commit.
                db.insert(StringBase.table0Name, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // Closed in finally, so the helper is released on failure too.
            helper.close();
        }
    }

    /** 保存app列表 with today's day_str (yyyy-MM-dd), replacing the stored one, and return it */
    public static List<AppInfo> toAppInfoList(Context ctx, String json) {
        // A null parse result returns an empty list and leaves the stored products untouched.
        List<AppInfo> apps = JSON.parseArray(json, AppInfo.class);
        if (apps == null) {
            return new ArrayList<>();
        }
        // Formatted once before the loop, so every row gets the same day even if the call runs
        // past midnight.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        DataBaseHelper helper = new DataBaseHelper(ctx, "weather_database", null, 1);
        AppinfoSqlBaseDB.database = helper;
        SQLiteDatabase db = helper.getWritableDatabase();
        // The old products are removed first, so afterwards the table holds only this array's
        // entries.
        db.delete(StringBase.table5Name, null, null);
        for (AppInfo app : apps) {
            // day_str is also set on the returned objects, so the caller sees the value that was
            // stored.
            app.day_str = today;
            ContentValues values = new ContentValues();
            values.put("weatherItemTo0", app.day_str);
            values.put("weatherItemTo1", app.app_img);
            values.put("weatherItemTo2", app.app_packet);
            values.put("weatherItemTo3", app.app_title);
            // app_isNew is stored as given and read back as an int by getAppList.
            values.put("weatherItemTo4", app.app_isNew);
            db.insert(StringBase.table5Name, null, values);
        }
        helper.close();
        return apps;
    }
}
