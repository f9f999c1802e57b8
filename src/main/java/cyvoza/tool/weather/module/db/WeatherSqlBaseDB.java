/*
 * Keeps a single static DataBaseHelper, visible to any class and initially null.
 */
package cyvoza.tool.weather.module.db;

import cyvoza.tool.weather.module.db.base.DataBaseHelper;

/**
 * 天气数据连接中心
 */
public class WeatherSqlBaseDB {
    public static DataBaseHelper database;
}
