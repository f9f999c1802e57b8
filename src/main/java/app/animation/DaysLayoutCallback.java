/*
 * Implements the week adapter's day-click listener; its constructor takes a DaysLayout without
 * storing it.
 */
package app.animation;

import app.list.adapter.WeekForecastAdapter.OnDayClickListener;

import cyvoza.tool.weather.module.widget.DaysLayout;

public class DaysLayoutCallback implements OnDayClickListener {


    public DaysLayoutCallback(DaysLayout layout) {

    }

}
