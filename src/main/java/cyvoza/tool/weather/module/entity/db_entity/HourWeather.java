/*
 * Plain holder for one hour's forecast: temperatures and wind speed are floats, condition code and
 * rain chance are ints, and the rest are strings.
 */
package cyvoza.tool.weather.module.entity.db_entity;

public class HourWeather {
    public String hour_time;
    public float temp_c;
    public int condition_code;
    public String condition_icon;
    public String condition_text;
    public int chance_of_rain;
    public String cloud;
    public String wind_dir;
    public float wind_kph;
    public float feelslike_c;
}
