/*
 * Plain holder for a place's city and country names, lat, lon and tz_id, all strings.
 */
package cyvoza.tool.weather.module.entity.db_entity;

public class LocationEntity {
    public String city_name;
    public String country_name;
    public String lat;
    public String lon;
    public String tz_id;
}
