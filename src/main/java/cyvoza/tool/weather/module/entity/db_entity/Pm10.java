/*
 * Extends DailyAverage with PM10 minimum and maximum values held as strings.
 */
package cyvoza.tool.weather.module.entity.db_entity;

import app.weather.data.DailyAverage;

public class Pm10 extends DailyAverage{
    public String minPm10;
    public String maxPm10;
}
