/*
 * Before onCreate, sets up shared state for the app. It installs MultiDex, hands the TABLE_STATE
 * preferences to SettingsPrefs and stores a DataBaseHelper in BackupDbHolder. A GET_TABLE flag of
 * "YES" means first-run setup already happened; otherwise the flag is committed and the tables and
 * unit defaults are created.
 */
package cyvoza.tool.weather.module.activity;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import androidx.multidex.MultiDex;

import app.data.backup.BackupDbHolder;
import app.location.SettingsPrefs;

import cyvoza.tool.weather.module.db.base.DataBaseHelper;
import cyvoza.tool.weather.module.db.base.StringBase;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
        SharedPreferences sharedPreferences = getSharedPreferences("TABLE_STATE", Context.MODE_PRIVATE);
        SettingsPrefs.prefs = sharedPreferences;
        BackupDbHolder.secondaryDbHelper = new DataBaseHelper(MyApplication.this, "weather_database", null, 1);
        // An absent flag reads as the empty string, so only an exact "YES" skips setup.
        boolean tableCreated = sharedPreferences.getString("GET_TABLE", "").equals("YES");
        if (!tableCreated) {
            SharedPreferences.Editor editor = SettingsPrefs.prefs.edit();
            editor.putString("GET_TABLE", "YES");
            // commit writes synchronously, so the flag is stored before the tables are created.
            editor.commit();
        }
        if (!tableCreated) {
            SQLiteDatabase sqLiteDatabase= BackupDbHolder.secondaryDbHelper.getReadableDatabase();
            // Inclusive bound: i runs from 0 to 20, creating 21 tables, weatherDBTable0 to
            // weatherDBTable20, all with StringBase.itemColumns.
            for (int i = 0; i <= 20; i++) {
                sqLiteDatabase.execSQL("create table weatherDBTable" + i + " (" + StringBase.itemColumns + ")");
            }
            System.out.println("第一次创建表格");
            SettingsPrefs.saveUnits(this, null, null, null, null, null);
        } else {
            System.out.println("已经创建好了20张表");
        }
    }
}
