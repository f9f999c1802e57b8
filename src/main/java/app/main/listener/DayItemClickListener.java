/*
 * Hands DaysActivity to DayListAdapter as its callback. The class declares no methods, so
 * DayClickCallback asks for none, and DayClickListener reaches the activity through this object's
 * field.
 */
package app.main.listener;

import app.weather.list.day.DayListAdapter;
import cyvoza.tool.weather.module.activity.DaysActivity;

/**
 * DayListAdapter's callback in DaysActivity. It only holds the activity; DayClickListener reads
 * it to act on the pager and the selected day.
 */
public class DayItemClickListener implements DayListAdapter.DayClickCallback {

    public final DaysActivity activity;

    public DayItemClickListener(DaysActivity activity) {
        this.activity = activity;
    }
}
