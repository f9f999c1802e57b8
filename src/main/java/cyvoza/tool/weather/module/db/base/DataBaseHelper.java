/*
 * Opens the database through SQLiteOpenHelper without a schema of its own, since onCreate and
 * onUpgrade do nothing. WeatherUtil, CityDatabase and StringToObject each make a fresh helper at
 * version 1, rely on tables that already exist, and close the helper after use.
 */
package cyvoza.tool.weather.module.db.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助类: the SQLiteOpenHelper over "weather_database". The tables weatherDBTable0..20 are
 * created by MyApplication on the first run, so onCreate makes none.
 * Tables: 0 city list, 1 the weather feed's air quality, 2 saved cities' current weather,
 * 3 forecast days, 4 the air feed, 5 products.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    public DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 表由 MyApplication 创建
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
