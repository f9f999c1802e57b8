/*
 * Plain holder for day and night condition text plus an int icon and an int code.
 */
package cyvoza.tool.weather.module.entity.db_entity;

public class StateWeather {
    public String stateDay;//日间天气
    public String stateNight;

    public int stateIcon;
    public int stateCode;
}
