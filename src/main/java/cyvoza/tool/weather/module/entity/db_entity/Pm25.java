/*
 * Extends DailyAverage with PM2.5 minimum and maximum held as ints, unlike the string-valued
 * siblings.
 */
package cyvoza.tool.weather.module.entity.db_entity;

import app.weather.data.DailyAverage;

public class Pm25 extends DailyAverage{
    public int minPm25;
    public int maxPm25;
}
