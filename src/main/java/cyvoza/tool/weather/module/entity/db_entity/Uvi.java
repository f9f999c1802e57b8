/*
 * Extends DailyAverage with UV minimum and maximum values held as strings.
 */
package cyvoza.tool.weather.module.entity.db_entity;

import app.weather.data.DailyAverage;

public class Uvi extends DailyAverage {
    public String minUvi;
    public String maxUvi;
}
