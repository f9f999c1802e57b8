/*
 * Holds one static DataBaseHelper slot, null until some code assigns it.
 */
package cyvoza.tool.weather.module.db;

import cyvoza.tool.weather.module.db.base.DataBaseHelper;

/**
 * 位置数据库连接
 */
public class LocationSqlBaseDB {
    public static DataBaseHelper database;
}
