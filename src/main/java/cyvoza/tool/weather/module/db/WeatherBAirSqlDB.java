/*
 * Exposes a single static DataBaseHelper field shared across the whole process.
 */
package cyvoza.tool.weather.module.db;

import cyvoza.tool.weather.module.db.base.DataBaseHelper;

/**
 * 空气数据本地存储
 */
public class WeatherBAirSqlDB {
    public static DataBaseHelper database;
}
