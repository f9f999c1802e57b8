/*
 * Builds, once at class load, a comma-separated SQL column list of case-insensitive text columns,
 * and holds six table names for the weather database.
 */
package cyvoza.tool.weather.module.db.base;

public class StringBase {

    /**
     * 表中字段名称
     */
    public final static String itemColumns;

    static {
        String content = "weatherItemTo varchar(20)  COLLATE NOCASE,";
        // i runs from 0 to 70 inclusive, adding 71 numbered columns after the unnumbered first
        // one, 72 in all.
        for(int i=0;i<=70;i++){
            // Only i == 70 leaves out the trailing comma, so the list ends on a column definition.
            if(i==70){
                content = content + "weatherItemTo"+i+" varchar(80)  COLLATE NOCASE";
            }else{
                content = content + "weatherItemTo"+i+" varchar(80)  COLLATE NOCASE ,";
            }
        }
        itemColumns = content;
    }

    /**
     * 数据表名
     */
    public static String table0Name = "weatherDBTable0";
    public static String table1Name = "weatherDBTable1";
    public static String table2Name = "weatherDBTable2";
    public static String table3Name = "weatherDBTable3";
    public static String table4Name = "weatherDBTable4";
    public static String table5Name = "weatherDBTable5";

}
