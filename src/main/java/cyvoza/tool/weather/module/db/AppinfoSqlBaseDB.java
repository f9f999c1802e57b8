/*
 * Holds one shared static DataBaseHelper, which ShowProductActivity replaces and closes on each
 * fetch.
 */
package cyvoza.tool.weather.module.db;

import cyvoza.tool.weather.module.db.base.DataBaseHelper;

/**
 * app信息本地sql缓存 数据库连接
 */
public class AppinfoSqlBaseDB {
    public static DataBaseHelper database;
}
