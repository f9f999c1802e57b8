/*
 * Plain data holder for one app entry; app_isNew is an int flag.
 */
package cyvoza.tool.weather.module.entity.db_entity;

public class AppInfo {
    public String day_str;
    public String app_img;
    public String app_packet ;
    public String app_title;
    public int app_isNew;
}
