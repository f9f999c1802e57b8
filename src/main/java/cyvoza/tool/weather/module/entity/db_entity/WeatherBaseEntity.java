/*
 * Holds the values shown for current weather, mostly as strings; only condition_code (int) and
 * phone_req_time (long) are numeric. WeatherDetailsEntity extends it, so these fields are present
 * on forecast days too.
 */
package cyvoza.tool.weather.module.entity.db_entity;

/**
 * 实时天气需要显示的数据model
 */

public class WeatherBaseEntity {
    //公用部分
    public String city_name;
    public String country_name;
    public String cloud;//云量
    public int condition_code;
    public String condition_icon;
    public String feelslike_c;//体感温度
    public String condition_text;
    public String humidity;
    public String pressure_mb;
    public String pressure_in;
    public String wind_dir;
    public String wind_kph;

    //实时天气部分
    public long phone_req_time;
    public String last_updated;
    public String temp_c;

    public String gust_kph;
    public String precip_in;
    public String precip_mm;
    public String uv;
    public String vis_km;

    public String alert;//天气警告预报

}
