/*
 * Plain holder of one day's PM2.5 and UV minimum and maximum, as strings.
 */
package cyvoza.tool.weather.module.entity.db_entity;

public class Daily {
    public String maxPm25;
    public String minPm25;
    public String dayTime;
    public String maxUvi;
    public String minUvi;
}
