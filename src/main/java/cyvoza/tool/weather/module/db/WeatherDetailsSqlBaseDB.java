/*
 * One static DataBaseHelper reference, shared across the process and initially null.
 */
package cyvoza.tool.weather.module.db;

import cyvoza.tool.weather.module.db.base.DataBaseHelper;

/**
 * 天气详情数据库操作连接
 */
public class WeatherDetailsSqlBaseDB {
    public static DataBaseHelper database;
}
