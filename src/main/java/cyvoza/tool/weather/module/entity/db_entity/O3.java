/*
 * Extends DailyAverage with O3 minimum and maximum values held as strings.
 */
package cyvoza.tool.weather.module.entity.db_entity;

import app.weather.data.DailyAverage;

public class O3 extends DailyAverage {
    public String minO3;
    public String maxO3;
}
