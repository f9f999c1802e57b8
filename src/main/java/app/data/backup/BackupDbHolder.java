/*
 * Holds a second static DataBaseHelper reference, kept apart from the one in DbHolder.
 */
package app.data.backup;

import cyvoza.tool.weather.module.db.base.DataBaseHelper;

public class BackupDbHolder {
    public static DataBaseHelper secondaryDbHelper;
}
