/*
 * Holds one static DataBaseHelper reference that any code can read or replace.
 */
package app.data;

import cyvoza.tool.weather.module.db.base.DataBaseHelper;

public class DbHolder {
    public static DataBaseHelper dbHelper;
}
