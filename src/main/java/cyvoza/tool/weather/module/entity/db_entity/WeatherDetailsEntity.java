/*
 * Extends WeatherBaseEntity with one forecast day's averages, extremes, rain and snow chances, sun
 * and moon times, and an hourly list that stays null until assigned.
 */
package cyvoza.tool.weather.module.entity.db_entity;

import java.util.List;

/**非实时天气需要显示的数据model   */

public class WeatherDetailsEntity extends WeatherBaseEntity {
    //日期
    public String date_time;

    //公用部分
    public String avghumidity;
    public String avgtemp_c;
    public String avgvis_km;
    /**
     * This int hides the inherited condition_code, so code holding a WeatherBaseEntity reference
     * reads the other field.
     */
    public int condition_code;

    public String mintemp_c;
    public String maxtemp_c;
    public String maxwind_kph;
    public String totalprecip_mm;

   public String daily_chance_of_rain;
   public String daily_chance_of_snow;
   public String daily_will_it_rain;
   public String daily_will_it_snow;

   public String sunrise;
   public String moonset;

    public String moon_illumination;
    public String moonrise;
    public String sunset;

    //逐小时预报
   public List<HourWeather> hour_weather_list;

}
