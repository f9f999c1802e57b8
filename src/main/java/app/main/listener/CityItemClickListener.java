/*
 * Only carries LocationActivity for the adapter's tap handling. The class declares no methods, so
 * PagerSwitchListener leaves nothing to implement, and the adapter reaches the activity through
 * the public field.
 */
package app.main.listener;

import app.list.adapter.LocationListAdapter;
import cyvoza.tool.weather.module.activity.LocationActivity;

/**
 * Tap on a saved city in LocationActivity. The adapter posts event 1001 with "updateOrSetPager"
 * 12139 and the row's index, then goes back through this listener's activity.
 */
public class CityItemClickListener implements LocationListAdapter.PagerSwitchListener {

    public final LocationActivity activity;

    public CityItemClickListener(LocationActivity activity) {
        this.activity = activity;
    }
}
